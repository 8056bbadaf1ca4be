package ca.talralix.genex.rdf.proto;

import java.io.PrintStream;

import javax.swing.tree.TreeNode;

/**
 * Useful method implementations for dealing with structured tree nodes.
 *
 */
public class DSTreeNodeUtils extends TreeNodeUtils {

  /**
   * Applies the selection state to the parents of the node.
   * 
   * @param pn the node whose parents are set
   * @param selected the value to set the node to
   */
  public static void setParentsSelected(final DSTreeNode pn, final boolean selected) {
    TreeNodeOperation operation = new TreeNodeOperation.Adapter() {

      public boolean exec(TreeNode node) {
        ((DSTreeNode) node).setSelected(selected);
        // Always returns true, so no parent is skipped.
        return true;
      }
    };
    applyToParents(pn, operation);
  }

  public static boolean areParentsSelected(final DSTreeNode pn) {
    TreeNodeOperation operation = new TreeNodeOperation.Adapter() {

      public boolean exec(TreeNode node) {
        // Once an unselected parent is found the flag stays false, and exec returns false from
        // then on.
        areParentsSelected = areParentsSelected && ((DSTreeNode) node).isSelected();
        return areParentsSelected;
      }

      public Object getResult() {
        return areParentsSelected ? Boolean.TRUE : Boolean.FALSE;
      }

      // Starts true, so a node with no parents counts as having all of its parents selected.
      private boolean areParentsSelected = true;
    };
    Object result = applyToParents(pn, operation);
    return ((Boolean) result).booleanValue();
  }

  public static void print(DSTreeNode node, final PrintStream out) {
    TreeNodeOperation printOperation = new TreeNodeOperation.Adapter() {

      private final StringBuffer indent = new StringBuffer();

      public boolean exec(TreeNode node) {
        out.println(indent + "* " + node);
        // exec adds one tab per level and finish removes one, so finish must run once for each
        // exec or the indent drifts.
        indent.append("\t");
        // Returns the node's selection state to applyRecursively.
        return ((DSTreeNode) node).isSelected();
      }

      public void finish(TreeNode node) {
        indent.deleteCharAt(indent.length() - 1);
      }
    };
    applyRecursively(node, printOperation);
  }
}
