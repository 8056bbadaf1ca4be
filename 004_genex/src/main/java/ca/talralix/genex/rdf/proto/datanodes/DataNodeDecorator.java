/*
 * Wraps an existing data node so it can appear under a different parent in the tree. Position
 * queries and moves use the decorator's own parent, which must list the decorator itself among its
 * children. Content, flags, listeners and child access all pass through to the wrapped node.
 */
package ca.talralix.genex.rdf.proto.datanodes;

import ca.talralix.genex.rdf.proto.DSDataNode;
import ca.talralix.genex.rdf.proto.DSTreeNode;
import ca.talralix.genex.rdf.proto.DSTreeNodeStateListener;
import ca.talralix.genex.rdf.proto.PropertyNode;

import java.awt.Color;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DataNodeDecorator  implements DSDataNode {

  private AbstractDSDataNode parent; //decorators parent
  private AbstractDSDataNode node; //decorated node
      
  public DataNodeDecorator(AbstractDSDataNode p, AbstractDSDataNode dn) {
    parent = p;
    node = dn;
  
  }
  
  public TreeNode getParent() { 
    return parent;
  }
  
  public boolean isFirst() {
    // Position is looked up by the decorator's identity in its own parent, so that parent's child
    // list must hold this object rather than the wrapped node.
    if (parent == null || parent.getIndex(this) == 0) {
      return true;
    }
    return false;
  }

  public boolean isLast() {
    if (parent == null) {
      return true;
    }
    else if (0 != parent.getChildCount() && parent.getChildCount() == parent.getIndex(this)+1) {
      return true;
    }
    return false;
  }

  public void moveUp() {
    int i = parent.getIndex(this)-1;
    // Moves reorder the decorator within its own parent; the wrapped node's place under its
    // original parent is untouched.
    parent.moveChild(this, i);
  }

  public void moveDown() {
    int i = parent.getIndex(this)+1;
    parent.moveChild(this, i);
  }

  public boolean isCurrent() {
    return node.isCurrent();
  }  

  public void setCurrent(boolean b) {
    node.setCurrent(b);
  }

  public DSTreeNode getCurrentChild() {
    return node.getCurrentChild();
  }

  public boolean isLeafBranch() {
    return node.isLeafBranch();
  }
 
  public boolean isEntityBranch() {
    return node.isEntityBranch();
  }

  public boolean isEntity() {
    return node.isEntity();
  }

  public boolean isAncestorOf(DSTreeNode node) {
    throw new UnsupportedOperationException("Method isDescendentOf() not yet implemented.");
  }

  public Object getData() {
    return node.getData();
  }

  public String getName() {
    return node.getName();
  }

  public PropertyNode getPropertyNode() {
    return node.getPropertyNode();
  }

  public Color getColor() {
    return node.getColor();
  }
  
  public Color getParentColor() {
    // This uses the wrapped node's own parent, not the decorator's parent, so the color can differ
    // from that of the parent the decorator sits under.
    return node.getParentColor();
    
  }

  public void setColor(Color c) {
    node.setColor(c);
  }

  public boolean isSelected() {
    return node.isSelected();
  }

  public void setSelected(boolean b) {
    // State events are fired by the wrapped node, so listeners receive paths through its own
    // ancestors, not through this decorator.
    node.setSelected(b);
  }

  public boolean isExpanded() {
    return node.isExpanded();
  }

  public void setExpanded(boolean b) {
    node.setExpanded(b);

  }

  public TreePath[] getSelectionPaths() {
    return node.getSelectionPaths();
  }

  public void addStateListener(DSTreeNodeStateListener l) {
    node.addStateListener(l);
  }

  public void removeStateListener(DSTreeNodeStateListener l) {
    node.removeStateListener(l);
  }

  public DSTreeNodeStateListener[] getStateListeners() {
    return node.getStateListeners();
  }

  //TreeNode methods
  public TreeNode getChildAt(int i) { 
    return node.getChildAt(i);
  }

  public int getChildCount() {
    return node.getChildCount();
  }

  public int getIndex(TreeNode treeNode) {
    // Index lookups run in the wrapped node's child list.
    return node.getIndex(treeNode);
  }

  public boolean getAllowsChildren() {
    return node.getAllowsChildren();
  }  
  
  public boolean isLeaf() {
    return node.isLeaf();
  }
  
  
  public Enumeration children() {
    return node.children();
  }

}
