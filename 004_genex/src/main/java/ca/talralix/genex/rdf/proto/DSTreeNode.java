package ca.talralix.genex.rdf.proto;

import java.awt.Color;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Extends Swing's TreeNode with colour, selection, current and expansion state, moves among
 * siblings, and listeners that are told about state changes.
 */
public interface DSTreeNode extends TreeNode {

  Color getColor();

  void setColor(Color c);

  Color getParentColor();

  boolean isSelected();

  void setSelected(boolean selected);

  boolean isCurrent();

  void setCurrent(boolean current);

  DSTreeNode getCurrentChild();

  boolean isExpanded();

  void setExpanded(boolean expanded);

  boolean isFirst();

  boolean isLast();

  void moveUp();

  void moveDown();

  TreePath[] getSelectionPaths();

  /**
   * Adds a state change listener to this node.
   */
  void addStateListener(DSTreeNodeStateListener listener);

  /**
   * Removes a state change listener from this node.
   */
  void removeStateListener(DSTreeNodeStateListener listener);

  /**
   * returns listeners on this node
   */
  DSTreeNodeStateListener[] getStateListeners();

  /**
   * Determines whether this node is an ancestor to another node.
   */
  boolean isAncestorOf(DSTreeNode node);


}
