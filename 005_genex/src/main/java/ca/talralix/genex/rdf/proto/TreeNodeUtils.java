/*
 * Walks a Swing TreeNode structure and runs a TreeNodeOperation on the nodes visited, returning
 * the operation's result. Up the parent chain, down the whole subtree, or across siblings.
 */
package ca.talralix.genex.rdf.proto;

import java.io.PrintStream;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public class TreeNodeUtils {

	/**
	 * The start node is not visited. exec runs from the parent upward while it returns true, and
	 * finish runs on the way back, from the highest ancestor reached down to the parent.
	 */
	public static Object applyToParents(TreeNode node, TreeNodeOperation op) {
		TreeNode parent = node.getParent();
		if ( null != parent ) {
			if (op.exec(parent))
				applyToParents(parent, op);
			op.finish(parent);
		}
		return op.getResult();
	}

	/**
	 * exec runs in pre-order and finish in post-order. finish is called even when exec returns
	 * false and the children are skipped.
	 */
	public static Object applyRecursively(TreeNode node, TreeNodeOperation op) {
		if (op.exec(node)) {
			if ( ! node.isLeaf()) {
				for (Enumeration children = node.children(); children.hasMoreElements();) {
					TreeNode child = (TreeNode)children.nextElement();
					TreeNodeUtils.applyRecursively(child, op);
				}
			}
		}
		op.finish(node);
		return op.getResult();
	}

	/**
	 * The return value of exec is ignored here, and each sibling gets exec then finish.
	 */
	public static Object applyToSiblings(TreeNode node, TreeNodeOperation op, boolean applyToSelf) {
		TreeNode parent = node.getParent();
		if ( null != parent ) {
			for (Enumeration siblings = parent.children(); siblings.hasMoreElements();) {
				TreeNode sibling = (TreeNode)siblings.nextElement();
				if (applyToSelf || node != sibling) {
					op.exec(sibling);
					op.finish(sibling);
				}
			}
		}
		return op.getResult();
	}

	/**
	 * Each exec adds one tab, and the matching finish removes it. For a root with one child this
	 * prints "* root", then a tab and "* child".
	 */
	public static void print(TreeNode node, final PrintStream out) {
		TreeNodeOperation printOperation = new TreeNodeOperation.Adapter() {
				private final StringBuffer indent = new StringBuffer();
				public boolean exec(TreeNode node) {
					out.println(indent + "* " + node);
					indent.append("\t");
					return true;
				}
				public void finish(TreeNode node) {
					indent.deleteCharAt(indent.length() - 1);
				}
			};
		applyRecursively(node, printOperation);
	}
}
