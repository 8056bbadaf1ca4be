/*
 * Exercises the explorer's tree and table panels against a stub server that is restarted for each
 * test. choose switches the root class and checks columns by title paths on the event thread. go
 * clicks the Go/Stop toggle and polls the status bar until it starts with " Finished". column and
 * cell map a title path through the tree to a table model column. Tests cover query results,
 * cancelling, multi-valued cells loaded on demand, sub-rows opened by a gutter check box, header
 * selection and column resizing by synthetic mouse events. The stubs.rdft.delay system property
 * slows the stub's answers.
 */
package ca.talralix.genex.gui;

import static ca.talralix.genex.gui.StartupExplorerTest.child;
import static ca.talralix.genex.gui.StartupExplorerTest.find;
import static org.junit.Assert.*;

import ca.talralix.genex.rdf.model2.Multiple;
import ca.talralix.genex.rdf.model2.Quantity;
import ca.talralix.genex.rdf.proto.PropertyNode;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.rdft.StubServerFixture;

/** Go, Stop, drill-down, sub-rows and header selection, against the stub server. */
public class ExplorerTableTest {
    private StubServerFixture fixture;
    private JFrame frame;
    private DSETreePanel trees;
    private DSETablePanel tables;

    @Before
    public void start() throws Exception {
        fixture = new StubServerFixture();
        frame = StartupExplorerTest.startExplorer(fixture);
        trees = find(frame, DSETreePanel.class).get(0);
        tables = find(frame, DSETablePanel.class).get(0);
    }

    @After
    public void stop() throws Exception {
        // Cleared so that a delay set by one test does not slow later tests in the same JVM.
        System.clearProperty("stubs.rdft.delay");
        SwingUtilities.invokeAndWait(frame::dispose);
        fixture.stop();
    }

