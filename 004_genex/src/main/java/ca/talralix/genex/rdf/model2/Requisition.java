package ca.talralix.genex.rdf.model2;

import ca.talralix.genex.rdf.proto.PropertyNode;

/**
 *	Contains the information needed to load a row of data and optionally, a consumer
 *	of the row once it has been loaded.
 */
public interface Requisition {
    
    public PropertyNode getColumn();
    
    public Row getRow();
    
    public TableContext getTableContext();

    /**
     * The consumer is optional, so callers should be prepared for null.
     */
    public RowConsumer getRowConsumer();
}
