/*
 * Lets the user build a search as a tree of predicate nodes rooted at a logical AND node, using a
 * right-click menu that adds logical or evaluation children and changes or deletes the selected
 * node. The explorer tree passed in is linked by a selection listener. Picking a path there
 * records its first node, and when the shared selectedPredicateNode is an evaluation node, the
 * rest of the path is copied into that node's properties. buildRequest then hands the recorded
 * explorer root to the predicate root to produce a Jena Model.
 */
package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.proto.EvaluativePredicateNode;
import ca.talralix.genex.rdf.proto.LogicalPredicateNode;
import ca.talralix.genex.rdf.proto.PredicateNode;
import ca.talralix.genex.rdf.proto.PropertyNode;

import com.hp.hpl.jena.rdf.model.Model;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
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

public class DSSearchPanel extends JPanel {
    private static Logger logger = Logger.getLogger(DSSearchPanel.class.getName());

    BorderLayout borderLayout1 = new BorderLayout();
    JTree explorerTree = new JTree();

    /**
     * Static, so one value is shared by every panel; linkPanels only reads it, and only an
     * EvaluativePredicateNode held here receives the explorer path.
     */
    protected static PredicateNode selectedPredicateNode = null;

    JTree jTree = null;
    JPopupMenu jPopupMenu = new JPopupMenu();
    JMenuItem jMenuItemAddLogical = new JMenuItem();
    JMenuItem jMenuItemAddEvaluation = new JMenuItem();
    DefaultTreeModel treeModel = null;
    PredicateNode root = new LogicalPredicateNode(treeModel, LogicalPredicateNode.AND_TYPE);
    /**
     * First node of the most recent non-empty explorer selection; buildRequest passes it to the
     * root.
     */
    PropertyNode rootExplorerNode = null;
    JMenuItem jMenuItemDelete = new JMenuItem();
    JMenuItem jMenuItemChange = new JMenuItem();

    public PredicateNode getRoot() {
        return root;
    }

