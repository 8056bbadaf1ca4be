/*
 * Base data-tree node with a parent, a PropertyNode, an optional child list, and selected,
 * expanded and colour state. Each state setter notifies this node's listeners with a one-node
 * path. The event then climbs the ancestors, and each ancestor puts itself at the front of the
 * path before notifying its own listeners. Moving a node up or down is delegated to the parent's
 * moveChild, which reorders the parent's list.
 */
package ca.talralix.genex.rdf.proto.datanodes;

import ca.talralix.genex.rdf.proto.AbstractDSTreeNode;
import ca.talralix.genex.rdf.proto.DSDataNode;
import ca.talralix.genex.rdf.proto.DSTreeNodeStateListener;
import ca.talralix.genex.rdf.proto.PropertyNode;

import java.awt.Color;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class AbstractDSDataNode
	extends AbstractDSTreeNode
	implements DSDataNode
{

	protected AbstractDSDataNode parent;

	protected PropertyNode pn;

	/**
	 * Null when the two-argument constructor is used. The TreeNode methods below then report no
	 * children, index -1 and no children allowed.
	 */
	protected List children;

	protected boolean isSelected;

	protected boolean isExpanded;

	protected java.awt.Color color;

	/**
	 * Created lazily by the first addStateListener.
	 */
	protected EventListenerList listenerList;

	public AbstractDSDataNode(AbstractDSDataNode p, PropertyNode prop) {
		parent = p;
		pn = prop;
	}

	public AbstractDSDataNode(AbstractDSDataNode p, PropertyNode prop, List ch) {
		this(p,prop);
		children = ch;
	}

	public boolean isLeaf() {
		return false;
	}

	public boolean isEntity() {
		return false;
	}

	public boolean isLeafBranch() {
		return false;
	}

	public boolean isEntityBranch() {
		return false;
	}

	public Object getData() {
		return null;
	}

	public String getName() {
		return null;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color c) {
		this.color = c;
		fireStateChanged();
	}

	public boolean isSelected() {
		return this.isSelected;
	}

	public void setSelected(boolean b) {
		this.isSelected = b;
		fireStateChanged();
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean b) {
		this.isExpanded = b;
		fireStateChanged();
	}

	/**
	 * A root counts as first. A node missing from its parent's list gets index -1 and is not
	 * first.
	 */
	public boolean isFirst() {
		return ( null == parent || 0 == parent.getIndex(this)) ;
	}

	/**
	 * With three children, the child at index 2 is last because 3 == 2 + 1. An empty parent makes
	 * this false.
	 */
	public boolean isLast() {
		return ( null == parent || (0 != parent.getChildCount() && parent.getChildCount() == parent.getIndex(this) + 1)) ;
	}

	/**
	 * Needs a parent. At the first position the target is -1, which moveChild rejects.
	 */
	public void moveUp() {
		int i = parent.getIndex(this) - 1;
		parent.moveChild(this, i);
	}

	public void moveDown() {
		int i = parent.getIndex(this) + 1;
		parent.moveChild(this, i);
	}


	/**
	 * The index is checked against the size before removal. With [a, b, c], moving a to 1 removes
	 * it to give [b, c], then inserts it to give [b, a, c]. The parent fires a state change
	 * whenever a list exists, even if the index was out of range and nothing moved.
	 */
	public void moveChild(DSDataNode child, int index) {
		if (null != children) {
			if (index>=0 && index<children.size()) {
				children.remove(child);
				children.add(index, child);
			}
			fireStateChanged();
		}
	}  

	/**
	 * Paths are rooted at this node, not at the tree root. If this and child A are selected, A's
	 * child X is selected, and child B is not, the result is [this], [this, A], [this, A, X]. An
	 * unselected child hides its whole subtree.
	 */
	public TreePath[] getSelectionPaths() {
		if ( ! isSelected())
			return new TreePath[0];
		LinkedList treePaths = new LinkedList();
		treePaths.add(new TreePath(this));
		getSelectionPaths(treePaths);
		return (TreePath[])treePaths.toArray(new TreePath[treePaths.size()]);
	}

	private void getSelectionPaths (LinkedList treePaths) {
		// The caller has just appended this node's own path, so the last element is the prefix for
		// its children.
		TreePath parentPath = (TreePath)treePaths.getLast();
		for (Enumeration children = children(); children.hasMoreElements();) {
			AbstractDSDataNode child = (AbstractDSDataNode)children.nextElement();
			if ( ! child.isSelected())
			{ continue; }
			treePaths.add(parentPath.pathByAddingChild(child));
			if ( ! child.isLeaf())
				child.getSelectionPaths(treePaths);
		}
	}

	public void addStateListener(DSTreeNodeStateListener l) {
		if (null == listenerList)
			listenerList = new EventListenerList();
		listenerList.add(DSTreeNodeStateListener.class, l);
	}

	public void removeStateListener(DSTreeNodeStateListener l) {
		if (null != listenerList)
			listenerList.remove(DSTreeNodeStateListener.class, l);
	}

	public DSTreeNodeStateListener[] getStateListeners() {
		if (null == listenerList)
			return new DSTreeNodeStateListener[0];
		return listenerList.getListeners(DSTreeNodeStateListener.class);
	}

	/**
	 * The change at this node is reported to its own listeners as a single-element path.
	 */
	protected void fireStateChanged() {
		DSTreeNodeStateListener[] listeners = getStateListeners();
		for (int i=0; i<listeners.length; i++)
			listeners[i].stateChanged(new TreePath(this));
		LinkedList path = new LinkedList();
		path.add(this);
		if (parent != null)
			parent.fireChildStateChanged(path);
	}

	/**
	 * One list is shared up the chain. For a change at C with parent B and grandparent A, B's
	 * listeners get [B, C] and A's get [A, B, C].
	 */
	private void fireChildStateChanged(LinkedList path) {
		path.addFirst(this);
		DSTreeNodeStateListener[] listeners = getStateListeners();
		for (int i=0; i<listeners.length; i++)
			listeners[i].stateChanged(new TreePath(path.toArray()));
		if (parent != null)
			parent.fireChildStateChanged(path);
	}

	/**
	 * With a child list, an out-of-range index makes List.get throw.
	 */
	public TreeNode getChildAt(int i) {
		if (null == children)
			return null;
		return (TreeNode)children.get(i);
	}

	public int getChildCount() {
		if (null == children)
			return 0;
		return children.size();
	}

	public TreeNode getParent() {
		return parent;
	}

	public int getIndex(TreeNode treeNode) {
		int i = -1;
		if (null != children)
			i = children.indexOf(treeNode);
		return i;
	}

	public boolean getAllowsChildren() {
		return null != children;
	}

	public Enumeration children() {
		if (null == children)
			return Collections.enumeration(Collections.EMPTY_LIST);
		return Collections.enumeration(children);
	}

	public PropertyNode getPropertyNode() { return pn; }

	/**
	 * Subclasses add their name or data after this "title: " prefix.
	 */
	public String toString() {
		return null == pn ? ": " : pn.getTitle() + ": ";
	}

}
