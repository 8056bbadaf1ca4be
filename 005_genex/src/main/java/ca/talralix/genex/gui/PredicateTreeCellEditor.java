/*
 * Edits predicate tree cells in place. getTreeCellEditorComponent records the node in
 * DSSearchPanel.selectedPredicateNode. It returns an evaluation panel or a combo of logical types,
 * loaded from the node. stopCellEditing writes the widget values back into that shared node, and
 * cancelling does the same. A logical node keeps its old type if the chosen one fails
 * isValidState.
 */
package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.proto.EvaluativePredicateNode;
import ca.talralix.genex.rdf.proto.LogicalPredicateNode;
import ca.talralix.genex.rdf.proto.PredicateNode;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This is where the specific editing tree editor is defined
 */

class PredicateTreeCellEditor extends DefaultTreeCellEditor implements ActionListener {
    protected JTree jTree;
    JComboBox comboBoxLogicalNode = new JComboBox();
    DSEvalPanel panelEvaluativeNode = new DSEvalPanel();

    /**
     * The editing components are built once and reused for every node edited.
     */
    PredicateTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
        this.jTree = tree;
    }

    // No delayed editing: the timer is never started
    protected void startEditingTimer() {
    }

    /**
     * Cancelling also commits, so the entered values are not discarded.
     */
    public void cancelCellEditing() {
        stopCellEditing();
    }

    /**
     * Returns false when nothing was stored: no node recorded, no logical type chosen (index -1),
     * or a type the logical node rejects.
     */
    public boolean stopCellEditing() {
        boolean retVal = false;
        if (DSSearchPanel.selectedPredicateNode != null) {
            if (DSSearchPanel.selectedPredicateNode instanceof EvaluativePredicateNode) {
                EvaluativePredicateNode enode = (EvaluativePredicateNode) DSSearchPanel.selectedPredicateNode;
                // Evaluative values are stored as entered, with no check.
                enode.literal = panelEvaluativeNode.jTextField.getText();
                enode.type = panelEvaluativeNode.jComboBox1.getSelectedIndex();
                enode.setName(panelEvaluativeNode.getNameLabel());
                retVal = true;
            } else if (DSSearchPanel.selectedPredicateNode instanceof LogicalPredicateNode) {
                if (comboBoxLogicalNode.getSelectedIndex() != -1) {
                    if (DSSearchPanel.selectedPredicateNode.isValidState(comboBoxLogicalNode.getSelectedIndex())) {
                        DSSearchPanel.selectedPredicateNode.setType(comboBoxLogicalNode.getSelectedIndex());
                        retVal = true;
                    }
                }
            }
        }
        return retVal;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value,
                                                boolean isSelected,
                                                boolean expanded,
                                                boolean leaf, int row) {
        // Moving to another node clears the focus mark on the shared panel; it is set again below
        // only for an evaluative node.
        if (DSSearchPanel.selectedPredicateNode != value) {
            panelEvaluativeNode.setFocused(false);
        }
        DSSearchPanel.selectedPredicateNode = (PredicateNode) value;
        if (value instanceof EvaluativePredicateNode) {
            EvaluativePredicateNode node = (EvaluativePredicateNode) value;
            panelEvaluativeNode.setNameLabel(node.getName());
            DSSearchPanel.selectedPredicateNode = node;
            panelEvaluativeNode.setFocused(true);
            // Items are rebuilt on each call before the node's type is selected, so type must be a
            // valid index into textValues.
            panelEvaluativeNode.jComboBox1.removeAllItems();
            for (int i = 0; i < EvaluativePredicateNode.textValues.length; i++) {
                panelEvaluativeNode.jComboBox1.addItem(
                        EvaluativePredicateNode.textValues[i]);
            }
            panelEvaluativeNode.jComboBox1.setSelectedIndex(node.type);
            panelEvaluativeNode.jTextField.setText(node.literal);
            // properties stays null until an explorer path is chosen while this node is being
            // edited.
            if (node.properties == null) {
                panelEvaluativeNode.jLabelProperty.setText("no property selected");
            } else {
                panelEvaluativeNode.jLabelProperty.setText(node.getPropertiesText());
            }
            return panelEvaluativeNode;
        } else {
            // The combo is refilled on every edit and then shows the node's own type.
            comboBoxLogicalNode.removeAllItems();
            LogicalPredicateNode node = (LogicalPredicateNode) value;
            for (int i = 0; i < LogicalPredicateNode.textValues.length; i++) {
                comboBoxLogicalNode.addItem(LogicalPredicateNode.textValues[i]);
            }
            comboBoxLogicalNode.setSelectedIndex(node.type);
            return comboBoxLogicalNode;
        }
    }

}
