package ca.talralix.genex.rdf.model2;

import javax.swing.JTable;

/**
 * This interface provides communication from an implementor of TableCell to
 * a given table and ListModel.
 */
public interface TableCellActionListener {

    /**
     * Gets the table associated with the implementor of this interface.
     */
    public JTable getTable();

    /**
     * Communicates the fact that the user has performed an action
     * on the given coordinates like an expand or collapse operation.
     */
    public void cellActionPerformed(int row, int column);
}
