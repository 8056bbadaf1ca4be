/*
 * Converts between byte streams and String payloads for the plain-text content type, the single
 * type listed by getTypeNames. parseStream decodes an entire stream into one String on the record,
 * and generateStream writes that String back out, so text survives a round trip only when both
 * ends share the same default charset.
 */
package ca.talralix.genex.transport.handlers;

public class PlainTextHandler
        implements ca.talralix.genex.transport.TypeHandler 
{

    private String[] typeNames = { ca.talralix.genex.transport.ContentTypes.PLAIN_TEXT };
    /* (non-Javadoc)
     * @see ca.talralix.genex.transport.TypeHandler#getTypeNames()
     */
    public String[] getTypeNames()
    {
        return typeNames;
    }

    /* (non-Javadoc)
     * @see ca.talralix.genex.transport.TypeHandler#parseStream(java.io.InputStream, ca.talralix.genex.transport.Record)
     */
    public void parseStream(java.io.InputStream is, ca.talralix.genex.transport.Record r) throws java.io.IOException
    {
        java.io.StringWriter sw = new java.io.StringWriter();
        java.io.InputStreamReader isr = new java.io.InputStreamReader(is);
        while (true)
        {
            // Reading continues to end of stream, and the stream is left open; callers such as
            // createFileRecord close it.
            int i = isr.read();
            if (-1 == i) break;
            sw.write(i);
        }
        r.setObject(sw.toString());
    }

    /* (non-Javadoc)
     * @see ca.talralix.genex.transport.TypeHandler#generateStream(java.io.OutputStream, ca.talralix.genex.transport.Record)
     */
    public void generateStream(java.io.OutputStream os, ca.talralix.genex.transport.Record r) throws java.io.IOException
    {
        // The payload must be a String; any other object makes this cast throw ClassCastException.
        java.io.StringReader sr = new java.io.StringReader((String) r.getObject());
        // Encodes with the platform default charset, as parseStream decodes.
        java.io.OutputStreamWriter osw = new java.io.OutputStreamWriter(os);
        while (true)
        {
            int i = sr.read();
            if (-1 == i) break;
            osw.write(i);
        }
        // Flushing pushes buffered characters to os without closing it, so the caller can keep
        // writing further records to the same stream.
        osw.flush();
    }
}
