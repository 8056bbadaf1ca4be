/*
 * Shows a tree whose rows carry a check box or radio button. The toggle flips the PropertyNode's
 * own selected flag, kept apart from the tree's single-path selection. A click near a row's left
 * edge flips the flag and reports the node changed to the model. Expanding a node marks it
 * expanded and selected, while collapsing only clears expanded. SelectionRenderer draws the toggle
 * beside a default renderer whose icon is tinted with the node's colour. Its text turns grey
 * unless DSTreeNodeUtils.areParentsSelected holds for the node.
 */
package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.proto.DSTreeNode;
import ca.talralix.genex.rdf.proto.DSTreeNodeUtils;
import ca.talralix.genex.rdf.proto.PropertyNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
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
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree with a check box at each node. Clicking the check box toggles the
 * selection of the node.
 */
class DSTree extends JTree {

    /**
     * Defaults to check boxes, that is, multiSelection true.
     */
    public DSTree(DSTreeNode root) {
        this (root, true);
    }

    /**
     * multiSelection only picks check boxes or radio buttons and which state they show; the tree's
     * own selection stays single-path either way.
     */
    public DSTree(DSTreeNode root, boolean multiSelection) {
        super (root);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        putClientProperty("JTree.lineStyle", "None");
        setCellRenderer(new SelectionRenderer(multiSelection));
        addMouseListener(
                new MouseAdapter()
                {
                    public void mouseClicked(MouseEvent mouseEvent)
                    {
                        TreePath treePath =
                                getPathForLocation(
                                        mouseEvent.getX(),
                                        mouseEvent.getY());

                        // Example: for a row whose bounds start at x=40, a click with x from 40 to
                        // 60 toggles the flag; x=61, or a point on no row, is ignored here.
                        final int INSETS = 20;
                        if (treePath == null
                                || mouseEvent.getX() - getPathBounds(treePath).x > INSETS)
                            return;
                        PropertyNode treeNode =
                                (PropertyNode) treePath.getLastPathComponent();

                        // nodeChanged tells the model listeners this node changed so its row is
                        // drawn again with the new state.
                        treeNode.setSelected(!treeNode.isSelected());

                        ((DefaultTreeModel) getModel()).nodeChanged(treeNode);
                    }
                }
        );
        addTreeExpansionListener(
                new TreeExpansionListener() {
                    public void treeCollapsed(TreeExpansionEvent event)
                    {
                        getPropertyNode(event).setExpanded(false);
                    }

                    // Expanding a branch also ticks it; collapsing leaves the selected flag alone.
                    public void treeExpanded(TreeExpansionEvent event)
                    {
                        getPropertyNode(event).setExpanded(true);
                        getPropertyNode(event).setSelected(true);
                    }

                    private PropertyNode getPropertyNode(TreeExpansionEvent event)
                    {
                        return (PropertyNode) event.getPath().getLastPathComponent();
                    }
                }
        );
    }

    /**
     * The model root is the DSTreeNode given to the constructor.
     */
    public DSTreeNode getRoot() {
        return (DSTreeNode) getModel().getRoot();
    }

    /**
     * Row component with the toggle in column 0 and the default renderer in column 1, which takes
     * all extra width. One instance is reused for every row, so each call must set every state it
     * shows.
     */
    static class SelectionRenderer extends JPanel
            implements TreeCellRenderer {
        /**
         * Each icon getter puts the standard icon into the single shared ShadeIcon, so rows draw
         * the default icon on a coloured square.
         */
        private final DefaultTreeCellRenderer renderer =
                new DefaultTreeCellRenderer() {
                    private final ShadeIcon shadeIcon = new ShadeIcon();

                    public Icon getLeafIcon()
                    {
                        return shadeIcon.setIcon(super.getLeafIcon());
                    }

                    public Icon getClosedIcon()
                    {
                        return shadeIcon.setIcon(super.getClosedIcon());
                    }

                    public Icon getOpenIcon() {
                        return shadeIcon.setIcon(super.getOpenIcon());
                    }

                    // The background colour becomes the icon shade instead of the label
                    // background. shadeIcon is still null if the superclass constructor calls this
                    // before field initializers run, hence the check.
                    public void setBackground(Color color) {
                        if (shadeIcon == null) {
                            return;
                        }
                        shadeIcon.setShade(color);
                    }
                };
        /**
         * Rows for which areParentsSelected holds keep the renderer's default text colour; other
         * rows use light grey.
         */
        private final Color selectedColor = renderer.getForeground(),
                unselectedColor = Color.LIGHT_GRAY;
        private final JToggleButton selection;
        private final boolean multiSelection;

        public SelectionRenderer(boolean multiSelection) {
            this.multiSelection = multiSelection;
            selection = multiSelection ? new JCheckBox() : new JRadioButton();
            selection.setOpaque(false);
            // Selected rows get the normal background, so the toggle rather than a highlight shows
            // the state.
            renderer.setBackgroundSelectionColor(
                    renderer.getBackgroundNonSelectionColor());
            super.setOpaque(false);
            super.setLayout(new GridBagLayout());
            super.add(selection,
                    new GridBagConstraints(0, 0, 1, 1, 0, 0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 0), 0, 0));
            super.add(renderer,
                    new GridBagConstraints(1, 0, 1, 1, 1, 0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 0), 0, 0));
        }

        public Component getTreeCellRendererComponent(
                JTree tree,
                Object value,
                boolean selected,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus) {
            PropertyNode treeNode = (PropertyNode) value;
            // Check boxes show the node's own flag; radio buttons show the tree's row selection.
            selection.setSelected(multiSelection ? treeNode.isSelected() : selected);
            // Goes through the overridden setBackground into the shared ShadeIcon.
            renderer.setBackground(treeNode.getColor());
            renderer.getTreeCellRendererComponent(
                    tree, value, selected, expanded, leaf, row, hasFocus);
            // Must follow the delegate call, which sets its own selected or normal text colour.
            renderer.setForeground(
                    DSTreeNodeUtils.areParentsSelected(treeNode) ?
                            selectedColor : unselectedColor);
            return this;
        }

        /**
         * Draws a wrapped icon on a filled square of the shade colour, MARGIN pixels larger on
         * each side: a 16x16 icon becomes 20x20 with the icon at offset 2,2. setIcon must come
         * before any size or paint call.
         */
        static class ShadeIcon implements Icon {
            private final int MARGIN = 2;
            private Icon icon;
            private Color shade;


            public Icon setShade(Color color) {
                shade = color;
                return this;
            }

            public Icon setIcon(Icon icon) {
                this.icon = icon;
                return this;
            }

            public int getIconWidth() {
                return icon.getIconWidth() + 2 * MARGIN;
            }

            public int getIconHeight() {
                return icon.getIconHeight() + 2 * MARGIN;
            }

            public void paintIcon(Component component, Graphics graphics, int x, int y) {
                graphics.setColor(shade);
                graphics.fillRect(x, y, getIconWidth(), getIconHeight());
                icon.paintIcon(component, graphics, x + MARGIN, y + MARGIN);
            }


        }
    }
}
