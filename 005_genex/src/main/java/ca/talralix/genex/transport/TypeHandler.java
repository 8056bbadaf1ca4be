package ca.talralix.genex.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 
 * Interface for a data Type Handler. A Type Handler may apply to one or more 
 * MIME types. TypeHandlers may be registered with a Transporter to specify 
 * which methods should be used for reading and writing specific data types.
 */
public interface TypeHandler {
    /**
     * Returns an array of supported MIME Types
     * @return A list of MIME types
     */
    public String[] getTypeNames();
    
    /**
     * Parse an input stream and write the new object data to an existing 
     * Record object
     * @param is InputStream
     * @param rec Record
     * @exception IOException
     */
    public void parseStream(InputStream is, Record rec) throws IOException;
    
    /**
     * Generate an output stream  using contents of an existing Record
     * @param os OutputStream
     * @param rec Record
     * @exception IOException
     */
    public void generateStream(OutputStream os, Record rec) throws IOException;
}
