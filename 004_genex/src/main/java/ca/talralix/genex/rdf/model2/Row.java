package ca.talralix.genex.rdf.model2;

import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.proto.TreeNodeOperation;
import ca.talralix.genex.rdf.proto.TreeNodeUtils;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.swing.tree.TreeNode;

/**
 * This class holds named objects.
 */
public class Row extends Observable {

    /**
     * Shared by every descendant row, because the parent constructor copies it, so a whole row
     * tree resolves columns through one context.
     */
    private TableContext tc;

    /**
     * Null only for a top row; a lookup that misses in this row continues up this chain.
     */
    private Row parent;

    /**
     * Keyed by PropertyNode identity, not equals(). Besides values put here, it caches what get()
     * found in ancestor rows (wrapped as Acquired) and NOT_LOADED for columns no row holds.
     */
    private Map map;

    /**
     * Creates a row without parent and with no values.
     * @param tableContext non-null table context of this row.
     * @exception NullPointerException if tableContext is null.
     */
    public Row(TableContext tableContext) {
        if (null == tableContext) {
            throw new NullPointerException();
        }
        this.tc = tableContext;
        this.map = new IdentityHashMap();
    }

    /**
     * Ensures non-null column value from top row.
     */
    public void initRootRow() {
        PropertyNode rootColumn;
        Multiple dummyMultiple;
        Row rootRow;

        // The placeholder goes on the top row, not on this one, so every row in the tree resolves
        // column 0 by inheritance instead of getting NOT_LOADED.
        rootRow = this;

        while (null != rootRow.getParent()) {
            rootRow = rootRow.getParent();
        }

        rootColumn = this.tc.getPropertyNode(0);
        dummyMultiple =
            new Multiple(new Quantity(null, 0));

        // Written straight into the map, bypassing put(), so it is not linked into a parent
        // multiple and setChanged() is not called. A descendant that already cached column 0 keeps
        // its cached value.
        rootRow.map.put(rootColumn, dummyMultiple);
    }

    /**
     * Creates a row with parent and with no values.
     * @param parent non-null parent of current row.
     * @exception NullPointerException if parent is null.
     */
    public Row(Row parent) {
        if (null == parent) {
            throw new NullPointerException();
        }

        this.parent = parent;
        this.map = new IdentityHashMap();
        this.tc = this.parent.getTableContext();
    }

    /**
     * Returns the table context associated with this row.
     */
    public TableContext getTableContext() {
        return this.tc;
    }

    /**
     * If the property node specified by pn is a non-leaf and non-one-to-one
     * node and value is a Multiple, value is added as a child of the nearest parent
     * multiple.  Non-multiples are not linked.
     */
    private void link(PropertyNode pn, Object value) {
        // Only multi-valued, non-leaf columns form the multiple tree; leaf values, one-to-one
        // values and non-Multiple values are stored without linking.
        if (!pn.isLeaf() && !pn.isOneToOne() && (value instanceof Multiple)) {
            Object parentObject;
            Multiple childMultiple;
            Multiple parentMultiple = null;
            PropertyNode currentNode, parentNode;
            
            childMultiple = (Multiple)value;
            currentNode = pn;
            
            // Climbs the property tree until a multiple to attach to is found. One-to-one
            // ancestors are skipped because they map to a single value. An ancestor whose value is
            // neither Multiple nor Acquired, such as NOT_LOADED, is also passed over.
            while (true) {
                parentNode = (PropertyNode)currentNode.getParent();
                
                if (null == parentNode) {
                    // Reached the top of the property tree, so the table's root multiple adopts
                    // the child.
                    parentMultiple = this.tc.getRootMultiple();
                    break;
                } else if (!parentNode.isOneToOne()) {
                    // Besides returning the value, get() may cache an inherited value for
                    // parentNode in this row's map.
                    parentObject = this.get(parentNode);
                
                    // The parent column's value came from an ancestor row, so the child hangs
                    // under the parent row's own value for currentNode, which must be a Multiple
                    // or the cast fails.
                    if (parentObject instanceof Acquired) {
                        parentMultiple =
                            (Multiple)this.parent.get(currentNode);
                        break;
                    }else if (parentObject instanceof Multiple){
                        parentMultiple = (Multiple)parentObject;
                        break;
                    }
                }
                currentNode = parentNode;
            } 
            
            parentMultiple.add(childMultiple);
        }
    }

