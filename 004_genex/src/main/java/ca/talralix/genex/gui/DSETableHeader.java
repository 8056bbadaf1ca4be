package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.model.DSETableColumn;
import ca.talralix.genex.rdf.model.DSETableColumnModel;
import ca.talralix.genex.rdf.model2.TableContext;
import ca.talralix.genex.rdf.proto.DSTreeNodeUtils;
import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.proto.TreeNodeOperation;
import ca.talralix.gui.TableSelection;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
* Table header that paints the property hierarchy above the columns
* and selects columns when it is clicked.
*/
class DSETableHeader extends JTableHeader
{
	/**
	 * This one object is returned by getPreferredSize and by the default renderer. Its fields
	 * change on every getPreferredSize call, so callers must not modify it.
	 */
	final Dimension size = new Dimension();
	
	public DSETableHeader(JTable jTable)
	{
		// This model is also the TableContext cast in getTableContext. DSETable adopts it as its
		// own column model.
		super(new DSETableColumnModel());
		setTable(jTable);
		addMouseListener(new HeaderMouseListener());
		// getColumnsAtPoint uses view column indices directly as context indices, so the view
		// order must stay equal to the model order.
		setReorderingAllowed(false);
		setDefaultRenderer(new DefaultTableCellRenderer() {
			public Dimension getPreferredSize() {
				return size;
			}
		});
	}
	
	//========== NEW METHODS ==========//
	/**
	 * Paints the header and then the hierarchy view of the first column on top of it.
	 */
	public void paint(Graphics g)
	{
		// An empty model has no hierarchy view to paint.
		if (getColumnModel().getColumnCount() == 0)
		{
			super.paint(g);
			return;
		}
		TableColumn firstColumn = getColumnModel().getColumn(0);
		JPanel hierarchy = ((DSETableColumn) firstColumn).getView();
		// The hierarchy view of the first column is painted after the header so that it lies on
		// top.
		super.paint(g);

		hierarchy.printAll(g); // paint functional hierarchy
	}
	
	//========= OVERWRITE PREFERREDSIZE ==========//
	
	/**
	 * The width is the sum of all column widths, the height is the height of the first column.
	 * The same size object is also returned by the default renderer.
	 */
	public Dimension getPreferredSize()
	{
	    TableColumnModel columnModel = getColumnModel();
	    
	    if (columnModel.getColumnCount() == 0) {
	        // This is a new object, so the shared size is left unchanged for an empty model.
	        return new Dimension(0,0);
	    }
	    
	    Enumeration enu = columnModel.getColumns();
	    size.width = 0;

	    while(enu.hasMoreElements())
	    	size.width += ((TableColumn) enu.nextElement()).getWidth();
	    
	    size.height = getHeight(0);
	    
	    return size; 
	}
	
	protected void update(TreePath treePath)
	 {
		((DSETableColumnModel) getColumnModel()).update(treePath);
	 }
	
	protected TableContext getTableContext()
	{
		return (TableContext) super.getColumnModel();
	}

	protected int getHeight(int column)
	{
		return ((DSETableColumn) getColumnModel().getColumn(column)).getHeight();
	}
	
	protected int getHeight(PropertyNode pn)
	{
		return ((DSETableColumn) ((DSETableColumnModel) getColumnModel()).getColumn(pn)).getHeight();
	}
	
	/**
	 * Returns the indices of the columns hit at the given point.
	 * A click on a higher level of the hierarchy hits all selected leaf columns below that node,
	 * so several columns can be selected/deselected with one ctrl-click.
	 */
	protected int[] getColumnsAtPoint(Point point)
	{
		 JTable jTable = getTable();
		 	 
		 int column = jTable.getColumnModel().getColumnIndexAtX(point.x);
		 
		 if (column < 0) return new int[0];
		 
		 TableContext tc = getTableContext();
		 
		 // Distance from the bottom edge of the header. With a height of 60 and a click at y=50,
		 // this is 10. Each enclosing node's height is measured from the same edge.
		 int pointHeight = size.height - point.y;
		 
		 PropertyNode COL = tc.getPropertyNode(column);
		 boolean firstHit = true;

		 // climb up to the node whose header level was hit
		 while (pointHeight >= getHeight(COL)) {
			COL = (PropertyNode) COL.getParent();
			firstHit = false;
		 }
		 
		 // EASY CASE:
		 if (firstHit) return new int[] { column };
		 
		 // DIFFICULT CASE:
		 // collect the selected leaves below the hit node
		 final Vector propertyNodes = new Vector(); 
		 // Only leaves that are themselves selected are collected, so a group without any gives an
		 // empty array.
		 DSTreeNodeUtils.applyRecursively(COL, new TreeNodeOperation.Adapter() {
			public boolean exec(TreeNode node) {
				PropertyNode pn = (PropertyNode) node;
				boolean isSelected = pn.isSelected();
				if (isSelected && pn.isLeaf()) propertyNodes.add(pn);
				return isSelected;
			}
		 });
		 
		 // Vector => int[]
		 int[] result = new int[propertyNodes.size()];
		 for (int i = 0; i < result.length; i++)
			 result[i] = tc.getPropertyNodeIndex((PropertyNode) propertyNodes.get(i));
		 
		 return result;
	}
	

	
	//========== HELPER-CLASS ==========//
	private class HeaderMouseListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			JTable jTable = getTable();
			try {
				// Only left clicks on a table that has rows change the selection.
				if (e.getButton() == e.BUTTON1 && jTable.getRowCount() > 0) {
					 
					int[] columns = getColumnsAtPoint(e.getPoint());

					// A plain click replaces the whole selection with the hit columns.
					if (!e.isControlDown()){
						TableSelection.deselectAll(jTable);
						for (int i = 0; i < columns.length; i++)
							TableSelection.addColumnSelection(jTable, columns[i]);
									
					} else if (columns.length == 1) {
						TableSelection.toggleColumnSelection(jTable, columns[0]);
						
					} else {
						/*
						 * add columns on the same height, but not already selected
						 * if all are already selected, deselect them instead!
						 */
						
						// how many are selected?
						int selectedCount = 0;
						for (int i = 0; i < columns.length; i++)
							if (jTable.isColumnSelected(columns[i])) selectedCount++;
						
						// all selected/not selected?
						boolean allSameSelection = (selectedCount == 0) || (selectedCount == columns.length);
						
						for (int i = 0; i < columns.length; i++)
							if (allSameSelection || !jTable.isColumnSelected(columns[i]))
								TableSelection.toggleColumnSelection(jTable, columns[i]);
					}
				}
			} finally {
				// Focus goes back to the table even when handling the click throws, so keyboard
				// navigation continues.
				jTable.grabFocus();
			}
		}
	}
	
}
