/*
 * Drives the search criteria dialog end to end through its main method. The fixture's server is
 * started per test, its properties are written to a temporary file, and SearchWidgetFrame.main
 * runs on its own thread while the test polls for the showing window. The static helpers dispatch
 * mouse presses on tree rows and popup items, so the search tree is built on the event thread as a
 * user would build it. Commit's printed output is captured, parsed as RDF, and the resulting query
 * is checked node by node.
 */
package ca.talralix.genex.gui;

import static org.junit.Assert.*;

import ca.talralix.genex.ds.vocab.GO;
import ca.talralix.genex.ds.vocab.RDFTQ;
import ca.talralix.genex.rdf.proto.EvaluativePredicateNode;
import ca.talralix.genex.rdf.proto.LogicalPredicateNode;
import ca.talralix.genex.rdf.proto.PredicateNode;
import ca.talralix.genex.rdf.proto.PropertyNode;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.rdft.StubServerFixture;

/** The search criteria dialog from its main; build a search tree, Commit prints the request. */
public class SearchCriteriaDialogTest {
    /**
     * Created fresh before each test; its props are what the dialog is started with, and it is
     * stopped after the dialog is disposed.
     */
    private StubServerFixture fixture;
    /**
     * Stays null until the polling loop finds the showing window, so the teardown skips disposal
     * when startup never produced one.
     */
    private SearchWidgetFrame dialog;

    @Before
    public void startServer() throws Exception {
        fixture = new StubServerFixture();
    }

    @After
    public void stop() throws Exception {
        // Disposal runs on the event thread and is waited for, so the window is gone before the
        // server it talks to stops.
        if (dialog != null) SwingUtilities.invokeAndWait(dialog::dispose);
        fixture.stop();
    }

