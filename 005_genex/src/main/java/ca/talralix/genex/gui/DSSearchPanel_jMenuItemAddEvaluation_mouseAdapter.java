/*
 * Forwards each mouse press on the evaluation-node menu item to the owning DSSearchPanel, which
 * appends an evaluative child to the selected node.
 */
package ca.talralix.genex.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DSSearchPanel_jMenuItemAddEvaluation_mouseAdapter extends MouseAdapter {
    DSSearchPanel adaptee;

    DSSearchPanel_jMenuItemAddEvaluation_mouseAdapter(DSSearchPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void mousePressed(MouseEvent e) {
        adaptee.jMenuItemAddEvaluation_mousePressed(e);
    }
}