    /**
     * Runs call through invokeAndWait and passes its result back through a list, because the
     * lambda cannot assign a local. A checked exception is wrapped in a RuntimeException, which
     * invokeAndWait reports as an InvocationTargetException.
     */
    static <T> T onEDT(Callable<T> call) throws Exception {
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(call.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get(0);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times at 50 ms, about 10 s, then checks once more so that a timeout
        // fails the assertion.
        for (int i = 0; i < 200 && !condition.call(); i++) Thread.sleep(50);
        assertTrue(condition.call());
    }

    /** Switches to the root class at index, checks the columns given by title paths ("GO Annotation/Name"). */
    private void choose(int rootIndex, String... paths) throws Exception {
        onEDT(() -> {
            find(trees, JComboBox.class).get(0).setSelectedIndex(rootIndex);
            for (String path : paths) {
                PropertyNode node = trees.getRoot();
                // Each title is looked up among the children of the node before it; "GO
                // Annotation/Name" gives the Name child of GO Annotation.
                for (String title : path.split("/")) node = child(node, title);
                node.setSelected(true);
            }
            return null;
        });
    }

    private String clickGoStop() throws Exception {
        return onEDT(() -> {
            // The status is read in the same event-thread turn as the click, so it shows what the
            // click itself set, such as " Querying …" or the cancel message.
            find(trees, JToggleButton.class).get(0).doClick();
            return status();
        });
    }

    private String go() throws Exception {
        clickGoStop();
        // The status text starts with a space, so the prefix includes it.
        waitFor(() -> status().startsWith(" Finished"));
        return status();
    }

    private String status() {
        return find(tables, StatusBar.class).get(0).getText();
    }

    private DSETable table() {
        return tables.getTable();
    }

    private int column(String path) {
        PropertyNode node = trees.getRoot();
        for (String title : path.split("/")) node = child(node, title);
        // Resolves the title path from the current root and asks the table model for that node's
        // column index.
        return table().getDSETableModel().getColumnIndex(node);
    }

    private String cell(int row, String path) {
        return String.valueOf(table().getValueAt(row, column(path)));
    }

    @Test
    public void goFillsTheTableOnTwoRootClasses() throws Exception {
        choose(0, "Accession", "Parent");
        // Root class 0 is queried as GO Term and returns 14 rows.
        assertEquals(" Finished query for specified GO Term. 14 rows returned.", go());
        assertEquals(14, table().getRowCount());
        assertEquals("GO:0003677", cell(1, "Accession"));
        assertEquals("molecular_function", cell(1, "Parent/Term Type"));
        // Row 0 has no parent, so its cell holds the Quantity.NOT_EXISTS instance itself, checked
        // by identity.
        assertSame(Quantity.NOT_EXISTS, table().getValueAt(0, column("Parent/Term Type")));

        choose(1, "Symbol", "Synonym", "GO Annotation");
        assertEquals(" Finished query for specified Gene. 6 rows returned.", go());
        assertEquals("TP53", cell(5, "Symbol"));
        // A multi-valued Synonym cell holds a Multiple whose string form is its first value, LFS1.
        assertTrue(table().getValueAt(5, column("Synonym")) instanceof Multiple);
        assertEquals("LFS1", cell(5, "Synonym"));
        assertEquals("molecular_function", cell(5, "GO Annotation/Term Type"));
        assertSame(Quantity.NOT_EXISTS, table().getValueAt(4, column("Synonym")));
    }

    @Test
    public void stopEndsARunningQuery() throws Exception {
        // The 1500 ms delay keeps the query running until the second click, which stops it; with
        // no choose, the default root is GO Term.
        System.setProperty("stubs.rdft.delay", "1500");
        assertEquals(" Querying specified GO Term", clickGoStop());
        assertFalse(trees.getTree().isEnabled());
        assertEquals(" Query for GO Term cancelled: cancelled by the user", clickGoStop());
        assertTrue(trees.getTree().isEnabled());
        assertFalse(find(trees, JToggleButton.class).get(0).isSelected());
        // the answer that comes later is not read
        waitFor(() -> status().startsWith(" Finished"));
        assertEquals(0, table().getRowCount());
    }

    @Test
    public void clickingAMultiValuedCellListsItsValues() throws Exception {
        choose(1, "Symbol", "Synonym");
        go();
        int synonym = column("Synonym");
        assertEquals("CDK1", cell(2, "Symbol"));
        Multiple m = (Multiple) table().getValueAt(2, synonym);
        // The first editCellAt returns false and starts loading the values. Once loaded, the
        // second call returns true with a combo box holding only the two values after the first.
        assertFalse(onEDT(() -> table().editCellAt(2, synonym)));
        waitFor(m::isLoaded);
        // the cell shows the first value, the drop-down the others
        assertEquals("CDC2", m.toString());
        assertEquals("[CDC28A, P34CDC2]", m.getAsList().toString());
        assertTrue(onEDT(() -> table().editCellAt(2, synonym)));
        assertEquals(2, ((JComboBox) table().getEditorComponent()).getItemCount());
    }

    @Test
    public void gutterCheckBoxExpandsAndCollapsesSubRows() throws Exception {
        choose(1, "Symbol", "GO Annotation", "GO Annotation/Parent", "GO Annotation/Parent/Child");
        go();
        // a nested cell's values are loaded, but its sub-rows are not shown: collapsing leaves them
        int nested = column("GO Annotation/Parent/Child");
        // The nested Parent/Child cell of row 3 is loaded first, then the GO Annotation cell whose
        // check box expands the row.
        Multiple n = (Multiple) table().getValueAt(3, nested);
        onEDT(() -> table().editCellAt(3, nested));
        waitFor(n::isLoaded);
        int gutter = column("GO Annotation");
        Multiple m = (Multiple) table().getValueAt(3, gutter);
        onEDT(() -> table().editCellAt(3, gutter));
        waitFor(m::isLoaded);

        onEDT(() -> {
            assertTrue(table().editCellAt(3, gutter));
            ((JCheckBox) table().getEditorComponent()).doClick();
            return null;
        });
        // Expanding row 3 adds two sub-rows, 6 to 8, which repeat its symbol MYC and show one
        // annotation's term type each.
        assertEquals(8, table().getRowCount());
        assertEquals("MYC", cell(4, "Symbol"));
        assertEquals("cellular_component", cell(4, "GO Annotation/Term Type"));
        assertEquals("biological_process", cell(5, "GO Annotation/Term Type"));
        onEDT(() -> {
            // The table is painted into an offscreen image while the sub-rows are shown, so their
            // rendering runs before they are collapsed.
            table().paint(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
            assertTrue(table().editCellAt(3, gutter));
            ((JCheckBox) table().getEditorComponent()).doClick();
            return null;
        });
        // Collapsing brings the count back to 6, and row 4 is again the next gene, RPL3.
        assertEquals(6, table().getRowCount());
        assertEquals("RPL3", cell(4, "Symbol"));
    }

    @Test
    public void clickingTheHeaderSelectsColumns() throws Exception {
        choose(1, "Symbol", "Synonym", "GO Annotation");
        go();
        int symbol = column("Symbol"), synonym = column("Synonym"), type = column("GO Annotation/Term Type");
        DSETableHeader header = (DSETableHeader) table().getTableHeader();
        // Three pixels above the header's bottom edge hits the lowest header level; y = 3, used
        // later, hits the top level.
        int bottom = header.getHeight() - 3;
        onEDT(() -> {
            // A plain click five pixels into a column's header selects that column and all six
            // rows, while a Ctrl click adds a column.
            click(header, table().getCellRect(0, symbol, true).x + 5, bottom, 0);
            assertArrayEquals(new int[] {symbol}, table().getSelectedColumns());
            assertEquals(6, table().getSelectedRowCount());
            click(header, table().getCellRect(0, type, true).x + 5, bottom, InputEvent.CTRL_DOWN_MASK);
            assertArrayEquals(new int[] {symbol, type}, table().getSelectedColumns());
            // the top level stands for all the checked leaf columns below it
            click(header, table().getCellRect(0, symbol, true).x + 5, 3, 0);
            assertArrayEquals(new int[] {symbol, synonym, type}, table().getSelectedColumns());
            return null;
        });
    }

    @Test
    public void goWhileACellLoadsReloadsTheRows() throws Exception {
        choose(1, "Symbol", "Synonym");
        go();
        List<Integer> updated = new ArrayList<>();
        // Records the first row of each model event; -1 is TableModelEvent.HEADER_ROW, which a
        // structure change would report.
        table().getModel().addTableModelListener(e -> updated.add(e.getFirstRow()));
        // With a 1000 ms delay, the cell's load is still pending when Go runs.
        System.setProperty("stubs.rdft.delay", "1000");
        onEDT(() -> table().editCellAt(2, column("Synonym")));
        assertEquals(" Finished query for specified Gene. 6 rows returned.", go());
        // The message lists the rows of every event received, so a failure shows them.
        assertFalse(updated.toString(), updated.contains(-1));
    }

    @Test
    public void draggingAColumnBorderWidensTheColumnByTheDrag() throws Exception {
        choose(0, "Accession");
        go();
        DSETableHeader header = (DSETableHeader) table().getTableHeader();
        int accession = column("Accession"), y = header.getHeight() - 3;
        int width = table().getColumnModel().getColumn(accession).getWidth();
        Rectangle r = header.getHeaderRect(accession);
        // x is the last pixel of the column's header rectangle, on the border where a drag resizes
        // the column.
        int x = r.x + r.width - 1;
        onEDT(() -> mouse(header, MouseEvent.MOUSE_PRESSED, x, y));
        onEDT(() -> mouse(header, MouseEvent.MOUSE_DRAGGED, x + 40, y));
        onEDT(() -> mouse(header, MouseEvent.MOUSE_RELEASED, x + 40, y));
        // The column grows by exactly the 40-pixel drag, and the table's width follows the total
        // column width.
        assertEquals(width + 40, table().getColumnModel().getColumn(accession).getWidth());
        assertEquals(table().getColumnModel().getTotalColumnWidth(), table().getWidth());
    }

    static boolean mouse(Component c, int id, int x, int y) {
        // Sends one synthetic event with button 1 down; returning true lets it serve as the
        // Callable of onEDT.
        c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        return true;
    }

    static void click(Component c, int x, int y, int modifiers) {
        // Sends only MOUSE_CLICKED, without a press or release, with the given modifiers, such as
        // CTRL_DOWN_MASK to add to the selection.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, modifiers, x, y, 1, false, MouseEvent.BUTTON1));
    }
}
