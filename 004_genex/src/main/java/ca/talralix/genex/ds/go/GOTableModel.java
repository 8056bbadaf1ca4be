package ca.talralix.genex.ds.go;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * <p>
 * A simplified table model whose rows are RowModel objects and whose columns are described
 * by a GOColumnModel.
 * </p>
 * <p>
 * Rows and the selection are managed explicitly by this class; listeners of the table are
 * not notified automatically when rows change.
 * </p>
 * 
 * @see ca.talralix.genex.ds.go.RowModel
 *
 */

public class GOTableModel extends AbstractTableModel implements Cloneable {
	
	// -- Class Variables --
	
	private final static Logger logger = Logger.getLogger(GOTableModel.class.getName());
	
	/** Constant, to ensure platform independence */
	
	private String LINE_SEPARATOR = System.getProperty("line.separator");
	
	// -- Private Variables --
	
	/** {@link #contains(Object)} */
	
	private ArrayList al;
	
	/** {@link #getSelectedIndices()} */
	
	private int[] selected;
	
	/** The column model */
	
	private GOColumnModel colMod;
	
	/** {@link #getLabel()} */
	
	private String label;
	
	/** {@link #getMessage()} */
	
	private String message;
	
	/** {@link #sortedByColumn()} */
	
	private int sortedBy;
	
	/** {@link #reversed()} */
	
	private boolean reversed;
	
	// -- Public Constructors --
	
	/**
	 * Creates a table model including the table label in its identification.
	 * 
	 * @param labl The label identifying the table
	 * @param cm The column model
	 */
	
	public GOTableModel(final String labl, final GOColumnModel cm) {
		// The selection starts as an empty array, not null, so selected.length is usable at once.
		// sortedBy starts at -1, no column, so a first sortBy of any column sorts the rows.
		label = labl;
		colMod = cm;
		selected = new int[0];
		sortedBy = -1;
		al = new ArrayList();
	}
	
	/** Private Constructors **/
	
	private GOTableModel(final ArrayList al, final int[] selected, 
			final GOColumnModel colMod, final String label,
			final String message, final int sortedBy, final boolean reversed) {
		
		// Takes the references as given; clone() passes copies of the list and selection.
		this.al = al;
		this.selected = selected;
		this.colMod = colMod;
		this.label = label;
		this.message = message;
		this.sortedBy = sortedBy;
		this.reversed = reversed;
	}
	
	// -- Public Methods --
	
	/**
	 * Updates a table's column models and contents from this table's content.
	 * 
	 * @param table The table to update
	 */
	
	public void updateTable(JTable table) {
		
		// The model is set first so the table rebuilds its columns for this column model before
		// widths are applied.
		table.setModel(this);

		for (int i = 0; i < colMod.getColumnCount(); i++) {
			TableColumn tc = table.getColumnModel().getColumn(i);
			// Min and max are pinned to the stored width and then restored, because TableColumn
			// clamps the preferred width to its bounds. Example: a stored 300 under a current max
			// of 200 would otherwise end up as 200.
			int max = tc.getMaxWidth();
			int min = tc.getMinWidth();
			tc.setMaxWidth(colMod.getPreferredWidth(i));
			tc.setMinWidth(colMod.getPreferredWidth(i));
			tc.setPreferredWidth(colMod.getPreferredWidth(i));
			tc.setMaxWidth(max);
			tc.setMinWidth(min);
			PropertyChangeListener[] pls = tc.getPropertyChangeListeners();
			
			// Every earlier GOColumnModel listener is removed before this one is added. Repeated
			// updates then leave exactly one listener per column, and a column model used before
			// no longer receives widths.
			for (int j = 0; j < pls.length; j++) {
				
				if (pls[j] instanceof GOColumnModel) {
					tc.removePropertyChangeListener(pls[j]);
				}
			}
			
			tc.addPropertyChangeListener(colMod);
		}
		
		int[] selected = getSelectedIndices();
		
		if (null != selected) {
			
			for (int i = 0; i < selected.length; i++) {
				// Indices are added one at a time. Each must be below the row count, or JTable
				// throws IllegalArgumentException.
				table.addRowSelectionInterval(selected[i], selected[i]);
			}
		}
		
		logger.fine("Table updated: ");
	}

	/**
	 * The label identifying this table.
	 *
	 * @return The identifying label for this table.
	 */
	
