package stubs.rdft;

import static org.junit.Assert.*;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;

import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the where clauses the stub server evaluates, over the genes of stubs/data. */
public class ConstraintWhereTest {
    private static final String PREFIXES =
        "@prefix q: <http://sage.talralix.ca/plone/xml/RDFTabularQueries#> .\n"
        + "@prefix ex: <http://sage.talralix.ca/plone/xml/rdfs/Expression#> .\n"
        + "@prefix go: <http://sage.talralix.ca/plone/xml/rdfs/GO#> .\n"
        + "@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> .\n";
    private static Model data;

    @BeforeClass
    public static void readData() throws Exception {
        data = ModelFactory.createDefaultModel();
        data.read(new FileInputStream("stubs/data/schema.n3"), null, "N3");
        data.read(new FileInputStream("stubs/data/data.n3"), null, "N3");
    }

    /** The symbols of the genes that meet the clause written in N3 as the subject <urn:w>. */
    private static String genes(String clause) {
        Model q = ModelFactory.createDefaultModel();
        q.read(new StringReader(PREFIXES + "<urn:w> " + clause + " ."), null, "N3");
        Resource where = q.getResource("urn:w");
        List<String> found = new ArrayList<String>();
        Resource gene = data.getResource("http://sage.talralix.ca/plone/xml/rdfs/Expression#Gene");
        for (Iterator it = data.listSubjectsWithProperty(RDF.type, gene); it.hasNext();) {
            Resource r = (Resource) it.next();
            if (Where.matches(where, r))
                found.add(r.getProperty(data.getProperty("http://sage.talralix.ca/plone/xml/rdfs/Expression#symbol")).getString());
        }
        Collections.sort(found);
        return String.join(",", found);
    }

    private static String cmp(String kind, String property, String value) {
        return genes("a q:" + kind + " ; q:property " + property + " ; q:value \"" + value + "\"");
    }

    @Test
    public void andOrNotAndPaths() {
        String longGene = "[ a q:MoreThan ; q:property ex:length ; q:value \"2000\" ]";
        String cellCycle = "[ a q:HasA ; q:property ex:go ; q:where [ a q:Equals ; q:property go:name ; q:value \"cell cycle\" ] ]";
        assertEquals("BRCA1,TP53", genes("a q:And ; q:where " + longGene + " , " + cellCycle));
        assertEquals("BRCA1,CDK1,MYC,TP53", genes("a q:Or ; q:where " + longGene + " , " + cellCycle));
        assertEquals("ACTB,CDK1,RPL3", genes("a q:Not ; q:where " + longGene));
        // a path of two links: annotated with a term whose parent is "cellular process"
        assertEquals("BRCA1,CDK1,MYC,TP53", genes("a q:HasA ; q:property ex:go ; q:where [ a q:HasA ; q:property go:parent ;"
            + " q:where [ a q:Equals ; q:property go:name ; q:value \"cellular process\" ] ]"));
        // a Not under a HasA: some annotation that is not "cytoplasm"
        assertEquals("ACTB,BRCA1,CDK1,MYC,RPL3,TP53", genes("a q:HasA ; q:property ex:go ; q:where [ a q:Not ;"
            + " q:where [ a q:Equals ; q:property go:name ; q:value \"cytoplasm\" ] ]"));
        assertEquals("ACTB,BRCA1,CDK1,MYC,RPL3,TP53", genes("a q:And"));
    }

    @Test
    public void comparisonsHoldForSomeValueOfTheProperty() {
        assertEquals("MYC", cmp("Equals", "ex:symbol", "MYC"));
        assertEquals("TP53", cmp("Equals", "ex:synonym", "LFS1"));
        assertEquals("CDK1", cmp("StartsWith", "ex:synonym", "CDC2"));
        assertEquals("BRCA1,CDK1", cmp("EndsWith", "ex:symbol", "1"));
        assertEquals("RPL3,TP53", cmp("Contains", "ex:description", "protein"));
        assertEquals("BRCA1", cmp("Like", "ex:symbol", "%C_1"));
        assertEquals("", cmp("Like", "ex:symbol", "TP5"));
        assertEquals("BRCA1,CDK1", cmp("Match", "ex:symbol", "^[BC].*1$"));
        // numbers compare as numbers, other text as text
        assertEquals("ACTB,CDK1,RPL3", cmp("LessThan", "ex:length", "1900"));
        assertEquals("ACTB,BRCA1,CDK1,MYC,RPL3,TP53", cmp("MoreThan", "ex:length", "900"));
        assertEquals("ACTB,BRCA1,CDK1", cmp("LessThanOrEqual", "ex:symbol", "CDK1"));
        assertEquals("MYC,RPL3,TP53", cmp("MoreThanOrEqual", "ex:symbol", "MYC"));
        assertEquals("RPL3", genes("a q:IsEmpty ; q:property ex:synonym"));
        assertEquals("MYC,TP53", genes("a q:In , rdf:Bag ; q:property ex:symbol ; rdf:_1 \"TP53\" ; rdf:_2 \"MYC\" ; rdf:_3 \"XYZ\""));
        // without a property the record itself is looked for, as the client's nested queries ask
        assertEquals("ACTB", genes("a q:In , rdf:Bag ; rdf:_1 <urn:stub:gene:ACTB>"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aClauseOfNoKnownKindIsRefused() {
        genes("a q:Table");
    }
}
