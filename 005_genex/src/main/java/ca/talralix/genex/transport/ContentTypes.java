package ca.talralix.genex.transport;

/** 
 * Definitions for MIME Types as used by the transport package
 */
public class ContentTypes {
    /**
     * Each value is a bare MIME type without parameters; DIMETransporter appends any charset
     * itself.
     */
    public static String APPLICATION_RDF = "application/rdf+xml";
    public static String TEXT_XML        = "text/xml";
    public static String TEXT_TSV        = "text/tab-separated-values";
    public static String PLAIN_TEXT      = "text/plain";
    public static String DIME            = "application/dime";
}