	public String getLabel() {
		return label;
	}
	
	/**
	 * The class of a row in this model.
	 * 
	 * @return The class for every row
	 */
	
	public Class getRowClass() {
		return colMod.getRowClass();
	}
	
	/**
	 * The column by which the table is sorted.  -1 before any sort.
	 * 
	 * @return The column by which the table was last sorted
	 */
	
	public int sortedByColumn() {
		return sortedBy;
	}
	
	/**
	 * Whether content is reversed order from the originally sorted order.
	 * 
	 * @return true If reversed, 
	 * otherwise false
	 */
	
	public boolean reversed() {
		return reversed;
	}
	
	/**
	 * Sorts the table contents by the requested column, or reverses the already sorted table
	 * contents.  Implicitly updates selection indices, which shift as the result of sorting.
	 * This method toggles the reversed flag if it reversed the order of the table contents.
	 * 
	 * @param index The column to sort by
	 * @see RowModelComparator
	 */
	
	public void sortBy(int index) {
		// Selected rows are captured as objects before sorting, because their indices are stale
		// once the order changes.
		Vector vector = new Vector();
		for (int i = 0; i < selected.length; i++) {
			vector.add(al.get(selected[i]));
		}
		
		// A new column sorts ascending and clears reversed; the same column reverses and toggles
		// the flag. sortBy(2) three times gives ascending, descending, ascending.
		if (index != sortedBy) {
			Comparator c = new GOTableModel.RowModelComparator(index);
			// Collections.sort is stable, so rows with equal values keep their previous relative
			// order.
			Collections.sort(al, c);
			sortedBy = index;
			reversed = false;
		} else {
			Collections.reverse(al);
			if (reversed) {
				reversed = false;
			} else {
				reversed = true;
			}
		}
		
		// Rewrites the selection array in place, in the new row order rather than the old
		// selection order. add never admits duplicates, so each selected row matches once and
		// counter ends at selected.length. Cost grows as rows times selected rows.
		for (int i = 0, counter = 0; i < al.size(); i++) {
			Object o = al.get(i);
			
			if (vector.contains(o)) {
				selected[counter] = i;
				counter++;
			}
		}
	}
	
	/**
	 * Whether the object o is in this table already.  Two rows are equal if they refer to the
	 * same 'objects'.  Assumes equality for all objects means 'same-ness'.  This method is
	 * synchronized also preventing the table from adjusting while determining if it contains 
	 * the requested object.
	 * 
	 * @param o The object to probe
	 * @return true If the object exists in this table, otherwise false
	 */
	
	public synchronized boolean contains(Object o) {
		// Membership is by equals; for Record that means same URN.
		return al.contains(o);
	}
	
	/**
	 * Empties the table of all its contents and of its selection. Not synchronized.
	 */
	
	public void clear() {
		al.clear();
		selected = new int[0];
	}
	
	/**
	 * Adds the object to the table or does nothing if the table already contains the specified
	 * object. This object must be an instance of the row class of the column model.
	 * This method is synchronized.
	 * 
	 * @param o The object to add
	 * @exception ClassCastException If the object is not an instance of the row class
	 */
	
	public synchronized void add(final Object o) {
		
		// isAssignableFrom accepts subclasses of the row class. A null object throws
		// NullPointerException here.
		if (!colMod.getRowClass().isAssignableFrom(o.getClass())) {
			throw new ClassCastException("Object is of class " +
					o.getClass().getName() + " not of class " + colMod.getRowClass().getName() + 
					" as required by ColumnModel " + colMod.getClass());
		}
		
		// A linear scan, so adding n rows costs on the order of n squared comparisons. Rows equal
		// to one already held are dropped silently.
		if (!al.contains(o)) {
			al.add(o);
		}
	}
	
	/**
	 * Adds each object in the array in the order of the array; duplicates are not added.
	 * This method is synchronized.
	 * 
	 * @param os An array of Objects
	 */
	
	public synchronized void add(final Object[] os) {
		
		for (int i = 0; i < os.length; i++) {
			// Each add takes the same lock again; Java monitors are reentrant.
			add(os[i]);
		}
	}
	
	/**
	 * Adds all the objects in l in the order of the iterator over l.  This method is synchronized.
	 * 
	 * @param l List
	 */
	
	public synchronized void addAll(final List l) {
		
		for (Iterator it = l.iterator(); it.hasNext();) {
			add(it.next());
		}
	}
	
