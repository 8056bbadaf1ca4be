package ca.talralix.genex.rdf.vocabulary;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;

/**
 * Vocabulary definitions for the SAGEProtocol schema
 */
public class SAGEProtocol {
    /** Schema URI */
    public static String getURI() {return uri;}
    /** Schema URI */
    protected static final String uri ="http://vocab.example/plone/xml/rdf/schemas/SAGEProtocol#";
    
    /** Factory method to ensure Resources are linked to the correct Schema */
    protected static final Resource resource(String local) {
        // Plain concatenation, so the local name must not start with '#'; uri already ends with
        // it.
        return ResourceFactory.createResource(uri + local);
    }

    /** Factory method to ensure Properties are linked to the correct Schema */
    protected static final Property property(String local) {
        return ResourceFactory.createProperty(uri, local );
    }
    
    /**
     * uri is a compile-time constant, so it is already set when these static fields call
     * resource() and property().
     */
    public static final Resource SAGEProtocol = resource("SAGEProtocol");
    public static final Property id           = property("id");
    public static final Property name         = property("name");
}
