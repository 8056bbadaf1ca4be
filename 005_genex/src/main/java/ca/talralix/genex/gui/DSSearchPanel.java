/*
 * Lets the user build a tree of predicate nodes in a JTree and turns it into a request Model. The
 * constructor links an explorer tree of PropertyNode paths. Choosing a path there records its
 * first element as the root later passed to buildRequest. It also copies the rest of the path into
 * the evaluative node being edited. A popup menu adds logical or evaluative children, reopens the
 * editor, or deletes the selected node; each item reaches its handler here through a small adapter
 * class. The static selectedPredicateNode is shared with the cell editor and renderer, which set
 * and read it.
 */
package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.proto.EvaluativePredicateNode;
import ca.talralix.genex.rdf.proto.LogicalPredicateNode;
import ca.talralix.genex.rdf.proto.PredicateNode;
import ca.talralix.genex.rdf.proto.PropertyNode;

import com.hp.hpl.jena.rdf.model.Model;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * User interface component used to construct the request
 */
public class DSSearchPanel extends JPanel {

    private static Logger logger = Logger.getLogger(DSSearchPanel.class.getName());
    BorderLayout borderLayout1 = new BorderLayout();
    JTree explorerTree = new JTree();
    /**
     * Node most recently opened in the cell editor. It is static, so every panel instance and the
     * editor and renderer classes all see the same value.
     */
    protected static PredicateNode selectedPredicateNode = null;
    JTree jTree = null;
    JPopupMenu jPopupMenu = new JPopupMenu();
    JMenuItem jMenuItemAddLogical = new JMenuItem();
    JMenuItem jMenuItemAddEvaluation = new JMenuItem();
    DefaultTreeModel treeModel = null;
    /**
     * Root of the predicate tree, starting as an AND-type logical node; getPredicates and
     * buildRequest both start from it.
     */
    PredicateNode root = new LogicalPredicateNode(treeModel, LogicalPredicateNode.AND_TYPE);
    /**
     * First element of the last path chosen in the explorer tree; null until a choice is made
     * there.
     */
    PropertyNode rootExplorerNode = null;
    JMenuItem jMenuItemDelete = new JMenuItem();
    JMenuItem jMenuItemChange = new JMenuItem();

    public PredicateNode getRoot() {
        return this.root;
    }