	/**
	 * Removes the specified object from the table and assumes that one and only one instance
	 * of the object exists.  If no object is contained in the table, this method does nothing.
	 * The removed row leaves the selection, and selected rows after it move up one index.
	 * This method is synchronized.
	 * 
	 * @param o The object to remove
	 */
	
	public synchronized void remove(Object o) {
		// indexOf finds only the first equal element. add never admits duplicates, so that is the
		// only one.
		int index = al.indexOf(o);
		
		if (-1 != index) {
			al.remove(index);
			int[] nsel = new int[selected.length];
			int counter = 0;
			
			for (int i = 0; i < selected.length; i++) {
				if (selected[i] != index) {
					nsel[counter++] = (selected[i] > index) ? selected[i] - 1 : selected[i];
				}
			}
			
			selected = new int[counter];
			System.arraycopy(nsel, 0, selected, 0, counter);
		}
	}
	
	/**
	 * Returns the row contents of the table in an array.
	 *
	 * @return An array of all row objects
	 */
	
	public synchronized Object[] getAllContents() {
		// A new array; changing it does not change the table.
		return al.toArray();
	}
	
	/**
	 * Returns the row contents of the selected rows in an array.  This method is synchronized
	 * and assumes that selected indicates valid indices.
	 * 
	 * @return An array of the selected row objects
	 */
	
	public synchronized Object[] getSelectedContents() {
		ArrayList arl = new ArrayList();
		
		for (int i = 0; i < selected.length; i++) {
			// Each index must be within the row count, or ArrayList.get throws
			// IndexOutOfBoundsException.
			arl.add(al.get(selected[i]));
		}
		
		return arl.toArray();
	}
	
	/**
	 * Returns the table indices of selected objects, an empty array if nothing is selected.
	 * 
	 * @return The selected indices
	 */
	
	public synchronized int[] getSelectedIndices() {
		// Returns the internal array itself, not a copy. sortBy writes into it, so a caller
		// holding it sees those changes.
		return selected;
	}
	
	/**
	 * Whether content exists in the table which is currently selected.
	 * 
	 * @return true If a valid selection exists, otherwise false
	 */
	
