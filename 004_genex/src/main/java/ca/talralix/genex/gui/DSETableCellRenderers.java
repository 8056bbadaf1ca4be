/*
 * Supplies three table cell renderers built on one base class that shades Acquired values, hatches
 * values that do not exist and sets tool tips. ONE2MANY adds a small state icon for Multiple
 * values. GUTTER draws Multiple values with an expand/collapse check box from its own
 * ResourceCellEditor, or with the wait icon while they load. Each renderer records its decisions
 * in fields during getTableCellRendererComponent and uses them in the paint call that follows.
 */
package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.model.DSETableColumn;
import ca.talralix.genex.rdf.model2.Acquired;
import ca.talralix.genex.rdf.model2.Multiple;
import ca.talralix.genex.rdf.model2.Quantity;
import ca.talralix.genex.rdf.proto.PropertyNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DSETableCellRenderers
{
	public static final TableCellRenderer ONE2ONE = new BaseRenderer();

	/**
	 * Icon by state: a loading value shows WAIT, a loaded one a black DROP_DOWN, one not yet
	 * loaded a blue DROP_DOWN; the shared icons from Icons are recoloured on each call, just
	 * before painting.
	 */
	public static final TableCellRenderer ONE2MANY = new BaseRenderer() {

		private Icons.ColoredIcon icon;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Reset so that a value which is not a Multiple paints no icon left over from the
			// previous cell.
			icon = null;
			if (value instanceof Multiple) {
				Multiple m = (Multiple) value;
				if (m.isLoading()) {
					icon = Icons.WAIT;
					icon.setColor(Color.BLACK);
				} else if (m.isLoaded()) {
					icon = Icons.DROP_DOWN;
					icon.setColor(Color.BLACK);
				} else {
					icon = Icons.DROP_DOWN;
					icon.setColor(Color.BLUE);
				}
			}
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			return this;
		}

		public void paint(Graphics g) {
			super.paint(g);
			if (icon != null) {
				// Keeps the icon 15 pixels from the right edge but never left of x = 7: a width of
				// 100 gives 85, a width of 20 gives 7.
				int x = Math.max(7, getWidth() - 15);
				icon.paintIcon(this, g, x, 3);
			}
		}
	};


	public static final TableCellRenderer GUTTER = new BaseRenderer() {
		
		// A private instance, separate from the shared RESOURCE editor, so rendering cells does
		// not overwrite the row and column that editor keeps for a cell being edited.
		private final TableCellEditor EDITOR = new DSETableCellEditors.ResourceCellEditor();

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			PropertyNode pn = getPropertyNode(table, column);
			
			JComponent renderer;
			if (value instanceof Multiple) {
				// While a Multiple is loading it gets ONE2MANY's wait icon; otherwise the editor's
				// check box is returned as the renderer.
				renderer = ((Multiple) value).isLoading()
					? (JComponent)
					ONE2MANY.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column)
					: (JComponent) 
					EDITOR.getTableCellEditorComponent(table, value, isSelected, row, column);
			} else {
				// For DefaultTableCellRenderer this sets the unselected background, so the column
				// colour shows only when the cell is not selected.
				super.setBackground(pn.getColor());
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				super.setText(""); // no actual text in the cell!
				renderer = this;
			}
			// The tool tip is the node's path from the root, e.g. "A -> B -> C".
			renderer.setToolTipText(getHierarchyName(pn).toString());
			return renderer;
		}
		
	};
	
	//================== BASE RENDERER ==================//

	private static class BaseRenderer extends DefaultTableCellRenderer {
		
		protected boolean shaded, hatched;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Acquired values are shaded unless selected, and NOT_EXISTS, whether bare or wrapped
			// in Acquired, is hatched.
			boolean isAcquired = value instanceof Acquired;
			shaded = isAcquired && !isSelected;
			hatched = isAcquired ? (((Acquired) value).object == Quantity.NOT_EXISTS) : value == Quantity.NOT_EXISTS; 
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
        	if (value == Quantity.NOT_LOADED) setToolTipText("Not Loaded");
			else if (hatched) setToolTipText("Not Exists");
        	else { // tool tips only for elements which are too large to fit into the virtual table cells:
                // Compares the text's preferred width with the cell width without the intercell
                // gap, so only clipped values get their full text as the tip.
                boolean tooLarge = getPreferredSize().width > table.getCellRect(row, column, false).width;
                setToolTipText(tooLarge ? value.toString() : null);
            }

			return this;
		}
		
		public void paint(Graphics g) {
			Color bg = getBackground();
			// The darker colour is set only for this paint and restored afterwards, so the stored
			// background stays unchanged for the next cell.
			if (shaded) setBackground(slightlyDarker(bg));
			super.paint(g);
			if (shaded) setBackground(bg);
			if (hatched) {
				g.setColor(bg.darker());
				// Diagonal lines run from (i, 0) to (0, i) every 8 pixels; letting i run up to
				// width plus height covers the whole cell, e.g. a 20x16 cell draws i = 4, 12, 20
				// and 28.
				int length = getWidth() + getHeight();
				for (int i = 4; i < length; i += 8) g.drawLine(i, 0, 0, i);
			}
		}
		
		protected static Color slightlyDarker(Color c) {
			// Each channel is scaled by 0.87 and truncated, e.g. 200 becomes 174.
			final double FACTOR = 0.87;
			return new Color(Math.max((int)(c.getRed() * FACTOR), 0), Math.max((int)(c.getGreen() * FACTOR), 0), Math.max((int)(c.getBlue() * FACTOR), 0));
		}
		
		protected static PropertyNode getPropertyNode(JTable t, int column) {
			return ((DSETableColumn) t.getColumnModel().getColumn(column)).getPropertyNode();
		}
		
		/**
		 * Recurses to the root first, so the path reads from the top node down to pn.
		 */
		protected static StringBuffer getHierarchyName(PropertyNode pn) {
			PropertyNode parent = (PropertyNode) pn.getParent();
			return parent == null
				? new StringBuffer(pn.getTitle())
				: getHierarchyName(parent).append(" -> ").append(pn.getTitle());
		}
	}
}
