/*
 * Shows a tree's popup menu where a popup-trigger press or release lands on a node. That node is
 * selected first, and each given add item is enabled only if the node, taken as a PredicateNode,
 * allows children.
 */
package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.proto.PredicateNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Shows a tree's popup menu on the platform's popup trigger. The items that add children are
 * enabled only on a node that takes children.
 */
public class PopupListener extends MouseAdapter {
    private final JPopupMenu popup;
    private final JTree tree;
    private final JMenuItem[] addItems;

    public PopupListener(JPopupMenu popup, JTree tree, JMenuItem[] addItems) {
        this.popup = popup;
        this.tree = tree;
        this.addItems = addItems;
    }

    /**
     * Press and release are both checked because platforms differ in which of the two reports the
     * popup trigger.
     */
    public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e) {
        if (!e.isPopupTrigger())
            return;
        // A click off every row gives a null path, and then no menu is shown.
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null)
            return;
        tree.setSelectionPath(path);
        boolean takesChildren = ((PredicateNode) path.getLastPathComponent()).getAllowsChildren();
        for (int i = 0; i < addItems.length; i++)
            addItems[i].setEnabled(takesChildren);
        popup.show(e.getComponent(), e.getX(), e.getY());
    }
}