	public synchronized boolean hasSelected() {
		if (0 < selected.length) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the rows at the specified indices, in the order of the indices.
	 * 
	 * @param indices The indices of the rows sought
	 * @return The rows corresponding to the specified indices
	 */

	public synchronized Object[] getRowsAt(int[] indices) {
		Vector vec = new Vector();
		for (int i = 0; i < indices.length; i++) {
			vec.add(al.get(indices[i]));
		}
		return vec.toArray();
	}
	
	/**
	 * The number of objects in the model, regardless of whether the object is visible.
	 * 
	 * @return The total quantity of objects
	 */
	
	public synchronized int size() {
		return al.size();
	}
	
	/**
	 * Selects the rows whose index are present in the array.  No indices may be
	 * greater than the number of rows in the model.
	 * 
	 * @param is An array of row indices to select
	 * @exception NullPointerException If is is null
	 */
	
	public synchronized void setSelectedIndices(final int[] is) {
		if (null == is) {
			throw new NullPointerException();
		}
		// Stores the caller's array without copying and without range checks. Later changes by the
		// caller or by sortBy alter the same array.
		selected = is;
	}
	
	/**
	 * Selects every row of the table.
	 */
	
	public synchronized void selectAll() {
		// Indices 0 to n-1 in row order. Rows added later are not selected.
		selected = new int[al.size()];
		
		for (int i = 0; i < selected.length; i++) {
			selected[i] = i;
		}
	}
	
	public synchronized void deselectAll() {
		selected = new int[0];
	}

	/**
	 * Formats the selected rows for printing or writing to a text file.  Uses LINE_SEPARATOR
	 * after each row.
	 *
	 * @return The String in export format
	 */
	
	public String toExportFormat() {
		// Only selected rows are exported, so with nothing selected the result is an empty string.
		// Every row must be a RowModel.
		StringBuffer strBuf = new StringBuffer();
		Object[] os = getSelectedContents();
	
		for (int i = 0; i < os.length; i++) {
			RowModel rm = (RowModel) os[i];
			strBuf.append(rm.toExportFormat());
			strBuf.append(LINE_SEPARATOR);
		}
	
		return strBuf.toString();
	}

	/**
	 * Duplicates the content of this table under a new label, using references to the same
	 * objects this table holds.  The selection is not copied.
	 * 
	 * @param label The label for the new table
	 * @return An GOTableModel that can be adjusted without affecting this object
     */
	
	public GOTableModel clone(String label) {
		// The rows are shared. The new table starts with no selection, no message and the initial
		// sort state of no column, not reversed.
		GOTableModel nb = new GOTableModel(label, colMod);
		Object[] os = getAllContents();
		
		for (int i = 0; i < os.length; i++) {
			nb.add(os[i]);
		}
		
		return nb;
	}
	
	/**
	 * Copies this table, including its selection, label, message and sort state.
     */
	
	public Object clone() {
		// A shallow copy: row objects are shared, but the list and the selection array are new.
		// Sorting the clone does not change this table.
		ArrayList nal = (ArrayList) this.al.clone();
		int[] nsel = new int[selected.length];
		System.arraycopy(selected, 0, nsel, 0, selected.length);
		return new GOTableModel(nal, nsel, colMod, label, message, sortedBy, reversed);
	}
	
	// -- Methods of AbstractTableModel --
	
	/**
	 * The rows of the table, excluding the headers, and including all the members of the list.
	 * 
	 * @return The row count of the table
     */
	
	public int getRowCount() {
		return al.size();
	}
	
	/**
	 * The number of columns in the table.
	 * 
	 * @return The column count of the table
     */
	
	public int getColumnCount() {
		return colMod.getColumnCount();
	}
	
	/**
	 * The value of the RowModel at the given row, for the specified column.
	 * 
	 * @param row The row whose values are queried.
	 * @param col The column whose values are queried
	 * @return The value of the specified cell
     */
	
	public Object getValueAt(int row, int col) {
		// Rows must implement RowModel here, although add only checks them against the column
		// model's row class.
		RowModel rm = (RowModel) al.get(row);
		return rm.getValueAt(col);
	}
	
	/**
	 * Returns most specific common class that each value would be an instance of.
	 * Delegates to the column model.
	 * 
	 * @param columnIndex The index of the column whose class is sought
	 * @return The most specific class for each value in the column
     */
	
	public Class getColumnClass(int columnIndex) {
		return colMod.getColumnClass(columnIndex);
	}
	
	/**
	 * Returns the default name for the column to display.
	 * 
	 * @param col The column index whose name is queried
	 * @return The column name
	 * @see javax.swing.table.AbstractTableModel
     */
	
	public String getColumnName(int col) {
		return colMod.getColumnName(col);
	}
	
	/**
	 * A message to prompt a user to perform some action to set the contents of the table.
	 * 
	 * @return The message to display, null if none was set
	 */
	
	public String getMessage() {
		return message;
	}
	
	/**
	 * @see #getMessage()
	 */
	
	public void setMessage(String m) {
		message = m;
	}
	
	// -- Inner Classes --
	
	/** Only Ascending **/
	
	public static class RowModelComparator implements Comparator {
		
		// -- Private Variables --
		
		/** {@link #RowModelComparator(int)} */
		
		private int index;
		
		// -- Public Constructors --
		
		/** 
		 * @param idx The column index to compare by
		 */
		
		public RowModelComparator(int idx) {
			index = idx;
		}
		
		// -- Methods of Comparator --
		
		public int compare(Object first, Object second) {
			RowModel rm1 = (RowModel) first;
			RowModel rm2 = (RowModel) second;
			
			Object o1 = rm1.getValueAt(index);
			Object o2 = rm2.getValueAt(index);
			
			// Different orderings based on type
			
			if (o1 instanceof String && o2 instanceof String) {
				// Strings compare case-insensitively, so "apple" sorts before "Banana".
				String str = (String) o1;
				
				return str.compareToIgnoreCase((String) o2);
				
			} else if (o1 instanceof Comparable && o2 instanceof Comparable) {
				// Comparables of different types may throw ClassCastException.
				Comparable c = (Comparable) o1;
			
				return c.compareTo(o2);
			} else if (o1 instanceof Comparable) {
				// Null is not Comparable, so nulls and other non-comparable values sort after
				// comparable ones and count as equal to each other.
				return -1;
			} else if (o2 instanceof Comparable) {
				return 1;
			}
			
			return 0;
		}
	}

}
