/*
 * Builds a Swing panel that edits a SimpleResourceConstraint in place and shows it in a modal
 * OK/Cancel dialog that commits the constraint on OK and rolls it back otherwise. The top part
 * sets the AND/OR mode, the offset, the limit and the ordering. Below it, each filter becomes one
 * row of seven components on a shared grid panel, and every control writes its changes straight
 * into that filter. Two static helper dialogs pick a property node from a tree and edit a list of
 * values in a one-column table; each returns its input unchanged when cancelled. Removing a row
 * depends on rows being added in the constraint's filter order, seven components apiece.
 */
package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.proto.Constraint;
import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.proto3.Condition;
import ca.talralix.genex.rdf.proto3.Filter;
import ca.talralix.genex.rdf.proto3.SimpleResourceConstraint;
import ca.talralix.gui.TableSelection;
import ca.talralix.util.ExceptionViewer;
import ca.talralix.util.FileChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Holds one constraint for its whole life; all edits go into it directly, so only the commit or
 * rollback in showFrame decides whether they last.
 */
public class ConstraintWidget extends JPanel {

    /**
     * A one-pixel gap on every side, shared by most grid cells, the row buttons' margins and the
     * padded filter panel.
     */
    private static final Insets INSETS = new Insets(1, 1, 1, 1);

    private static final int CENTER = GridBagConstraints.CENTER;

    private static final int BOTH = GridBagConstraints.BOTH;

    /**
     * Grid that holds every filter row; its children are kept in blocks of seven per filter so
     * removeFilter can find them by position.
     */
    private final JPanel filterPanel = new JPanel(new GridBagLayout());

    /**
     * The constraint being edited; the constructor accepts only this concrete kind.
     */
    private final SimpleResourceConstraint constraint;

    /** Grid rows handed out to filter rows so far. */
    private int rows;

    /**
     * Shown on rollover of the NOT toggle.
     */
    private static final Icon BLACK_NOT = new NotIcon(Color.BLACK);

    /**
     * Shown while the NOT toggle is selected, and wrapped below to make the unselected icon.
     */
    private static final Icon RED_NOT = new NotIcon(Color.RED);

    /**
     * Icon of the unselected NOT toggle; the icons are static, so all widgets share them.
     */
    private static final Icon CLEAR = new Icons.ResizableIcon(RED_NOT);

    /**
     * <p>
     * <code>ConstraintWidget</code> constructor.</p>
     * 
     * @param c a <code>Constraint</code> value
     */
    public ConstraintWidget(Constraint c) {

        // Any other Constraint subtype fails at once, before any component is built.
        if(!(c instanceof SimpleResourceConstraint)) {

            throw new UnsupportedOperationException("Constraint class not supported!");
        }
        // The cast is safe only because of the check above.
        constraint = (SimpleResourceConstraint) c;
        initGUI();

        // With no filters, newFilter() is called before the loop so that an empty constraint can
        // start with a row.
        if(0 == constraint.getFilterCount()) {

            constraint.newFilter();
        }
        // One row is built per filter in index order; addFilter skips re-adding filters the
        // constraint already holds.
        for(int i = 0, filterCount = constraint.getFilterCount(); i < filterCount; i++) {

            addFilter(constraint.getFilterAt(i));
        }
    }

