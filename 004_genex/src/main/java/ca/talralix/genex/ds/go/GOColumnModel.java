package ca.talralix.genex.ds.go;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableColumn;

/**
 * Class for handling column modifications common to any domain object presented in a table.
 * This class manages listening to changes in the displayed column widths.
 *
 */

public abstract class GOColumnModel implements PropertyChangeListener {
    
	/** 
	 * The number of columns in the table.
     */
    
    abstract public int getColumnCount();
	
	/**
	 *  Returns most specific common class that each value would be an instance of.
	 * 
	 * @param columnIndex The column index whose class is queried.
     */
    
    abstract public Class getColumnClass(int columnIndex);
	
	/** 
	 * Returns the default name for the column to display.
	 * 
	 * @param columnIndex The column index whose name is queried.
     */
    
    abstract public String getColumnName(int columnIndex);
	
	/**
	 * The class every row added to a table using this column model must be an instance of.
     */
    
    abstract public Class getRowClass();
	
	/**
	 * The width of the column to reflect the last resize.
	 * 
	 * @param i The index of the column whose width is queried
     */
    
    abstract public int getPreferredWidth(int i);
	
	/** 
	 * Stores the width of the column after a resize.
	 * @param i The index of the column whose width should be changed
	 * @param width The new width of the column in pixels
     */
    
    abstract public void setPreferredWidth(int i, int width);
    
    /**
     * Listens for a change of the preferred width of a column, updating current memory with the
     * user specs.
     */
    
    public void propertyChange(PropertyChangeEvent evt) {
        // Only width changes are stored; other TableColumn property changes are ignored.
        if ("preferredWidth".equals(evt.getPropertyName())) {
            // Expects to be registered on TableColumns, as updateTable does; any other source
            // fails the cast.
            TableColumn tc = (TableColumn) evt.getSource();
            // The model index, not the view position, so a stored width stays with its column
            // after the user drags it elsewhere.
            int index = tc.getModelIndex();
            int width = ((Integer) evt.getNewValue()).intValue();
			setPreferredWidth(index, width);
        }
    }
	
}
