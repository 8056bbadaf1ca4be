/*
 * Tracks which child of a tree node is current. Each parent keeps at most one current child in
 * currentChild, and a child reads or changes that mark through getParent. isCurrent and setCurrent
 * cast the parent to AbstractDSTreeNode, so they work only where every parent is of this type. A
 * node with no parent is treated as a root that is always current.
 */
package ca.talralix.genex.rdf.proto;

import java.awt.Color;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Defines an abstract component tree node.
 */
public class AbstractDSTreeNode implements DSTreeNode {

   //~--- fields --------------------------------------------------------------

   /** The child of this node that is currently marked as current. */
   private AbstractDSTreeNode currentChild = null;

   //~--- methods -------------------------------------------------------------

   public Color getColor() {
      throw new UnsupportedOperationException("Method getColor() not yet implemented.");
   }

   public void setColor(Color color) {
      throw new UnsupportedOperationException("Method setColor() not yet implemented.");
   }

   public boolean isSelected() {
      throw new UnsupportedOperationException("Method isSelected() not yet implemented.");
   }

   public void setSelected(boolean selected) {
      throw new UnsupportedOperationException("Method setSelected() not yet implemented.");
   }

   /**
    * A root node is always current; otherwise a node is current when its
    * parent marks it as its current child.
    *
    * @return whether this node is current
    */
   public boolean isCurrent() {
      // If the parent is some other TreeNode type, this cast throws ClassCastException.
      AbstractDSTreeNode parent = (AbstractDSTreeNode) getParent();

      // The test is by identity, so a distinct node object that is equal to the marked child still
      // counts as not current.
      return (parent == null) ? true
                              : (parent.currentChild == this);
   }

   /**
    * Marking a child current replaces any earlier current sibling. For example, if A is current,
    * B.setCurrent(true) leaves only B current. Passing false clears the parent's mark whatever it
    * points to, so B.setCurrent(false) while A is current leaves no child current.
    */
   public void setCurrent(boolean current) {
      AbstractDSTreeNode parent = (AbstractDSTreeNode) getParent();

      if (parent == null) {
         // A root has no parent to hold the mark, so the call does nothing and isCurrent stays
         // true.
         return;
      }
      parent.currentChild = (current) ? this
                                      : null;
   }

   /**
    * This is null until some child calls setCurrent(true), and null again after any child calls
    * setCurrent(false).
    */
   public DSTreeNode getCurrentChild() {
      return currentChild;
   }

   public boolean isExpanded() {
      throw new UnsupportedOperationException("Method isExpanded() not yet implemented.");
   }

   public void setExpanded(boolean expanded) {
      throw new UnsupportedOperationException("Method setExpanded() not yet implemented.");
   }

   public boolean isFirst() {
      throw new UnsupportedOperationException("Method isFirst() not yet implemented.");
   }

   public boolean isLast() {
      throw new UnsupportedOperationException("Method isLast() not yet implemented.");
   }

   public void moveUp() {
      throw new UnsupportedOperationException("Method moveUp() not yet implemented.");
   }

   public void moveDown() {
      throw new UnsupportedOperationException("Method moveDown() not yet implemented.");
   }

   public TreePath[] getSelectionPaths() {
      throw new UnsupportedOperationException("Method getSelectionPaths() not yet implemented.");
   }

   public void addStateListener(DSTreeNodeStateListener listener) {
      throw new UnsupportedOperationException("Method addStateListener() not yet implemented.");
   }

   public void removeStateListener(DSTreeNodeStateListener listener) {
      throw new UnsupportedOperationException("Method removeStateListener() not yet implemented.");
   }

   public DSTreeNodeStateListener[] getStateListeners() {
      throw new UnsupportedOperationException("Method getStateListeners() not yet implemented.");
   }

   public TreeNode getChildAt(int childIndex) {
      throw new UnsupportedOperationException("Method getChildAt() not yet implemented.");
   }

   public int getChildCount() {
      throw new UnsupportedOperationException("Method getChildCount() not yet implemented.");
   }

   public TreeNode getParent() {
      throw new UnsupportedOperationException("Method getParent() not yet implemented.");
   }

   public int getIndex(TreeNode node) {
      throw new UnsupportedOperationException("Method getIndex() not yet implemented.");
   }

   public boolean getAllowsChildren() {
      throw new UnsupportedOperationException("Method getAllowsChildren() not yet implemented.");
   }

   public boolean isLeaf() {
      throw new UnsupportedOperationException("Method isLeaf() not yet implemented.");
   }

   public Enumeration children() {
      throw new UnsupportedOperationException("Method children() not yet implemented.");
   }
}
