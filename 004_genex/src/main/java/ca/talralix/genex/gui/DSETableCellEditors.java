/*
 * Holds two shared editors for DSETable cells whose values are Multiple objects. LITERAL edits
 * with a combo box that takes its items from the Multiple's own list model. RESOURCE shows an
 * expand/collapse check box with tree icons, and when editing stops it tells the table's
 * DSETableModel to expand or collapse that cell. The renderers also create their own
 * ResourceCellEditor to draw the same check box.
 */
package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.model.DSETableColumn;
import ca.talralix.genex.rdf.model2.Multiple;
import ca.talralix.genex.rdf.proto.PropertyNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.TableCellEditor;

/**
*   Central Place for DSETable-Cell-Editors.
*/
public class DSETableCellEditors
{
	/**
	 * Single instances shared by every table, so any state kept for one edit is overwritten by the
	 * next.
	 */
	public static final TableCellEditor LITERAL = new LiteralCellEditor();
	public static final TableCellEditor RESOURCE = new ResourceCellEditor();

	//================== LITERAL ==================//

	private static class LiteralCellEditor extends DefaultCellEditor {
		/**
		 * Field initialisers run after the super constructor, so getComponent already returns the
		 * ComboBox passed to it.
		 */
		private final JComboBox comboBox = (JComboBox) getComponent();

		public LiteralCellEditor() {
			super(new ComboBox());
			comboBox.setMaximumRowCount(10);
		}

		/**
		 * Each edit swaps in the list model of the cell's Multiple, so the value must be a
		 * Multiple whose list model is a ComboBoxModel, or the casts fail.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			Multiple multiple = (Multiple) value;
			ComboBoxModel model = (ComboBoxModel) multiple.getListModel();
			comboBox.setModel(model);
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}

		//================ COMBOBOX ================//

		private static class ComboBox extends JComboBox {

			/**
			 * Read once when the class loads; the look and feel's table background at that moment
			 * colours both the box and its drop-down list.
			 */
			static final Color BACKGROUND = UIManager.getColor("Table.background");

			public ComboBox() {
				setBackground(BACKGROUND);
				setRenderer(new Renderer());
			}

			//================ RENDERER ================//

			private static class Renderer extends BasicComboBoxRenderer {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					// Sets the popup list's background on every item render so the whole list
					// matches the table.
					list.setBackground(BACKGROUND);
					return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				}
			}
		}
	}

	//================== RESOURCE ==================//

	protected static class ResourceCellEditor extends DefaultCellEditor {

		/**
		 * The cell of the current edit is saved here because the editingStopped listener receives
		 * only a ChangeEvent and needs the table, row and column to call expand or collapse.
		 */
		private JTable table;
		private int row;
		private int column;

		public ResourceCellEditor()
		{
			super(new CheckBox());
			super.addCellEditorListener(new CellEditorListener() {
				public void editingCanceled(ChangeEvent e) {}
				public void editingStopped(ChangeEvent e) {
					// The box's state after the click decides the action: checked expands the
					// cell, unchecked collapses it.
					if (((CheckBox) getComponent()).isSelected()) ((DSETableModel) table.getModel()).expand(row, column);
					else ((DSETableModel) table.getModel()).collapse(row, column);
				}
			});
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			this.table = table;
			this.row = row;
			this.column = column;
			Multiple multiple = (Multiple) value;
			// Not super's: for a check box it asks the table's renderer, GUTTER, which asks this editor.
			CheckBox cb = (CheckBox) getComponent();
			// Selected cells use the table's selection colour; the others use the colour of the
			// column's PropertyNode.
			cb.setBackground(isSelected ? table.getSelectionBackground() : getPropertyNode(table, column).getColor());
			cb.setSelected(multiple.isExpanded());
			cb.setEnabled(multiple.isEnabled());
			return cb;
		}

		protected static PropertyNode getPropertyNode(JTable t, int column) {
			// The column model must hold DSETableColumn instances, or this cast fails.
			return ((DSETableColumn) t.getColumnModel().getColumn(column)).getPropertyNode();
		}

		//================== CHECKBOX ==================//

		private static class CheckBox extends JCheckBox {

			public CheckBox() {
				setIcon(Icons.TREE_COLLAPSED);
				setSelectedIcon(Icons.TREE_EXPANDED);
				setDisabledIcon(Icons.TREE_COLLAPSED_DISABLED);
			}

			public void paint(Graphics g) {
				// Fills the whole area first, so the strip that the box, drawn 3 pixels further
				// left, leaves uncovered still shows the background.
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
				g.translate(-3, 0);
				super.paint(g);
			}
		}
	}
}