    /**
     * <p>
     * Shows this widget in a dialog; the constraint is committed
     * when OK is clicked and rolled back otherwise.</p>
     * 
     * @param c a <code>Component</code> object
     * @return <code>true</code> if OK was clicked, <code>false</code>
     *         otherwise
     */
    public boolean showFrame(Component c) {

        // The widget itself is the option pane's message, so the dialog shows the whole editor
        // above the OK and Cancel buttons.
        JOptionPane op = new JOptionPane(this, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        final JDialog dialog = op.createDialog(c, "Constraint");
        dialog.setResizable(true);
        // The dialog from createDialog is modal, so this call blocks until the user closes it.
        dialog.setVisible(true);

        // Clicking a button stores its Integer option; closing the window stores null, which is
        // treated the same as Cancel.
        final Integer oval = (Integer) op.getValue();
        final boolean OK = (oval != null) && (oval.intValue() == JOptionPane.OK_OPTION);

        if(OK) {

            // OK keeps every change made through the widget while the dialog was open.
            constraint.commit();
        } else {

            // Cancel or closing the window undoes those changes.
            constraint.rollback();
        }
        return OK;
    }

    /**
     * <p>
     * Shows a new widget for the given constraint in a dialog.</p>
     * 
     * @param c a <code>Component</code> object
     * @param cons a <code>Constraint</code> value
     * @return <code>true</code> if OK was clicked, <code>false</code>
     *         otherwise
     */
    public static boolean showFrame(Component c, Constraint cons) {

        // Convenience form that builds a throwaway widget and reports whether OK was clicked.
        ConstraintWidget cw = new ConstraintWidget(cons);
        return cw.showFrame(c);
    }

    /**
     * Builds the fixed top controls and the scrollable area that addFilter fills; each control
     * writes to the constraint as soon as it changes.
     */
    private void initGUI() {

        // Shared by both radio buttons; each button's action command is its own label, so the mode
        // is set to "AND" or "OR".
        ActionListener AND_OR = new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    constraint.setMode(e.getActionCommand());
                }
            };

        JRadioButton AND = new JRadioButton("AND");
        AND.setToolTipText("Match ALL");
        AND.setSelected(constraint.getMode() == "AND");
        AND.setActionCommand(AND.getText());
        AND.addActionListener(AND_OR);
        AND.setMnemonic(KeyEvent.VK_A);
        JRadioButton OR = new JRadioButton("OR");
        OR.setToolTipText("Match ANY");
        OR.setSelected(constraint.getMode() == "OR");
        OR.setActionCommand(OR.getText());
        OR.addActionListener(AND_OR);
        OR.setMnemonic(KeyEvent.VK_O);

        // The group keeps the two modes mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(AND);
        group.add(OR);