    /**
     * Gets the parent of this row.
     */
    public Row getParent() {
        return this.parent;
    }

    /**
     * Gets object associated with given column.
     * @param column column that identifies object.
     * @return object associated with column.
     * @exception NullPointerException if column is null.
     */
    public Object get(PropertyNode column) {
        return getRecursively(column, 0);
    }

    public Object get(int column) {
        return get(this.tc.getPropertyNode(column));
    }

    /**
     * Gets object associated with given column.
     * @param column column that identifies object.
     * @return object associated with column.
     * @exception NullPointerException if column is null.
     */
    private Object getRecursively(PropertyNode column, int depth) {
        // Depth counts the rows climbed: a value found two rows up comes back as Acquired(o, 2).
        // At depth 0 a stored value is returned as is, including an Acquired cached earlier.
        Object o = this.map.get(column);
        if (null != o) {
            return (0 == depth) ? o : new Acquired(o, depth);
        }
        else if (null == this.parent) {
            // No row up to the top holds the column.
            return Quantity.NOT_LOADED;
        }
        o = this.parent.getRecursively(column, depth + 1);
        // Only the row where the lookup started caches the result; intermediate rows are left
        // untouched. Once a value is cached, a later put on an ancestor for that column is not
        // seen by this row.
        if (0 == depth) {
            this.map.put(column, o);
        }
        return o;
    }

    /**
     * Puts object corresponding to given column and returns previously
     * associated object.
     * @param column column identifying object to put.
     * @param quantity object to put.
     * @return previously associated object.
     * @exception NullPointerException if column or quantity is null.
     */
    public Object put(PropertyNode column, Object quantity) {
        // A null value would read as absent in the map and make get() fall through to the parent,
        // so it is refused.
        if (null == column || null == quantity) {
            throw new NullPointerException();
        }
        // Linking runs before the value is stored, so if linking throws, the map keeps its
        // previous value.
        link(column, quantity);
        // This only marks the row as changed; observers hear of it when a caller invokes
        // notifyObservers().
        setChanged();
        return this.map.put(column, quantity);
    }

    public Object put(int column, Object quantity) {
        return put(this.tc.getPropertyNode(column), quantity);
    }

    /**
     * Gets number of columns.
     */
    public int size() {
        return this.tc.size();
    }

    public String toString() {
        return "Row:" + this.map.toString();
    }

    /**
     * Expands all rows in columns under column into list.
     * If column is not a Multiple, then null will be returned.  If
     * column is a Multiple, then it's corresponding row will be expanded and
     * contained in the list.
     */
    public List expand(int column) {
        return expand(column, true);
    }

    /**
     * Expands all rows in columns under column into list.
     * If column is not a Multiple, then null will be returned.  If
     * column is a Multiple and checkPreviousExpansion is true, then null
     * will be returned.  Otherwise the corresponding row will be expanded,
     * updated across columns where necessary, and contained in the list.
     * @param column column of Multiple to expand and update child
     * multiples of.
     * @param checkPreviousExpansion if true, the Multiple at column will be
     *    checked to see if it is already expanded and return is null
     * @return rows expanded from child Multiples of Multiple at column.
     */
    protected List expand(int column, boolean checkPreviousExpansion) {
        Multiple multiple;
        Object o = get(column);

        if (!(o instanceof Multiple)) {
            return null;
        }

        multiple = (Multiple)o;

        // Passing false re-expands an already expanded multiple and collects its rows again.
        if (checkPreviousExpansion && multiple.isExpanded()) {
            return null;
        }

        setChanged();

        // The flag is set before revalidation, so exclusive columns get disabled, and before
        // collecting, so this multiple's own rows are included.
        multiple.setExpanded(true);
        revalidateMultiples();
        return getExpandedRows(multiple);
    }

