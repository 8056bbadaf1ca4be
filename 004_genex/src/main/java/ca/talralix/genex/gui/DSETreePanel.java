/*
 * Lets the user pick a root PropertyNode from a combo box and shape its tree, and reports those
 * choices to listeners as property change events. Each root gets its own DSTree in a scroll pane,
 * created on first selection and kept in root2tree; only the current root's tree sits in the
 * center. The toolbar selects expanded nodes, moves the selected node up or down, and toggles go
 * and stop, whose selected state mirrors whether a download is running for the visible tree.
 * Download events from the table models come back through propertyChange, which disables a root's
 * tree while its rows load and enables it again when they end.
 */
package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.proto.DSTreeNodeStateListener;
import ca.talralix.genex.rdf.proto.DSTreeNodeUtils;
import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.proto.TreeNodeOperation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * DSETreePanel is a panel containing a set of trees where each is associated
 * to a PropertyNode, the trees are created lazily.
 */
class DSETreePanel extends JPanel implements PropertyChangeListener, DownloadProperties {

    /**
     * Listeners such as the table panel compare these names by reference, so events must carry
     * these very constants.
     */
    public static final String TREE_ROOT_CHANGED = "DSETreePanel, Tree Root Changed";
    public static final String TREE_STATE_CHANGED = "DSETreePanel, Tree State Changed";
    public static final String GO_CLICKED = "DSETreePanel, Go Clicked";
    public static final String STOP_CLICKED = "DSETreePanel, Stop Clicked";

    /**
     * Entries are only ever added, so each root keeps its tree, with its expansion and selection,
     * across switches.
     */
    private final Map root2tree = new HashMap();
    /**
     * Selected while a download runs for the visible tree; a user click flips the state before the
     * action listener reads it.
     */
    private final JToggleButton go_stop = new JToggleButton();
    /**
     * One listener shared by every tree; the combo box also calls it directly after switching
     * roots.
     */
    private TreeSelectionListener treeSelectionListener;
    private PropertyNode currentRoot;

    public DSETreePanel(Vector propertyNodes) {
        final JLabel statusBar = new JLabel(" ");

        setLayout(new BorderLayout());
        // Must run before setRoot below, because createToolBar assigns treeSelectionListener,
        // which createTree attaches to each new tree.
        add(createToolBar(propertyNodes), BorderLayout.NORTH);
        add(statusBar, BorderLayout.SOUTH);
        add(new JScrollPane(), BorderLayout.CENTER);
        // An empty vector makes get(0) throw here.
        setRoot((PropertyNode) propertyNodes.get(0));
    }

    protected void setRoot(PropertyNode root) {
        final PropertyNode oldRoot = currentRoot;
        currentRoot = root;
        
        JScrollPane tree = (JScrollPane) root2tree.get(root);
        if (tree == null) {
            tree = new JScrollPane(createTree(root));
            root2tree.put(root, tree);
            
            // Added only when a root's tree is first built, so each root has a single state
            // listener; its events carry the TreePath as the new value and no old value.
            root.addStateListener(new DSTreeNodeStateListener() {
                public void stateChanged(TreePath treePath) {
                    firePropertyChange(TREE_STATE_CHANGED, null, treePath);
                }
            });
        }

        // The toolbar and status bar were added first, so the last component is the center view,
        // the placeholder on the first call.
        remove(getComponentCount() - 1);
        add(tree, BorderLayout.CENTER);
        revalidate();
        repaint();

        //#only fire this once above statements are run.
        firePropertyChange(TREE_ROOT_CHANGED, oldRoot, root);
    }

    protected PropertyNode getRoot() {
        return currentRoot;
    }


    
    protected DSTree getTree() {
        return getTree(currentRoot);
    }
    
    /**
     * Returns null for a root that setRoot has never shown, since trees are built only there.
     */
    protected DSTree getTree(Object root) {
        JScrollPane sp = (JScrollPane)root2tree.get(root);
        return (sp == null) ? null : (DSTree)sp.getViewport().getView();
    }
    

