package ca.talralix.genex.rdf.model2;

/**
 * This exception indicates an invalid table format.
 */
public class TableFormatException extends Exception {

    /**
     * Constructs a <code>TableFormatException</code> with no 
     * specified detail message.
     */
    public TableFormatException() {
        super();
    }
    
    /**
     * Constructs a <code>TableFormatException</code> with the specified 
     * detail message.
     *
     * @param s the detail message.
     */
    public TableFormatException(String s) {
        super(s);
    }

    /** 
     * Constructs a <code>TableFormatException</code> with the given root cause
     * and new message.
     * @param message the new message to propagate.
     * @param cause the root cause.
     */
    public TableFormatException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a <code>TableFormatException</code> with the given root cause.
     * @param cause the root cause.
     */
    public TableFormatException(Throwable cause) {
        super(cause);
    }

    
    /**
     * Builds an exception and discards it; nothing is thrown or printed, so running this class has
     * no visible effect.
     */
    public static void main(String[] args) {
        new TableFormatException();
    }
}
