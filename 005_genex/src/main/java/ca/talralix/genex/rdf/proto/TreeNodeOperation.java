/*
 * Callback for the TreeNodeUtils walks: exec visits a node, finish is called after it, and
 * getResult is read once the walk ends.
 */
package ca.talralix.genex.rdf.proto;

import javax.swing.tree.TreeNode;

public interface TreeNodeOperation {
   public abstract boolean exec(TreeNode treeNode);

   public abstract void finish(TreeNode treeNode);

   public abstract Object getResult();

   /**
    * No-op defaults: exec returns true, so recursive walks descend, and the result is null.
    */
   static public class Adapter
      implements TreeNodeOperation
   {
      public boolean exec(TreeNode treeNode) { return true; }

      public void finish(TreeNode treeNode) { }

      public Object getResult() { return null; }
   }
 }
