/*
 * Keeps an ordered table of the selected leaf PropertyNodes of a query tree, each mapped to its
 * parent as its resource root, and answers column-index and node lookups on that table. The
 * constructor registers a listener on the tree root, so every state change in the tree reaches
 * update. update rebuilds the whole table by walking the tree and then notifies observers with the
 * changed path. Lookups therefore reflect only the most recent rebuild.
 */
package ca.talralix.genex.rdf.model;

import ca.talralix.genex.rdf.model2.Multiple;
import ca.talralix.genex.rdf.model2.TableContext;
import ca.talralix.genex.rdf.proto.DSTreeNodeStateListener;
import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.proto.TreeNodeOperation;
import ca.talralix.genex.rdf.proto.TreeNodeUtils;

import java.util.Observable;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ResourceMapper extends Observable
	implements ResourceBag.Mapper, TableContext
{
	/** Mapping of Resource Column PropertyNodes to their Resource's Root PropertyNode */
	private final DSMap node2root;

	/** The Root of the RDF query tree. */
	private final PropertyNode treeRoot;

	public ResourceMapper(final PropertyNode treeRoot)
	{
		this.node2root = new DSMap();

		this.treeRoot  = treeRoot;
		this.treeRoot.addStateListener(new DSTreeNodeStateListener()
		{
			public void stateChanged(TreePath treePath)
			{
				ResourceMapper.this.update(treePath);
			}
		});
	}

	// ***************************************************************
	//  ResourceBag.Mapper Interface
	// ***************************************************************

	public PropertyNode index2node(int index)
	{
		// index2node and index2ResourceRoot read the same position of node2root, one through get
		// and one through getValueAt, so one column index yields both a leaf and its root.
		return (PropertyNode)node2root.get(index);
	}

	public PropertyNode node2ResourceRoot(PropertyNode pn)
	{
		return (PropertyNode)node2root.get(pn);
	}
	
	public PropertyNode index2ResourceRoot(int index)
	{
		return (PropertyNode)node2root.getValueAt(index);
	}
	
	public int node2index(PropertyNode pn)
	{
		return node2root.indexOf(pn);
	}
	
	public int size()
	{
		return node2root.size();
	}
	
	// ***************************************************************
	//  TableContext Interface
	// ***************************************************************

	public PropertyNode getPropertyNode(int index)
	{
		return index2node(index);
	}

	public int getPropertyNodeIndex(PropertyNode column)
	{
		return node2index(column);
	}

	// ***************************************************************
	//  Exposed behaviour
	// ***************************************************************

	public boolean update(TreePath treePath)
	{
		// An empty path, or one whose first component is not this very root object (compared with
		// !=), is ignored: the method returns false and leaves the table as it is.
		if ((treePath.getPathCount() == 0) || treeRoot != treePath.getPathComponent(0))
			return false;

		// clear cached data
		node2root.clear();

		final TreeNodeOperation readTreeOperation = new TreeNodeOperation.Adapter()
		{
			public boolean exec(TreeNode node)
			{
				PropertyNode pn = (PropertyNode)node;
				// As the existing note says, returning false stops descent here, so a selected
				// leaf under an unselected ancestor never becomes a column.
				if (!pn.isSelected()) return false; // no sub-tree traversal

				// Only leaves become columns, and each is mapped to its parent as root, so sibling
				// leaves share a root and therefore one Resource in a ResourceBag.
				if (pn.isLeaf()) node2root.put(pn, pn.getParent());

				return true;
			}
		};

		TreeNodeUtils.applyRecursively(treeRoot, readTreeOperation);

		// Observers are called only after setChanged, and they receive the path that triggered the
		// rebuild.
		setChanged();
		notifyObservers(treePath);
		
		return true;
	}
	
	// ***************************************************************
	//  Data Operations
	// ***************************************************************
	
	public Multiple getRootMultiple()
	{
		return null;
	}
}