    /**
     * Dispatches a single MOUSE_PRESSED straight to the component, which handles it synchronously.
     * With popup set it uses button 3 and marks the event as a popup trigger; otherwise it is a
     * plain button 1 press.
     */
    static void press(Component c, int x, int y, boolean popup) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0,
            popup ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, popup,
            popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
    }

    static void pressRow(DSSearchPanel p, PredicateNode n, boolean popup) {
        // The node's path is rebuilt from the tree model, so the node must sit in a viewable row;
        // getPathBounds gives null for a hidden row, which is why the logical node is expanded
        // before its child is edited.
        Rectangle r = p.jTree.getPathBounds(new TreePath(p.treeModel.getPathToRoot(n)));
        // The 5 pixel offset puts the press inside the row rather than on its border.
        press(p.jTree, r.x + 5, r.y + 5, popup);
    }

    /** Right-clicks the node and presses the popup's item. */
    static void menu(DSSearchPanel p, PredicateNode n, Component item) {
        // A popup-trigger press on the row must open the panel's popup menu, as the next assertion
        // requires before the item is pressed.
        pressRow(p, n, true);
        assertTrue(p.jPopupMenu.isVisible());
        press(item, 5, 5, false);
        // The menu is hidden explicitly so the next helper call starts with it closed.
        p.jPopupMenu.setVisible(false);
    }

    /** Starts editing the evaluative node, links the explorer path, then sets type and literal; the editor stays open. */
    static void edit(SearchWidgetFrame d, PredicateNode n, Object[] path, int type, String literal) {
        // Two presses are needed: the first selects the row, and the second, made after the
        // explorer path is chosen, is the one that must leave the tree editing.
        JTree t = d.searchPanel.jTree;
        pressRow(d.searchPanel, n, false);
        d.explorerTree.setSelectionPath(new TreePath(path));
        pressRow(d.searchPanel, n, false);
        assertTrue(t.isEditing());
        // The evaluative row panel comes from the tree's cell editor, so the tree must be editing
        // at this point.
        DSEvalPanel row = ((PredicateTreeCellEditor) t.getCellEditor()).panelEvaluativeNode;
        // type is used as a combo index, so it must be a valid index into the editor's type list.
        row.jComboBox1.setSelectedIndex(type);
        row.jTextField.setText(literal);
    }

    @Test
    public void buildSearchTreeAndCommit() throws Exception {
        // main takes a path to a properties file, so the fixture's props are stored into a
        // temporary one that is deleted when the JVM exits.
        File f = File.createTempFile("search", ".properties");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            fixture.props.store(out, null);
        }
        // main runs off the test thread so the test can poll for the window; an exception there is
        // only printed and surfaces as the assertNotNull below failing.
        new Thread(() -> {
            try {
                SearchWidgetFrame.main(new String[] {f.getPath()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        // Polls every 100 ms, at most 300 times, which gives the dialog about 30 seconds to show.
        for (int i = 0; dialog == null && i < 300; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof SearchWidgetFrame) dialog = (SearchWidgetFrame) w;
        }
        assertNotNull(dialog);
        PropertyNode go = (PropertyNode) dialog.explorerTree.getModel().getRoot();
        assertEquals("GO Term", go.toString());
        // Parent followed by Parent again gives the two-step path whose HasA chain is checked at
        // the end.
        PropertyNode parent = StartupExplorerTest.child(go, "Parent");
        PropertyNode grandParent = StartupExplorerTest.child(parent, "Parent");

        // Collects everything Commit prints while System.out is redirected below.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // All UI steps run in one invokeAndWait, so each dispatched event and assertion happens in
        // order on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            DSSearchPanel p = dialog.searchPanel;
            PredicateNode root = p.getRoot();
            // The evaluation is added first and the logical node second, which is why
            // getChildAt(0) and getChildAt(1) below pick them.
            menu(p, root, p.jMenuItemAddEvaluation);
            menu(p, root, p.jMenuItemAddLogical);
            PredicateNode eval = (PredicateNode) root.getChildAt(0);
            PredicateNode logical = (PredicateNode) root.getChildAt(1);

            // no children under an evaluation node
            pressRow(p, eval, true);
            assertFalse(p.jMenuItemAddLogical.isEnabled());
            assertFalse(p.jMenuItemAddEvaluation.isEnabled());
            p.jPopupMenu.setVisible(false);

            // Chooses the Name property directly under the root with LIKE and the pattern mito%,
            // which the output check later finds as a Like on GO.name.
            edit(dialog, eval, new Object[] {go, StartupExplorerTest.child(go, "Name")},
                EvaluativePredicateNode.LIKE_TYPE, "mito%");
            // a second edit keeps the type chosen before
            pressRow(p, eval, false);
            // Stopping the edit commits the editor's values to the node.
            p.jTree.stopEditing();

            // Change opens the logical node's editor; index 1 of its combo is what the output
            // later shows as an Or.
            menu(p, logical, p.jMenuItemChange);
            ((PredicateTreeCellEditor) p.jTree.getCellEditor()).comboBoxLogicalNode.setSelectedIndex(1);
            p.jTree.stopEditing();
            // opening its editor again keeps OR
            menu(p, logical, p.jMenuItemChange);
            p.jTree.stopEditing();
            // The new evaluation becomes the logical node's first child, and expanding the node
            // makes its row viewable for the presses in edit.
            menu(p, logical, p.jMenuItemAddEvaluation);
            p.jTree.expandPath(new TreePath(p.treeModel.getPathToRoot(logical)));
            // This path crosses Parent twice before Name, so the query gets two HasA steps on
            // GO.parent ending in an Equals on GO.name.
            edit(dialog, (PredicateNode) logical.getChildAt(0),
                new Object[] {go, parent, grandParent, StartupExplorerTest.child(grandParent, "Name")},
                EvaluativePredicateNode.EQUALS_TYPE, "biological_process");
            // NOT may stand over its one child
            assertTrue(logical.isValidState(LogicalPredicateNode.NOT_TYPE));

            // Commit with the editor still open takes what was typed
            PrintStream out = System.out;
            // System.out is swapped for the buffer only around the click and restored in finally,
            // even if the click throws.
            System.setOut(new PrintStream(printed));
            try {
                dialog.jButtonGo.doClick();
            } finally {
                System.setOut(out);
            }
        });

        String text = printed.toString();
        // The first and last positions of the RDF header must match, so exactly one RDF document
        // was printed; the message shows the whole output if not.
        assertEquals(text, text.indexOf("<rdf:RDF"), text.lastIndexOf("<rdf:RDF"));
        Model m = ModelFactory.createDefaultModel();
        // The printed RDF/XML is read with a null base URI into a fresh model.
        m.read(new ByteArrayInputStream(printed.toByteArray()), null);
        // nextResource throws if no subject is typed Table, so a missing table fails here.
        Resource table = m.listSubjectsWithProperty(RDF.type, RDFTQ.Table).nextResource();
        assertEquals(GO.Term, table.getProperty(RDFTQ.from).getResource());
        // The table's where value is the root node, which must come out as an And.
        Resource and = table.getProperty(RDFTQ.where).getResource();
        assertTrue(and.hasProperty(RDF.type, RDFTQ.And));

        Resource like = m.listSubjectsWithProperty(RDF.type, RDFTQ.Like).nextResource();
        assertTrue(and.hasProperty(RDFTQ.where, like));
        assertEquals(GO.name, like.getProperty(RDFTQ.property).getResource());
        assertEquals("mito%", like.getProperty(RDFTQ.value).getString());

        // The Or's where points at the first of two HasA steps; the loop follows where twice,
        // checking each step uses GO.parent.
        Resource or = m.listSubjectsWithProperty(RDF.type, RDFTQ.Or).nextResource();
        assertTrue(and.hasProperty(RDFTQ.where, or));
        Resource step = or.getProperty(RDFTQ.where).getResource();
        for (int i = 0; i < 2; i++) {
            assertTrue(step.hasProperty(RDF.type, RDFTQ.HasA));
            assertEquals(GO.parent, step.getProperty(RDFTQ.property).getResource());
            step = step.getProperty(RDFTQ.where).getResource();
        }
        // After two steps the chain must end in the Equals on GO.name with the literal typed in
        // the editor.
        assertTrue(step.hasProperty(RDF.type, RDFTQ.Equals));
        assertEquals(GO.name, step.getProperty(RDFTQ.property).getResource());
        assertEquals("biological_process", step.getProperty(RDFTQ.value).getString());
    }
}
