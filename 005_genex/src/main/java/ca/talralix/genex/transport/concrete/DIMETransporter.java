package ca.talralix.genex.transport.concrete;

import ca.talralix.genex.transport.Record;
import ca.talralix.genex.transport.RecordIterator;
import ca.talralix.genex.transport.TransportException;
import ca.talralix.genex.transport.Transporter;
import ca.talralix.genex.transport.TypeHandler;

import com.onionnetworks.dime.DimeGenerator;
import com.onionnetworks.dime.DimeParser;
import com.onionnetworks.dime.DimeRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * Transporter that reads and writes DIME messages, delegating the record
 * payloads to TypeHandlers registered by MIME type.
 */
public class DIMETransporter implements Transporter {
    /** Logger object for this class */
    protected static final Logger logger = Logger.getLogger(DIMETransporter.class.getName());

    /** Regular expression matcher to extract content-type. 
     * Note that this regex also picks up Char Encoding info - use the dedicated
     * 'getCharEnc()' method for that. */
    public static Pattern CONTENT_TYPE = Pattern.compile("^(.+?)(;.*)?$");

    /** Dedicated regex to extract the char encoding, subsequent to using the 
     * CONTENT-TYPE regex defined above. */
    public static Pattern CHAR_ENC = Pattern.compile("charset=\"?(.*?)\"?$");

    /** Hash map of TypeHandlers keyed by MIME type */
    private Map map = new HashMap();
  
    /**
     * Register a TypeHandler. Associates the TypeHandler with the MIME-types 
     * it implements by adding to map.
     * @param th TypeHandler
     */
    public void registerHandler(TypeHandler th) {
        // A handler may claim several MIME types. A later registration replaces an earlier one for
        // each shared type only.
        String ns[] = th.getTypeNames();
        for(int i = 0; i < ns.length; i++) {

            /* Warn if a handler already exists, but still insert the new one */
            Object o = map.put(ns[i], th);
            if(null != o) {
                logger.warning("TypeHandler already registered to MIME type '"
                    + ns[i]
                    + "'. Previous Handler removed: "
                    + o.getClass().getName());
            }
        }
    }

    /**
     * Parses a stream, returning a RecordIterator over the Record objects 
     * contained in the stream.
     * @param is InputStream
     * @exception IOException
     */
    public RecordIterator parseStream(InputStream is) throws IOException {
        // All records are read and handled before returning, so a failure in any record throws and
        // none are returned.
        ArrayList al = new ArrayList();
        DimeParser dp = new DimeParser(is);
        while(dp.hasNext()) {
            DimeRecord rec = dp.nextRecord();
            Record r = new Record();

            /* Set name */
            r.setName(rec.getId());

            /* Set Content-Type and char-enc */
            String t = rec.getType();
            // Handlers are keyed by the bare type, e.g. 'text/xml; charset=utf-8' gives type
            // 'text/xml' and encoding 'UTF-8'.
            r.setContentType(getMIMEType(t));
            r.setCharacterEncoding(getCharEnc(t));

            /* Get handler for parsing data */
            TypeHandler th = getHandler(r.getContentType());
            // The handler fills the record's object from the payload; an unregistered type has
            // already thrown.
            th.parseStream(rec.getPayload(), r);
            al.add(r);
        }
        return new RecordIteratorWrap(al.iterator());
    }

    /**
     * Generates a stream using Object data from a RecordIterator.
     * @param rit RecordIterator
     * @param os OutputStream
     * @exception IOException
     */
    public void generateStream(RecordIterator rit, OutputStream os) 
        throws IOException {
        
        /* Create DimeGenerator to wrap OutputStream */
        DimeGenerator dg = new DimeGenerator(os);
        // An empty iterator writes nothing, not even an empty DIME message.
        while(rit.hasNext()) {
            
            /* Extract next record in sequence */
            Record r = rit.nextRecord();

            /* Make sure all fields are present */
            if(null == r.getName())
                throw new TransportException("Records MUST specify a name. Name not found.");
            // A missing field throws after earlier records were already passed to the generator.
            String ct = r.getContentType();
            if(null == ct)
                throw new TransportException(
                    "Records MUST specify a content type. Not found in Record: " + r.getName());
            if(null == r.getObject())
                throw new TransportException(
                    "Records MUST specify an Object. Not found in Record: " + r.getName());

            /* Will write to an intermediate stream */
            TypeHandler th = getHandler(r.getContentType());
            // The payload is buffered because the DIME record needs the complete byte array.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Only the DIME type string gets the charset; the Record keeps its bare content type,
            // which parseStream splits back out.
            th.generateStream(baos, r);
            
            /* Some MIME types can specify character encoding */
            if(null != r.getCharacterEncoding())
                ct = ct + "; charset=" + r.getCharacterEncoding();

            /* Wrap the stream as a MEDIA-TYPE DIME Record */
            DimeRecord dr = new DimeRecord(baos.toByteArray(), 
                DimeRecord.TypeNameFormat.MEDIA_TYPE, ct, r.getName());
            
            /* Only the final record is flagged as the last one */
            if(rit.hasNext()) {
                // hasNext() is asked after taking this record, so the end flag lands on the last
                // one written.
                dg.addRecord(dr, false);
            } else {
                dg.addRecord(dr, true);
            }
        }
    }

    /**
     * Gets a TypeHandler by MIME type. 
     * @param contentType MIME content type
     * @exception TransportException if no TypeHandler could be found
     */
    public TypeHandler getHandler(String contentType)
        throws TransportException {
        /* Get Handler for Content-Type */
        TypeHandler th = (TypeHandler)map.get(contentType);
        
        // Exact, case-sensitive match: 'Text/XML' does not find a 'text/xml' handler.
        if(null == th)
            throw new TransportException(
                "A TypeHandler could not be found for MIME type: "
                + contentType);

        return th;
    }

    /**
     * Extract character encoding from a Content-Type entry
     * @param type Content-Type entry
     * @return Character Encoding
     */
    public static String getCharEnc(String type) {
        // find() searches anywhere and optional quotes are dropped, e.g. 'charset="utf-8"' gives
        // 'UTF-8'.
        Matcher m = CHAR_ENC.matcher(type);
        if(m.find()) 
            return m.group(1).trim().toUpperCase();
        // No charset parameter yields null, leaving the record's encoding unset.
        return null;
    }

    /**
     * Extract MIME type from Content-Type entry
     * @param type Content-Type entry
     * @return MIME type
     * @throws IOException if the entry cannot be parsed
     */
    public static String getMIMEType(String type) throws IOException {
        Matcher m = CONTENT_TYPE.matcher(type);

        // Group 1 is the text before the first ';', so parameters are dropped; an empty string
        // does not match and throws.
        if(m.find()) {
            String str = m.group(1);
            if(null != str)
                return str.trim();
        }
        throw new TransportException(
            "Could not locate content-type within string '" + type + "'");
    }
}
