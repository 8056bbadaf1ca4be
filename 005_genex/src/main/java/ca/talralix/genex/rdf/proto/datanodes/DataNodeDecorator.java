/*
 * Wraps an AbstractDSDataNode and forwards the data-node and tree-node calls to it, but reports
 * its own parent given at construction. isFirst, isLast, moveUp and moveDown look up the decorator
 * itself in that parent's child list, so they work only when the decorator, not the wrapped node,
 * is stored there. Selection, colour, expansion and listeners all live on the wrapped node. Its
 * events therefore carry the wrapped node's paths and climb its own ancestors, not the decorator's
 * parent.
 */
package ca.talralix.genex.rdf.proto.datanodes;

import ca.talralix.genex.rdf.proto.AbstractDSTreeNode;
import ca.talralix.genex.rdf.proto.DSDataNode;
import ca.talralix.genex.rdf.proto.DSTreeNode;
import ca.talralix.genex.rdf.proto.DSTreeNodeStateListener;
import ca.talralix.genex.rdf.proto.PropertyNode;

import java.awt.Color;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DataNodeDecorator
	extends AbstractDSTreeNode
	implements DSDataNode
{

	/**
	 * Parent reported by getParent and used for position and move operations.
	 */
	private AbstractDSDataNode parent;
	/**
	 * Node that receives every forwarded call.
	 */
	private AbstractDSDataNode node;

	public DataNodeDecorator(AbstractDSDataNode p, AbstractDSDataNode dn) {
		parent = p;
		node = dn;
	}

	public TreeNode getParent() {
		return parent;
	}

	public boolean isFirst() {
		return ( null == parent || 0 == parent.getIndex(this)) ;
	}

	/**
	 * Same rule as AbstractDSDataNode: the last index must equal the parent's child count minus
	 * one.
	 */
	public boolean isLast() {
		return ( null == parent || (0 != parent.getChildCount() && parent.getChildCount() == parent.getIndex(this) + 1)) ;
	}

	/**
	 * Reorders this decorator within its stored parent. The wrapped node's own parent is left
	 * unchanged.
	 */
	public void moveUp() {
		int i = parent.getIndex(this) - 1;
		parent.moveChild(this, i);
	}

	public void moveDown() {
		int i = parent.getIndex(this) + 1;
		parent.moveChild(this, i);
	}


	public DSTreeNode getCurrentChild() {
		return this.node.getCurrentChild();
	}

	public boolean isLeafBranch() {
		return this.node.isLeafBranch();
	}

	public boolean isEntityBranch() {
		return this.node.isEntityBranch();
	}

	public boolean isEntity() {
		return this.node.isEntity();
	}

	public Object getData() {
		return this.node.getData();
	}

	public String getName() {
		return this.node.getName();
	}

	public PropertyNode getPropertyNode() {
		return this.node.getPropertyNode();
	}

	public Color getColor() {
		return this.node.getColor();
	}

	public void setColor(Color c) {
		this.node.setColor(c);
	}

	public boolean isSelected() {
		return this.node.isSelected();
	}

	/**
	 * The wrapped node's listeners and ancestors are notified, not this decorator's parent.
	 */
	public void setSelected(boolean b) {
		this.node.setSelected(b);
	}

	public boolean isExpanded() {
		return this.node.isExpanded();
	}

	public void setExpanded(boolean b) {
		this.node.setExpanded(b);
	}

	public TreePath[] getSelectionPaths() {
		return this.node.getSelectionPaths();
	}

	public void addStateListener(DSTreeNodeStateListener l) {
		this.node.addStateListener(l);
	}

	public void removeStateListener(DSTreeNodeStateListener l) {
		this.node.removeStateListener(l);
	}

	public DSTreeNodeStateListener[] getStateListeners() {
		return this.node.getStateListeners();
	}

	/**
	 * Children and indexes come from the wrapped node's list, so getIndex on the decorator
	 * searches that list.
	 */
	public TreeNode getChildAt(int i) {
		return this.node.getChildAt(i);
	}

	public int getChildCount() {
		return this.node.getChildCount();
	}

	public int getIndex(TreeNode treeNode) {
		return this.node.getIndex(treeNode);
	}

	public boolean getAllowsChildren() {
		return this.node.getAllowsChildren();
	}

	public boolean isLeaf() {
		return this.node.isLeaf();
	}

	public Enumeration children() {
		return this.node.children();
	}

}
