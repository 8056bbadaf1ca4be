/*
 * Defines one vocabulary's RDF terms as static constants. Each is the namespace string plus a
 * local name, created through ResourceFactory, so no model is needed.
 */
package ca.talralix.genex.rdf.vocabulary;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;

public class SAGE {

    protected static final String uri ="http://sage.talralix.ca/plone/xml/rdf/schemas/sage#";

    public static String getURI() {
        return uri;
    }

    protected static final Resource resource(String local) {
        return ResourceFactory.createResource(uri + local);
    }

    protected static final Property property(String local) {
        return ResourceFactory.createProperty(uri, local);
    }

    public static final Resource SAGELibrary = resource("SAGELibrary");

    public static final Property libraryName = property("libraryName");

    /**
     * The same four property names appear in SAGELibrary under a different namespace, so they are
     * different terms there.
     */
    public static final Property sageProtocol = property("sageProtocol");

    public static final Property qualityAvailable = property("qualityAvailable");

    public static final Property createdBy = property("createdBy");

    public static final Property sequencedBy = property("sequencedBy");

}
