package stubs.rdft;

import static org.junit.Assert.*;

import ca.talralix.genex.ds.go.GOClient;
import ca.talralix.genex.ds.vocab.RDFTQ;
import ca.talralix.genex.rdf.proto3.DefaultRowProvider;

import com.hp.hpl.jena.rdf.model.Bag;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Seq;
import com.hp.hpl.jena.vocabulary.RDF;

import java.io.FileInputStream;

import org.junit.Test;

/** The stub server's answers to RDF Tabular queries, over stubs/data. */
public class TabularQueriesTest {
    static final String EX = "http://sage.talralix.ca/plone/xml/rdfs/Expression#";
    static final String GO = "http://sage.talralix.ca/plone/xml/rdfs/GO#";

    private final TabularQueries queries;
    private final Model m = ModelFactory.createDefaultModel();

    public TabularQueriesTest() throws Exception {
        Model data = read("schema.n3");
        data.add(read("data.n3"));
        queries = new TabularQueries(data, read("endpoint.n3"));
    }

    static Model read(String file) throws Exception {
        try (FileInputStream in = new FileInputStream("stubs/data/" + file)) {
            return ModelFactory.createDefaultModel().read(in, "urn:base", "N3");
        }
    }

    private Seq table(String fromClass, String... columns) {
        Seq table = DefaultRowProvider.createTable(m);
        if (fromClass != null) table.addProperty(RDFTQ.from, m.createResource(fromClass));
        for (String c : columns) GOClient.createColumn(table, m.createProperty(c));
        return table;
    }

    @Test
    public void rowsQuoteValuesAndMarkLinkCellsWithSeveralValues() {
        table(EX + "Gene", EX + "symbol", EX + "synonym", EX + "go");
        String[] lines = queries.answer(m).split("\n");
        assertEquals(6, lines.length);
        // sorted by URI; a Link cell has a field before it: '*' for several values
        assertEquals("'urn:stub:gene:ACTB'\t'ACTB'\t\t'BRWS1'\t*\t'urn:stub:go:0005515'", lines[0]);
        assertEquals("'urn:stub:gene:RPL3'\t'RPL3'\t\t\t*\t'urn:stub:go:0005737'", lines[4]);
    }

    @Test
    public void groupsInBagsOrderOffsetAndLimit() {
        // a drill-down: the tags of TP53 but the first, in the order of their counts
        Seq group = m.createSeq();
        group.addProperty(RDF.type, RDFTQ.Group);
        group.addProperty(RDFTQ.from, m.createResource(EX + "Gene"));
        Bag in = m.createBag();
        in.addProperty(RDF.type, RDFTQ.In);
        in.add(m.createResource("urn:stub:gene:TP53"));
        group.addProperty(RDFTQ.where, in);
        Seq tags = table(null, EX + "count");
        tags.addProperty(RDFTQ.property, m.createResource(EX + "tag"));
        tags.addLiteral(RDFTQ.offset, 1L);
        group.add(tags);
        assertEquals("'urn:stub:tag:CATGTTCAGGAGT'\t'3'\n", queries.answer(m));
        tags.addProperty(RDFTQ.orderByAsc, m.createResource(EX + "count"));
        assertEquals("'urn:stub:tag:CATGGCCAGCTGC'\t'12'\n", queries.answer(m));

        m.removeAll();
        Seq terms = table(GO + "Term");
        terms.addLiteral(RDFTQ.offset, 12L);
        terms.addLiteral(RDFTQ.limit, 5L);
        assertEquals("'urn:stub:go:0008283'\n'urn:stub:go:0009987'\n", queries.answer(m));
    }

    @Test
    public void aQueryItCannotAnswerGivesAnErrorLineThenTheMessage() {
        table(null, EX + "symbol").addProperty(RDFTQ.property, m.createResource(EX + "tag"));
        String[] lines = queries.answer(m).split("\n");
        assertEquals("#ERROR", lines[0]);
        assertTrue(lines[1], lines[1].contains("Group"));
    }
}
