package ca.talralix.discoveryspace.sage.venntable;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A tool-bar button showing an icon from the classpath, e.g.
 * "toolbarButtonGraphics/general/Save16.gif".
 */
public class ToolbarButton
    extends JButton {

    public ToolbarButton(String iconResource) {
        super(new ImageIcon(ToolbarButton.class.getClassLoader().getResource(iconResource)));
    }
}
