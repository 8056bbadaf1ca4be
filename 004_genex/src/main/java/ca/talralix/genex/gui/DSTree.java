/*
 * Shows property nodes as a tree where each row carries a checkbox or radio button drawn by one
 * shared renderer. The JTree itself keeps single-row selection, while clicks near a row's left
 * edge and expanding a node set each node's own selected flag. Expansion state is written back
 * into the nodes and replayed whenever a model is installed.
 */
package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.proto.DSTreeNode;
import ca.talralix.genex.rdf.proto.DSTreeNodeUtils;
import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.proto.TreeNodeOperation;
import ca.talralix.genex.rdf.proto.TreeNodeUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class DSTree extends JTree {

    public DSTree(DSTreeNode root) {
        this(root, true);
    }

    /**
     * multiSelection changes only the renderer: when true, checkboxes show each node's selected
     * flag; when false, radio buttons show the tree's own selection.
     */
    public DSTree(DSTreeNode root, boolean multiSelection) {
        super(root);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        putClientProperty("JTree.lineStyle", "None");
        setShowsRootHandles(false);
        setCellRenderer(new SelectionRenderer(multiSelection));

        // toggle selection with clicks on checkboxes
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() != MouseEvent.BUTTON1 || !isEnabled()) return;

                TreePath path = getPathForLocation(e.getX(), e.getY());
                if (path == null) return;

                // Only clicks within the first 20 pixels of the row bounds count as hitting the
                // box; for example, a row starting at x=40 toggles for clicks at x 40 to 60.
                // Toggling happens in both modes and needs a DefaultTreeModel, since nodeChanged
                // is called on it to repaint the row.
                if (e.getX() - getPathBounds(path).x <= 20) {  // 20 is width of the checkbox
                    PropertyNode node = (PropertyNode) path.getLastPathComponent();
                    node.setSelected(!node.isSelected());
                    ((DefaultTreeModel) getModel()).nodeChanged(node);
                }
            }
        });

        // keep track of whether nodes are expanded or not
        addTreeExpansionListener(new TreeExpansionListener() {
            public void treeCollapsed(TreeExpansionEvent e) {
                getPropertyNode(e).setExpanded(false);
            }
            public void treeExpanded(TreeExpansionEvent e) {
                getPropertyNode(e).setExpanded(true);
                // Expanding a node also sets its selected flag; collapsing clears only the
                // expanded flag.
                getPropertyNode(e).setSelected(true);
            }
            private PropertyNode getPropertyNode(TreeExpansionEvent e) {
                return (PropertyNode) e.getPath().getLastPathComponent();
            }
        });
    }

    public DSTreeNode getRoot() {
        return (DSTreeNode) getModel().getRoot();
    }

    /**
     * JTree's constructor installs its model through setModel, so this restore also runs when a
     * DSTree is created. row counts every node the traversal visits, so it matches the tree's
     * display row only while visiting follows display order. An inner node flagged expanded is
     * opened at that row, and exec returns true for it.
     */
    public void setModel(TreeModel newModel) {
        super.setModel(newModel);
        TreeNodeOperation expandTree = new TreeNodeOperation.Adapter() {
            private int row = -1;
            public boolean exec(TreeNode node) {
                row++;
                DSTreeNode n = (DSTreeNode) node;
                if (!n.isLeaf() && n.isExpanded()) {
                    expandPath(getPathForRow(row));
                    return true;
                }
                return false;
            }
        };
        TreeNodeUtils.applyRecursively(getRoot(), expandTree);
    }

    /**
     * One renderer instance and one panel are reused for every row: the label (this) sits right of
     * the toggle button, and the returned jPanel is what the tree paints.
     */
    private static class SelectionRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer {
        private final JPanel jPanel = new JPanel();
        private final PropertyNodeIcon pnIcon = new PropertyNodeIcon();
        /**
         * enabledColor is the label's foreground at the time the renderer is built, restored for
         * rows whose parents are selected.
         */
        private final Color enabledColor = super.getForeground(), disabledColor = Color.LIGHT_GRAY;
        private final JToggleButton selectionButton;
        private final boolean multiSelection;
        public SelectionRenderer(boolean multiSelection) {
            this.multiSelection = multiSelection;
            selectionButton = multiSelection ? (JToggleButton)new JCheckBox() : new JRadioButton();
            selectionButton.setOpaque(false);

            // set (colored) selection highlight color to just the normal background so it is hidden by jPanel
            setBackgroundSelectionColor(getBackgroundNonSelectionColor());

            jPanel.setOpaque(false);
            jPanel.setLayout(new GridBagLayout());
            jPanel.add(selectionButton, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            jPanel.add(this, new GridBagConstraints(1, 0, 1, 1, 1, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {

            PropertyNode node = (PropertyNode) value;
            // The node is handed to pnIcon before the superclass call, because that call fetches
            // the leaf, open or closed icon through the overrides below, which wrap the default
            // icon in pnIcon.
            pnIcon.setPropertyNode(node);

            selectionButton.setSelected(multiSelection ? node.isSelected() : selected);

            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            // gray out nodes whose parents are not selected
            setForeground(DSTreeNodeUtils.areParentsSelected(node) ? enabledColor : disabledColor);

            return jPanel;
        }

        // wrap the default icons in the property node icon
        public Icon getLeafIcon() { return pnIcon.setIcon(super.getLeafIcon()); }
        public Icon getClosedIcon() { return pnIcon.setIcon(super.getClosedIcon()); }
        public Icon getOpenIcon() { return pnIcon.setIcon(super.getOpenIcon()); }
    }
}
