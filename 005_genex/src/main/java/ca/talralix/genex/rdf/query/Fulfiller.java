package ca.talralix.genex.rdf.query;

import com.hp.hpl.jena.ontology.OntModel;

import java.io.IOException;

/**
 * A <code>Fulfiller</code> is an interface provider for the retrieval of
 * functions and datatype information.
 * 
 * Before accessing functions or ontology information, ensure the
 * <code>Fulfiller</code> has completed its initialization - indicated by
 * returning from the <code>init()</code> method.
 * 
 */
public interface Fulfiller {

    /**
     * Must have returned before the ontology model, datatypes or requisitions are used.
     */
    public void init() throws IOException;

    public OntModel getOntologyModel();

    public DataType[] getAvailableDataTypes();

    /**
     * In AbstractFulfiller this queues the request and returns at once; null is ignored.
     */
    public void requisition(Requisition req);
}
