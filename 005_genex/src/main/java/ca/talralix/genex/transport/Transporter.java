package ca.talralix.genex.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 
 * Interface for a Transport "Transporter," which parses and generates
 * messages.
 */
public interface Transporter {
      
    /**
     * Parses a stream, returning a RecordIterator over the Record 
     * objects contained in the stream.
     * @param is InputStream
     * @return RecordIterator
     * @exception IOException
     */
    public RecordIterator parseStream(InputStream is) throws IOException;

    /**
     * Generates a stream using Object data from a RecordIterator.
     * @param rit RecordIterator
     * @param os OutputStream
     * @exception IOException
     */
    public void generateStream(RecordIterator rit, OutputStream os) 
        throws IOException;
    
    /**
     * Register a TypeHandler with this Transporter
     * @param th TypeHandler
     */
    public void registerHandler(TypeHandler th);

    /**
     * Gets a handler
     * @param contentType MIME content type
     * @return TypeHandler
     * @exception TransportException
     */
    public TypeHandler getHandler(String contentType) 
        throws TransportException;
}
