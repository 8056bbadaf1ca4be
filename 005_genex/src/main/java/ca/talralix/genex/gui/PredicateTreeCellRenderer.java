/*
 * Draws predicate tree rows. An evaluative node gets a DSEvalPanel filled with its name, literal,
 * operator and property text. The panel shows as focused only for the node held in
 * DSSearchPanel.selectedPredicateNode. Any other node is drawn by the standard label renderer. One
 * panel is reused for every evaluative row, so each call resets all its fields.
 */
package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.proto.EvaluativePredicateNode;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class PredicateTreeCellRenderer extends DefaultTreeCellRenderer {
    JTextField textField = new JTextField();
    DSEvalPanel panelEvaluativeNode = new DSEvalPanel();


    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean selected, boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus) {
        if (value instanceof EvaluativePredicateNode) {
            // evaluative nodes are shown in their own panel together with
            // their selected properties
            EvaluativePredicateNode node = (EvaluativePredicateNode) value;
            panelEvaluativeNode.setNameLabel(node.getName());
            // Identity comparison with the node last opened in the editor, so only that row shows
            // as focused.
            if (DSSearchPanel.selectedPredicateNode == node) {
                panelEvaluativeNode.setFocused(true);
            } else {
                panelEvaluativeNode.setFocused(false);
            }
            panelEvaluativeNode.jTextField.setText(node.literal);

            if (node.properties == null) {
                panelEvaluativeNode.jLabelProperty.setText("no property selected");
            } else {
                panelEvaluativeNode.jLabelProperty.setText(node.getPropertiesText());
            }
            // The combo is refilled on every paint so the node's type index can be selected
            // against the current textValues.
            panelEvaluativeNode.jComboBox1.removeAllItems();
            for (int i = 0; i < EvaluativePredicateNode.textValues.length; i++) {
                panelEvaluativeNode.jComboBox1.addItem(
                        EvaluativePredicateNode.textValues[i]);
            }
            panelEvaluativeNode.jComboBox1.setSelectedIndex(node.type);
            return panelEvaluativeNode;
        }
        // logical nodes use the default tree renderer
        else {
            return super.getTreeCellRendererComponent(tree, value,
                    selected, expanded, leaf, row, hasFocus);
        }
    }
}
