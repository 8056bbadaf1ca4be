package ca.talralix.gui;

import ca.talralix.genex.ds.go.GOAnalysis;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Changes the selection of a table.
 */
public class TableSelection {

    public static void selectAll(JTable table) {
        table.selectAll();
    }

    public static void deselectAll(JTable table) {
        table.clearSelection();
    }

    /** Selects the rows that are not selected and deselects the others, as GO analysis does. */
    public static void toggleSelection(JTable table) {
        GOAnalysis.toggleSelection(table);
    }

    /** Adds a whole column to the selection. */
    public static void addColumnSelection(JTable table, int column) {
        if (table.getRowCount() > 0)
            table.getSelectionModel().addSelectionInterval(0, table.getRowCount() - 1);
        table.getColumnModel().getSelectionModel().addSelectionInterval(column, column);
    }

    /** Selects a whole column, or deselects it when it is selected. */
    public static void toggleColumnSelection(JTable table, int column) {
        ListSelectionModel columns = table.getColumnModel().getSelectionModel();
        if (columns.isSelectedIndex(column))
            columns.removeSelectionInterval(column, column);
        else
            addColumnSelection(table, column);
    }
}
