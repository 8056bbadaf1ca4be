/*
 * Reserves blank square space: width and height both return the size given at construction, and
 * painting draws nothing. SIZE_16 and SIZE_32 are shared instances for those two sizes.
 */
package ca.talralix.genex.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;

public class EmptyImageIcon  extends ImageIcon {
    public static final EmptyImageIcon SIZE_16 = new EmptyImageIcon(16);
    public static final EmptyImageIcon SIZE_32 = new EmptyImageIcon(32);
    private int fSize;

    public EmptyImageIcon(int aSize) {
        super();
        fSize = aSize;
    }

    /**
     * @see javax.swing.ImageIcon#getIconWidth()
     */
    public int getIconWidth() {
        return fSize;
    }

    /**
     * @see javax.swing.ImageIcon#getIconHeight()
     */
    public int getIconHeight() {
        return fSize;
    }

    /**
     * @see javax.swing.ImageIcon#paintIcon(Component, Graphics, int, int)
     */
    public void paintIcon(java.awt.Component c, Graphics g, int x, int y) {
    }
}
