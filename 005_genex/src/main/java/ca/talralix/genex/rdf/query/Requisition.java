package ca.talralix.genex.rdf.query;

/**
 * Abstraction of a request used to formally define the interface between the
 * <code>Fulfiller</code> and the application.
 * 
 */
public interface Requisition {

    /**
     * Reports a failure to the requester in place of a result.
     */
    public void fault(Exception e);
}
