/*
 * Builds a table column for one PropertyNode, plus a header component that mirrors the node tree.
 * The constructor picks the renderer, editor and width from whether the node is a leaf and, for
 * leaves, whether it is one-to-one; a branch becomes a narrow, fixed gutter column. Each column
 * owns a View panel: a leaf view is a single label, and a branch view is a title label over a
 * coloured gutter cell and a row of child views. The column model links child columns through
 * addChildColumn, so the header panels nest the same way the nodes do, and label widths follow the
 * columns' widths.
 */
package ca.talralix.genex.rdf.model;

import ca.talralix.genex.gui.DSETableCellEditors;
import ca.talralix.genex.gui.DSETableCellRenderers;
import ca.talralix.genex.rdf.proto.PropertyNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

public class DSETableColumn extends TableColumn
{
   /**
    * Width in pixels of a branch column; the gutter cell in the header gets the same width,
    * because that label's preferred width is the column width.
    */
   private static final int GUTTER_WIDTH = 20;
   /**
    * Upper bound applied to every column, leaf or branch.
    */
   private static final int MAX_COL_WIDTH = 300;
   /**
    * Header component for this column, built once in the constructor and never replaced.
    */
   private final View view;

   /**
    * A one-to-one leaf gets only a renderer, so no editor is set here; a one-to-many leaf gets a
    * renderer and the literal editor; a branch gets the gutter renderer, the resource editor and a
    * fixed, non-resizable width of 20 pixels.
    */
   public DSETableColumn(PropertyNode pn)
   {
      if (pn.isLeaf())
      {
         if (pn.isOneToOne())
         {
            setCellRenderer(DSETableCellRenderers.ONE2ONE);
         }
         else
         {
            setCellRenderer(DSETableCellRenderers.ONE2MANY);
            setCellEditor(DSETableCellEditors.LITERAL);
         }
      }
      else
      {
         setCellRenderer(DSETableCellRenderers.GUTTER);
         setCellEditor(DSETableCellEditors.RESOURCE);
         setPreferredWidth(GUTTER_WIDTH);
         setWidth(GUTTER_WIDTH);
         setResizable(false);
      }
      setMaxWidth(MAX_COL_WIDTH);
      // Goes through the overriding setHeaderValue, so the type check applies; it must run before
      // the View is built, because View reads the node back through getPropertyNode, which would
      // otherwise return null.
      setHeaderValue(pn);
      view = new View(this);
   }

   /**
    * HeaderValue must be a PropertyNode
    * @return the PropertyNode (HeaderValue).
    */
   public PropertyNode getPropertyNode()
   {
      return (PropertyNode) super.getHeaderValue();
   }

   /**
    * Stores through the superclass directly and skips the instanceof check, which the parameter
    * type already guarantees.
    */
   public void setPropertyNode(PropertyNode pn)
   {
      super.setHeaderValue(pn);
   }

   /**
    * HeaderValue must be a PropertyNode
    */
   public void setHeaderValue(Object propertyNode)
   {
      // Also rejects null, since instanceof is false for null.
      if (!(propertyNode instanceof PropertyNode))
      {
         throw new IllegalArgumentException("The HeaderValue can only be a PropertyNode");
      }
      super.setHeaderValue(propertyNode);
   }

   public void addChildColumn(DSETableColumn child)
   {
      // Only the header views are linked; if this column is a leaf, its View ignores the child.
      view.addChild(child.view);
   }

   public void addChildColumn(DSETableColumn child, int index)
   {
      view.addChild(child.view, index);
   }

   public void removeChildColumn(DSETableColumn child)
   {
      view.removeChild(child.view);
   }

   public void removeChildColumn(int index)
   {
      view.removeChild(index);
   }

   public void removeChildColumns()
   {
      view.removeChildren();
   }

   public int getChildColumnCount()
   {
      return view.getChildCount();
   }

   //////////////////////////////////////////////////////////////////////

   public JPanel getView()
   {
      return view;
   }

   /**
    * Height of the header view, which stays 0 until the view has been laid out, as
    * DSETableColumnModel.packColumnViews does by packing a frame.
    */
   public int getHeight()
   {
      return view.getHeight();
   }

   //////////////////////////////////////////////////////////////////////

   private static class View extends JPanel
   {
      /**
       * Row of child views for a branch and null for a leaf; every child method below treats null
       * as a no-op, with a count of 0.
       */
      private final JPanel children;

      public View(DSETableColumn dseTableColumn)
      {
         super(new GridBagLayout());
         if (dseTableColumn.getPropertyNode().isLeaf())
         {
            children = null;
            add(createLeafLabel(dseTableColumn), LEAF);
         }
         else
            {
            // Branch layout is a two-by-two grid: the title spans both columns on row 0, the
            // gutter sits in column 0 of row 1 and the children panel in column 1 of row 1.
            children = new JPanel(new GridBagLayout());
            add(createBranchLabel(dseTableColumn), BRANCH);
            add(createGutterLabel(dseTableColumn), GUTTER);
            add(children, CHILDREN);
         }
      }

      public void addChild(View child)
      {
         if (children == null)
         {
            return;
         }
         // CHILD uses RELATIVE x on row 0, so each appended child lands to the right of the
         // previous one.
         children.add(child, CHILD);
      }