        JButton newFilter = new JButton("New Filter");
        newFilter.setToolTipText("Add new filter");
        newFilter.setMnemonic(KeyEvent.VK_N);
        // Creates a filter through the constraint and gives it a row; addFilter registers it if
        // the constraint does not list it yet.
        newFilter.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    addFilter(constraint.newFilter());
                }
            });

        // Number spinner whose minimum and maximum sizes are pinned to its preferred size, so
        // layouts that honour those sizes keep it at its natural width.
        class Spinner extends JSpinner {

            public Dimension getMaximumSize() {

                return super.getPreferredSize();
            }

            public Dimension getMinimumSize() {

                return super.getPreferredSize();
            }

            Spinner(int initValue, String toolTip) {

                // Values run from 0 to 999999 in steps of 10; SpinnerNumberModel rejects an
                // initial value outside that range with an IllegalArgumentException.
                super(new SpinnerNumberModel(initValue, 0, 999999, 10));
                final JTextField editor = ((DefaultEditor) getEditor()).getTextField();
                editor.setToolTipText(toolTip);
                // Focus that lands on the spinner, for example through its label's mnemonic, is
                // passed on to the text editor inside it so typing works at once.
                addFocusListener(new FocusAdapter() {

                        public void focusGained(FocusEvent e) {

                            editor.grabFocus();
                        }
                    });
            }
        }
        // Starts at the constraint's offset and pushes every change back; the model built from int
        // arguments yields Integer values, hence the cast.
        final JSpinner offset = new Spinner(constraint.getOffset(), "Offset for the batch being received");
        JLabel offsetLabel = new JLabel("Offset:");
        // With labelFor set, the label's mnemonic moves focus to the spinner, which forwards it to
        // the editor.
        offsetLabel.setLabelFor(offset);
        offsetLabel.setDisplayedMnemonic(KeyEvent.VK_F);
        offset.addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent e) {

                    constraint.setOffset((Integer) offset.getValue());
                }
            });

        // Same scheme as the offset spinner, bound to the constraint's limit.
        final JSpinner limit = new Spinner(constraint.getLimit(), "Maximum limit for the data batch being received");
        JLabel limitLabel = new JLabel("Limit:");
        limitLabel.setLabelFor(limit);
        limitLabel.setDisplayedMnemonic(KeyEvent.VK_L);
        limit.addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent e) {

                    constraint.setLimit((Integer) limit.getValue());
                }
            });

        // The combo box uses the constraint's own ordering model, so choosing an item needs no
        // listener here.
        JComboBox orderBy = new JComboBox(constraint.getOrderByModel());
        JLabel orderByLabel = new JLabel("Order result by:");
        orderByLabel.setLabelFor(orderBy);
        orderByLabel.setDisplayedMnemonic(KeyEvent.VK_B);

        // Two rows of controls: the button and the AND/OR pair in columns 0 and 1, labels in
        // column 2, spinners in column 3, and the ordering label and combo box stacked in column
        // 4.
        JPanel topPanel = new JPanel(new GridBagLayout());
        topPanel.add(newFilter,
                     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                            CENTER, BOTH,
                                            new Insets(1, 10, 1, 0), 0, 0));

        topPanel.add(AND,
                     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                            CENTER, BOTH,
                                            new Insets(1, 30, 1, 0), 0, 0));

        topPanel.add(OR,
                     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                            CENTER, BOTH,
                                            new Insets(1, 30, 1, 0), 0, 0));

        topPanel.add(offsetLabel,
                     new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                            CENTER, BOTH,
                                            new Insets(1, 30, 1, 0), 0, 0));

        topPanel.add(limitLabel,
                     new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                            CENTER, BOTH,
                                            new Insets(1, 30, 1, 0), 0, 0));

        topPanel.add(offset,
                     new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                            CENTER, BOTH,
                                            new Insets(1, 10, 1, 0), 0, 0));

        topPanel.add(limit,
                     new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                            CENTER, BOTH,
                                            new Insets(1, 10, 1, 0), 0, 0));

        topPanel.add(orderByLabel,
                     new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                                            CENTER, BOTH,
                                            new Insets(1, 30, 1, 0), 0, 0));

        topPanel.add(orderBy,
                     new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
                                            CENTER, BOTH,
                                            new Insets(1, 30, 1, 0), 0, 0));

        // Column 5 is the only one with horizontal weight, so it takes all extra width and keeps
        // the controls packed to the left.
        topPanel.add(hGlue(),
                     new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0,
                                            CENTER, BOTH,
                                            new Insets(1, 10, 1, 0), 0, 0));

        // Filter rows sit in row 0 with no vertical weight, while the empty label in row 1 takes
        // all spare height, so rows stay at the top of the scroll area rather than being centred.
        JPanel paddedFilterPanel = new JPanel(new GridBagLayout());
        paddedFilterPanel.add(filterPanel,
                              new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                     CENTER, BOTH,
                                                     INSETS, 0, 0));
        paddedFilterPanel.add(new JLabel(),
                              new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                                     CENTER, BOTH,
                                                     INSETS, 0, 0));
        JScrollPane filterScrollPane = new JScrollPane(paddedFilterPanel);

        setLayout(new GridBagLayout());
        // Column 0 holds only a 180-pixel strut spanning all three rows, setting the panel's
        // minimum height.
        add(vStrut(180),
            new GridBagConstraints(0, 0, 1, 3, 0.0, 1.0,
                CENTER, BOTH,
                INSETS, 0, 0));

        // A 550-pixel strut across row 0 sets the minimum width; row 0 has no other content.
        add(hStrut(550),
            new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                CENTER, BOTH,
                INSETS, 0, 0));

        // The internal padding of 9 adds that many pixels to the top panel's height.
        add(topPanel,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                CENTER, BOTH,
                INSETS, 0, 9));

        // The scroll pane is the only cell with vertical weight, so resizing the dialog grows or
        // shrinks the filter area.
        add(filterScrollPane,
            new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
                CENTER, BOTH,
                INSETS, 0, 0));
    }

    private Component hStrut(int width) {

        return Box.createHorizontalStrut(width);
    }

    private Component vStrut(int height) {

        return Box.createVerticalStrut(height);
    }

    private Component hGlue() {

        return Box.createHorizontalGlue();
    }

    /**
     * <p>
     * Returns the parameter class of the condition currently
     * selected for the filter.</p>
     * 
     * @param filter a <code>Filter</code> object
     * @return a <code>Class</code> value
     */
    static Class getParameterClass(Filter filter) {

        // The filter's conditions model must have a selected item; a null selection makes this
        // call throw a NullPointerException.
        return ((Condition) filter.getConditions().getSelectedItem()).getParameterClass();
    }

    /**
     * Builds one row of seven components for the filter, wires each control to write into the
     * filter, appends the row below all others and then moves focus to its value field.
     */
    private void addFilter(final Filter filter) {

        // Rows built from filters already in the constraint, such as those from the constructor
        // loop, are not added a second time.
        if(constraint.getIndexOfFilter(filter) < 0) {

            constraint.addFilter(filter);
        }
        // Opens the list editor; it is shown only for conditions whose parameter is a List.
        JButton listButton = new JButton("...");

        // The value field; for list conditions it becomes read-only and acts as a display of the
        // list.
        final JTextField value = new JTextField(15) {


                    private final Color ACTIVE = UIManager.getColor("TextField.background");
                    // The background follows the enabled state rather than the editable state, so
                    // a read-only list display still looks active.
                    private final Color INACTIVE = UIManager.getColor("TextField.inactiveBackground");

                    public Color getBackground() {

                        return isEnabled() ? ACTIVE : INACTIVE;
                    }

                    // When the field is read-only, focus requests go to the list button, so
                    // keyboard users land on the control that can change the value.
                    public void grabFocus() {

                        if(isEditable()) {

                            super.grabFocus();
                        } else {

                            listButton.grabFocus();
                        }
                    }
                };
        // While editable, the current text is written to the filter on each caret update, so typed
        // text reaches the filter without an explicit commit.
        value.addCaretListener(new CaretListener() {

                public void caretUpdate(CaretEvent e) {

                    if(value.isEditable()) {

                        filter.setValue(value.getText());
                    }
                }
            });
        // A double click on the read-only list display opens the list editor, the same as pressing
        // the button.
        value.addMouseListener(new MouseAdapter() {

                public void mouseClicked(MouseEvent e) {

                    if(value.isEditable()) {

                        return;
                    }
                    if(e.getClickCount() >= 2) {

                        listButton.doClick();
                    }
                }
            });
        listButton.setText("...");
        listButton.setToolTipText("Set items to be included");
        listButton.setMargin(INSETS);
        listButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // The action does nothing unless the selected condition takes a List.
                    Class paramClass = getParameterClass(filter);
                    if(!List.class.isAssignableFrom(paramClass)) {

                        return;
                    }
                    Object v = filter.getValue();
                    // A value that is not yet a List starts the editor with an empty Vector.
                    List list = v instanceof List ? (List) v : new Vector();
                    List edited = showListFrame(listButton, list);
                    // showListFrame returns the very object it was given on Cancel, so this
                    // identity check tells Cancel apart from OK; OK always returns a new list,
                    // even when nothing was edited.
                    if(edited == list) {

                        return;
                    }
                    filter.setValue(edited);
                    // The field shows the list's toString form, such as "[a, b]" for a Vector, and
                    // the caret is put at 0 so a long list shows its start.
                    value.setText(filter.getValue().toString());
                    value.setCaretPosition(0);
                }
            });

        final JComboBox conditions = new JComboBox(filter.getConditions());
        // Reconfigures the value area whenever the condition changes: a null parameter class
        // disables the field, a List class hides typing behind the list button, and any other
        // class allows free text.
        ActionListener conditionsAL = new ActionListener() {

                // Parameter class of the previous condition, so the text can be kept when a new
                // condition takes the same kind of value.
                private Class lastParamClass = getParameterClass(filter);

                public void actionPerformed(ActionEvent e) {
                    Class paramClass = getParameterClass(filter);
                    boolean enabled = paramClass != null;
                    boolean isList = enabled && List.class.isAssignableFrom(paramClass);
                    listButton.setVisible(isList);

                    value.setEditable(!isList);
                    value.setEnabled(enabled);
                    // Example: switching between two conditions that both take String keeps the
                    // text; switching from a String condition to a List condition clears it.
                    value.setText(lastParamClass == paramClass ? filter.getValue().toString() : "");
                    value.setCaretPosition(0);
                    lastParamClass = paramClass;
                    if(enabled) {

                        value.grabFocus();
                    }
                    // A null event marks the first call made below during setup, which sets up the
                    // field without popping up the list dialog; a real switch to a List condition
                    // opens the dialog at once.
                    if(null != e && isList) {

                        listButton.doClick();
                    }
                }
            };
        // Run once by hand before it is registered as a listener, so the row starts out matching
        // the filter's current condition.
        conditionsAL.actionPerformed(null);
        conditions.addActionListener(conditionsAL);

        final JComboBox literals = new JComboBox(filter.getLiterals());
        literals.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    // The available conditions depend on the chosen literal, so the conditions
                    // combo box gets a fresh model from the filter.
                    conditions.setModel(filter.getConditions());
                    if(value.isEnabled()) {

                        value.grabFocus();
                    }
                }
            });

        // The button shows the last node of the filter's tree path, and its tooltip shows the full
        // path.
        final JButton path = new JButton(filter.getTreePath().getLastPathComponent().toString());
        path.setToolTipText(filter.getTreePath().toString());
        path.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    // On Cancel the helper returns the current path, so the steps below just
                    // refresh the row with the same data.
                    TreePath tp = showPropertyNodeSelectionFrame(path, filter.getTreePath());
                    filter.setTreePath(tp);
                    path.setToolTipText(tp.toString());
                    path.setText(tp.getLastPathComponent().toString());
                    // A new property path can change both the literals and the conditions, so both
                    // models are reloaded from the filter.
                    literals.setModel(filter.getLiterals());
                    conditions.setModel(filter.getConditions());
                    if(value.isEnabled()) {

                        value.grabFocus();
                    }
                }
            });

        final JToggleButton not = new JToggleButton();
        not.setMargin(INSETS);
        not.setContentAreaFilled(false);
        not.setFocusPainted(false);
        not.setIconTextGap(0);
        // Three icons give the toggle its states: the wrapped red icon when off, the red one when
        // on and the black one on mouse rollover.
        not.setIcon(CLEAR);
        not.setSelectedIcon(RED_NOT);
        not.setRolloverIcon(BLACK_NOT);
        not.setSelected(filter.isNot());
        not.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    // The toggle's selection is the filter's NOT flag.
                    filter.setNot(not.isSelected());
                    if(value.isEnabled()) {

                        value.grabFocus();
                    }
                }
            });

        JButton minus = new JButton("-");
        minus.setToolTipText("Remove Filter");
        minus.setMargin(INSETS);
        minus.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    // Removes the filter from the constraint and deletes this row's seven
                    // components.
                    removeFilter(filter);
                }
            });

        JButton plus = new JButton("+");
        plus.setToolTipText("Duplicate Filter");
        plus.setMargin(INSETS);
        plus.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    // A copy of the filter is appended as a new row at the bottom.
                    addFilter(filter.cloneFilter());
                }
            });

        // The list button keeps its natural width on the left, and the text field takes the rest
        // of the cell.
        JPanel valuePanel = new JPanel(new GridBagLayout());
        valuePanel.add(listButton,
                       new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                                              CENTER, BOTH,
                                              new Insets(0, 0, 0, 2), 0, 0));

        valuePanel.add(value,
                       new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                                              CENTER, BOTH,
                                              new Insets(0, 0, 0, 0), 0, 0));

        // Each new row takes a grid row below all earlier ones, so it never lands on a row still
        // shown after a removal. removeFilter relies on rows being appended in the constraint's
        // filter order to find a row's components by index.
        int row = rows++;

        // Columns 0 to 6 hold path, literals, NOT, condition, value, duplicate and remove; this
        // order and count of seven must match ROW_COMP in removeFilter.
        filterPanel.add(path,
                        new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                                               CENTER, BOTH,
                                               INSETS, 0, 0));

        filterPanel.add(literals,
                        new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                                               CENTER, BOTH,
                                               INSETS, 0, 0));

        filterPanel.add(not,
                        new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
                                               CENTER, BOTH,
                                               INSETS, 0, 0));

        filterPanel.add(conditions,
                        new GridBagConstraints(3, row, 1, 1, 0.0, 0.0,
                                               CENTER, BOTH,
                                               INSETS, 0, 0));

        // The value column is the only one with horizontal weight, so it absorbs extra width.
        filterPanel.add(valuePanel,
                        new GridBagConstraints(4, row, 1, 1, 1.0, 0.0,
                                               CENTER, BOTH,
                                               INSETS, 0, 0));

        filterPanel.add(plus,
                        new GridBagConstraints(5, row, 1, 1, 0.0, 0.0,
                                               CENTER, BOTH,
                                               INSETS, 0, 0));

        filterPanel.add(minus,
                        new GridBagConstraints(6, row, 1, 1, 0.0, 0.0,
                                               CENTER, BOTH,
                                               INSETS, 0, 0));

        // Revalidation makes the layout include the new components.
        filterPanel.revalidate();

        // Focus is requested later on the event thread, once the new row has been laid out and can
        // be shown.
        SwingUtilities.invokeLater(new Runnable() {

                public void run() {

                    value.grabFocus();
                }
            });
    }

    /**
     * Returns false when the constraint does not hold the filter; otherwise it removes the filter
     * and its row and returns true.
     */
    private boolean removeFilter(Filter filter) {

        // Number of components each filter row adds to filterPanel.
        final int ROW_COMP = 7;
        // The filter's index in the constraint selects its block of components, so the index is
        // read before the filter is removed; a missing filter gives -1 and thus a negative index.
        int index = ROW_COMP * constraint.getIndexOfFilter(filter);
        if(index < 0) {

            return false;
        }
        constraint.removeFilter(filter);

        for(int i = 0; i < ROW_COMP; i++) {

            // Each removal shifts the later components down, so removing at the same index seven
            // times deletes the whole block; for the third filter, index 14 removes components 14
            // to 20.
            filterPanel.remove(index);
        }

        filterPanel.revalidate();
        return true;
    }

    /**
     * Shows a tree rooted at the first component of the given path with that path expanded and
     * selected, and returns the tree's selection on OK or the given path otherwise.
     */
    protected static TreePath showPropertyNodeSelectionFrame(Component parentComponent, TreePath treePath) {

        // The first path component must be a PropertyNode, or this cast throws a
        // ClassCastException.
        PropertyNode root = (PropertyNode) treePath.getPathComponent(0);
        DSTree tree = new DSTree(root, false);
        tree.makeVisible(treePath);
        tree.setSelectionPath(treePath);

        JOptionPane op = new JOptionPane(new JScrollPane(tree),
                                         JOptionPane.PLAIN_MESSAGE,
                                         JOptionPane.OK_CANCEL_OPTION);

        final JDialog dialog = op.createDialog(parentComponent, "Select A Node");
        dialog.setResizable(true);
        dialog.setVisible(true);

        final Integer oval = (Integer) op.getValue();
        final boolean OK = (oval != null) && (oval.intValue() == JOptionPane.OK_OPTION);

        // On OK, whatever is selected in the tree is returned as is.
        return OK ? tree.getSelectionPath() : treePath;
    }

    /**
     * Edits a copy of the list in a one-column table with a toolbar, and returns the edited copy
     * on OK or the same list object on Cancel, which callers use to detect Cancel.
     */
    protected static List showListFrame(Component parentComponent, List list) {

        // The model copies the list into its own Vector, so edits leave the caller's list
        // untouched.
        final ListTableModel listTableModel = new ListTableModel(list, "Include These Only:");
        final JTable listTable = new JTable(listTableModel);
        listTable.setPreferredScrollableViewportSize(new Dimension(120, 200));

        Action openAction = new AbstractAction("Open") {

                public void actionPerformed(ActionEvent e) {

                    File f = FileChooser.getFileForOpening(listTable);
                    // A null file means the chooser was dismissed, and the list is left as it was.
                    if(f == null) {

                        return;
                    }
                    // Replaces the table contents with the file's non-blank lines.
                    listTableModel.readList(f);
                }
            };
        openAction.putValue(Action.SHORT_DESCRIPTION, "Read From a File");
        openAction.putValue(Action.SMALL_ICON, Icons.createImageIcon("toolbarButtonGraphics/general/Open16.gif", ""));

        Action selectAllAction = new AbstractAction("Select All") {

                public void actionPerformed(ActionEvent e) {

                    TableSelection.selectAll(listTable);
                    listTable.grabFocus();
                }
            };
        selectAllAction.putValue(Action.SHORT_DESCRIPTION, "Select All");
        selectAllAction.putValue(Action.SMALL_ICON, Icons.createImageIcon("toolbarButtonGraphics/text/AlignJustify16.gif", ""));
        Action toggleSelectionAction = new AbstractAction("Toggle Selection") {

                public void actionPerformed(ActionEvent e) {

                    TableSelection.toggleSelection(listTable);
                    listTable.grabFocus();
                }
            };
        toggleSelectionAction.putValue(Action.SHORT_DESCRIPTION, "Toggle Selection");
        toggleSelectionAction.putValue(Action.SMALL_ICON, Icons.createImageIcon("toolbarButtonGraphics/general/Refresh16.gif", ""));

        Action deleteSelectedAction = new AbstractAction("Delete Selected") {

                public void actionPerformed(ActionEvent e) {

                    int[] selected = listTable.getSelectedRows();
                    // Rows are removed from the highest index down so that earlier removals do not
                    // shift the indices still to be removed; selected rows 1 and 3 are removed as
                    // 3, then 1.
                    for(int i = selected.length - 1; i >= 0; i--) {

                        // Removal is silent per row, then one data-changed event refreshes the
                        // table once.
                        listTableModel.removeRow(selected[i], false);
                    }
                    listTableModel.fireTableDataChanged();
                    listTable.grabFocus();
                }
            };
        deleteSelectedAction.putValue(Action.SHORT_DESCRIPTION, "Delete Selected");
        deleteSelectedAction.putValue(Action.SMALL_ICON, Icons.createImageIcon("toolbarButtonGraphics/general/Delete16.gif", ""));

        // A single space keeps the status label at text height until the first table change sets a
        // count.
        final JLabel statusBar = new JLabel(" ");
        listTableModel.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {

                // The count leaves out the blank row kept for appending; a model holding three
                // items reports four rows and shows 3.
                statusBar.setText("Total  " + (listTableModel.getRowCount() - 1));
            }
        });

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.add(openAction);
        toolBar.addSeparator();
        toolBar.add(selectAllAction);
        toolBar.add(toggleSelectionAction);
        toolBar.addSeparator();
        toolBar.add(deleteSelectedAction);

        JPanel jPanel = new JPanel(new BorderLayout());
        jPanel.add(toolBar, BorderLayout.NORTH);
        jPanel.add(new JScrollPane(listTable), BorderLayout.CENTER);
        jPanel.add(statusBar, BorderLayout.SOUTH);

        JOptionPane op = new JOptionPane(jPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        final JDialog dialog = op.createDialog(parentComponent, "Create List");
        dialog.setResizable(true);
        dialog.setVisible(true);

        final Integer oval = (Integer) op.getValue();
        final boolean OK = (oval != null) && (oval.intValue() == JOptionPane.OK_OPTION);

        // OK returns the model's own Vector, never the list passed in.
        return OK ? listTableModel.getList() : list;
    }

    /**
     * <p>
     * Icon of a parametrized color used for the NOT toggle.</p>
     */
    private static class NotIcon extends Icons.ColoredIcon {

        /**
         * <p>
         * Constructor with Color argument.</p>
         * 
         * @param color a <code>Color</code> value
         */
        public NotIcon(Color color) {

            // The icon reports a size of 12 by 25 pixels, the extent of the lines it draws.
            super(color, 12, 25);
        }

        /**
         * Draws strokes and an oval in the icon's colour, between x 4 and the last column and y 3
         * to 24, with the origin moved to (x, y).
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            int yb = 3;
            int xb = 4;
            int xe = getIconWidth() - 1;

            g.translate(x, y);
            g.setColor(getColor());

            g.drawLine(xb, yb, xb, 9);
            g.drawLine(xb, 6, xe, 6);
            g.drawOval(xb, 10, xe - xb, 6);
            g.drawLine(xb, 18, xe, 18);
            g.drawLine(xb, 24, xe, 18);
            g.drawLine(xb, 24, xe, 24);
            // The translation is undone so the caller's Graphics is left as it was found.
            g.translate(-x, -y);
        }
    }

    /**
     * Table model over a private Vector with one column and one extra blank row at the end, where
     * typing a value appends it.
     */
    private static class ListTableModel extends AbstractTableModel {

        private final String name;

        private final Vector list;

        public ListTableModel(Collection list, String name) {

            // The collection is copied, so edits never reach the caller's collection.
            this.list = new Vector(list);
            this.name = name;
        }

        /**
         * Returns the model's live Vector, not a copy.
         */
        public Vector getList() {

            return list;
        }

        public String getColumnName(int col) {

            return name;
        }

        public int getColumnCount() {

            return 1;
        }

        public int getRowCount() {

            // One row more than there are items; the last row is the blank row for appending.
            return list.size() + 1;
        }

        public boolean isCellEditable(int row, int col) {

            return true;
        }

        public Object getValueAt(int row, int col) {

            // The blank row shows an empty string.
            return row < list.size() ? list.get(row) : "";
        }

        public void setValueAt(Object value, int row, int col) {

            // Clearing a cell removes its item; clearing the blank row changes nothing, because
            // removeRow ignores rows past the end.
            if(value == null || value.equals("")) {

                removeRow(row, false);
            } else {

                // Typing in the blank row appends: with [a, b], entering c in row 2 gives [a, b,
                // c] and four rows; any other row is replaced in place.
                if(row == list.size()) {

                    list.add(value);
                } else {

                    list.set(row, value);
                }
            }
            // One data-changed event covers removal, append and replace alike.
            fireTableDataChanged();
        }

        public void removeRow(int row) {

            removeRow(row, true);
        }

        protected void removeRow(int row, boolean shouldNotify) {

            // Indices at or past the item count, such as the blank row, are ignored.
            if(row >= list.size()) {

                return;
            }
            list.remove(row);
            // Callers that remove several rows pass false and fire one event themselves.
            if(shouldNotify) {

                fireTableRowsDeleted(row, row);
            }
        }

        public void removeAllRows() {

            removeAllRows(true);
        }

        /**
         * The silent form is used by readList, which fires once after loading.
         */
        protected void removeAllRows(boolean shouldNotify) {

            list.removeAllElements();
            if(shouldNotify) {

                fireTableDataChanged();
            }
        }

        public void readList(File file) {

            // Try-with-resources closes the file even when reading fails; I/O errors are shown in
            // a dialog, not thrown.
            try(Reader reader = new FileReader(file)) {

                readList(reader);
            } catch(IOException ex) {

                ExceptionViewer.showErrorDialog(ex);
            }
        }

        /**
         * Reads the list from a string, with the same line rules as reading a file.
         */
        public void readList(String input) {

            try {

                readList(new StringReader(input));
            } catch(IOException ex) {

                ExceptionViewer.showErrorDialog(ex);
            }
        }

        public void readList(Reader in) throws IOException {
            // An existing BufferedReader is used as is; any other reader is wrapped.
            BufferedReader br = (in instanceof BufferedReader) ? (BufferedReader) in : new BufferedReader(in);
            // Loading replaces the current items instead of adding to them.
            removeAllRows(false);
            String line;
            while(null != (line = br.readLine())) {

                // Lines are trimmed and blank ones skipped: "  x \n\n y" yields [x, y].
                line = line.trim();
                if(line.equals("")) {

                    continue;
                }
                list.add(line);
            }
            // Only one event is fired, after the whole input has been read.
            fireTableDataChanged();
        }

    }

}
