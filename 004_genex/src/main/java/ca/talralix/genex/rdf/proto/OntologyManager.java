/*
 * Builds an in-memory OWL ontology model with RDFS inference and fills it from one schema document
 * fetched from a URL during construction, so a constructed manager already holds the loaded
 * schema. getOntologyModel then hands out that same model.
 */
package ca.talralix.genex.rdf.proto;

import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

public class OntologyManager {
    private URL endpoint;
    private OntModel model;
    protected static Logger logger = Logger.getLogger(OntologyManager.class.getName());

    public OntologyManager(String serverURL) throws IOException, MalformedURLException {
        endpoint = new URL(serverURL);
        OntDocumentManager odm = new OntDocumentManager();
        // Copying the built-in spec keeps the new document manager local to this model instead of
        // altering the shared OWL_MEM_RDFS_INF constant.
        OntModelSpec spec = new OntModelSpec(OntModelSpec.OWL_MEM_RDFS_INF);
        spec.setDocumentManager(odm);
        model = ModelFactory.createOntologyModel(spec, null);
    model.setDynamicImports(true);
        loadAvailableSchemas(endpoint, model);
    }

    public OntModel getOntologyModel() {
        return model;
    }

    protected void loadAvailableSchemas(URL schemaURL, OntModel oml) throws IOException {
        InputStream is = null;
        try {
            is = schemaURL.openStream();
            // With a null base, relative URIs in the document are not resolved against the schema
            // URL.
            oml.read(is, null);

        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    public static void main(String[] args) throws Exception {
        // The schema URL may be given as the one argument.
        new OntologyManager(args.length > 0 ? args[0] : "http://203.0.113.10:8080/rdft");
    }
}
