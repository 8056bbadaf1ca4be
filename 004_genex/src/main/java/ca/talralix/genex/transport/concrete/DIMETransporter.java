/*
 * Converts between DIME-framed byte streams and Record objects, using TypeHandler instances keyed
 * by MIME type to decode and encode each record's payload. Handlers must be registered before
 * either direction is used, and both directions share the same type-to-handler map. Parsing reads
 * every DIME record into a list before returning an iterator, splitting each DIME type string into
 * a bare MIME type and an uppercase charset. Generation checks each record, serialises it through
 * its handler into a buffer, then appends any charset as a parameter of the DIME type.
 */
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
 * Provides support for reading and writing streams that are composed
 * exclusively of DIME records.
 */
public class DIMETransporter implements Transporter{
    protected static final Logger logger = Logger.getLogger(DIMETransporter.class.getName());
    /**
     * Group 1 is the shortest non-empty text before the first semicolon, so "text/xml;
     * charset=utf-8" yields "text/xml" and a string without a semicolon yields itself.
     */
    public static Pattern CONTENT_TYPE = Pattern.compile("^(.+?)(;.*)?$");
    /**
     * Captures from "charset=" to the end, dropping optional surrounding quotes: "text/plain;
     * charset=\"utf-8\"" yields utf-8.
     */
    public static Pattern CHAR_ENC = Pattern.compile("charset=\"?(.*?)\"?$");

    /**
     * Keys are exact strings, so a lookup must match a registered type name without parameters and
     * with the same case.
     */
    private Map map = new HashMap();

    public void registerHandler(TypeHandler th){
        String[] ns = th.getTypeNames();
        for(int i = 0;i < ns.length;i++){
            // A later handler for the same name replaces the earlier one; the warning names the
            // replaced handler's class.
            Object o = map.put(ns[i],th);
            if(null != o){
                logger.warning("TypeHandler already registered to MIME type '"
                               + ns[i]
                               + "'. Previous Handler removed: "
                               + o.getClass().getName());
            }
        }
    }

    public RecordIterator parseStream(InputStream is)
		throws IOException{
        ArrayList al = new ArrayList();
        DimeParser dp = new DimeParser(is);
        // All records are decoded here before the iterator is returned, so a missing handler or a
        // handler failure aborts the whole parse.
        while(dp.hasNext()){
            DimeRecord rec = dp.nextRecord();
            Record r = new Record();
            r.setName(rec.getId());
            String t = rec.getType();
            r.setContentType(getMIMEType(t));
            r.setCharacterEncoding(getCharEnc(t));
            TypeHandler th = getHandler(r.getContentType());
            // The handler fills the record's object from the payload, using the content type and
            // encoding already set.
            th.parseStream(rec.getPayload(),r);
            al.add(r);
        }

        return new RecordIteratorWrap(al.iterator());
    }

    public void generateStream(RecordIterator rit, OutputStream os)
		throws IOException{
        DimeGenerator dg = new DimeGenerator(os);
        while(rit.hasNext()){
            Record r = rit.nextRecord();
            if(null == r.getName()){
                throw new TransportException("Records MUST specify a name." +
                                             " Name not found.");
            }
            String ct = r.getContentType();
            if(null == ct){
                throw new TransportException("Records MUST specify a content type." +
                                             " Not found in Record: " + r.getName());
            }

            if(null == r.getObject()){
                throw new TransportException("Records MUST specify an Object." +
                                             " Not found in Record: " + r.getName());
            }

            // The handler is looked up with the bare content type, before the charset parameter is
            // appended below.
            TypeHandler th = getHandler(r.getContentType());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            th.generateStream(baos,r);

            // For content type "text/plain" and encoding "UTF-8" the DIME type becomes
            // "text/plain; charset=UTF-8", which parseStream splits back into both fields.
            if(null != r.getCharacterEncoding()){
                ct = ct + "; charset=" + r.getCharacterEncoding();
            }

            DimeRecord dr = new DimeRecord(baos.toByteArray(),
                                           DimeRecord.TypeNameFormat.MEDIA_TYPE,
                                           ct,
                                           r.getName());
            // The flag is true only for the record with nothing after it, so an empty iterator
            // writes no records at all.
            if(rit.hasNext()){
                dg.addRecord(dr,false);
            }else{
                dg.addRecord(dr,true);
            }
        }
    }

    public TypeHandler getHandler(String contentType)
		throws TransportException{
        TypeHandler th = (TypeHandler)map.get(contentType);
        if(null == th){
            throw new TransportException("A TypeHandler could not be found " +
                                         "for MIME type: " + contentType);
        }

        return th;
    }

    /**
     ** Extracts the character encoding from the contentType string representation.
     ** Returns null if no character encoding is found.
     ** The character encoding is always returned in UPPERCASE text.
     **
     ** @param type an RFC 2045 compliant contentType string
     **/
    public static String getCharEnc(String type){
        Matcher m = CHAR_ENC.matcher(type);
        // find() rather than matches() lets the charset parameter appear anywhere after other
        // parameters.
        if(m.find()){
            return m.group(1).trim().toUpperCase();
        }else{
            return null;
        }
    }

    /**
     ** Extracts the MIME type from the contentType string representation.
     ** Throws an IOException if no MIME type is found.
     **
     ** @param type an RFC 2045 compliant contentType string
     **/
    public static String getMIMEType(String type)
        throws IOException{
        Matcher m = CONTENT_TYPE.matcher(type);
        if(m.find()){
            String str = m.group(1);
            if( null != str){
                return str.trim();
            }
        }

        // Reached for an empty string, since group 1 needs at least one character.
        throw new TransportException("Could not locate content-type within string '" +
                                      type + "'");
    }
}
