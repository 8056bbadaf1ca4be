/*
 * Opens the export panel in a frame on the event thread, over a data set of every library and an
 * empty tag data set. The tests then drive it as a user does: typing a tag, selecting library
 * rows, clicking tool-bar buttons, picking a matrix in the combo box and answering the file
 * chooser. Components are found by type in the component tree, and slow work is awaited by
 * polling. The menu test instead builds the widget with no arguments and checks the internal frame
 * it opens on the desktop.
 */
package ca.talralix.discoveryspace.sage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.talralix.discoveryspace.DISCOVERYspace;
import ca.talralix.discoveryspace.sage.kdom.Library;
import ca.talralix.discoveryspace.sage.kdom.ShortTag;
import ca.talralix.discoveryspace.sage.kdom.Tag;
import ca.talralix.discoveryspace.sage.venntable.TagInputField;
import ca.talralix.discoveryspace.sage.venntable.ToolbarButton;
import ca.talralix.kdom.BiologicalDataSet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in panel, on the libraries LIB1, LIB2, LIB3 of the sample database of 003_sage/db.
 */
public class ExportMatrixPanelTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final BiologicalDataSet libs = new BiologicalDataSet(Library.class);
    private final BiologicalDataSet tags = new BiologicalDataSet(Tag.class);
    private ExportMatrixWidget panel;
    private JFrame frame;

    @Before
    public void openPanel() throws Exception {
        // Points sage.db.host at the local address before any library is read, as the command-line
        // test does with -D.
        System.setProperty("sage.db.host", "127.0.0.1");
        libs.addAll(Library.all());
        // invokeAndWait returns only after panel and frame are set, so every test can use them at
        // once.
        SwingUtilities.invokeAndWait(() -> {
            panel = new ExportMatrixWidget(libs, tags);
            frame = new JFrame();
            frame.add(panel);
            frame.setSize(400, 500);
            frame.setVisible(true);
        });
    }

    @After
    public void close() {
        frame.dispose();
    }

    /**
     * Depth-first: a match is added before its own children, so get(0) is the first component of
     * that type in child order, and nested matches are found too.
     */
    private static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container)child, type));
            }
        }
        return found;
    }

    /**
     * Polls every 50 ms and fails after 201 sleeps, about ten seconds. A condition that throws
     * ends the wait with that exception.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            if (i > 200) {
                fail("timed out");
            }
            Thread.sleep(50);
        }
    }

    /**
     * postActionEvent fires the field's action listeners as Enter would. The text is then trimmed,
     * upper-cased and sent to the listeners, and the field is cleared.
     */
    private void typeTag(String text) throws Exception {
        TagInputField field = find(panel, TagInputField.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            field.setText(text);
            field.postActionEvent();
        });
    }

    @Test
    public void menuItemOpensPanel() throws Exception {
        JMenuItem item = new ExportMatrixWidget().getPluginMenuItems()[0].getJMenuItem();
        assertEquals("Export in Matrix Format", item.getText());
        SwingUtilities.invokeAndWait(item::doClick);
        JInternalFrame opened = DISCOVERYspace.getDesktop().getAllFrames()[0];
        assertEquals("Export Matrix", opened.getTitle());
        assertEquals(1, find(opened.getContentPane(), ExportMatrixWidget.class).size());
    }

    @Test
    public void getTagsOfSelectedLibraries() throws Exception {
        JTable libsTable = find(panel, JTable.class).get(0);
        SwingUtilities.invokeAndWait(() -> libsTable.setRowSelectionInterval(0, 1));
        ToolbarButton getTags = find(panel, ToolbarButton.class).get(1);
        assertTrue(getTags.isEnabled());
        SwingUtilities.invokeAndWait(getTags::doClick);
        // LIB1 and LIB2 share three of their four sequences; the skipped TCCCTATTAA is left out
        waitFor(() -> tags.size() == 4);
        // An empty task on the event thread runs after the events already queued, so the tag table
        // has taken the new tags before its row count is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(4, find(panel, JTable.class).get(1).getRowCount());
    }

    @Test
    public void typedTagIsAdded() throws Exception {
        // Lower-case input checks the upper-casing: the data set receives a ShortTag of the
        // upper-case sequence.
        typeTag("gggggggggg");
        assertEquals(1, tags.size());
        assertEquals(new ShortTag("GGGGGGGGGG"), tags.get(0));
    }

    @Test
    public void saveWritesBinaryAndStatisticalMatrix() throws Exception {
        ToolbarButton save = find(panel, ToolbarButton.class).get(0);
        assertFalse(save.isEnabled());
        typeTag("CCCATCGTCC");
        assertTrue(save.isEnabled());
        // the same figures as the command line's: 40, 10 and 20 reads of 100, 100 and 200 tags
        double r12 = Math.log(41 / 11.0) / Math.log(2);
        double r13 = Math.log(0.41 / 0.105) / Math.log(2);
        double r23 = Math.log(0.11 / 0.105) / Math.log(2);
        // In the binary matrix LIB1/LIB3 keeps its ratio, while LIB2/LIB3, 10 of 100 against 20 of
        // 200, is written as 0.0.
        String[] cells = save(save, 0, "binary").get(1).split(",");
        assertEquals(r13, Float.parseFloat(cells[2]), 1e-5);
        assertEquals("0.0", cells[3]);
        cells = save(save, 1, "statistical").get(1).split(",");
        assertEquals(r12, Float.parseFloat(cells[1]), 1e-5);
        assertEquals(r13, Float.parseFloat(cells[2]), 1e-5);
        assertEquals(r23, Float.parseFloat(cells[3]), 1e-5);
    }

    /**
     * Chooses the matrix, clicks Save, answers the file chooser and reads the file written.
     */
    private List<String> save(ToolbarButton save, int matrix, String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> find(panel, JComboBox.class).get(0).setSelectedIndex(matrix));
        // invokeLater, not invokeAndWait, because the click opens a modal file chooser that blocks
        // until it is answered; the test thread looks for that chooser among the showing windows.
        SwingUtilities.invokeLater(save::doClick);
        List<JFileChooser> chooser = new ArrayList<>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    chooser.addAll(find(w, JFileChooser.class));
                }
            }
            return !chooser.isEmpty();
        });
        File file = new File(dir.getRoot(), name + ".csv");
        SwingUtilities.invokeAndWait(() -> {
            chooser.get(0).setSelectedFile(file);
            chooser.get(0).approveSelection();
        });
        // The file can exist before writing ends, so the wait lasts until it has both lines.
        waitFor(() -> file.exists() && Files.readAllLines(file.toPath()).size() == 2);
        assertEquals("Tag,LIB1/LIB2,LIB1/LIB3,LIB2/LIB3", Files.readAllLines(file.toPath()).get(0));
        return Files.readAllLines(file.toPath());
    }
}
