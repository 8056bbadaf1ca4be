package ca.talralix.genex.rdf.query;

import com.hp.hpl.jena.rdf.model.Resource;

import java.util.List;

/**
 * The SearchRequisition provides the framework for data retrieval using a
 * pre-built search pattern.
 * 
 */
public interface SearchRequisition extends Requisition {

    /**
     * The pre-built search pattern resource to run.
     */
    public Resource getPattern();

    /**
     * Receives the rows found for the pattern.
     */
    public void fulfill(List data);
}