    /**
     * Order matters: explorerTree must be set before linkPanels uses it, and jbInit fills the
     * popup before PopupListener receives it. Any exception is only printed.
     */
    public DSSearchPanel(JTree explorerTree) {
        try {
            this.explorerTree = explorerTree;
            jbInit();
            linkPanels();
            // create the jtree it is time to create the jtree
            this.treeModel = new DefaultTreeModel(this.root);
            this.jTree = new JTree(this.treeModel);
            this.jTree.setEditable(true);
            this.jTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            this.jTree.setShowsRootHandles(true);
            this.jTree.addMouseListener(new PopupListener(this.jPopupMenu, this.jTree, new JMenuItem[]{this.jMenuItemAddLogical, this.jMenuItemAddEvaluation}));
            this.jTree.addMouseListener(new java.awt.event.MouseAdapter() {

                public void mousePressed(MouseEvent e) {
                    // Selects the row under the pointer for any button, so the popup handlers act
                    // on the clicked node; a click on empty space passes null and clears the
                    // selection.
                    jTree.setSelectionPath(jTree.getPathForLocation(e.getX(), e.getY()));
                    if (SwingUtilities.isLeftMouseButton(e)) {
                        TreePath currentSelection = jTree.getSelectionPath();
                        if (currentSelection != null) {
                            // A logical node opens its editor only on a double click, so one click
                            // just selects it; any other node opens its editor on a single left
                            // click.
                            if (jTree.getSelectionPath().getLastPathComponent() instanceof LogicalPredicateNode) {
                                if (e.getClickCount() == 2) {
                                    jTree.startEditingAtPath(jTree.getSelectionPath());
                                }
                            } else {
                                jTree.startEditingAtPath(jTree.getSelectionPath());
                            }
                        }
                    }
                }
            });
            // Metal look-and-feel hint; "None" hides the lines between rows.
            this.jTree.putClientProperty("JTree.lineStyle", "None");
            final PredicateTreeCellRenderer r = new PredicateTreeCellRenderer();
            this.jTree.setCellRenderer(r);
            // The editor gets the same renderer instance that draws the cells.
            this.jTree.setCellEditor(new PredicateTreeCellEditor(this.jTree, r));
            this.add(new JScrollPane(this.jTree), BorderLayout.CENTER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds only the layout and popup; jTree and treeModel stay null and no explorer tree is
     * linked.
     */
    public DSSearchPanel() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Menu order is add logical, add evaluation, change, separator, delete. Each item reacts to
     * mousePressed through its adapter, not to action events.
     */
    void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.jMenuItemAddLogical.setText("Add Logical Node");
        this.jMenuItemAddLogical.addMouseListener(new DSSearchPanel_jMenuItemAddLogical_mouseAdapter(this));
        this.jMenuItemAddEvaluation.setText("Add Evaluation Node");
        this.jMenuItemAddEvaluation.addMouseListener(new DSSearchPanel_jMenuItemAddEvaluation_mouseAdapter(this));

        this.jMenuItemDelete.setText("Delete this node and all children");
        jMenuItemDelete.addMouseListener(new DSSearchPanel_jMenuItemDelete_mouseAdapter(this));

        this.jMenuItemChange.setText("Change This Node");
        jMenuItemChange.addMouseListener(new DSSearchPanel_jMenuItemChange_mouseAdapter(this));

        jPopupMenu.add(jMenuItemAddLogical);
        jPopupMenu.add(jMenuItemAddEvaluation);
        jPopupMenu.add(jMenuItemChange);
        jPopupMenu.addSeparator();
        jPopupMenu.add(jMenuItemDelete);
    }

    /**
     * On each explorer selection the first path element becomes rootExplorerNode. If the node
     * being edited is evaluative, the remaining elements become its properties in path order.
     * Example: choosing root > a > b gives properties [a, b].
     */
    void linkPanels() {
        final TreeSelectionModel selectionModel = this.explorerTree.getSelectionModel();
        selectionModel.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent e) {
                TreePath selectedPath = selectionModel.getSelectionPath();
                if (selectedPath != null) {
                    logger.info(selectedPath.toString());
                    if (selectedPath == null) {
                        return;
                    }
                    PropertyNode selectedNode = ((PropertyNode) selectedPath.getLastPathComponent());
                    Object[] paths = selectedPath.getPath();
                    if (paths.length > 0) {
                        rootExplorerNode = (PropertyNode) paths[0];
                    }

                    // A logical node being edited is left unchanged.
                    if (selectedPredicateNode != null && selectedPredicateNode instanceof EvaluativePredicateNode) {
                        Vector v = new Vector();
                        for (int i = 1; i < paths.length; i++) {
                            PropertyNode pn = (PropertyNode) paths[i];
                            logger.info("\t\tpn " + i + " = " + pn.getProperty());
                            v.add(pn);
                        }
                        EvaluativePredicateNode node = (EvaluativePredicateNode) selectedPredicateNode;
                        node.properties = new PropertyNode[v.size()];
                        v.toArray(node.properties);
                        // updateUI makes the tree lay out and draw its rows again, so the new
                        // property text shows at once.
                        jTree.updateUI();
                        repaint();
                    }
                }
            }

        });
    }

    void jPopupMenu_focusLost(FocusEvent e) {
        jPopupMenu.setVisible(false);
    }

    /**
     * Appends a new AND logical node as the last child of the selected node and expands it so the
     * child shows; does nothing without a selection.
     */
    void jMenuItemAddLogical_mousePressed(MouseEvent e) {
        TreePath selectedPath = jTree.getSelectionPath();
        if (selectedPath != null) {
            PredicateNode pn = ((PredicateNode) (selectedPath.getLastPathComponent()));
            treeModel.insertNodeInto(new LogicalPredicateNode((DefaultTreeModel) this.jTree.getModel(), LogicalPredicateNode.AND_TYPE), pn, pn.getChildCount());
            treeModel.nodeStructureChanged(pn);
            jTree.expandPath(selectedPath);
        }
    }

    /**
     * Appends a new evaluative node as the last child of the selected node; the parent is not
     * expanded here.
     */
    void jMenuItemAddEvaluation_mousePressed(MouseEvent e) {
        TreePath selectedPath = jTree.getSelectionPath();
        if (selectedPath != null) {
            PredicateNode pn = ((PredicateNode) (selectedPath.getLastPathComponent()));
            treeModel.insertNodeInto(new EvaluativePredicateNode((DefaultTreeModel) jTree.getModel()), pn, pn.getChildCount());
            treeModel.nodeStructureChanged(pn);
        }
    }

    void jMenuItemChange_mousePressed(MouseEvent e) {
        TreePath selectedPath = jTree.getSelectionPath();
        if (selectedPath != null) {
            jTree.startEditingAtPath(selectedPath);
        }
    }

    /**
     * Only a Yes answer removes the node; removal is left to the node's own removeNodeFromParent.
     */
    void jMenuItemDelete_mousePressed(MouseEvent e) {
        TreePath selectedPath = jTree.getSelectionPath();
        if (selectedPath != null) {
            PredicateNode pn = ((PredicateNode) (selectedPath.getLastPathComponent()));
            int ret = JOptionPane.showConfirmDialog(null, "Delete this node and all child nodes?", "Delete nodes?", JOptionPane.YES_NO_OPTION);
            if (ret == JOptionPane.YES_OPTION) {
                pn.removeNodeFromParent(pn);
            }
        }
    }

    public Vector getPredicates() {
        return this.root.getPredicate();
    }

    /**
     * rootExplorerNode is null here until a path has been chosen in the explorer tree.
     */
    public Model buildRequest(){
        return this.root.buildRequest(rootExplorerNode);
    }
}
