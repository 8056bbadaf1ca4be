package ca.talralix.genex.rdf.proto;

import ca.talralix.genex.rdf.model2.ClassPeer;
import ca.talralix.genex.rdf.model2.Endpoint;
import ca.talralix.genex.rdf.model2.RowProvider;
import ca.talralix.genex.rdf.proto2.DataProvider;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;

import java.util.List;

import org.apache.commons.httpclient.HttpClient;

/**
 * The purpose of this interface is to provide methods specific to monsterdb
 * data.
 */
public interface DSContext {
    
    /**
     * Gets the ontology model of monsterdb.
     */
    public OntModel getOntologyModel();
    
    /**
     * Creates a new arbitrary list of properties with an specifications
     * required for this data system.
     */
    public List newPropertyList();
    
    /**
     * Gets a class by name.  This method is eligible to throw
     * a runtime exception because it is assumed a program will be using
     * data patterns which do not consider the Ontology as a dynamic entity.
     * @param className simple or full name of class to search for.
     * @return ontology class referndced by fullQualifiedName.
     */
    public OntClass getOntClass(String className);
    
    /**
     * Returns all top-level ontology classes at once as an array, while getOntClass(String) looks
     * up a single class by name.
     */
    public OntClass[] getTopLevelClasses();
    
    /**
     * Creates a new PropertyNode using given initializing class.
     */
    public PropertyNode createPropertyNode(OntClass oc);
    
    /**
     * Creates a new DSFrame for this parent.
     */
    public DSFrame newFrame();

    /**
     * Gets HttpClient mechanism used for communication between tool and
     * remote ontology data source.
     */
    public HttpClient getHttpClient();
    
    /**
     * Gets a mapping between a property column and message.
     */
    public List getPropertyActions();

    /**
     * Gets provider for quantity properties and object properties.
     */
    public DataProvider getDataProvider();
    
    /**
     * Gets server which data can be fetched from.
     */
    public RowProvider getRowProvider();
    
    /**
     * Gets the datasource to which queries can be sent.
     */
    public Endpoint getEndpoint();

    /**
     * Creates a new PropertyNode using given initializing class.
     */
    public PropertyNode createPropertyNode(ClassPeer classPeer);
    
    /**
     * Gets limit to use as default on queries if no limit has been set
     * for those queries.
     */
    public int getDefaultQueryLimit();
}
