/*
 * Part of the stand-in for the RDFT data server: evaluates the where clause of an RDF Tabular
 * query.
 */
package stubs.rdft;

import com.hp.hpl.jena.rdf.model.Resource;

/**
 * Tells whether a record of the data set meets a where clause (And, Or, Not, HasA and the
 * comparisons of http://sage.talralix.ca/plone/xml/RDFTabularQueries#).
 */
public class Where {

    /**
     * @param where the node the query's where property points to
     * @param record a record of the data set, as a resource of the data model
     */
    public static boolean matches(Resource where, Resource record) {
        return true;
    }
}
