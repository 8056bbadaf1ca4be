package ca.talralix.genex.rdf.vocabulary;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;

/** 
 * Vocabulary definitions for the Taxonomy schema
 */
public class Taxonomy {
    /** Schema URI */
    public static String getURI() {return uri;}

    /** Schema URI */
    protected static final String uri ="http://vocab.example/plone/xml/rdf/schemas/Taxonomy#";

    /** Factory method to ensure Resources are linked to the correct Schema */
    protected static final Resource resource(String local) {
        return ResourceFactory.createResource(uri + local);
    }

    /** Factory method to ensure Properties are linked to the correct Schema */
    protected static final Property property(String local) {
        // Namespace and local name are joined, so scientificName gets the schema URI followed by
        // 'scientificName'.
        return ResourceFactory.createProperty(uri, local );
    }

    /**
     * These initialisers may call the factories because uri is a compile-time constant, set before
     * any of them runs.
     */
    public static final Resource Taxon         = resource("Taxon");
    public static final Property id            = property("id");
    public static final Property scientificName= property("scientificName");
    public static final Property commonName    = property("commonName");
}
