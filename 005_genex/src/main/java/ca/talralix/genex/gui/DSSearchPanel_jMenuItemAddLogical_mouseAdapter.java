/*
 * Forwards each mouse press on the logical-node menu item to the owning DSSearchPanel, which
 * appends an AND logical child to the selected node.
 */
package ca.talralix.genex.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DSSearchPanel_jMenuItemAddLogical_mouseAdapter extends MouseAdapter {
    DSSearchPanel adaptee;

    DSSearchPanel_jMenuItemAddLogical_mouseAdapter(DSSearchPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void mousePressed(MouseEvent e) {
        adaptee.jMenuItemAddLogical_mousePressed(e);
    }
}
