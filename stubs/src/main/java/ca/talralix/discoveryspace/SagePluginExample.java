/*
 * Stand-in for the DISCOVERYspace host, which is not here: does the host's part for its plug-in
 * ExportMatrixWidget and no more. Creates the plug-in, puts its menu items into a window's menu
 * bar, and opens the plug-in's panel with the libraries of the SAGE database handed to it (the
 * host named by -Dsage.db.host, default sql-server.example).
 */
package ca.talralix.discoveryspace;

import ca.talralix.discoveryspace.sage.ExportMatrixWidget;
import ca.talralix.discoveryspace.sage.kdom.Library;
import ca.talralix.discoveryspace.sage.kdom.Tag;
import ca.talralix.kdom.BiologicalDataSet;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class SagePluginExample {

    public static void main(String[] args) throws Exception {
        ApplicationPlugin plugin = new ExportMatrixWidget();
        plugin.initializePlugin();

        JMenuBar menuBar = new JMenuBar();
        ApplicationPlugin.PluggableMenuItem[] items = plugin.getPluginMenuItems();
        for (int i = 0; i < items.length; i++) {
            JMenu menu = null;
            String[] path = items[i].getMenuPath();
            for (int j = 0; j < path.length; j++) {
                JMenu sub = new JMenu(path[j]);
                if (menu == null) {
                    menuBar.add(sub);
                } else {
                    menu.add(sub);
                }
                menu = sub;
            }
            menu.add(items[i].getJMenuItem());
        }
        JFrame frame = new JFrame("DISCOVERYspace");
        frame.setJMenuBar(menuBar);
        frame.getContentPane().add(DISCOVERYspace.getDesktop());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(800, 600);
        frame.setVisible(true);

        BiologicalDataSet libs = new BiologicalDataSet(Library.class);
        libs.addAll(Library.all());
        ApplicationInternalFrame internal = ApplicationInternalFrame.instance(
            plugin.getPluginName(), true, "Export Matrix", true, true, true, true);
        internal.getContentPane().add(new ExportMatrixWidget(libs, new BiologicalDataSet(Tag.class)));
        internal.setSize(450, 500);
        internal.setVisible(true);
    }

}
