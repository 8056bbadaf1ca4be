/*
 * Tests the explorer window that Startup.main opens against the fixture's server. Each test writes
 * the fixture's properties to a temporary file, runs main on the test thread, then finds the
 * visible frame by its title. Static helpers walk the component tree to find widgets by type or by
 * tool tip, and find property nodes by title; the search dialog test reuses them. The tests cover
 * the root-class combo, connection error messages, a class title with no label, switching root
 * class and choosing columns, the last of which captures the screen with a Robot and so needs a
 * real display.
 */
package ca.talralix.genex.gui;

import static org.junit.Assert.*;

import ca.talralix.genex.rdf.proto.DefaultDSContext;
import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.proto3.Startup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.rdft.RdftServer;
import stubs.rdft.StubServerFixture;

/** The explorer starts against the stub server; root class; choosing columns. */
public class StartupExplorerTest {
    /**
     * New per test and stopped in the teardown after the frame is disposed.
     */
    private StubServerFixture fixture;
    /**
     * Set by startExplorer; stays null in tests that never open the window, so the teardown skips
     * disposal.
     */
    private JFrame frame;

    @Before
    public void startServer() throws Exception {
        fixture = new StubServerFixture();
    }

    @After
    public void stop() throws Exception {
        if (frame != null) SwingUtilities.invokeAndWait(frame::dispose);
        fixture.stop();
    }

