/*
 * Starts a stub server and a context on its properties once for the class. Before each test it
 * runs the Gene node's "Launch GO Analysis" action, takes the visible frame with the analysis
 * title, and waits for the first table and for the status text to empty. Tests drive the combo
 * box, buttons, header, keys and file chooser on the event thread. They compare table models by
 * identity to tell a new table from the one before.
 */
package ca.talralix.genex.ds.go;

import static org.junit.Assert.*;

import ca.talralix.genex.gui.DSDesktop;
import ca.talralix.genex.rdf.proto.DefaultDSContext;
import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.proto3.PropertyNodeAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.rdft.StubServerFixture;

/** Launch GO Analysis on the Gene node of the explorer and use the analysis window. */
public class GOAnalysisTest {
    private static StubServerFixture fixture;
    private static DefaultDSContext dsc;
    private JFrame frame;
    private GOAnalysis ga;

    /**
     * Runs the callable on the event thread and hands its result back through a one-slot array. A
     * checked exception is wrapped in RuntimeException, which invokeAndWait reports as
     * InvocationTargetException.
     */
    static <T> T edt(Callable<T> c) throws Exception {
        Object[] r = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try { r[0] = c.call(); } catch (Exception e) { throw new RuntimeException(e); }
        });
        return (T) r[0];
    }

    /**
     * Returns the component itself when it matches, else the first match found depth-first among
     * its children, or null when there is none.
     */
    static <T extends Component> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) return type.cast(c);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                T t = find(k, type);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Returns the node's action named "Launch GO Analysis", or null when it has none; the first
     * test uses the null to show that a GO Term node lacks it.
     */
    static PropertyNodeAction launcher(PropertyNode node) {
        for (Object a : node.getActions(null))
            if ("Launch GO Analysis".equals(((PropertyNodeAction) a).getValue("Name"))) return (PropertyNodeAction) a;
        return null;
    }

    @BeforeClass
    public static void start() throws Exception {
        fixture = new StubServerFixture();
        dsc = new DefaultDSContext(fixture.props);
    }

    @AfterClass
    public static void stop() {
        fixture.stop();
    }

    @Before
    public void launch() throws Exception {
        PropertyNodeAction launcher = launcher(GOContextScoresTest.node(dsc, "Gene", null));
        SwingUtilities.invokeAndWait(() -> launcher.actionPerformed(null));
        // The last visible frame with that title is kept; close disposes a frame only when one was
        // found.
        for (Frame f : Frame.getFrames())
            if (f.isVisible() && "Gene Ontology Analysis".equals(f.getTitle())) frame = (JFrame) f;
        ga = find(frame, GOAnalysis.class);
        // Any GOTableModel differs from null, so this waits for the first table.
        next(null);
        // the associations and ancestors are built when the status text empties
        for (long end = System.currentTimeMillis() + 20000; !edt(() -> ga.statusTextLabel.getText().isEmpty()); Thread.sleep(20))
            assertTrue("still building", System.currentTimeMillis() < end);
    }

    @After
    public void close() throws Exception {
        if (frame != null) SwingUtilities.invokeAndWait(frame::dispose);
    }

    /** Waits for the window to show a table other than before, with its controls enabled. */
    GOTableModel next(Object before) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
            // While the function box is disabled the lambda returns before, so a table still being
            // built counts as no change.
            Object m = edt(() -> ga.functionBox.isEnabled() ? ga.table.getModel() : before);
            // Identity, not equality, marks a new model; a model that is not a GOTableModel keeps
            // the loop going until the 20-second limit fails it.
            if (m != before && m instanceof GOTableModel) return (GOTableModel) m;
            assertTrue("no new table", System.currentTimeMillis() < end);
        }
    }

    GOTableModel choose(String label) throws Exception {
        Object before = edt(() -> ga.table.getModel());
        SwingUtilities.invokeAndWait(() -> {
            // Item 0 is never compared. Selecting the matching item starts its function, and next
            // then waits for the table it gives.
            for (int i = 1; i < ga.functionBox.getItemCount(); i++)
                if (label.equals(ga.functionBox.getItemAt(i).toString())) ga.functionBox.setSelectedIndex(i);
        });
        return next(before);
    }

    GOTableModel click(JButton b) throws Exception {
        Object before = edt(() -> ga.table.getModel());
        SwingUtilities.invokeAndWait(b::doClick);
        return next(before);
    }

    /**
     * With no rows given this only clears the selection.
     */
    void select(int... rows) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ga.table.clearSelection();
            for (int r : rows) ga.table.addRowSelectionInterval(r, r);
        });
    }

    @Test
    public void launchImportsTheNodesRecords() throws Exception {
        assertNull(launcher(GOContextScoresTest.node(dsc, "GO Term", null)));
        GOTableModel records = (GOTableModel) ga.table.getModel();
        assertEquals(Record.class, records.getRowClass());
        assertEquals(6, ga.table.getRowCount());
        assertEquals("Set of imported records", ga.currentLabel.getText());
        assertEquals("6 records imported. 6 records now in set", ga.messageLabel.getText());
    }

    @Test
    public void everyFunctionInTheComboGivesItsTable() throws Exception {
        Map<String, Integer> expected = new HashMap<>();
        expected.put("Show terms with direct associations", 8);
        expected.put("Show terms with ancestral associations", 14);
        expected.put("Show records with associated terms", 6);
        expected.put("Show records without associated terms", 0);
        // on the term "binding", which no gene has directly and all but RPL3 have through a child
        expected.put("Show records with direct associations", 0);
        expected.put("Show records with ancestral associations", 5);
        expected.put("Show parent terms", 1);
        expected.put("Show ancestor terms (excluding selection)", 1);
        expected.put("Show ancestor terms (including selection)", 2);
        expected.put("Show child terms with ancestral associations", 2);
        expected.put("Show all child terms including unassociated", 2);
        expected.put("Show records without associations", 1);
        expected.put("Show records without direct associations", 6);
        Map<String, Integer> found = new HashMap<>();
        // Round 0 runs each function on the imported records. Round 1 first shows terms with
        // ancestral associations and selects the binding row in it before each function. After
        // each function, Back must return the very model the round began from.
        for (int round = 0; round < 2; round++) {
            GOTableModel start = round == 0 ? (GOTableModel) ga.table.getModel()
                : choose("Show terms with ancestral associations");
            int items = edt(() -> ga.functionBox.getItemCount());
            for (int i = 1; i < items; i++) {
                if (round == 1) select(GOContextScoresTest.row(start, 1, "binding"));
                // Copied into a final local so the lambda can read it.
                int at = i;
                String label = edt(() -> ga.functionBox.getItemAt(at).toString());
                // A label offered in both rounds keeps its second round's count, since put
                // replaces the first.
                found.put(label, choose(label).size());
                assertSame(start, click(ga.backwardsButton));
            }
        }
        assertEquals(expected, found);
    }

    @Test
    public void backAndForward() throws Exception {
        GOTableModel records = (GOTableModel) ga.table.getModel();
        GOTableModel terms = choose("Show terms with direct associations");
        assertSame(records, click(ga.backwardsButton));
        // Forward after Back must give the same terms model, with its description back in the
        // label.
        assertSame(terms, click(ga.forwardsButton));
        assertEquals("Terms directly associated with the selected records", ga.currentLabel.getText());
    }

    @Test
    public void selectAllToggleAndRemove() throws Exception {
        // The selection is cleared first, so the six counted come from Select All alone.
        select();
        SwingUtilities.invokeAndWait(ga.selectAllButton::doClick);
        assertEquals(6, ga.table.getSelectedRowCount());
        select(0, 1);
        // Toggling {0, 1} among six rows leaves {2, 3, 4, 5}.
        SwingUtilities.invokeAndWait(ga.toggleSelectionButton::doClick);
        assertArrayEquals(new int[] {2, 3, 4, 5}, ga.table.getSelectedRows());
        GOTableModel left = click(ga.removeButton);
        assertEquals(2, left.size());
        assertEquals("ACTB", left.getValueAt(0, 2));
        assertEquals("BRCA1", left.getValueAt(1, 2));
    }

    @Test
    public void headerClickSorts() throws Exception {
        GOTableModel terms = choose("Show terms with direct associations");
        select(GOContextScoresTest.row(terms, 1, "translation"));
        JTableHeader header = ga.table.getTableHeader();
        // Five pixels inside column 1's header rectangle, so the click lands on that column.
        int x = header.getHeaderRect(1).x + 5;
        // The first click puts "apoptotic process" on top and the second reverses the order,
        // putting "translation" on top.
        for (String first : new String[] {"apoptotic process", "translation"}) {
            SwingUtilities.invokeAndWait(() -> header.dispatchEvent(new MouseEvent(header,
                MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false, MouseEvent.BUTTON1)));
            assertEquals(first, edt(() -> ga.table.getValueAt(0, 1)));
        }
        // the selection moves with its row
        assertArrayEquals(new int[] {0}, ga.table.getSelectedRows());
        assertEquals(1, terms.sortedByColumn());
        assertTrue(terms.reversed());
    }

    @Test
    public void firstHeaderClickOnColumnZeroSorts() throws Exception {
        GOTableModel records = (GOTableModel) ga.table.getModel();
        JTableHeader header = ga.table.getTableHeader();
        // x = 5 puts the click on column 0.
        SwingUtilities.invokeAndWait(() -> header.dispatchEvent(new MouseEvent(header,
            MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        // the icon column is empty on every row, so the rows keep their order
        assertEquals("ACTB", edt(() -> ga.table.getValueAt(0, 2)));
        assertFalse(records.reversed());
    }

    @Test
    public void clearingTheTableClearsItsSelection() throws Exception {
        // The selection set by selectAll must not survive clear, even when the same rows are added
        // back.
        GOTableModel records = (GOTableModel) ((GOTableModel) ga.table.getModel()).clone();
        records.selectAll();
        Object[] two = records.getRowsAt(new int[] {0, 1});
        records.clear();
        records.add(two);
        assertEquals(0, records.getSelectedContents().length);
    }

    @Test
    public void removingARowKeepsTheSelectedRows() throws Exception {
        GOTableModel records = (GOTableModel) ((GOTableModel) ga.table.getModel()).clone();
        Object[] rows = records.getAllContents();
        // Removing row 0 shifts the selected rows 2 and 5 to indexes 1 and 4, yet the selected
        // contents stay the same two rows.
        records.setSelectedIndices(new int[] {2, 5});
        records.remove(rows[0]);
        assertArrayEquals(new Object[] {rows[2], rows[5]}, records.getSelectedContents());
    }

    @Test
    public void ctrlCCopiesTheSelectedRows() throws Exception {
        select(0, 1);
        // Ctrl+C on the table copies one line per selected row, with tab-separated cells and each
        // line ended by the platform separator.
        SwingUtilities.invokeAndWait(() -> ga.table.dispatchEvent(new KeyEvent(ga.table, KeyEvent.KEY_PRESSED,
            0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, KeyEvent.CHAR_UNDEFINED)));
        String nl = System.getProperty("line.separator");
        assertEquals("Gene\tACTB\tactin beta" + nl + "Gene\tBRCA1\tBRCA1 DNA repair associated" + nl,
            Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    public void printImageToFileWritesAJpegOfTheTable() throws Exception {
        // The name is given without an extension, so the snapshot is looked for with .jpg
        // appended.
        File file = new File(System.getProperty("java.io.tmpdir"), "GOAnalysisTest-" + System.nanoTime());
        // invokeLater because the click opens a modal chooser.
        SwingUtilities.invokeLater(ga.snapshotButton::doClick);
        JFileChooser chooser = null;
        for (long end = System.currentTimeMillis() + 10000; chooser == null; Thread.sleep(50)) {
            assertTrue("no file chooser", System.currentTimeMillis() < end);
            for (Window w : Window.getWindows())
                if (w.isShowing() && find(w, JFileChooser.class) != null) chooser = find(w, JFileChooser.class);
        }
        JFileChooser fc = chooser;
        SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
        File jpg = new File(file.getPath() + ".jpg");
        for (long end = System.currentTimeMillis() + 10000; !jpg.exists(); Thread.sleep(50))
            assertTrue("no image", System.currentTimeMillis() < end);
        // An empty round trip on the event thread lets the tasks already queued there finish
        // before the image is read.
        edt(() -> null);
        BufferedImage image = ImageIO.read(jpg);
        jpg.delete();
        assertEquals(ga.table.getWidth(), image.getWidth());
        assertEquals(ga.table.getHeight(), image.getHeight());
    }

    @Test
    public void newBrowserOpensACloneInTheDesktop() throws Exception {
        // New puts another analysis panel, a distinct object holding the same six imported
        // records, in the desktop's first internal frame.
        SwingUtilities.invokeAndWait(ga.newButton::doClick);
        JInternalFrame[] frames = edt(() -> DSDesktop.instance().getDesktopPane().getAllFrames());
        GOAnalysis clone = find(frames[0], GOAnalysis.class);
        assertTrue(frames[0].isShowing());
        assertNotSame(ga, clone);
        assertEquals(6, clone.table.getRowCount());
        assertEquals("Set of imported records", clone.currentLabel.getText());
    }
}
