/*
 * Defines one vocabulary's RDF terms as static constants. Each is the namespace string plus a
 * local name, created through ResourceFactory, so no model is involved.
 */
package ca.talralix.genex.rdf.vocabulary;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;

public class SAGELibrary {

    protected static final String uri ="http://sage.talralix.ca/plone/xml/rdf/schemas/SAGELibrary#";

    public static String getURI() {
        return uri;
    }

    protected static final Resource resource(String local) {
        return ResourceFactory.createResource(uri + local);
    }

    protected static final Property property(String local) {
        return ResourceFactory.createProperty(uri, local);
    }

    public static final Resource Library = resource("Library");
    public static final Property name = property("name");
    /**
     * The field is sageProtocol but its local name is protocol, so the URI ends in protocol.
     */
    public static final Property sageProtocol = property("protocol");
    public static final Property taxon = property("taxon");
    public static final Property tissue = property("tissue");
    /**
     * These three share names with SAGE's properties, but their URIs differ because the namespace
     * differs.
     */
    public static final Property qualityAvailable = property("qualityAvailable");
    public static final Property createdBy = property("createdBy");
    public static final Property sequencedBy = property("sequencedBy");

}