      public void addChild(View child, int index)
      {
         if (children == null)
         {
            return;
         }
         // index is the position among the existing child components and is passed on to
         // Container.add.
         children.add(child, CHILD, index);
      }

      public void removeChild(View child)
      {
         if (children == null)
         {
            return;
         }
         children.remove(child);
      }

      public void removeChild(int index)
      {
         if (children == null)
         {
            return;
         }
         children.remove(index);
      }

      public void removeChildren()
      {
         if (children == null)
         {
            return;
         }
         children.removeAll();
      }

      public int getChildCount()
      {
         if (children == null)
         {
            return 0;
         }
         return children.getComponentCount();
      }

      /////////////////////////////////////////////////////////////////////////

      private JLabel createBranchLabel(DSETableColumn dseTableColumn)
      {
         // The title's preferred width is 0, so its cell width comes from the gutter and children
         // below it; with a 20-pixel gutter and children of 75 and 100 pixels, the title spans
         // 195.
         return new HeaderLabel(dseTableColumn)
         {
            protected int getPreferredWidth()
            {
               return 0; // auto calculate
            }
         };
      }

      private JLabel createGutterLabel(DSETableColumn dseTableColumn)
      {
         // Gutter cell: it shows no text and uses the node's own colour, while the other labels
         // use the parent's colour.
         return new HeaderLabel(dseTableColumn)
         {
            public Color getBackground()
            {
               return getSelfColor();
            }

            public String getText()
            {
               return "";
            }
         };
      }

      private JLabel createLeafLabel(DSETableColumn dseTableColumn)
      {
         return new HeaderLabel(dseTableColumn);
      }

      //////////////////////////////////////////////////////////////////

      private static class HeaderLabel extends JLabel
      {
         /**
          * May be null when read: overridden getters such as getText and getBackground can be
          * called by JLabel's own constructor before this field is assigned, hence their null
          * checks.
          */
         protected final DSETableColumn dseTableColumn;

         public HeaderLabel(DSETableColumn dseTableColumn)
         {
            this.dseTableColumn = dseTableColumn;
            setHorizontalAlignment(JLabel.CENTER);
            setVerticalAlignment(JLabel.TOP);
            // Uses the look-and-feel border for table header cells, so these labels match regular
            // header cells.
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            // Needed so the colour from getBackground is actually painted, since a JLabel paints
            // its background only when opaque.
            setOpaque(true);
         }

         public String getText()
         {
            if (dseTableColumn == null)
            {
               return null;
            }
            return dseTableColumn.getPropertyNode().getTitle();
         }

         public Color getBackground()
         {
            return getParentColor();
         }

         protected Color getSelfColor()
         {
            if (dseTableColumn == null)
            {
               return null;
            }
            return dseTableColumn.getPropertyNode().getColor();
         }

         protected Color getParentColor()
         {
            if (dseTableColumn == null)
            {
               return null;
            }
            return dseTableColumn.getPropertyNode().getParentColor();
         }

         public Dimension getPreferredSize()
         {
            // Keeps the label's natural height but replaces the width with getPreferredWidth, so
            // each leaf and gutter cell is as wide as its table column.
            Dimension size = super.getPreferredSize();
            size.width = getPreferredWidth();
            return size;
         }

         protected int getPreferredWidth()
         {
            return dseTableColumn.getWidth();
         }
      }

      //////////////////////////////////////////////////////////////////////

      private static final Insets INSETS = new Insets(0, 0, 0, 0);

      private static final int CENTER = GridBagConstraints.CENTER;
      private static final int BOTH = GridBagConstraints.BOTH;
      private static final int R = GridBagConstraints.RELATIVE;

      /**
       * The leaf label fills its cell and takes extra vertical space (weighty 1), so a leaf
       * stretches to the height of deeper sibling subtrees.
       */
      private static final GridBagConstraints LEAF =
         new GridBagConstraints(0, 0, 1, 1, 0, 1, CENTER, BOTH, INSETS, 0, 0);

      /**
       * Spans two grid columns, above both the gutter and the children.
       */
      private static final GridBagConstraints BRANCH =
         new GridBagConstraints(0, 0, 2, 1, 0, 0, CENTER, BOTH, INSETS, 0, 0);

      private static final GridBagConstraints GUTTER =
         new GridBagConstraints(0, 1, 1, 1, 0, 0, CENTER, BOTH, INSETS, 0, 0);

      /**
       * Row 1 takes all extra height because CHILDREN has weighty 1, while the title row keeps its
       * natural height; the gutter fills row 1 through BOTH.
       */
      private static final GridBagConstraints CHILDREN =
         new GridBagConstraints(1, 1, 1, 1, 0, 1, CENTER, BOTH, INSETS, 0, 0);

      /**
       * GridBagLayout keeps its own copy of the constraints passed to add, so sharing these static
       * instances across all panels does not let one panel's layout affect another.
       */
      private static final GridBagConstraints CHILD =
         new GridBagConstraints(R, 0, 1, 1, 0, 1, CENTER, BOTH, INSETS, 0, 0);
   }
}
