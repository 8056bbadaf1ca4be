/*
 * Stand-in for the DISCOVERYspace host, which is not here: only the members that its plug-in
 * ExportMatrixWidget and SagePluginExample call. The host's desktop and its plug-in manager.
 */
package ca.talralix.discoveryspace;

import javax.swing.JDesktopPane;

public class DISCOVERYspace {

    private static final ApplicationPluginManager PLUGIN_MANAGER = new ApplicationPluginManager();
    private static JDesktopPane _desktop;

    public static class ApplicationPluginManager {

        /**
         * The stand-in loads plug-ins from the application's own class path.
         */
        public ClassLoader getPluginClassLoader() {
            return DISCOVERYspace.class.getClassLoader();
        }
    }

    public static ApplicationPluginManager getApplicationPluginManager() {
        return PLUGIN_MANAGER;
    }

    /**
     * The desktop that ApplicationInternalFrames open on; a window must show it.
     */
    public static synchronized JDesktopPane getDesktop() {
        if (_desktop == null) {
            _desktop = new JDesktopPane();
        }
        return _desktop;
    }
}
