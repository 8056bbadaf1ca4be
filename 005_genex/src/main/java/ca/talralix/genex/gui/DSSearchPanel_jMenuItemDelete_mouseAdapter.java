/*
 * Forwards each mouse press on the delete menu item to the owning DSSearchPanel, which asks for
 * confirmation before removing the selected node.
 */
package ca.talralix.genex.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DSSearchPanel_jMenuItemDelete_mouseAdapter extends MouseAdapter {
    DSSearchPanel adaptee;

    DSSearchPanel_jMenuItemDelete_mouseAdapter(DSSearchPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void mousePressed(MouseEvent e) {
        adaptee.jMenuItemDelete_mousePressed(e);
    }
}