    public void propertyChange(PropertyChangeEvent e) {
        final String name = e.getPropertyName();
        // Download events carry the root whose query changed as the new value, so the tree found
        // here may not be the visible one.
        final Object root = e.getNewValue();
        final DSTree tree = getTree(root);
        
        if(name == DOWNLOAD_STARTED) {
            tree.setEnabled(false);
            // The toggle mirrors only the visible tree; a download on a hidden root just disables
            // that root's tree, and the combo box resyncs the toggle when the user switches to it.
            if(tree == getTree())
                go_stop.setSelected(true);
        }
        else if(name == DOWNLOAD_FINISHED || name == DOWNLOAD_CANCELLED) {
            tree.setEnabled(true);
            if(tree == getTree())
                go_stop.setSelected(false);
        }
    }


    
    private DSTree createTree(final PropertyNode root) {
        final DSTree newTree = new DSTree(root);
        
        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)newTree.getCellRenderer();
        renderer.setLeafIcon(Icons.TREE_LEAF);
        renderer.setOpenIcon(Icons.TREE_OPEN);
        renderer.setClosedIcon(Icons.TREE_CLOSED);

        newTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Left clicks keep normal selection; any other button opens the node's popup, but
                // not while the tree is disabled for a download.
                if (e.getButton() == MouseEvent.BUTTON1 || !newTree.isEnabled()) {
                    return;
                }
                
                TreePath treePath = newTree.getClosestPathForLocation(e.getX(), e.getY());
                final PropertyNode pn = (PropertyNode) treePath.getLastPathComponent();

