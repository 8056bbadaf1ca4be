package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.model2.Multiple;
import ca.talralix.genex.rdf.model2.Row;
import ca.talralix.genex.rdf.model2.RowConsumer;
import ca.talralix.genex.rdf.model2.RowProvider;
import ca.talralix.genex.rdf.model2.Rows;
import ca.talralix.genex.rdf.model2.TableCellActionListener;
import ca.talralix.genex.rdf.model2.TableContext;
import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.util.ExceptionViewer;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.MutableComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * <p>DSETableModel is a TableModel intended to be used for drill down with
 * support for users to interrupt, and for displaying a list of values for each
 * Multiple cell being drilled down.
 *
 * <p>The data is requested from a {@link RowProvider}. A Multiple cell is
 * loaded on demand; once loaded its values are kept and not requested again.
 */

class DSETableModel extends AbstractTableModel implements DownloadProperties {

    private final RowProvider rp;
    /**
     * Never shown on screen; it holds the TableContext, and its size is the column count.
     */
    private final Row rootRow;
    private final Rows rows;

    public DSETableModel(TableContext tableContext, RowProvider rp) {
        this.rp = rp;
        rootRow = new Row(tableContext);
        rows = new Rows();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return rootRow.size();
    }

    public Object getValueAt(int row, int column) {
        return getRow(row).get(column);
    }

    public boolean isCellEditable(int row, int column) {
        // Only Multiple cells are editable, so only drill-down cells open the cell editor.
        return getValueAt(row, column) instanceof Multiple;
    }

    public String getColumnName(int column) {
        return getTableContext().getPropertyNode(column).getTitle();
    }

    public Class getColumnClass(int column) {
        // This is the class of the column's PropertyNode object, not the class of the values in
        // the column.
        return getTableContext().getPropertyNode(column).getClass();
    }

    public void expand(int row, int column) {
        // Expanding changes how many rows there are, so the whole table is reported as changed,
        // not a row range.
        rows.expand(row, column);
        fireTableDataChanged();
    }

    public void collapse(int row, int column) {
        rows.collapse(row, column);
        fireTableDataChanged();
    }

    protected int getColumnIndex(PropertyNode column) {
        return rootRow.getTableContext().getPropertyNodeIndex(column);
    }

    protected int getRowIndex(Object row) {
        return rows.indexOf(row);
    }

    protected void addRow(Row row) {
        rows.add(row);
    }

    protected Row getRow(int row) {
        return rows.get(row);
    }

    protected TableContext getTableContext() {
        return rootRow.getTableContext();
    }

    protected PropertyNode getRoot() {
        return getTableContext().getPropertyNode(0);
    }

    protected void loadAllRows(final PropertyNode root) {
        //any data being currently display is no longer valid.
        rows.clear();
        // The view must drop the old rows before the new request starts adding rows again.
        fireTableDataChanged();

        //the RootRow is not displayed on screen
        rootRow.initRootRow();

        // The tree panel disables the root's tree and the status bar shows "Querying".
        firePropertyChange(DOWNLOAD_STARTED, null, root);

        // Rows come back through BootstrapConsumer, and each one is appended as it arrives.
        rp.request(root, rootRow, new BootstrapConsumer());
    }

    private class BootstrapConsumer implements RowConsumer {

        public void next(Object row) {
            Row r = (Row) row;
            // Registered before the row is added, so later cell changes in this row reach the view
            // as cell updates.
            r.addObserver(rowObserver);

            addRow(r);

            // The index is looked up again rather than taken as the last position.
            int rowIndex = getRowIndex(r);
            fireTableRowsInserted(rowIndex, rowIndex);
        }

        public void finished() {
            // Listeners compare the property name with ==. This works only because every sender
            // and receiver uses the same constant. The old value carries the row count and the new
            // value carries the root.
            firePropertyChange(DOWNLOAD_FINISHED
                , new Integer(getRowCount()), getRoot());
        }

        public void error(final Throwable e) {
            // The error text goes in the old value slot, which the status bar shows as the cancel
            // reason.
            firePropertyChange(DOWNLOAD_CANCELLED, e.getMessage(), getRoot());

            e.printStackTrace();
            ExceptionViewer.showErrorDialog(e);
        }

        public void message(String msg) {
            firePropertyChange(DOWNLOAD_MESSAGE, msg, getRoot());
        }
    }

    protected void cancel() {
        rp.cancel();
        firePropertyChange(DOWNLOAD_CANCELLED, "cancelled by the user", getRoot());
    }