    /**
     * Collapses all rows that are children of this row at indicated column.
     * @return number of rows that are children of this row at indicated column.
     */
    public int collapse(int column) {
        int expandedSize;
        Multiple multiple;
        Object o = get(column);

        if (!(o instanceof Multiple)) {
            return 0;
        }

        multiple = (Multiple)o;

        if (!multiple.isExpanded()) {
            return 0;
        }

        setChanged();

        // The count is taken before the flag is cleared, with collapseAll set so every multiple
        // beneath is collapsed too. It is the number of table rows the caller removes.
        expandedSize = getExpandedRowCount(column, true);

        multiple.setExpanded(false);
        // Re-enables columns that were disabled only because of this expansion.
        revalidateMultiples();

        return expandedSize;
    }

    /**
     * Returns true if this row is expanded beyond column.
     * @return true if this row is expanded beyond column.
     */
    public boolean isExpanded(int column) {
        Object o = get(column);
        // True only when the value is a Multiple and every multiple visited by applyToParents is
        // expanded, so a collapsed ancestor multiple makes the column read as not expanded.
        return o instanceof Multiple && areParentsExpanded((Multiple)o);
    }

    /**
     * Gets first column beyond fromColumn which is expanded.  This should be
     * called for all columns except column 0.  For column 0, check for
     * Multiple then check to see if Multiple is expanded.
     * @param fromColumn starting point to look for the next expanded column.
     * @return first column beyond fromColumn which is expanded.  -1 is returned
     *   if no columns are expanded beyond fromColumn.
     */
    public int getFirstExpansionColumn(int fromColumn) {
        int columns = size();
        PropertyNode node;
        Object o;

        // fromColumn itself is checked. Leaf and one-to-one columns are skipped because they never
        // hold an expandable multiple. Unlike isExpanded, only the multiple's own flag counts
        // here.
        for (int col = fromColumn; col < columns; col++) {
            node = this.tc.getPropertyNode(col);
            if (!node.isLeaf() && !node.isOneToOne()) {
                o = get(node);
                if ((o instanceof Multiple) && ((Multiple)o).isExpanded()) {
                    return col;
                }
            }
        }

        return -1;
    }

    /**
     * Gets number of rows expanded from Multiple at column.
     * If column is not a Multiple, 0 is returned.
     * @param column column to check for expanded multiple.
     * @return number of rows expanded from Multiple at column.
     */
    public int getExpandedRowCount(int column) {
        return getExpandedRowCount(column, false);
    }

    /**
     * Gets number of rows expanded from Multiple at column.
     * If column is not a Multiple, 0 is returned.
     * @param column column to check for expanded multiple.
     * @param collapseAll if true, all children Multiples will be collapsed.
     * @return number of rows expanded from Multiple at column.
     */
    private int getExpandedRowCount(int column, final boolean collapseAll) {
        TreeNodeOperation operation;
        Multiple multiple;
        Object o = get(column);

        if (!(o instanceof Multiple)) {
            return 0;
        }

        // As in getExpandedRows, only expanded multiples add their list size, and the walk does
        // not descend below a collapsed one.
        operation = new TreeNodeOperation.Adapter() {
            public boolean exec(TreeNode m) {
                Multiple multiple = (Multiple)m;
                if (!multiple.isExpanded()) {
                    return false;
                }
                if (collapseAll) {
                    // With collapseAll set, the walk clears each flag as it counts, so the
                    // caller's later setExpanded(false) on the top multiple repeats a change
                    // already made.
                    multiple.setExpanded(false);
                }
                this.expandedRowCount += multiple.getListModel().getSize();
                return true;
            }
            public Object getResult() {
                return new Integer(this.expandedRowCount);
            }
            private int expandedRowCount = 0;
        };

        multiple = (Multiple)o;
        return ((Integer)TreeNodeUtils.applyRecursively(multiple, operation)).intValue();
    }

