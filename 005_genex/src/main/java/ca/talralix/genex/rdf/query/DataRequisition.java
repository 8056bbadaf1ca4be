package ca.talralix.genex.rdf.query;

import java.util.List;

/**
 * Data Requisitions are a type of request meant to request tabular data that is
 * associated with a datatype.
 * 
 */
public interface DataRequisition extends Requisition {

    /**
     * 
     * Indicates that the <code>Fulfiller</code> should place the tabular data in
     * the <i>specified list</i>.
     * 
     * Each element of the list is the name used by the <code>Function</code> to access the dataset.
     */
    public List getNames();

    /**
     * Callback through which the retrieved tabular data is handed back to the requester.
     */
    public void fulfill(List data);

}
