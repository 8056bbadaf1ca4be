/*
 * Supplies icons for the GUI: images loaded from the classpath with a blank 16x16 fallback, shared
 * static icons taken from the look and feel or drawn as filled polygons, and three reusable icon
 * classes. ResizableIcon is an invisible icon of set size, ColoredIcon adds a fill color for
 * subclasses that paint, and DimmedOutIcon renders any icon to an image and fades it. Loading the
 * class builds all the static icons, including one dimmed icon that briefly opens a window.
 */
package ca.talralix.genex.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class Icons {
    public static final Logger logger = Logger.getLogger(Icons.class.getName());

    public static ImageIcon createImageIcon(String path, String description) {
        // Looks the path up through the system class loader; a missing resource is logged and
        // passed on as a null URL, which yields the blank placeholder.
        URL imgURL = ClassLoader.getSystemResource(path);
        if (null == imgURL) {
            logger.warning("Did not find path " + path + " within classpath.");
        }
        return createImageIcon(imgURL, description);
    }


    /**
     * Returns an ImageIcon, or an empty 16x16 icon if the URL is null.
     */
    public static ImageIcon createImageIcon(URL imgURL, String description)
    {
        if (imgURL != null) {
            return new ImageIcon(imgURL, description);
        }
        else {
            // The placeholder holds no image but reports 16x16, so layouts keep the same space as
            // with a real small icon.
            return new ImageIcon() {
                public int getIconWidth() { return 16; }
                public int getIconHeight() { return 16; }
            };
        }
    }



    // ----- Common application icons ----- //

    // a generic 16x16 icon that takes up a bit of space (e.g. to prevent labels from shifting based on whether or
    // not they display an icon).
    public static final Icon EMPTY_ICON_SMALL = new ResizableIcon();

    // the icons that UIManager associates with tree expansion and tree leaves.
    public static final Icon TREE_EXPANDED = UIManager.getIcon("Tree.expandedIcon"); // like a minus
    public static final Icon TREE_COLLAPSED = UIManager.getIcon("Tree.collapsedIcon"); // like a plus
    /**
     * Built during class initialization, so the first use of Icons runs dimOut and its temporary
     * window.
     */
    public static final Icon TREE_COLLAPSED_DISABLED = new DimmedOutIcon(TREE_COLLAPSED);

    /**
     * These copy only the size of the look-and-feel icons and paint nothing, giving blank
     * placeholders of matching size.
     */
    public static final Icon TREE_LEAF = new ResizableIcon(UIManager.getIcon("Tree.leafIcon"));
    public static final Icon TREE_OPEN = new ResizableIcon(UIManager.getIcon("Tree.openIcon"));
    public static final Icon TREE_CLOSED = new ResizableIcon(UIManager.getIcon("Tree.closedIcon"));

    public static final ColoredIcon WAIT = new ColoredIcon(Color.BLACK, 9, 18) {
        // Vertices (0,0), (9,0), (0,9), (9,9) cross into an hourglass of two triangles meeting at
        // (4.5,4.5); it fills only the top 9 pixels of the 18-pixel height.
        private final Polygon triangle =
                new Polygon(
                        new int[] {0, width, 0, width, 0},
                        new int[] {0, 0, width, width, 0},
                        5);
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Translating to (x,y) lets the polygon keep origin-relative points; translating back
            // restores the Graphics for the caller.
            g.translate(x, y);
            g.setColor(getColor());
            g.fillPolygon(triangle);
            g.translate(-x, -y);
        }
    };

    public static final ColoredIcon DROP_DOWN = new ColoredIcon(Color.BLACK, 9, 9) {
        // With width 9 the vertices are (0,0), (9,0), (4,5), since integer division makes width/2
        // equal 4, giving a downward-pointing triangle.
        private final Polygon triangle =
                new Polygon(
                        new int[] {0, width, width/2},
                        new int[] {0, 0, width/2+1},
                        3);
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.translate(x, y);
            g.setColor(getColor());
            g.fillPolygon(triangle);
            g.translate(-x, -y);
        }
    };

    public static final ColoredIcon TRIANGLE_LEFT = new ColoredIcon(Color.BLACK, 7, 14) {
        // Vertices (0,0), (7,7), (0,14) form a triangle with its apex at mid-height on the right,
        // filling the full 7x14 size.
        private final Polygon triangle =
                new Polygon(
                        new int[] {0, width, 0},
                        new int[] {0, width, 2*width},
                        3);
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.translate(x, y);
            // Colors come from the component's background, darker to fill and brighter to outline,
            // so the icon's own color is not used.
            g.setColor(c.getBackground().darker());
            g.fillPolygon(triangle);
            g.setColor(c.getBackground().brighter());
            g.drawPolygon(triangle);
            g.translate(-x, -y);
        }
    };

    /**
     * An empty icon that can be resized.
     */
    public static class ResizableIcon implements Icon {
        protected int width, height;
        public ResizableIcon() {
            this(16, 16);
        }
        public ResizableIcon(Icon i) {
            this(i.getIconWidth(), i.getIconHeight());
        }
        public ResizableIcon(int width, int height) {
            setIconSize(width, height);
        }
        /**
         * Sets the icon width and height.  This changes the Icon's width and height
         * to the given size.
         */
        public void setIconSize(int width, int height) {
            setIconWidth(width);
            setIconHeight(height);
        }
        /**
         * Set the height for this icon image.
         */
        public void setIconHeight(int height) {
            this.height = height;
        }
        /**
         * Set the width for this icon image.
         */
        public void setIconWidth(int width) {
            this.width = width;
        }
        public int getIconHeight() { return height; }
        public int getIconWidth() { return width; }
        public void paintIcon(Component c, Graphics g, int x, int y) {}
    }

    public abstract static class ColoredIcon extends ResizableIcon {
        protected Color color;
        public ColoredIcon() {
            this(Color.BLACK);
        }
        /**
         * Without a size argument, the implicit ResizableIcon() call gives 16x16.
         */
        public ColoredIcon(Color color) {
            setColor(color);
        }
        public ColoredIcon(Color color, int width, int height) {
            setColor(color);
            setIconSize(width, height);
        }

        public Color getColor() { return color; }
        public void setColor(Color c) { color = c; }
    }

    /**
     * Creates a 'dimmed-out' version of the given icon.
     */
    public static class DimmedOutIcon extends ImageIcon {

        public DimmedOutIcon(Icon icon) {
            super(dimOut(icon));
        }

        private static Image dimOut(Icon icon) {
            // The icon is drawn by showing it in an undecorated frame on a white background, then
            // painting the content pane into an RGB image; the frame is disposed once the pixels
            // are captured.
            JFrame f = new JFrame();
            f.setUndecorated(true);
            Container c = f.getContentPane();
            c.add(new JLabel(icon));
            c.setBackground(Color.WHITE);
            f.pack();
            f.show();
            BufferedImage image =
                    new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
            c.paintAll(image.createGraphics());
            f.dispose();

            // make white transparent and reduce the alpha of everything else
            RGBImageFilter filter =
                    new RGBImageFilter() {
                        public int filterRGB(int x, int y, int rgb) {
                            // Pure opaque white becomes fully transparent; every other pixel keeps
                            // its color but its alpha drops from 0xff to 0x5f, about 37 percent,
                            // so 0xff336699 becomes 0x5f336699.
                            return (rgb == 0xffffffff) ? 0x00000000 : rgb & 0x5fffffff;
                        }
                    };
            ImageProducer producer = new FilteredImageSource(image.getSource(), filter);
            return Toolkit.getDefaultToolkit().createImage(producer);
        }
    }

}
