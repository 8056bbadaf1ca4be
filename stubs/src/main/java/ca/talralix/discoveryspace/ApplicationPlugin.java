/*
 * Stand-in for the DISCOVERYspace host, which is not here: only the members that its plug-in
 * ExportMatrixWidget and SagePluginExample use. What the host asks of a plug-in.
 */
package ca.talralix.discoveryspace;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public interface ApplicationPlugin {

    void initializePlugin();

    String getPluginName();

    PluggableMenuItem[] getPluginMenuItems();

    /**
     * A menu item that the host puts in its menu bar, under the menus named by the path.
     */
    class PluggableMenuItem {

        private final String[] _menuPath;
        private final JMenuItem _item;

        public PluggableMenuItem(String[] menuPath, String text, ImageIcon icon) {
            _menuPath = menuPath;
            _item = new JMenuItem(text, icon);
        }

        public String[] getMenuPath() {
            return _menuPath;
        }

        public JMenuItem getJMenuItem() {
            return _item;
        }
    }

    /**
     * A plug-in's version; the stand-in reads nothing from the named jar.
     */
    class Version {

        public Version(String jarName) {
        }
    }
}
