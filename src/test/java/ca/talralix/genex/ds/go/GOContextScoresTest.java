/*
 * Tests GOContext against a stub server holding six genes annotated with GO terms. One fixture and
 * DefaultDSContext are shared by the whole class, and each test builds a fresh GOContext on the
 * context's endpoint. A test drops a property node into that GOContext, waits until the current
 * table model is replaced, and fires functions by their label. Scores are read back from the term
 * table as TermScore rows. The helpers find tree nodes and rows by their displayed text, so each
 * test addresses data by what it shows rather than by position.
 */
package ca.talralix.genex.ds.go;

import static org.junit.Assert.*;

import ca.talralix.genex.rdf.proto.DefaultDSContext;
import ca.talralix.genex.rdf.proto.PropertyNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.rdft.StubServerFixture;

/**
 * GOContext on the stub data (6 genes annotated with GO terms): the records a drop imports, and
 * the terms' direct and total percentages of the selected records.
 */
public class GOContextScoresTest {
    /**
     * Shared by every test in the class; the stub server starts once in start and is stopped in
     * stop.
     */
    static StubServerFixture fixture;
    static DefaultDSContext dsc;

    @BeforeClass
    public static void start() throws Exception {
        fixture = new StubServerFixture();
        dsc = new DefaultDSContext(fixture.props);
    }

    @AfterClass
    public static void stop() {
        fixture.stop();
    }

    /**
     * Walks the roots of a new property list and compares each root's toString with rootTitle; a
     * null childTitle returns the root itself. A matching root without a matching child does not
     * stop the search, which goes on to later roots before failing with an AssertionError.
     */
    static PropertyNode node(DefaultDSContext dsc, String rootTitle, String childTitle) {
        for (Object o : dsc.newPropertyList()) {
            PropertyNode root = (PropertyNode) o;
            if (!rootTitle.equals(root.toString())) continue;
            if (childTitle == null) return root;
            for (int i = 0; i < root.getChildCount(); i++)
                if (childTitle.equals(root.getChildAt(i).toString())) return (PropertyNode) root.getChildAt(i);
        }
        throw new AssertionError("no node " + rootTitle + " " + childTitle);
    }

    /**
     * Polls every 20 ms, for up to 20 s, until the current model is no longer the same object as
     * before; the comparison is by reference. Passing null waits for the first model, such as the
     * one a drop produces.
     */
    static GOTableModel next(GOContext gc, GOTableModel before) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; gc.getCurrentModel() == before; Thread.sleep(20))
            assertTrue("no new table", System.currentTimeMillis() < end);
        return gc.getCurrentModel();
    }

    static GOTableModel run(GOContext gc, String label) throws InterruptedException {
        // Taken before firing, so that next can tell the new table from the old one.
        GOTableModel before = gc.getCurrentModel();
        // Every applicable function with that label is fired, not only the first one.
        for (Function f : gc.getApplicableFunctions())
            if (label.equals(f.getLabel())) f.fire();
        return next(gc, before);
    }

    /**
     * Returns the first row whose cell equals value; because value.equals is the caller, null
     * cells never match.
     */
    static int row(GOTableModel m, int column, String value) {
        for (int i = 0; i < m.size(); i++)
            if (value.equals(m.getValueAt(i, column))) return i;
        throw new AssertionError("no row " + value);
    }

    static void assertScore(GOTableModel terms, String accession, double direct, double total) {
        TermScore ts = (TermScore) terms.getRowsAt(new int[] {row(terms, 0, accession)})[0];
        // The 0.01 tolerance lets the expected 66.67 match four of six genes (66.666…).
        assertEquals(accession + " direct", direct, ts.getAssociationPercentage(), 0.01);
        assertEquals(accession + " total", total, ts.getTotalPercentage(), 0.01);
    }

    @Test
    public void percentagesOfAllImportedRecords() throws Exception {
        GOContext gc = new GOContext(dsc.getEndpoint());
        gc.dropObjects(node(dsc, "Gene", null));
        // Dropping the Gene root imports all six genes as the first model.
        assertEquals(6, next(gc, null).size());
        GOTableModel terms = run(gc, "Show terms with ancestral associations");
        // Percentages here are taken over the six imported genes: 3 of 6 gives 50, 4 of 6 gives
        // 66.67 and 5 of 6 gives 83.33.
        assertEquals(14, terms.size());
        assertScore(terms, "GO:0005634", 50, 50);     // nucleus: TP53, MYC, BRCA1
        assertScore(terms, "GO:0009987", 0, 66.67);   // cellular process: 4 genes through its children
        assertScore(terms, "GO:0005575", 0, 83.33);   // cellular_component: all but CDK1
    }

    @Test
    public void percentagesOfTheSelectedRecordsOnly() throws Exception {
        GOContext gc = new GOContext(dsc.getEndpoint());
        gc.dropObjects(node(dsc, "Gene", null));
        GOTableModel genes = next(gc, null);
        // Column 2 holds the gene symbol. With two genes selected, a term on both scores 100 and a
        // term on one scores 50.
        genes.setSelectedIndices(new int[] {row(genes, 2, "RPL3"), row(genes, 2, "ACTB")});
        GOTableModel terms = run(gc, "Show terms with direct associations");
        assertEquals(3, terms.size());
        assertScore(terms, "GO:0005737", 100, 100);   // cytoplasm: both
        assertScore(terms, "GO:0006412", 50, 50);     // translation: RPL3
        // term to term functions score against the selection of the last record table
        GOTableModel parents = run(gc, "Show parent terms");
        assertEquals(3, parents.size());
        // Totals are taken over the same two genes: 100 means both reach the term through its
        // children, and 50 means only one does.
        assertScore(parents, "GO:0005575", 0, 100);
        assertScore(parents, "GO:0008152", 0, 50);
    }

    @Test
    public void importThroughALinkTakesTheLinkedRecords() throws Exception {
        GOContext gc = new GOContext(dsc.getEndpoint());
        // Drops the Gene child under the Tag root instead of a root node; the import still yields
        // the six genes, with the full name in column 3.
        gc.dropObjects(node(dsc, "Tag", "Gene"));
        GOTableModel genes = next(gc, null);
        assertEquals(6, genes.size());
        assertEquals("tumor protein p53", genes.getValueAt(row(genes, 2, "TP53"), 3));
    }
}
