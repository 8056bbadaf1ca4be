/*
 * Stand-in for the DISCOVERYspace kdom data framework, which is not here: only the members that
 * ExportMatrixWidget and DataViewerWidget call. A list of data items of one type, without
 * repeats, that is also a one-column table of them.
 */
package ca.talralix.kdom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class BiologicalDataSet
    extends ArrayList
    implements TableModel {

    private final Class _type;
    private final EventListenerList _listeners = new EventListenerList();
    private boolean _locked = false;

    public BiologicalDataSet(Class type) {
        _type = type;
    }

    /**
     * Adds the item unless the set holds it already.
     */
    public boolean add(Object item) {
        return addAll(Collections.singleton(item));
    }

    public boolean addAll(Collection items) {
        boolean added = false;
        for (Iterator iter = items.iterator(); iter.hasNext(); ) {
            Object item = iter.next();
            if (!contains(item)) {
                super.add(item);
                added = true;
            }
        }
        if (added) {
            changed();
        }
        return added;
    }

    /**
     * Holds the listeners' change events back until unlock.
     */
    public void lock() {
        _locked = true;
    }

    public void unlock() {
        _locked = false;
        changed();
    }

    /**
     * Tells the listeners, on the event thread.
     */
    private void changed() {
        if (_locked) {
            return;
        }
        Runnable fire = new Runnable() {
            public void run() {
                TableModelEvent e = new TableModelEvent(BiologicalDataSet.this);
                Object[] listeners = _listeners.getListenerList();
                for (int i = listeners.length - 1; i > 0; i -= 2) {
                    ((TableModelListener)listeners[i]).tableChanged(e);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            fire.run();
        } else {
            SwingUtilities.invokeLater(fire);
        }
    }

    public int getRowCount() {
        return size();
    }

    public int getColumnCount() {
        return 1;
    }

    public String getColumnName(int column) {
        return _type.getName().substring(_type.getName().lastIndexOf('.') + 1);
    }

    public Class getColumnClass(int column) {
        return Object.class;
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public Object getValueAt(int row, int column) {
        return get(row);
    }

    public void setValueAt(Object value, int row, int column) {
    }

    public void addTableModelListener(TableModelListener l) {
        _listeners.add(TableModelListener.class, l);
    }

    public void removeTableModelListener(TableModelListener l) {
        _listeners.remove(TableModelListener.class, l);
    }
}