                final JPopupMenu jPopupMenu = createPopupMenu(pn);
                // Selects the clicked node so the tree shows which node the menu belongs to.
                newTree.setSelectionPath(treePath);
                jPopupMenu.show(newTree, e.getX() - 10, e.getY() - 10);
            }
        });

        newTree.getSelectionModel().addTreeSelectionListener(treeSelectionListener);

        return newTree;
    }

    private Component createToolBar(final Vector propertyNodes) {

        final String SELECT_ALL = "Select All Expanded Nodes";
        final String MOVE_UP = "Move UP";
        final String MOVE_DOWN = "Move DOWN";
        final String GO = "Go!";
        final String STOP = "Stop!";

        // One listener serves the three plain buttons, telling them apart by action command,
        // compared by reference with these local constants.
        final ActionListener AL = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final DSTree tree = getTree();
                if(tree == null) return;
                
                final PropertyNode root = getRoot();
                final TreeSelectionModel selectionModel = tree.getSelectionModel();
                final DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
                final String command = e.getActionCommand();

                if (command == SELECT_ALL) {
                    // Visits nodes from the root down; returning isExpanded stops descent below
                    // collapsed nodes. Example: an expanded node is selected and its children are
                    // visited, a collapsed inner node is neither selected nor entered, and a leaf
                    // is selected.
                    DSTreeNodeUtils.applyRecursively(root, new TreeNodeOperation.Adapter() {
                        public boolean exec(TreeNode node) {
                            final PropertyNode pn = (PropertyNode) node;
                            final boolean isExpanded = pn.isExpanded();
                            if (pn.isLeaf() || isExpanded) {
                                pn.setSelected(true);
                            }
                            //exec on kids only if pn is tree expanded
                            return isExpanded;
                        }
                    });
                    treeModel.nodeChanged(root);
                } else if (command == MOVE_UP || command == MOVE_DOWN) {
                    final TreePath selectionPath = selectionModel.getSelectionPath();
                    final PropertyNode pn = (PropertyNode) selectionPath.getLastPathComponent();

                    if (command == MOVE_UP) {
                        pn.moveUp();
                    } else {
                        pn.moveDown();
                    }
                    // The parent's children were reordered, so its subtree is reported as
                    // restructured, then the same path, whose nodes are unchanged, is selected
                    // again to keep the moved node selected.
                    treeModel.nodeStructureChanged(pn.getParent());
                    selectionModel.setSelectionPath(selectionPath);
                } else {
                    throw new RuntimeException("Command Not Found: " + command);
                }

                getTree().grabFocus();
            }
        };

        final JButton jButton_selectAll = new JButton();
        jButton_selectAll.setIcon(Icons.createImageIcon(
                "toolbarButtonGraphics/text/AlignLeft16.gif", ""));
        jButton_selectAll.setToolTipText(SELECT_ALL);
        jButton_selectAll.setActionCommand(SELECT_ALL);
        jButton_selectAll.addActionListener(AL);

        final JButton jButton_up = new JButton();
        jButton_up.setIcon(Icons.createImageIcon(
                "toolbarButtonGraphics/navigation/Up16.gif", ""));
        jButton_up.setToolTipText(MOVE_UP);
        jButton_up.setActionCommand(MOVE_UP);
        jButton_up.addActionListener(AL);
        jButton_up.setEnabled(false);

        final JButton jButton_down = new JButton();
        jButton_down.setIcon(Icons.createImageIcon(
                "toolbarButtonGraphics/navigation/Down16.gif", ""));
        jButton_down.setToolTipText(MOVE_DOWN);
        jButton_down.setActionCommand(MOVE_DOWN);
        jButton_down.addActionListener(AL);
        jButton_down.setEnabled(false);


        //##### go/stop button
        go_stop.setIcon(Icons.createImageIcon(
                "toolbarButtonGraphics/development/Application16.gif", ""));
        go_stop.setSelectedIcon(Icons.createImageIcon(
                "toolbarButtonGraphics/general/Stop16.gif", ""));
        go_stop.setContentAreaFilled(false);

        // The tooltip follows the state for user clicks and also for setSelected calls from
        // propertyChange and the combo box.
        go_stop.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                go_stop.setToolTipText(go_stop.isSelected() ? STOP : GO);
            }
        });
        
        // Fires only on user clicks, not on setSelected. Example: an idle toggle is clicked,
        // becomes selected and fires GO_CLICKED; the table's DOWNLOAD_STARTED then selects it
        // again with no second event; a click while it is selected fires STOP_CLICKED.
        go_stop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final String action = go_stop.isSelected() ? GO_CLICKED : STOP_CLICKED;
                firePropertyChange(action, null, getRoot());
            }
        });
        
        //##### add all buttons to the tool bar
        final JToolBar jToolBar = new JToolBar();
        jToolBar.setFloatable(false);
        jToolBar.setRollover(true);

        jToolBar.add(jButton_selectAll);
        jToolBar.addSeparator();
        jToolBar.add(jButton_up);
        jToolBar.add(jButton_down);
        jToolBar.add(Box.createHorizontalGlue());
        jToolBar.add(go_stop);

        //##### create and add combo box
        final JComboBox jComboBox = new JComboBox(propertyNodes);

        jComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // setRoot builds the tree if needed and synchronously fires TREE_ROOT_CHANGED, so
                // the table panel has already swapped its table when the lines below run.
                setRoot((PropertyNode) jComboBox.getSelectedItem());

                // Not null, since setRoot just stored this root's tree; a tree that propertyChange
                // disabled has a download running, which is what the toggle is then set to show.
                DSTree t = getTree();
                //sync the move buttons to the new tree's selection
                treeSelectionListener.valueChanged(new TreeSelectionEvent
                        (t, null, true, null, t.getSelectionPath()));

                t.grabFocus();
                
                // adjust input enabled for new tree
                go_stop.setSelected(!t.isEnabled());
            }
        });

        //##### create final panel
        final Box box = Box.createVerticalBox();
        box.add(jToolBar);
        box.add(jComboBox);

        // Enables a move button only when a node is selected and can move that way: the first node
        // cannot move up and the last cannot move down.
        treeSelectionListener = new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
                TreePath selectedPath = treeSelectionEvent.getNewLeadSelectionPath();
                if (selectedPath == null) {
                    jButton_up.setEnabled(false);
                    jButton_down.setEnabled(false);
                } else {
                    final PropertyNode pn = (PropertyNode) selectedPath.getLastPathComponent();
                    jButton_up.setEnabled(!pn.isFirst());
                    jButton_down.setEnabled(!pn.isLast());
                }
            }
        };

        // give focus to the go_stop button once, after a one second delay
        final Timer timer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                go_stop.grabFocus();
            }
        });
        timer.setRepeats(false);
        timer.start();

        return box;
    }

    private JPopupMenu createPopupMenu(final PropertyNode pn) {
        final JPopupMenu menu = new JPopupMenu();

        // Actions come from the node, given the visible tree, and are added in the order the
        // returned collection iterates.
        for (Iterator it = pn.getActions(getTree()).iterator(); it.hasNext();) {
            menu.add((Action) it.next());
        }
        return menu;
    }
}
