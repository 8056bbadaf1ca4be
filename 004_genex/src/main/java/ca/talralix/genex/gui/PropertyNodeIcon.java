/*
 * Paints a node icon for a PropertyNode: a wrapped icon on a filled, outlined box in the node's
 * parent colour, with two small markers on top that appear only when the node has a constraint or
 * is grouped. Call setPropertyNode and setIcon before sizing or painting, because the size methods
 * read the wrapped icon and paintIcon and both markers read pn. The marker classes are inner
 * classes, so they see the same pn as the outer icon.
 */
package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.proto.PropertyNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

class PropertyNodeIcon implements Icon {

  /*
   * Paints the wrapped icon inside a 2px margin on the parent colour, then
   * overlays the constraint and grouped markers in the upper-left corner.
   */

  private final int MARGIN = 2;
  protected PropertyNode pn;

  private ConstraintIcon constraintIcon = new ConstraintIcon();
  private GroupedIcon groupedIcon = new GroupedIcon();
  private Icon icon;

  public PropertyNode getPropertyNode() {
    return pn;
  }
  public void setPropertyNode(PropertyNode pn) {
    this.pn = pn;
  }

  /**
   * Returns this so the call can be chained where an Icon is expected. A null icon fails here
   * rather than later in the size methods.
   */
  public Icon setIcon(Icon icon) {
    if (null == icon) {
      throw new NullPointerException("No icon found. Could be a problem with the UIManager/L&F");
    }
    this.icon = icon;
    return this;
  }

  public int getIconWidth() {
    // A 16-pixel icon gives a width of 16 + 2*2 = 20.
    return icon.getIconWidth() + 2*MARGIN;
  }

  public int getIconHeight() {
    return icon.getIconHeight() + 2*MARGIN;
  }

  private final Rectangle r = new Rectangle();

  public void paintIcon(Component c, Graphics g, int x, int y) {

    int w = getIconWidth();
    int h = getIconHeight();


    g.getClipBounds( r);
    // The clip grows by one row because drawRect outlines w+1 by h+1 pixels, which puts its bottom
    // edge at y = h.
    g.setClip( r.x, r.y, r.width, r.height+1); 

    g.setColor( pn.getParentColor());
    g.fillRect( 0,0, w, h);

    g.setColor( pn.getParentColor().darker());
    g.drawRect( 0,0, w, h);

    icon.paintIcon( c, g, MARGIN, MARGIN);


    y = MARGIN;
    x = MARGIN;
    constraintIcon.paintIcon( c, g, x, y);
    // The grouped marker sits below the constraint marker, at y = 2 + 2 + 6 = 10.
    y += MARGIN + constraintIcon.getIconHeight();
    groupedIcon.paintIcon( c, g, x, y);

  }


  public class ConstraintIcon implements Icon {

    private final int w = 6;
    private final int h = 6;
    private final int xc = w/2;
    private final int yc = h/2;

    public int getIconWidth() {
      return w;
    }

    public int getIconHeight() {
      return h;
    }

    /**
     * Draws a diagonal cross and an upright cross in a 6 by 6 box. It draws nothing when pn has no
     * constraint, but its size is still counted.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
      
      if (!pn.hasConstraint()) return;
      
      g.setColor( Color.RED);
      g.translate( x, y);
      g.drawLine(   0,   0, w, h);
      g.drawLine(   w,   0,   0, h);
      
      
      g.drawLine(xc,0, xc, h);
      g.drawLine(0, yc, w, yc);
      
      
      // Undoes the translate so later painting on g uses the caller's coordinates.
      g.translate(-x, -y);
    }
  }



  public class GroupedIcon implements Icon {
    
    private final int w = 8;
    private final int h = 8;
    
    public int getIconWidth() {
      return w;
    }
    
    public int getIconHeight() {
      return h;
    }
    
    /**
     * Draws two 4 by 4 outlines offset by 2 pixels. The second is filled with the parent colour
     * first, so it hides the first square's lines beneath it, and a solid square 4 pixels from the
     * start ends the stack.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
      if (!pn.isGrouped()) return;
      
      Color clear = pn.getParentColor();
      g.setColor( Color.RED);

      g.drawRect( x, y, 4, 4);
      x += 2;
      y += 2;
      g.setColor( clear);
      g.fillRect( x, y, 4,4);
      g.setColor( Color.RED);
      g.drawRect( x, y, 4,4);
      x += 2; y += 2;
      g.fillRect( x, y, 5, 5);
    }
  }

}
