package ca.talralix.genex.rdf.proto;

import java.util.EventListener;

import javax.swing.tree.TreePath;

/**
 * Told when the state of a tree node (for instance its check box) changes.
 */
public interface DSTreeNodeStateListener extends EventListener
{
   /**
    * @param path the path to the node whose state changed
    */
   void stateChanged(TreePath path);
}
