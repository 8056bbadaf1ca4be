package ca.talralix.genex.rdf.model2;

import ca.talralix.genex.rdf.proto.PropertyNode;

/**
 * This class provides methods for adding object associations.
 */
public interface RowProvider {

    /**
     * Sends request to add all children real properties of the given
     * property node.
     * @param propertyNode property whose children will be found and added
     *        and specify in which context multiples may be added.
     * @param row specifies singleton values and parent multiples of multiples
     *        values to add.
     * @param rowConsumer receives data to be consumed using
     *   RowConsumer#next(Object).
     */
    public void request(
        PropertyNode propertyNode, Row row, RowConsumer rowConsumer);
    
    /**
     *TODO: This may be badly named.  Will cancel the current round of
     *   requests.
     */
    public void cancel();
}