    /**
     * Returns true when the cell can be acted on now: it is not a Multiple, or it is already
     * loaded. Returns false when the Multiple is disabled or a load has just been started. On
     * success, dl is called back when that load ends.
     */
    protected boolean loadIfNeeded(int row, int column
        , TableCellActionListener dl) {
        Object o = getValueAt(row, column);
        //objects other than multiples do not need to be loaded
        if (!(o instanceof Multiple)) {
            return true;
        }

        final Multiple m = (Multiple) o;
        // A disabled Multiple is never requested.
        if (!m.isEnabled()) {
            return false;
        }

        //report to callee that the row is already loaded
        if (m.isLoaded()) {
            return true;
        }

        PropertyNode pn = getTableContext().getPropertyNode(column);

        RowConsumer rc = new DrilldownConsumer(row, column, dl);

        rp.request(pn, getRow(row), rc);

        //the model is not already loaded return false to notify callee
        return false;
    }

    /**
     * Fills one Multiple's list model with the items the provider sends, and marks it loading
     * until finished or error.
     */
    private class DrilldownConsumer implements RowConsumer {

        final private Multiple multiple;
        final private MutableComboBoxModel model;
        final private Row ROW;
        final private PropertyNode COL;
        final private TableCellActionListener cellListener;

        //    returns a consumer linked to a specific multiple
        public DrilldownConsumer(int row, int column
            , TableCellActionListener tcal) {

            this.multiple = (Multiple) getValueAt(row, column);
            this.model = (MutableComboBoxModel) multiple.getListModel();
            this.COL = getTableContext().getPropertyNode(column);
            this.ROW = getRow(row);
            this.cellListener = tcal;

            // Marks the cell loading and repaints it before any item arrives.
            multiple.setLoading(true);
            fireTableCellUpdated(row, column);
        }

        public void next(Object item) {
            model.addElement(item);
        }

        public void finished() {
            loadingEnded(true);
        }

        public void error(final Throwable e) {
            loadingEnded(false);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // With no listener, the error dialog has no parent component.
                    Component parent = (cellListener == null) ? null : cellListener.getTable();
                    ExceptionViewer.showErrorDialog(e, parent);
                }
            }
            );
        }

        private void loadingEnded(final boolean successful) {
            multiple.setLoading(false);
            // Row and column are resolved from ROW and COL when this runs, not from the original
            // indices. Rows may have been expanded or collapsed while the data was loading. The
            // cell is refreshed even when zero items arrived.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    //Cell needs to be refreshed one more time, even if downloaded rows are zero
                    int col = getTableContext().getPropertyNodeIndex(COL);
                    int row = getRowIndex(ROW);
                    // The row is gone when the rows were reloaded while this load ran.
                    if (row == -1) return;
                    fireTableCellUpdated(row, col);

                    // The listener is called only when loading succeeded.
                    if (successful && cellListener != null) {
                        cellListener.cellActionPerformed(row, col);
                    }
                }
            });
        }

        public void message(String msg) {
            firePropertyChange(DOWNLOAD_MESSAGE, msg, getRoot());
        }
    }

    final Observer rowObserver = new Observer() {
        public void update(Observable observable, Object arg) {
            // The observable must be a row in this model, and arg must be the PropertyNode[] of
            // the changed columns.
            int row = getRowIndex(observable);
            PropertyNode[] columns = (PropertyNode[]) arg;
            for (int i = 0; i < columns.length; i++) {
                int column = getColumnIndex(columns[i]);
                fireTableCellUpdated(row, column);
            }
        }
    };

    private boolean suppressFiring = false;

    public void fireTableChanged(TableModelEvent e) {
        // While suppressFiring is true, no TableModelEvent reaches any listener.
        if (suppressFiring) {
            return;
        }
        super.fireTableChanged(e);
    }

    /**
     * Download events: the name gives the state, the old value carries the payload (count or
     * message), and the new value carries the root PropertyNode.
     */
    private SwingPropertyChangeSupport spcs = new SwingPropertyChangeSupport(this);

    public void firePropertyChange(String propertyName, Object old, Object root) {
        spcs.firePropertyChange(propertyName, old, root);
    }

    public void firePropertyChange(PropertyChangeEvent evt) {
        spcs.firePropertyChange(evt);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        spcs.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        spcs.addPropertyChangeListener(propertyName, listener);
    }

    public boolean hasListeners(String propertyName) {
        return spcs.hasListeners(propertyName);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        spcs.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        spcs.removePropertyChangeListener(propertyName, listener);
    }

    public PropertyChangeListener[] getPropertyChangeListeners() {
        return spcs.getPropertyChangeListeners();
    }

    public PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
        return spcs.getPropertyChangeListeners(propertyName);
    }

}
