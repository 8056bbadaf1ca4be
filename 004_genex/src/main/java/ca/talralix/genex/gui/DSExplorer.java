/*
 * Builds the explorer view. A tree panel is made from the context's property list, and a table
 * panel is given that tree panel and the context's row provider; the two sit left and right in a
 * split pane. startExplorer wraps one such view in its own window.
 */
package ca.talralix.genex.gui;

import ca.talralix.genex.rdf.proto.DSContext;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class DSExplorer extends JPanel {
    private static Logger logger = Logger.getLogger(DSExplorer.class.getName());

    public DSExplorer(DSContext cxt) throws IOException {
        DSETreePanel treePanel = new DSETreePanel(new Vector<>(cxt.newPropertyList()));
        DSETablePanel tablePanel = new DSETablePanel(treePanel, cxt.getRowProvider());

        JSplitPane jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        jSplitPane.setLeftComponent(treePanel);
        jSplitPane.setRightComponent(tablePanel);
        jSplitPane.setOneTouchExpandable(true);

        setLayout(new BorderLayout());
        add(jSplitPane);
    }

    public static void startExplorer(DSContext dsc) throws Exception {
        DSExplorer dsExplorer = new DSExplorer(dsc);
        JFrame f = new JFrame("Discovery Space Explorer");
        // Closing this window ends the whole JVM, not just the explorer.
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.getContentPane().add(dsExplorer);
        f.setLocation(600, 500);
        f.pack();
        f.show();
    }
}
