package ca.talralix.genex.gui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The row that shows and edits an evaluative node of the search tree: its name, the property
 * path it tests, the kind of test and the literal the property is tested against.
 */
public class DSEvalPanel extends JPanel {
    JTextField jTextFieldName = new JTextField(8);
    JLabel jLabelProperty = new JLabel();
    JComboBox jComboBox1 = new JComboBox();
    JTextField jTextField = new JTextField(12);

    public DSEvalPanel() {
        super(new FlowLayout(FlowLayout.LEFT, 4, 1));
        setOpaque(false);
        add(jTextFieldName);
        add(jLabelProperty);
        add(jComboBox1);
        add(jTextField);
        setFocused(false);
    }

    public String getNameLabel() {
        return jTextFieldName.getText();
    }

    public void setNameLabel(String name) {
        jTextFieldName.setText(name);
    }

    /**
     * A focused row, the one being edited or selected, is framed.
     */
    public void setFocused(boolean focused) {
        setBorder(focused ? BorderFactory.createLineBorder(Color.BLUE)
                          : BorderFactory.createEmptyBorder(1, 1, 1, 1));
    }
}
