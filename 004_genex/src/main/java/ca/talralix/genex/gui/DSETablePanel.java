/*
 * Shows the result table for whichever root the tree panel currently shows, with a status bar
 * below it. The first time a root is shown, a scroll pane holding its table is built and cached,
 * so coming back to that root restores the earlier table and its rows. Events from the tree panel
 * drive the table: a root change swaps it, a tree state change updates its columns, and go or stop
 * starts or cancels the download on the visible table. Each table's model reports download
 * progress to both the tree panel and the status bar.
 */
package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.model2.RowProvider;
import ca.talralix.genex.rdf.proto.PropertyNode;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

class DSETablePanel extends JPanel implements DownloadProperties {
    
    private DSETable dseTable;
    
    /**
     * Keyed by root PropertyNode; each value is a JScrollPane whose viewport view is that root's
     * DSETable.
     */
    private final Map root2table = new HashMap();
    
    public DSETablePanel(final DSETreePanel treePanel, final RowProvider rp) {
        setLayout(new BorderLayout());
        // statusBar is declared further down, but as a field initializer it is already set before
        // this constructor body runs.
        add(statusBar, BorderLayout.SOUTH);
        
        // placeholder replaced by changeTable, which removes the last component
        add(new JScrollPane(), BorderLayout.CENTER);
        // The tree panel fired its first root change while it was being built, before this
        // listener existed, so the first table has to be made here.
        changeTable(treePanel, rp);
        
        treePanel.addPropertyChangeListener(new PropertyChangeListener() {
            
            public void propertyChange(PropertyChangeEvent e) {
                final String name = e.getPropertyName();
                
                // Names are compared by reference, so the tree panel must fire these exact
                // constant objects.
                if (name == DSETreePanel.TREE_ROOT_CHANGED) {
                    changeTable(treePanel, rp);
                } else if (name == DSETreePanel.TREE_STATE_CHANGED) {
                    final TreePath treePath = (TreePath) e.getNewValue();
                    getTable().updateColumns(treePath);
                } else if (name == DSETreePanel.GO_CLICKED) {
                    getTable().updateAll(treePanel.getRoot());
                } else if (name == DSETreePanel.STOP_CLICKED) {
                    getTable().cancel();
                }
            }
        });
    }
    
    protected DSETable getTable() {
        return dseTable;
    }
    
    protected void changeTable(DSETreePanel treePanel, RowProvider rp) {
        final PropertyNode root = treePanel.getRoot();
        
        JScrollPane table = (JScrollPane) root2table.get(root);
        if (table == null) {
            table = new JScrollPane(createTable(treePanel, rp));
            root2table.put(root, table);
        }
        
        // cache current table
        dseTable = (DSETable) table.getViewport().getView();
        
        // Removes the center component; this relies on the center view always being the last
        // component added, after the status bar.
        remove(getComponentCount() - 1);
        add(table, BorderLayout.CENTER);
        revalidate();
        repaint();
    }
    
    private DSETable createTable(DSETreePanel treePanel, RowProvider rp) {
        final PropertyNode root = treePanel.getRoot();
        
        final DSETable dseTable = new DSETable(rp);
        dseTable.updateColumns(root);
        dseTable.getDSETableModel().addPropertyChangeListener(treePanel);
        dseTable.getDSETableModel().addPropertyChangeListener(statusBar);
        return dseTable;
    }
    
    private final StatusBar statusBar = new StatusBar() {
        public void propertyChange(PropertyChangeEvent e) {
            String name = e.getPropertyName();
            Object root = e.getNewValue();
            
            if (name == DOWNLOAD_STARTED) {
                setText(" Querying specified " + root);
            } else if (name == DOWNLOAD_FINISHED) {
                Object count = e.getOldValue();
                setText(" Finished query for specified " + root + ". "
                    + count + " rows returned.");
            } else if (name == DOWNLOAD_CANCELLED) {
                Object message = e.getOldValue();
                setText(" Query for " + root + " cancelled: " + message);
            } else if (name == DOWNLOAD_MESSAGE) {
                Object message = e.getOldValue();
                setText(" " + message);
            }
        }
    };
}
