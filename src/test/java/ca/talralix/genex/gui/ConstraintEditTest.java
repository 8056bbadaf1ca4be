/*
 * Drives the explorer window through the Edit Constraints dialog on a stub server. The test picks
 * the second root class, checks Symbol, clicks the Go toggle and reads the symbols in column 1 of
 * the first table. Each click that opens a modal dialog runs through later. The test thread then
 * finds the dialog by its title, works it through edt, and joins the future once the dialog
 * closes. Filter rows are addressed by position in their container, seven components to a row.
 * Each step edits the constraints and compares the symbol list that Go then returns.
 */
package ca.talralix.genex.gui;

import static ca.talralix.genex.gui.StartupExplorerTest.child;
import static ca.talralix.genex.gui.StartupExplorerTest.find;
import static org.junit.Assert.*;

import ca.talralix.genex.rdf.proto.PropertyNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

import stubs.rdft.StubServerFixture;

/** Edit Constraints on the explorer's root node, then Go shows only the matching rows. */
public class ConstraintEditTest {
    /**
     * Created in the constructor; JUnit builds a new instance for each test method, so each test
     * gets its own stub server.
     */
    private final StubServerFixture fixture;
    private JFrame frame;
    private DSTree tree;
    private JToggleButton go;

    public ConstraintEditTest() throws Exception {
        fixture = new StubServerFixture();
    }

    @After
    public void stop() throws Exception {
        // frame stays null if startExplorer failed, and then only the fixture is stopped.
        if (frame != null) SwingUtilities.invokeAndWait(frame::dispose);
        fixture.stop();
    }

    /**
     * Blocks until r has run on the event thread, so a click here that opened a modal dialog would
     * never return; such clicks use later.
     */
    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Runs r later on the event thread, for a click that opens a modal dialog. */
    private static Future<?> later(Runnable r) {
        // The FutureTask lets the test thread wait with get for the modal dialog to close, while
        // invokeLater itself returns at once.
        FutureTask<Object> f = new FutureTask<Object>(r, null);
        SwingUtilities.invokeLater(f);
        return f;
    }

    private static JDialog dialog(String title) throws Exception {
        // Polls up to 200 times at 50 ms, about 10 s, for a showing JDialog with exactly that
        // title.
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
        throw new AssertionError("no dialog " + title);
    }

    /** Clicks the button of the dialog with that text or tool tip. */
    private static void click(Container c, String name) throws Exception {
        for (AbstractButton b : find(c, AbstractButton.class))
            if (name.equals(b.getText()) || name.equals(b.getToolTipText())) {
                edt(b::doClick);
                return;
            }
        throw new AssertionError("no button " + name);
    }

    /**
     * Compares String.valueOf of each item. If several match, the last one stays selected; if none
     * matches, the selection is left as it was.
     */
    private static void select(JComboBox combo, String item) {
        for (int i = 0; i < combo.getItemCount(); i++)
            if (item.equals(String.valueOf(combo.getItemAt(i)))) combo.setSelectedIndex(i);
    }

    /** Opens Edit Constraints on the root node; the future ends when the dialog is closed. */
    private Future<?> editConstraints() throws Exception {
        // The action is found by its NAME value and invoked with a null event through later,
        // because it shows a modal dialog.
        for (Object a : ((PropertyNode) tree.getRoot()).getActions(tree))
            if ("Edit Constraints".equals(((Action) a).getValue(Action.NAME)))
                return later(() -> ((Action) a).actionPerformed(null));
        throw new AssertionError("no Edit Constraints");
    }

    /** Component k (path, literal, NOT, condition, value panel, +, -) of filter row i. */
    private static Component row(JDialog d, int i, int k) {
        // The second combo box of the dialog is taken to sit in the filter container, whose
        // children are the rows; for example, row 1's condition combo is component 7 + 3 = 10.
        Container filters = find(d, JComboBox.class).get(1).getParent();
        return filters.getComponent(7 * i + k);
    }

    private static void setFilter(JDialog d, int i, String literal, String condition, String value) throws Exception {
        edt(() -> {
            // The literal combo is k = 1 and the condition combo is k = 3; the text field is
            // component 1 of the value panel at k = 4.
            select((JComboBox) row(d, i, 1), literal);
            select((JComboBox) row(d, i, 3), condition);
            ((JTextField) ((Container) row(d, i, 4)).getComponent(1)).setText(value);
        });
    }