    public DSSearchPanel(JTree explorerTree) {
        // The menu is set up and the explorer listener registered before jTree and treeModel
        // exist, which works because the listener reads them only when a selection event arrives.
        // Any exception is printed and swallowed, leaving a partly built panel.
        try {
            this.explorerTree = explorerTree;
            jbInit();
            linkPanels();
            treeModel = new DefaultTreeModel(root);
            jTree = new JTree(treeModel);
            jTree.setEditable(true);
            jTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            jTree.setShowsRootHandles(true);
            jTree.addMouseListener(new PopupListener(jPopupMenu, jTree,
                    new JMenuItem[] {jMenuItemAddLogical, jMenuItemAddEvaluation}));
            jTree.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // Every press of any button first moves the selection to the row under the
                    // pointer, or clears it when the press misses all rows, so the popup actions
                    // act on the row that was clicked.
                    jTree.setSelectionPath(jTree.getPathForLocation(e.getX(), e.getY()));
                    if (SwingUtilities.isLeftMouseButton(e)) {
                        TreePath path = jTree.getSelectionPath();
                        if (path != null) {
                            // Logical nodes start editing only on a double click, while any other
                            // node opens its editor on a single left press.
                            if (jTree.getSelectionPath().getLastPathComponent() instanceof LogicalPredicateNode) {
                                if (e.getClickCount() == 2) {
                                    jTree.startEditingAtPath(jTree.getSelectionPath());
                                }
                            }
                            else {
                                jTree.startEditingAtPath(jTree.getSelectionPath());
                            }
                        }
                    }
                }
            });
            jTree.putClientProperty("JTree.lineStyle", "None");
            PredicateTreeCellRenderer renderer = new PredicateTreeCellRenderer();
            jTree.setCellRenderer(renderer);
            jTree.setCellEditor(new PredicateTreeCellEditor(jTree, renderer));
            add(new JScrollPane(jTree), BorderLayout.CENTER);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds only the popup menu; no predicate tree, model or explorer link is created here.
     */
    public DSSearchPanel() {
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**Component initialization*/
    void jbInit() throws Exception {
        // Each of the four menu items is wired to its handler through a small adapter class
        // reacting to mousePressed, and Delete is set apart from the others by a separator.
        this.setLayout(borderLayout1);
        jMenuItemAddLogical.setText("Add Logical Node");
        jMenuItemAddLogical.addMouseListener(new DSSearchPanel_jMenuItemAddLogical_mouseAdapter(this));
        jMenuItemAddEvaluation.setText("Add Evaluation Node");
        jMenuItemAddEvaluation.addMouseListener(new DSSearchPanel_jMenuItemAddEvaluation_mouseAdapter(this));
        jMenuItemDelete.setText("Delete this node and all children");
        jMenuItemDelete.addMouseListener(new DSSearchPanel_jMenuItemDelete_mouseAdapter(this));
        jMenuItemChange.setText("Change This Node");
        jMenuItemChange.addMouseListener(new DSSearchPanel_jMenuItemChange_mouseAdapter(this));
        jPopupMenu.add(jMenuItemAddLogical);
        jPopupMenu.add(jMenuItemAddEvaluation);
        jPopupMenu.add(jMenuItemChange);
        jPopupMenu.addSeparator();
        jPopupMenu.add(jMenuItemDelete);
    }

    void linkPanels() {
        //Get the tree's selection model.
        final TreeSelectionModel selectionModel = explorerTree.getSelectionModel();
        // Each selection change in the explorer tree is mirrored here; selections that become
        // empty are ignored, so rootExplorerNode keeps its last value.
        selectionModel.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                //Find out which node is selected.
                TreePath selectedPath = selectionModel.getSelectionPath();
                if (selectedPath != null) {
                    logger.info(selectedPath.toString());
                    if (selectedPath == null) {
                        return;
                    }
                    PropertyNode selectedNode = (PropertyNode) selectedPath.getLastPathComponent();
                    Object[] paths = selectedPath.getPath();
                    if (paths.length > 0) {
                        // The first path element is the explorer's root; it is stored for
                        // buildRequest and left out of the properties copied below.
                        rootExplorerNode = (PropertyNode) paths[0];
                    }
                    if (selectedPredicateNode != null) {
                        if (selectedPredicateNode instanceof EvaluativePredicateNode) {
                            Vector v = new Vector();
                            // Copies the path from index 1 on, so explorer path [R, A, B] gives
                            // the evaluation node properties [A, B], and selecting just the root
                            // gives an empty array.
                            for (int i = 1; i < paths.length; i++) {
                                PropertyNode pn = (PropertyNode) paths[i];
                                logger.info("\t\tpn " + i + " = " + pn.getProperty());
                                v.add(pn);
                            }
                            EvaluativePredicateNode node = (EvaluativePredicateNode) selectedPredicateNode;
                            node.properties = new PropertyNode[v.size()];
                            v.toArray(node.properties);
                            // Ends any edit (keeping what was typed) and re-renders the node with
                            // its new properties.
                            jTree.stopEditing();
                            treeModel.nodeChanged(node);
                            repaint();
                        }
                    }
                }
            }
        });
    }

    void jPopupMenu_focusLost(FocusEvent e) {
        jPopupMenu.setVisible(false);
    }

    /**
     * Appends a new AND logical node as the last child of the selected predicate node and expands
     * the selected path so the new child shows; with no selection nothing happens.
     * jTree.getModel() is the same treeModel the constructor set.
     */
    void jMenuItemAddLogical_mousePressed(MouseEvent e) {
        TreePath path = jTree.getSelectionPath();
        if (path != null) {
            PredicateNode node = (PredicateNode) path.getLastPathComponent();
            treeModel.insertNodeInto(
                    new LogicalPredicateNode((DefaultTreeModel) jTree.getModel(), LogicalPredicateNode.AND_TYPE),
                    node, node.getChildCount());
            treeModel.nodeStructureChanged(node);
            jTree.expandPath(path);
        }
    }

    /**
     * Same as adding a logical node, but appends an evaluation node and leaves the parent's
     * expansion state as it was.
     */
    void jMenuItemAddEvaluation_mousePressed(MouseEvent e) {
        TreePath path = jTree.getSelectionPath();
        if (path != null) {
            PredicateNode node = (PredicateNode) path.getLastPathComponent();
            treeModel.insertNodeInto(new EvaluativePredicateNode((DefaultTreeModel) jTree.getModel()), node,
                    node.getChildCount());
            treeModel.nodeStructureChanged(node);
        }
    }

    /**
     * Opens the cell editor on the selected node, the same editing a left press or a double click
     * on a logical node starts.
     */
    void jMenuItemChange_mousePressed(MouseEvent e) {
        TreePath path = jTree.getSelectionPath();
        if (path != null) {
            jTree.startEditingAtPath(path);
        }
    }

    void jMenuItemDelete_mousePressed(MouseEvent e) {
        TreePath path = jTree.getSelectionPath();
        if (path != null) {
            PredicateNode node = (PredicateNode) path.getLastPathComponent();
            // Removal happens only on Yes; No or closing the dialog leaves the tree unchanged.
            int j = JOptionPane.showConfirmDialog(null, "Delete this node and all child nodes?", "Delete nodes?",
                    JOptionPane.YES_NO_OPTION);
            if (j == JOptionPane.YES_OPTION) {
                node.removeNodeFromParent(node);
            }
        }
    }

    /**
     * Delegates to the root node's getPredicate; the panel adds nothing of its own.
     */
    public Vector getPredicates() {
        return root.getPredicate();
    }

    /**
     * rootExplorerNode stays null until the explorer tree has had a non-empty selection. An open
     * editor is stopped first, so the request holds what was typed.
     */
    public Model buildRequest() {
        jTree.stopEditing();
        return root.buildRequest(rootExplorerNode);
    }
}


