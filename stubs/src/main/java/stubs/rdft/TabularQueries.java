/*
 * Part of the stand-in for the RDFT data server: evaluates RDF Tabular queries over the data set.
 */
package stubs.rdft;

import com.hp.hpl.jena.rdf.model.Model;

/**
 * Answers an RDF Tabular query (http://sage.talralix.ca/plone/xml/RDFTabularQueries#) with the
 * tab-separated rows the client parses.
 */
public class TabularQueries {
    private final Model data;

    public TabularQueries(Model data) {
        this.data = data;
    }

    public String answer(Model query) {
        return "#ERROR\tQueries are not answered yet\n";
    }
}
