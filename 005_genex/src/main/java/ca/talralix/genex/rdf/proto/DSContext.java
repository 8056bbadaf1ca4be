package ca.talralix.genex.rdf.proto;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;

import org.apache.commons.httpclient.HttpClient;

/**
 * Defines the context within which the browser operates. The context contains
 * commonly needed state information.
 */
public interface DSContext {

   //~--- get methods ---------------------------------------------------------

   public OntModel getOntologyModel();

   /**
    * The class is looked up by its URI given as a string.
    */
   public OntClass getOntClass(String uri);

   public OntClass[] getTopLevelClasses();

   public PropertyNode createPropertyNode(OntClass ontClass);

   public DSFrame newFrame();

   /**
    * Returns the Http client being used by the context for sending requests.
    *
    * @return a Http client instance
    */
   public HttpClient getHttpClient();
}