    private List<String> goSymbols() throws Exception {
        edt(go::doClick);
        // The toggle deselects itself when the query ends; the wait is up to about 10 s, and the
        // table is read even if the toggle never deselects.
        for (int i = 0; i < 200 && go.isSelected(); i++) Thread.sleep(50);
        List<String> symbols = new ArrayList<String>();
        edt(() -> {
            JTable table = find(frame, JTable.class).get(0);
            for (int r = 0; r < table.getRowCount(); r++) symbols.add(String.valueOf(table.getValueAt(r, 1)));
        });
        return symbols;
    }

    @Test
    public void editConstraintsThenGoShowsOnlyMatchingRows() throws Exception {
        frame = StartupExplorerTest.startExplorer(fixture);
        // Index 1 of the frame's first combo box switches the tree to the class whose rows are
        // genes.
        edt(() -> find(frame, JComboBox.class).get(0).setSelectedIndex(1));
        // If several trees are showing, the last one found is kept.
        for (DSTree t : find(frame, DSTree.class)) if (t.isShowing()) tree = t;
        // Go is the first toggle button of a toolbar that has any.
        for (JToolBar bar : find(frame, JToolBar.class))
            if (!find(bar, JToggleButton.class).isEmpty()) go = find(bar, JToggleButton.class).get(0);
        PropertyNode gene = (PropertyNode) tree.getRoot();
        edt(() -> child(gene, "Symbol").setSelected(true));
        // Without constraints, all six genes come back.
        assertEquals(Arrays.asList("ACTB", "BRCA1", "CDK1", "MYC", "RPL3", "TP53"), goSymbols());

        // two filters under AND: Length > 2000, GO Annotation's Name = cell cycle (picked by path)
        Future<?> edit = editConstraints();
        JDialog d = dialog("Constraint");
        setFilter(d, 0, "Length", ">", "2000");
        // Cancel in the path chooser keeps the filter's field
        Future<?> cancel = later(() -> ((AbstractButton) row(d, 0, 0)).doClick());
        click(dialog("Select A Node"), "Cancel");
        cancel.get(10, TimeUnit.SECONDS);
        assertEquals("Length", String.valueOf(((JComboBox) row(d, 0, 1)).getSelectedItem()));
        click(d, "New Filter");
        // Row 1 exists only after New Filter; its path is set to GO Annotation, so its Name
        // literal refers to the annotation.
        Future<?> pick = later(() -> ((AbstractButton) row(d, 1, 0)).doClick());
        JDialog p = dialog("Select A Node");
        edt(() -> {
            DSTree t = find(p, DSTree.class).get(0);
            PropertyNode r = (PropertyNode) t.getRoot();
            t.setSelectionPath(new TreePath(new Object[] {r, child(r, "GO Annotation")}));
        });
        click(p, "OK");
        pick.get(10, TimeUnit.SECONDS);
        setFilter(d, 1, "Name", "=", "cell cycle");
        click(d, "OK");
        edit.get(10, TimeUnit.SECONDS);
        // Only BRCA1 and TP53 are both longer than 2000 and annotated with cell cycle.
        assertEquals(Arrays.asList("BRCA1", "TP53"), goSymbols());

        // Cancel rolls back OR, the order and the limit
        edit = editConstraints();
        JDialog c = dialog("Constraint");
        edt(() -> {
            // Radio button 1, order combo 0 and spinner 1 are the OR, order and limit that Cancel
            // must undo; the unchanged list below shows the rollback.
            find(c, JRadioButton.class).get(1).doClick();
            select(find(c, JComboBox.class).get(0), "Length");
            find(c, JSpinner.class).get(1).setValue(1);
        });
        click(c, "Cancel");
        edit.get(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("BRCA1", "TP53"), goSymbols());

        // then OR
        edit = editConstraints();
        JDialog o = dialog("Constraint");
        click(o, "OR");
        click(o, "OK");
        edit.get(10, TimeUnit.SECONDS);
        // Under OR, any gene longer than 2000 or annotated with cell cycle matches.
        assertEquals(Arrays.asList("BRCA1", "CDK1", "MYC", "TP53"), goSymbols());

        // NOT on the first: short genes or cell cycle
        edit = editConstraints();
        JDialog n = dialog("Constraint");
        // Component k = 2 of row 0 is its NOT toggle.
        edt(((AbstractButton) row(n, 0, 2))::doClick);
        click(n, "OK");
        edit.get(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("ACTB", "BRCA1", "CDK1", "RPL3", "TP53"), goSymbols());

        // + duplicates, - removes the middle row, and a new row gets a grid row of its own
        edit = editConstraints();
        JDialog e = dialog("Constraint");
        // The + of row 0 (k = 5) adds a third row, and the - of row 1 (k = 6) removes it again.
        // New Filter then adds a new third row.
        edt(((AbstractButton) row(e, 0, 5))::doClick);
        edt(((AbstractButton) row(e, 1, 6))::doClick);
        click(e, "New Filter");
        edt(() -> {
            GridBagLayout layout = (GridBagLayout) row(e, 0, 0).getParent().getLayout();
            // Three distinct gridy values mean that no two rows share a grid row.
            assertEquals(3, new java.util.HashSet<Integer>(Arrays.asList(layout.getConstraints(row(e, 0, 0)).gridy,
                layout.getConstraints(row(e, 1, 0)).gridy, layout.getConstraints(row(e, 2, 0)).gridy)).size());
            ((AbstractButton) row(e, 0, 6)).doClick();
            ((AbstractButton) row(e, 0, 6)).doClick();
        });

        // Symbol IN a list read from a file, edited in the list editor; order, offset, limit
        File list = File.createTempFile("genes", ".txt");
        list.deleteOnExit();
        try (FileWriter w = new FileWriter(list)) {
            // The file has a blank line and spaces around RPL3; the list editor shows six rows for
            // it.
            w.write("MYC\n\n RPL3 \nTP53\nCDK1\nACTB\n");
        }
        edt(() -> select((JComboBox) row(e, 0, 1), "Symbol"));
        // Choosing IN opens the modal Create List dialog, so the selection runs through later.
        Future<?> in = later(() -> select((JComboBox) row(e, 0, 3), "IN"));
        JDialog l = dialog("Create List");
        // The list dialog's button is found by its tool tip; its click opens the modal Open
        // chooser.
        Future<?> open = later(() -> find(l, AbstractButton.class).stream()
            .filter(b -> "Read From a File".equals(b.getToolTipText())).findFirst().get().doClick());
        JDialog chooser = dialog("Open");
        edt(() -> {
            JFileChooser fc = find(chooser, JFileChooser.class).get(0);
            fc.setSelectedFile(list);
            // approveSelection closes the chooser as if Open had been pressed, which ends the open
            // future.
            fc.approveSelection();
        });
        open.get(10, TimeUnit.SECONDS);
        JTable items = find(l, JTable.class).get(0);
        assertEquals(6, items.getRowCount());
        click(l, "Select All");
        assertEquals(6, items.getSelectedRowCount());
        // Toggle Selection inverts the selection, so the six selected rows become none.
        click(l, "Toggle Selection");
        assertEquals(0, items.getSelectedRowCount());
        // Row 4 is the one deleted; ACTB does not appear in the final symbols.
        edt(() -> items.setRowSelectionInterval(4, 4));
        click(l, "Delete Selected");
        click(l, "OK");
        in.get(10, TimeUnit.SECONDS);
        edt(() -> {
            select(find(e, JComboBox.class).get(0), "Length");
            // Orders by Length, with spinner 0 as the offset (1) and spinner 1 as the limit (2).
            // Sorted as RPL3, CDK1, MYC, TP53, skipping one and taking two gives CDK1 and MYC.
            find(e, JSpinner.class).get(0).setValue(1);
            find(e, JSpinner.class).get(1).setValue(2);
        });
        // under AND, a new IN filter whose list editor is cancelled is dropped
        click(e, "AND");
        click(e, "New Filter");
        Future<?> cancelled = later(() -> select((JComboBox) row(e, 1, 3), "IN"));
        click(dialog("Create List"), "Cancel");
        cancelled.get(10, TimeUnit.SECONDS);
        // After the list editor is cancelled, the new row's value field stays empty.
        assertEquals("", ((JTextField) ((Container) row(e, 1, 4)).getComponent(1)).getText());
        click(e, "OK");
        edit.get(10, TimeUnit.SECONDS);
        // by length RPL3, CDK1, MYC, TP53; from the second, two
        assertEquals(Arrays.asList("CDK1", "MYC"), goSymbols());
    }
}
