package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.model2.Row;
import ca.talralix.genex.rdf.model2.RowProvider;
import ca.talralix.genex.rdf.model2.TableCellActionListener;
import ca.talralix.genex.rdf.proto.PropertyNode;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
* 
* This class follow the same design as JTable provide a simple way to get the corresponding TableModel.
* By adding the method of get TableModel, JTable methods like editCellAt can be easily override to take
* our extended TableModel as the parameter.
*/
class DSETable extends JTable
{
	/**
	 * The header has to exist first, because both the column model and the table context for the
	 * model come from it.
	 */
	public DSETable(RowProvider rp)
	{
		// create a header
		DSETableHeader tableHeader = new DSETableHeader(this);
		// set the new header to the table
		setTableHeader(tableHeader);
		// set the old default columnModel to the new default columnModel
		setColumnModel(tableHeader.getColumnModel());
		// create own model from columnModel and rp
		setModel(new DSETableModel(tableHeader.getTableContext(), rp));
		
		// Columns are owned by the header's column model. This keeps model changes from rebuilding
		// them.
		setAutoCreateColumnsFromModel(false);
		// Columns keep their own widths. The header's preferred width is their sum.
		setAutoResizeMode(AUTO_RESIZE_OFF);
		
		// multi-cell selection:
		setColumnSelectionAllowed(true);
	}
	
	protected ListSelectionModel createDefaultSelectionModel() {
		return super.createDefaultSelectionModel();
	}
	
	//========== NEW METHODS ==========//
	public DSETableModel getDSETableModel()
	{
		// This cast holds only as long as the model set in the constructor is not replaced.
		return (DSETableModel) getModel(); // this is pretty ugly here!
	}
	
	//========= OVERWRITTEN METHODES ==========//
	
	/**
	* tool tips are placed at the top-left corner of the cell, and only for leaf columns with a value
	*/
	public Point getToolTipLocation(MouseEvent e)
	{
		int row = rowAtPoint(e.getPoint());
		int col = columnAtPoint(e.getPoint());
		
		// leaf-columns only:
		if (!getDSETableModel().getTableContext().getPropertyNode(col).isLeaf())
			return null;
		
		// no tooltip for null-values:
		Object o = getValueAt(row, col);
		if (o == null || o.toString().equals(""))
			return null;
		
		// return tooltip at the top-left corner of the cell:
		Point pt = getCellRect(row, col, true).getLocation();
		// The tip is shifted 2 pixels up and left so that it covers the cell's corner.
		pt.translate(-2, -2); 
		return pt;
	}
	
	public boolean editCellAt(int row, int col, EventObject e)
	{
		// If the cell is not loaded yet, no editor opens now. CLICK_ON_CELL is passed so that the
		// model can call back later and the click can be repeated.
		boolean loaded = getDSETableModel().loadIfNeeded(row, col, CLICK_ON_CELL);
		return loaded ? super.editCellAt(row, col, e) : false;
	}
	
	
	
	//========== CLICK_ON_CELL LISTENER ==========//
			
	private final TableCellActionListener CLICK_ON_CELL = new TableCellActionListener() {
		
		private Row oldROW = null;
		private PropertyNode oldCOL = null;
		
		public JTable getTable() { return DSETable.this; }
		
		public void cellActionPerformed(final int row, final int col)
		{
			// The call is ignored when it repeats the previous cell, or when the user has moved
			// the focus away from that cell.
			if (sameAsLastTime(row, col) || !isCellFocusOwner(row, col)) return;

			doClick(row, col);
		}
		
		// The last cell is stored even when it matches. Rows and columns are compared by identity,
		// so a new Row object at the same index counts as a new cell.
		private boolean sameAsLastTime(int row, int col)
		{
			Row ROW = getDSETableModel().getRow(row);
			PropertyNode COL = ROW.getTableContext().getPropertyNode(col);
			
			boolean sameAsLastTime = ((oldROW == ROW) && (oldCOL == COL));
			oldROW = ROW;
			oldCOL = COL;

			return sameAsLastTime;
		}
	};
	
	protected boolean isCellFocusOwner(int row, int col)
	{
		return isFocusOwner() && (row == selectionModel.getAnchorSelectionIndex())
			&& (col == columnModel.getSelectionModel().getAnchorSelectionIndex());
	}

	/**
	 * Moves the user's real pointer to the centre of the cell and clicks it. A cell at x=100 with
	 * width 60 is clicked at x=130. Returns false where Robot is unsupported.
	 */
	protected boolean doClick(int row, int column)
	{
		try {
			Rectangle r = getCellRect(row, column, false);
			Point p = new Point(r.x + r.width / 2, r.y + r.height / 2);
			SwingUtilities.convertPointToScreen(p, this); // convert from table coordinates to screen coordinates
			Robot robot = new Robot();
			robot.mouseMove(p.x, p.y);
			robot.mousePress(InputEvent.BUTTON1_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_MASK);

			return true;
		} catch(AWTException x) {
			// Can be thrown to indicate that the platform configuration does not support the java.awt.Robot class. 
			return false;
		}
	}
	
	//========== HEADER-METHODES ==========//
	protected void updateColumns(PropertyNode root)
	{
		updateColumns(new TreePath(root));
	}
	
	protected void updateColumns(TreePath treePath)
	{
		((DSETableHeader) getTableHeader()).update(treePath);
	}
	
	protected void updateAll(PropertyNode root)
	{
		// Columns are rebuilt before the rows are loaded, so the rows are loaded against the new
		// column set.
		updateColumns(root);
		getDSETableModel().loadAllRows(root);
	}

	//========== CANCEL METHODS ==========//
	/** cancels all pending work of the table model
	*/
	protected void cancel()
	{
		getDSETableModel().cancel();
	}	
};
