/*
 * Keeps the table columns for the selected nodes of a PropertyNode tree in one indexed map from
 * node to column, in the order the nodes are added. update walks the tree from the root of the
 * given path, reuses columns built earlier from an identity cache, adds one column per selected
 * node, then recomputes widths, lays out the nested header views and fires one column event. Each
 * column's model index is its position in the map, and branch columns receive their children's
 * header views as they are added. A width change on any column invalidates the total width,
 * re-lays out the headers and fires a margin change.
 */
package ca.talralix.genex.rdf.model;

import ca.talralix.genex.rdf.model2.Multiple;
import ca.talralix.genex.rdf.model2.Quantity;
import ca.talralix.genex.rdf.model2.TableContext;
import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.proto.TreeNodeOperation;
import ca.talralix.genex.rdf.proto.TreeNodeUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DSETableColumnModel extends DefaultTableColumnModel implements TableContext
{
   /**
    * Maps each node to its DSETableColumn in the order added; a column's position in this map is
    * both its column index and its model index.
    */
   private final DSMap propertyNode2tableColumn = new DSMap();

   /**
    * Columns from earlier updates, keyed by node identity rather than equals, so a node shown
    * again gets back the same column object with its width and listener; entries leave only
    * through clear().
    */
   private final Map cache = new IdentityHashMap();

   public DSETableColumnModel()
   {
   }


   public PropertyNode getPropertyNode(int index)
   {
      // get(int) yields the node at that position, while getColumn(int) below uses getValueAt for
      // the column.
      return (PropertyNode) propertyNode2tableColumn.get(index);
   }

   public int getPropertyNodeIndex(PropertyNode column)
   {
      return propertyNode2tableColumn.indexOf(column);
   }


   public int size()
   {
      return propertyNode2tableColumn.size();
   }
   
   public void addColumn(TableColumn dseTableColumn)
   {
      if((dseTableColumn instanceof DSETableColumn) == false)
      {
         throw new IllegalArgumentException("Only DSETableColumn allowed!");
      }
      DSETableColumn column = (DSETableColumn) dseTableColumn;

      // Detaches any child views left from an earlier update, since the same column object may be
      // reused from the cache.
      column.removeChildColumns();

      PropertyNode pn = column.getPropertyNode();
      PropertyNode parentPN = (PropertyNode) pn.getParent();
      // A node without a parent is the root: adding it clears the map, so the root must be added
      // first, and adding it again drops every column.
      if (parentPN == null)
      {
         propertyNode2tableColumn.clear();
      }
      else
      {
         // The parent's column must already be present, so nodes have to be added parent before
         // child.
         Object parentColumn = propertyNode2tableColumn.get(parentPN);
         if (parentColumn == null)
         {
            throw new IllegalArgumentException("Parent not fount! This column doesn't belong to the Model.");
         }
         ((DSETableColumn) parentColumn).addChildColumn(column);
      }
      propertyNode2tableColumn.put(pn, column);
      // The model index is the position just taken; for example, the root gets 0 and its first
      // selected child gets 1.
      int columnIndex = propertyNode2tableColumn.indexOf(pn);
      column.setModelIndex(columnIndex);
   }

   public void removeColumn(TableColumn column)
   {
      throw new UnsupportedOperationException("To be implemented!");
   }

   public void moveColumn(int columnIndex, int newIndex)
   {
      throw new UnsupportedOperationException("To be implemented!");
   }

   public void clear()
   {
      propertyNode2tableColumn.clear();
      // Also empties the cache, so later updates build fresh columns.
      cache.clear();
   }

   //////////////////////////////////////////////////////////////////////

   public int getColumnCount()
   {
      return size();
   }

   public Enumeration getColumns()
   {
      // Enumerates the columns in map order; the superclass's recalcWidthCache walks this
      // enumeration to sum the widths.
      final Iterator iter = propertyNode2tableColumn.values().iterator();
      return new Enumeration()
      {
         public boolean hasMoreElements()
         {
            return iter.hasNext();
         }

         public Object nextElement()
         {
            return iter.next();
         }
      };
   }

   public TableColumn getColumn(PropertyNode pn)
   {
      return (TableColumn) propertyNode2tableColumn.get(pn);
   }

   public TableColumn getColumn(int columnIndex)
   {
      return (TableColumn) propertyNode2tableColumn.getValueAt(columnIndex);
   }

   //////////////////////////////////////////////////////////////////////

   protected void packColumnViews()
   {
      if (size() < 1)
      {
         return;
      }
      
      // Column 0 holds the root whenever the map was filled through addColumn, since adding the
      // root clears it; packing that one view lays out every nested header view.
      DSETableColumn tc = (DSETableColumn) getColumn(0);
      // Cleared first so the frame holds only the current root view.
      invisibleFrame.getContentPane().removeAll();
      invisibleFrame.getContentPane().add(tc.getView());
      // pack computes preferred sizes and lays out the whole view tree, which gives each header
      // view a real height for DSETableColumn.getHeight.
      invisibleFrame.pack();
   }

   // never shown; only used to lay out the header views
   private final JFrame invisibleFrame = new JFrame();

   protected TableColumn getOrCreateColumn(PropertyNode pn)
   {
      DSETableColumn tc = (DSETableColumn) cache.get(pn);
      if (tc == null)
      {
         tc = new DSETableColumn(pn);
         // The listener is added only when a column is first created; a column taken from the
         // cache already has it.
         tc.addPropertyChangeListener(widthListener);
      }
      return tc;
   }

   private final PropertyChangeListener widthListener = new PropertyChangeListener()
   {
      public void propertyChange(PropertyChangeEvent e)
      {
         // Only a width change alters the header layout and the total width.
         if (!e.getPropertyName().equals("width"))
         {
            return;
         }
         // -1 marks the superclass's cached total width as stale, so the next getTotalColumnWidth
         // recomputes it; addColumn here never calls the superclass version, which would register
         // the model's own width listener.
         totalColumnWidth = -1;
         packColumnViews();
         // Tells column model listeners that sizes changed, so the header and table lay out again.
         fireColumnMarginChanged();
      }
   };

   //////////////////////////////////////////////////////////////////////////

   public void update(TreePath treePath)
   {
      // Saves every current column into the cache before clearing, so columns for nodes that are
      // still selected are reused.
      cache.putAll(propertyNode2tableColumn);
      final int oldSize = propertyNode2tableColumn.size();
      propertyNode2tableColumn.clear();

      TreeNodeOperation readFromTreeOperation = new TreeNodeOperation.Adapter()
      {
         public boolean exec(TreeNode node)
         {
            PropertyNode pn = (PropertyNode) node;
            if (pn.isSelected())
            {
               // addColumn checks the parent, so a selected node whose parent has no column yet
               // makes it throw IllegalArgumentException.
               addColumn(getOrCreateColumn(pn));
            }
            return pn.isSelected();
         }
      };

      // The walk starts at the path's root, whatever node the path ends at; the end node only sets
      // the event index.
      PropertyNode root = (PropertyNode) treePath.getPathComponent(0);
      TreeNodeUtils.applyRecursively(root, readFromTreeOperation);

      // The total width and the header layout are brought up to date before listeners hear of the
      // change.
      recalcWidthCache();
      packColumnViews();

      int changeIndex = propertyNode2tableColumn.indexOf(treePath.getLastPathComponent());
      TableColumnModelEvent event = new TableColumnModelEvent(this, changeIndex, changeIndex);

      // Only the size change picks the event: fewer columns fires removed, more fires added, and
      // equal sizes fire moved from and to changeIndex; for example, 5 columns before and 3 after
      // gives columnRemoved.
      if (oldSize > propertyNode2tableColumn.size())
      {
         fireColumnRemoved(event);
      }
      else if (oldSize < propertyNode2tableColumn.size())
      {
         fireColumnAdded(event);
      }
      else {
         fireColumnMoved(event);
      }
   }

   //////////////////////////////////////////////////////////////////////

   private final Multiple rootMultiple = new Multiple(new Quantity("", 0));

   public Multiple getRootMultiple()
   {
      return rootMultiple;
   }
}
