package ca.talralix.genex.rdf.model2;

import ca.talralix.genex.rdf.proto.PropertyNode;

/**
 * This provides necessary methods for which a table and its contents must
 * have with the data that backs them.
 */
public interface TableContext {

    /**
     * Gets property node identified by given column index.
     * @param column identifier of property node.
     * @return property node identified by given column index.
     * @exception IndexOutOfBoundsException if column is out of range.
     */
    public PropertyNode getPropertyNode(int column);

    /**
     * Maps a property node to its column index, the counterpart of getPropertyNode(int).
     */
    public int getPropertyNodeIndex(PropertyNode node);

    /**
     * Gets number of properties contained in context.
     */
    public int size();

    /**
     * Gets the root multiple in the list model.
     */
    public Multiple getRootMultiple();
}
