package ca.talralix.genex.transport;

import java.io.IOException;

/**
 * High-level Exception for various transport processing. Exceptions 
 * in the transport processing should be wrapped up as subclasses of
 * this type of Exception and re-thrown.
 */
public class TransportException extends IOException {
    /** Exception with no arguments */
    public TransportException(){super();}

    /** Exception with err-string */
    public TransportException(String message) {super(message);}
}
