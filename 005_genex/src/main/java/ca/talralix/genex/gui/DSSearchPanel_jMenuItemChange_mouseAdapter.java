/*
 * Forwards each mouse press on the change menu item to the owning DSSearchPanel, which reopens the
 * cell editor on the selected node.
 */
package ca.talralix.genex.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DSSearchPanel_jMenuItemChange_mouseAdapter extends MouseAdapter {
    DSSearchPanel adaptee;

    DSSearchPanel_jMenuItemChange_mouseAdapter(DSSearchPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void mousePressed(MouseEvent e) {
        adaptee.jMenuItemChange_mousePressed(e);
    }
}
