/*
 * Runs small mains and static helpers and checks their results. output swaps System.out for a
 * UTF-8 buffer while a Main runs and restores it even when the run throws; the tests parse or
 * search that text. The remaining tests call Scanner, TagConversions, DataProvider.decode and
 * DSSet.equals directly.
 */
package ca.talralix.genex.util;

import static org.junit.Assert.*;

import ca.talralix.genex.rdf.model.DSSet;
import ca.talralix.genex.rdf.proto.DSFrame;
import ca.talralix.genex.rdf.proto2.DataProvider;
import ca.talralix.genex.rdf.vocabulary.SAGE;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** rdf/Main, Scanner, TagConversions, the DSFrame and DataProvider checks. */
public class CommandChecksTest {

    /**
     * Lets mains that throw checked exceptions be passed to output as lambdas.
     */
    interface Main { void run() throws Exception; }

    static String output(Main main) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            main.run();
        } finally {
            System.setOut(stdout);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void rdfMainPrintsSageLibrary() throws Exception {
        String xml = output(() -> ca.talralix.genex.rdf.Main.main(new String[0]));
        // The printed RDF/XML is parsed back so the checks read the library's type and properties
        // from a model rather than from text.
        Model m = ModelFactory.createDefaultModel().read(new ByteArrayInputStream(xml.getBytes("UTF-8")), null);
        Resource lib = m.getResource("urn:lsid:lsid.example:localObject1");
        assertTrue(lib.hasProperty(com.hp.hpl.jena.vocabulary.RDF.type, SAGE.SAGELibrary));
        assertTrue(lib.getProperty(SAGE.qualityAvailable).getBoolean());
        assertEquals("CNOO1", lib.getProperty(SAGE.libraryName).getString());
    }

    @Test
    public void scannerGivesLinesThenFinalEmptyToken() {
        List l = new ArrayList();
        // The input ends with a newline, so after the three lines the scanner gives one more,
        // empty token, four in all.
        for (Scanner s = new Scanner(Scanner.LINE_BY_LINE_PATTERN, "Jane\nMarie\nDoe\n"); s.hasNext(); )
            l.add(s.next());
        assertEquals("[Jane, Marie, Doe, ]", l.toString());
    }

    @Test
    public void tagCodecRoundTripsAndEdits() {
        // Lowercase input is accepted and id2seq gives it back in uppercase, with length 13.
        long id = TagConversions.seq2id("gcccggggggggT");
        assertEquals(13, TagConversions.length(id));
        assertEquals("GCCCGGGGGGGGT", TagConversions.id2seq(id));
        // Positions count from 1, so position 13 is the last base, T.
        assertEquals('T', TagConversions.getBase(id, 13));
        assertEquals("AATG", TagConversions.id2seq(TagConversions.setBase(TagConversions.seq2id("AAAT"), 'G', 4, 1)));
        // Setting position 3 of ACGT to C gives ACCT.
        assertEquals("ACCT", TagConversions.id2seq(TagConversions.setBase(TagConversions.seq2id("ACGT"), 'C', 3)));
        try {
            // A character outside A, C, G and T must raise IllegalArgumentException.
            TagConversions.seq2id("ACGTN");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void tsvAndDequotingChecks() throws Exception {
        // The expected substrings include their line breaks, so the lines must appear in exactly
        // this order.
        String s = output(() -> DSFrame.main(new String[0]));
        assertTrue(s.contains("> java.lang.String 'URN:BCGSC:WHATEVER'\n> java.lang.String \n> java.lang.String \n> java.lang.String '2'"));
        assertTrue(s.contains("Match is \"\"\nNo match with: \"\"\nMatch is \"GHOUEINTY\""));
        // decode strips the outer single quotes and keeps the inner one, so 'a'b' gives a'b; text
        // without them gives null.
        assertEquals("a'b", DataProvider.decode("'a'b'"));
        assertNull(DataProvider.decode("abc"));
    }

    @Test
    public void dataProviderResultSetComparesWithoutRecursion() {
        // primaryLoad hands a DSSet to the requisition as its result collection
        DSSet set = new DSSet();
        // equals must hold for the set itself, fail for null and for an empty set, and hold for
        // any Set with the same single element.
        set.add("urn:lsid:talralix.ca:GO:0003670");
        assertTrue(set.equals(set));
        assertFalse(set.equals(null));
        assertFalse(set.equals(new DSSet()));
        assertTrue(set.equals(Collections.singleton("urn:lsid:talralix.ca:GO:0003670")));
    }
}
