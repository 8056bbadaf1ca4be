package ca.talralix.util;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Saves a picture of a component.
 */
public class ComponentCapture {

    /**
     * Paints the component, at its full size, into a JPEG file.
     */
    public static void saveComponentImage(File file, Component component) throws IOException {
        int width = component.getWidth();
        int height = component.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(component.getBackground() == null ? java.awt.Color.WHITE : component.getBackground());
        g.fillRect(0, 0, width, height);
        component.paint(g);
        g.dispose();
        ImageIO.write(image, "jpg", file);
    }
}