    /**
     * Depth-first and pre-order with the component itself first, so get(0) on the result is the
     * outermost match in component order.
     */
    static <T> List<T> find(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) found.add(type.cast(c));
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) found.addAll(find(k, type));
        return found;
    }

    /**
     * Returns the first button whose tool tip equals the text; a button with no tool tip never
     * matches, and none found raises an AssertionError, so it reads as a test failure.
     */
    static AbstractButton button(Component c, String toolTip) {
        for (AbstractButton b : find(c, AbstractButton.class))
            if (toolTip.equals(b.getToolTipText())) return b;
        throw new AssertionError("no button " + toolTip);
    }

    /**
     * Matches children by their toString title and returns the first match, casting it to
     * PropertyNode; none found raises an AssertionError naming the parent.
     */
    static PropertyNode child(PropertyNode node, String title) {
        for (int i = 0; i < node.getChildCount(); i++)
            if (title.equals(node.getChildAt(i).toString())) return (PropertyNode) node.getChildAt(i);
        throw new AssertionError("no node " + title + " under " + node);
    }

    /** Starts the explorer as a user does, from a properties file, and returns its window. */
    static JFrame startExplorer(StubServerFixture fixture) throws Exception {
        // Startup.main takes a properties file path, so the fixture's props are stored to a
        // temporary file deleted at JVM exit.
        File f = File.createTempFile("ds4", ".properties");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            fixture.props.store(out, null);
        }
        // The frame lookup runs as soon as main returns, so main must have shown the window by
        // then.
        Startup.main(new String[] {f.getPath()});
        JFrame frame = null;
        // When several visible frames share the title, the last one in getFrames order is taken.
        for (Frame fr : Frame.getFrames())
            if (fr.isVisible() && "Discovery Space Explorer".equals(fr.getTitle())) frame = (JFrame) fr;
        assertNotNull(frame);
        return frame;
    }

    private void startExplorer() throws Exception {
        frame = startExplorer(fixture);
    }

    @Test
    public void startShowsRootClassesTreeAndEmptyTable() throws Exception {
        startExplorer();
        JComboBox combo = find(frame, JComboBox.class).get(0);
        // The server describes three root classes; the label test below finds the third at index
        // 2.
        assertEquals(3, combo.getItemCount());
        DSTree tree = find(frame, DSTree.class).get(0);
        // The combo's selected item must be the very object used as the tree's root, not an equal
        // copy.
        assertSame(combo.getSelectedItem(), tree.getRoot());
        assertEquals("GO Term", tree.getRoot().toString());
        child((PropertyNode) tree.getRoot(), "Accession");
        assertEquals(0, find(frame, JTable.class).get(0).getRowCount());
    }

    @Test
    public void startFailsWithTheCodesMessage() throws Exception {
        // A copy of the fixture's props with only the password changed, so the failure comes from
        // the credentials alone.
        Properties wrong = new Properties();
        wrong.putAll(fixture.props);
        wrong.setProperty(DefaultDSContext.SERVER_PASSWORD, "wrong");
        try {
            new DefaultDSContext(wrong);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("please check that username and password are correct"));
        }
        // With the server stopped, construction with the right props must fail while fetching the
        // ontology.
        fixture.stop();
        try {
            new DefaultDSContext(fixture.props);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Failed to download Ontology file"));
        }
    }

    @Test
    public void aClassWithoutLabelIsTitledByItsLocalName() throws Exception {
        // The server's data files are copied into a temporary directory, and in each the label of
        // the Tag class is removed by plain text replacement; the replaced text must match the
        // file exactly, spaces included, or nothing changes.
        File data = Files.createTempDirectory("stubdata").toFile();
        for (File f : new File("stubs/data").listFiles())
            Files.write(new File(data, f.getName()).toPath(), new String(Files.readAllBytes(f.toPath()), "UTF-8")
                .replace("ex:Tag   a rdfs:Class ; rdfs:label \"Tag\"", "ex:Tag   a rdfs:Class").getBytes("UTF-8"));
        // The fixture's server is stopped so a server on the same props can serve the edited data;
        // that one is stopped in finally.
        fixture.stop();
        RdftServer server = new RdftServer(fixture.props, data);
        server.start();
        try {
            startExplorer();
            assertEquals("Tag", find(frame, JComboBox.class).get(0).getItemAt(2).toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void switchingTheRootClassShowsItsProperties() throws Exception {
        startExplorer();
        JComboBox combo = find(frame, JComboBox.class).get(0);
        // The selection change runs on the event thread and is waited for before the trees are
        // searched.
        SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(1));
        DSTree tree = null;
        // Only a tree that is showing is taken, since the window may hold DSTree instances for
        // other classes; the last showing one wins.
        for (DSTree t : find(frame, DSTree.class)) if (t.isShowing()) tree = t;
        assertEquals("Gene", tree.getRoot().toString());
        child((PropertyNode) tree.getRoot(), "Symbol");
        child((PropertyNode) tree.getRoot(), "GO Annotation");
    }

    /** The screen shows the visible part of c as c paints it, once the painting asked for so far is done. */
    static void assertShownAsPainted(JComponent c) throws Exception {
        // The half-second pause lets pending repaints reach the screen before the capture.
        Thread.sleep(500);
        Rectangle r = c.getVisibleRect();
        // The whole component is painted into an off-screen image of its full size, but only its
        // visible rectangle is compared.
        BufferedImage painted = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> c.paint(painted.getGraphics()));
        Point p = c.getLocationOnScreen();
        // The capture rectangle is the visible rectangle moved to the component's screen location,
        // so both images cover the same area.
        BufferedImage shown = new Robot().createScreenCapture(new Rectangle(p.x + r.x, p.y + r.y, r.width, r.height));
        // Both pixel arrays are read row by row with a scan width of r.width, so they line up
        // pixel for pixel.
        assertArrayEquals(painted.getRGB(r.x, r.y, r.width, r.height, null, 0, r.width),
            shown.getRGB(0, 0, r.width, r.height, null, 0, r.width));
    }

    @Test
    public void choosingColumns() throws Exception {
        startExplorer();
        DSTree tree = find(frame, DSTree.class).get(0);
        PropertyNode root = (PropertyNode) tree.getRoot();
        PropertyNode parent = child(root, "Parent");
        // Expanding Parent must leave Parent selected while its Name child stays unselected until
        // the select-all button below.
        SwingUtilities.invokeAndWait(() -> tree.expandPath(new TreePath(new Object[] {root, parent})));
        assertTrue(parent.isSelected());
        PropertyNode parentName = child(parent, "Name");
        assertFalse(parentName.isSelected());

        // a click on the check box of a row checks it, a second one unchecks it
        PropertyNode accession = child(root, "Accession");
        TreePath path = new TreePath(new Object[] {root, accession});
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = tree.getPathBounds(path);
            // Two clicks at the same spot in the accession row: after the first it must be
            // selected and after the second not, as i == 0 encodes.
            for (int i = 0; i < 2; i++) {
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0,
                    r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
                assertEquals(i == 0, accession.isSelected());
            }
        });

        // Both the accession row and the Name row under the expanded Parent must be selected
        // afterwards.
        SwingUtilities.invokeAndWait(() -> button(frame, "Select All Expanded Nodes").doClick());
        // the screen shows the header of the new columns at once
        assertShownAsPainted(find(frame, JTable.class).get(0).getTableHeader());
        assertTrue(accession.isSelected());
        assertTrue(parentName.isSelected());

        // The index before the move, so the move down can be checked as at + 1 and the move up as
        // at again.
        int at = root.getIndex(accession);
        SwingUtilities.invokeAndWait(() -> {
            tree.setSelectionPath(path);
            button(frame, "Move DOWN").doClick();
        });
        assertEquals(at + 1, root.getIndex(accession));
        // Move UP acts on the selection left from the move down, which still holds the accession
        // path.
        SwingUtilities.invokeAndWait(() -> button(frame, "Move UP").doClick());
        assertEquals(at, root.getIndex(accession));
    }
}
