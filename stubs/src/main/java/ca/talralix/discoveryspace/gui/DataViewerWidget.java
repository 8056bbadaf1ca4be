/*
 * Stand-in for the DISCOVERYspace host, which is not here: only the members that its plug-in
 * ExportMatrixWidget calls. A table of a data set under a tool bar.
 */
package ca.talralix.discoveryspace.gui;

import ca.talralix.kdom.BiologicalDataSet;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

public class DataViewerWidget
    extends JPanel {

    private final JToolBar _toolBar = new JToolBar();
    private final JTable _table;

    public DataViewerWidget(BiologicalDataSet data, boolean withToolBar) {
        super(new BorderLayout());
        _table = new JTable(data);
        if (withToolBar) {
            add(_toolBar, BorderLayout.NORTH);
        }
        add(new JScrollPane(_table), BorderLayout.CENTER);
    }

    public JToolBar getToolBar() {
        return _toolBar;
    }

    public JTable getTable() {
        return _table;
    }
}
