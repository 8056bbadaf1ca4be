/*
 * Stand-in for the DISCOVERYspace host, which is not here: only the members that its plug-in
 * ExportMatrixWidget calls. A window inside the host's desktop.
 */
package ca.talralix.discoveryspace;

import javax.swing.JInternalFrame;

public class ApplicationInternalFrame
    extends JInternalFrame {

    private ApplicationInternalFrame(String title, boolean resizable, boolean closable,
                                     boolean maximizable, boolean iconifiable) {
        super(title, resizable, closable, maximizable, iconifiable);
    }

    /**
     * A new frame on DISCOVERYspace.getDesktop(). The stand-in makes no use of the plug-in's
     * name nor of the flag after it.
     */
    public static ApplicationInternalFrame instance(String pluginName, boolean flag, String title,
                                                    boolean resizable, boolean closable,
                                                    boolean maximizable, boolean iconifiable) {
        ApplicationInternalFrame frame =
            new ApplicationInternalFrame(title, resizable, closable, maximizable, iconifiable);
        DISCOVERYspace.getDesktop().add(frame);
        return frame;
    }
}