/**
 * Forwards a press on the Add Evaluation Node item to the panel. Like the other three adapters it
 * listens for mousePressed, so the action runs on press, not on release or on keyboard selection
 * of the item.
 */
class DSSearchPanel_jMenuItemAddEvaluation_mouseAdapter extends java.awt.event.MouseAdapter {
    DSSearchPanel adaptee;

    DSSearchPanel_jMenuItemAddEvaluation_mouseAdapter(DSSearchPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void mousePressed(MouseEvent e) {
        adaptee.jMenuItemAddEvaluation_mousePressed(e);
    }
}


/**
 * Forwards a press on the Add Logical Node item to jMenuItemAddLogical_mousePressed.
 */
class DSSearchPanel_jMenuItemAddLogical_mouseAdapter extends java.awt.event.MouseAdapter {
    DSSearchPanel adaptee;

    DSSearchPanel_jMenuItemAddLogical_mouseAdapter(DSSearchPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void mousePressed(MouseEvent e) {
        adaptee.jMenuItemAddLogical_mousePressed(e);
    }
}


/**
 * Forwards a press on the Change This Node item to jMenuItemChange_mousePressed.
 */
class DSSearchPanel_jMenuItemChange_mouseAdapter extends java.awt.event.MouseAdapter {
    DSSearchPanel adaptee;

    DSSearchPanel_jMenuItemChange_mouseAdapter(DSSearchPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void mousePressed(MouseEvent e) {
        adaptee.jMenuItemChange_mousePressed(e);
    }
}


/**
 * Forwards a press on the delete item to jMenuItemDelete_mousePressed, which asks for confirmation
 * first.
 */
class DSSearchPanel_jMenuItemDelete_mouseAdapter extends java.awt.event.MouseAdapter {
    DSSearchPanel adaptee;

    DSSearchPanel_jMenuItemDelete_mouseAdapter(DSSearchPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void mousePressed(MouseEvent e) {
        adaptee.jMenuItemDelete_mousePressed(e);
    }
}
