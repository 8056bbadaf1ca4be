package ca.talralix.genex.rdf.vocabulary;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;

/** 
 * Vocabulary definitions for the Tissue schema
 */
public class Tissue {
    /** Schema URI */
    public static String getURI() {return uri;}

    /** Schema URI */
    protected static final String uri ="http://vocab.example/plone/xml/rdf/schemas/Tissue#";

    /** Factory method to ensure Resources are linked to the correct Schema */
    protected static final Resource resource(String local) {
        // The full URI is uri plus local, e.g. 'Tissue' gives the schema URI ending in '#Tissue'.
        return ResourceFactory.createResource(uri + local);
    }

    /** Factory method to ensure Properties are linked to the correct Schema */
    protected static final Property property(String local) {
        return ResourceFactory.createProperty(uri, local );
    }

    /**
     * The resource shares its simple name with the class, so callers write Tissue.Tissue.
     */
    public static final Resource Tissue   = resource("Tissue");
    public static final Property id       = property("id");
    public static final Property name     = property("name");
}
