package ca.talralix.genex.rdf;

import ca.talralix.genex.rdf.vocabulary.SAGE;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;

/**
 * Example of RDF classes
 */
public class Main {

    /**
     * Application Entry Point
     *
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        Model m = ModelFactory.createDefaultModel();
        // The two-argument form also types the resource as a SAGE library, so the output carries
        // an rdf:type statement.
        Resource res = m.createResource("urn:lsid:lsid.example:localObject1",
                SAGE.SAGELibrary);
        // Each add returns the same resource, which lets the calls chain; the boolean
        // becomes a typed literal.
        res.addProperty(SAGE.libraryName, "CNOO1")
                .addProperty(SAGE.sageProtocol, "SAGE")
                .addLiteral(SAGE.qualityAvailable, true)
                .addProperty(SAGE.createdBy, "XYZ")
                .addProperty(SAGE.sequencedBy, "XYZ");
        // With no language named, Jena writes RDF/XML.
        m.write(System.out);
    }
}