    /**
     * Creates a list of uncommon expanded rows at column.
     * If column is not a Multiple, null is returned.  If column is a Multiple
     * that is not expanded, null is returned.
     * @param column a Multiple that is expanded and contains uncommon rows.
     * @return list of uncommon rows expanded from column.
     */
    public List getExpandedRows(int column) {
        Object o = get(column);
        Multiple multiple;

        if (!(o instanceof Multiple)) {
            return null;
        }

        multiple = (Multiple)o;

        // Yields null rather than an empty list; Rows.add(int, List) treats null as nothing to
        // insert.
        if (!multiple.isExpanded()) {
            return null;
        }

        return getExpandedRows(multiple);
    }

    private List getExpandedRows(Multiple multiple) {
        TreeNodeOperation operation = new TreeNodeOperation.Adapter() {
            private List expandedRows = new ArrayList();
            public Object getResult() {
                return this.expandedRows;
            }
            public boolean exec(TreeNode tn) {
                Multiple m = (Multiple)tn;

                // A collapsed multiple contributes none of its rows.
                if (!m.isExpanded()) {
                    return false;
                }
                // Each visited multiple's rows go to the front, so later-visited multiples precede
                // earlier ones: [a, b] followed by [c] gives [c, a, b].
                this.expandedRows.addAll(0, m.getAsList());
                return true;
            }
        };

        return (List)TreeNodeUtils.applyRecursively(multiple, operation);
    }

    private void revalidateMultiples() {
        // don't allow expansion if sibling columns (except property values)
        // are expanded.  property values can only be children or parents of
        // other columns because they map to a single value.
        // allow all parents of the intended expanded sibling to be enabled
        // after the fact.
        Object column;
        Object value;
        Multiple m;
        PropertyNode col;
        boolean enabled;
        // Only columns present in this row's map are considered, and that includes values cached
        // from ancestor rows by get().
        Iterator it = this.map.keySet().iterator();
        List multiples = new ArrayList();

        while (it.hasNext()) {
            PropertyNode sib = (PropertyNode)it.next();

            if (!sib.isLeaf() && !sib.isOneToOne()) {
                multiples.add(sib);
            }
        }

        List expanded = new ArrayList();
        Iterator it2 = multiples.iterator();

        while (it2.hasNext()) {
            column = it2.next();

            value = this.map.get(column);

            if (value instanceof Multiple) {
                m = (Multiple)value;

                // Expanded columns are set aside, and their own enabled flag is left as it is.
                if (m.isExpanded()) {
                    expanded.add(column);
                    it2.remove();
                }
            } else {
                // not a multiple, remove from list
                it2.remove();
            }
        }

        Iterator colit = multiples.iterator();

        while (colit.hasNext()) {
            col = (PropertyNode)colit.next();
            // A collapsed multiple stays enabled unless some expanded column lies on another
            // branch, where neither column is the ancestor of the other.
            enabled = true;
            Iterator expit = expanded.iterator();

            while (expit.hasNext()) {
                PropertyNode expcol = (PropertyNode)expit.next();

                if (areExclusive(col, expcol)) {
                    enabled = false;
                    break;
                }
            }

            ((Multiple)get(col)).setEnabled(enabled);
        }
    }

    private static boolean areExclusive(PropertyNode one, PropertyNode two) {
        // True for columns on different branches, such as siblings; a column and its ancestor or
        // descendant are not exclusive.
        return !two.isAncestorOf(one) && !one.isAncestorOf(two);
    }

    private static boolean areParentsExpanded(Multiple multiple) {
        TreeNodeOperation operation = new TreeNodeOperation.Adapter() {
            private boolean areParentsExpanded = true;
            public boolean exec(TreeNode m) {
                // Once a visited multiple is collapsed, the flag stays false and exec returns
                // false. If nothing is visited, the result is true.
                areParentsExpanded =
                    areParentsExpanded && ((Multiple)m).isExpanded();
                return this.areParentsExpanded;
            }
            public Object getResult() {
                return this.areParentsExpanded ? Boolean.TRUE : Boolean.FALSE;
            }
        };

        return ((Boolean)TreeNodeUtils.applyToParents(multiple, operation)).booleanValue();
    }
}
