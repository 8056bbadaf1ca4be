package ca.talralix.genex.rdf.model2;

/**
 * This interface provides methods for adding object associations.
 */
public interface RowConsumer {

    /**
     * Adds object without setting object association or notifying
     * parent multiple.
     * @param row row to add.
     */
    public void next(Object row);

    /**
     * Gives a signal that the last row in the given table row has been
     * retrieved and added.  This signal should be always sent.
     */
    public void finished();

    /**
     * Gives a signal that there has been an error.
     */
    public void error(Throwable t);

    /**
     * Gives a signal that there has been another non-error message's.
     */
    public void message(String s);
}
