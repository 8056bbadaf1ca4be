/*
 * Keeps a table's visible rows in display order as the keys of a DSMap, so rows are read, moved
 * and removed by position. Expanding or collapsing a cell inserts or removes the rows directly
 * below that row.
 */
package ca.talralix.genex.rdf.model2;

import ca.talralix.genex.rdf.model.DSMap;

import java.util.List;

/**
 * Stores rows.
 */
public class Rows {
    
    /**
     * One shared value for every key; only the order of the keys matters.
     */
    private static final Object NULL = new Object();
    
    private final DSMap map;
    
    public Rows() {
        this.map = new DSMap();
    }
    
    public Row get(int row) {
        return (Row)this.map.get(row);
    }
    
    public void add(Row row) {
        this.map.put(row, NULL);
    }
    
    /**
     * Appends, then moves that last entry to index.
     */
    public void add(int index, Row row) {
        add(row);
        this.map.move(size() - 1, size(), index);
    }
    
    public void add(int index, List newRows) {
        if (newRows == null) {
            return;
        }
        int newRowsCount = newRows.size();
        for (int i = 0; i < newRowsCount; i++) {
            add((Row)newRows.get(i));
        }
        // All new rows were appended at the end, so the block is moved to index in one step and
        // keeps the list's order.
        this.map.move(size() - newRowsCount, size(), index);
    }
    
    public void remove(int index) {
        this.map.remove(index);
    }
    
    public void remove(int start, int end) {
        this.map.remove(start, end);
    }
    
    public int indexOf(Object key) {
        return this.map.indexOf(key);
    }
    
    public int size() {
        return this.map.size();
    }

    public void clear() {
        this.map.clear();
    }

    public boolean isExpanded(int row, int column) {
        return get(row).isExpanded(column);
    }
    
    public void expand(int row, int column) {
        Row r;
        List uncommonExpandedRows;
        int nextExpansionColumn;

        r = get(row);

        // Rows from an expansion further right are removed first, counted before Row.expand
        // changes them.
        nextExpansionColumn = r.getFirstExpansionColumn(column + 1);

        if (-1 != nextExpansionColumn) {
            remove(row+1, row + 1 + r.getExpandedRowCount(nextExpansionColumn));
        }

        uncommonExpandedRows = r.expand(column);
        
        add(row + 1, uncommonExpandedRows);
    }

    public void collapse(int row, int column) {
        Row r = get(row);
        // Row.collapse returns how many rows were shown before collapsing.
        remove(row + 1, row + 1 + r.collapse(column));
    }
}
