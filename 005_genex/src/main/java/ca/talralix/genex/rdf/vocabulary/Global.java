/*
 * Defines one vocabulary's RDF terms as static constants. Each is the namespace string plus a
 * local name, created through Jena's ResourceFactory helpers, so no model is involved.
 */
package ca.talralix.genex.rdf.vocabulary;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;

public class Global {

    protected static final String uri ="http://sage.talralix.ca/plone/xml/rdf/schemas/global#";

    public static String getURI() {
        return uri;
    }

    protected static final Resource resource(String local) {
        return ResourceFactory.createResource(uri + local);
    }

    protected static final Property property(String local) {
        return ResourceFactory.createProperty(uri, local);
    }

    /**
     * Only this term and dbClass are Resources; every later constant is a Property.
     */
    public static final Resource dbProperty = resource("dbProperty");

    public static final Resource dbClass = resource("dbClass");

    /**
     * Each field name matches its local name, so the URI ends in the field's own name.
     */
    public static final Property taxonomyID = property("taxonomyID");

    public static final Property dbTable = property("dbTable");

    public static final Property dbField = property("dbField");

    public static final Property dbPrimaryKey = property("dbPrimaryKey");

    public static final Property tissueName = property("tissueName");

    public static final Property identifier = property("identifier");

    public static final Property significant = property("significant");

    public static final Property lsidPrefix = property("lsidPrefix");
}
