package ca.talralix.genex.transport.examples;

import ca.talralix.genex.transport.ContentTypes;
import ca.talralix.genex.transport.Record;
import ca.talralix.genex.transport.RecordIterator;
import ca.talralix.genex.transport.Transporter;
import ca.talralix.genex.transport.concrete.DIMETransporter;
import ca.talralix.genex.transport.concrete.RecordIteratorWrap;
import ca.talralix.genex.transport.handlers.PlainTextHandler;
import ca.talralix.genex.transport.handlers.RDFHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * An example class that uses the Transport support for HTTP POST requests and
 * responses.
 * The example takes a fixed server endpoint and builds a POST request,
 * consisting of 1 - N documents.
 * Rudimentary content type support is included for plain text, RDF/XML and XML.
 * Once the POST request is constructed, it is submitted to the server endpoint
 * as a POST and the server response is displayed to the screen.
 * Two handlers are declared for this example; the PlainTextHandler
 * and the RDFHandler.
 * File documents with extensions other than .xml and .rdf are treated
 * as plain text.
 * <p>Usage:</p>
 * <code><pre>
 * java ca.talralix.genex.transport.examples.POSTRequestResponseExample serverURL docURL 1 2 ... docURL N
 * </pre></code>
 */
public class POSTRequestResponseExample{
    private Transporter transport;
    private URL endpoint;
    private URL[] sources;

    /**
     ** Constructor specifies the fixed target server (endpoint) and the
     ** list of source documents to be submitted to the server as a sequence
     ** of records.
     **
     ** @param server a POST over HTTP URL
     ** @param srcs a list of source docs to post to the server
     ** @throws Exception if an Exception occurs
     **/
    public POSTRequestResponseExample(URL server,
                                      URL[] srcs)
        throws Exception{
        endpoint = server;
        sources = srcs;
        // Only plain http is accepted, because transport() casts the endpoint connection to
        // HttpURLConnection.
        if(!"http".equals(endpoint.getProtocol())){
            throw new RuntimeException("Endpoint URL must be an http URL." +
                                       " Found: " + endpoint.toString());
        }
        transport = new DIMETransporter();
        transport.registerHandler(new PlainTextHandler());
        transport.registerHandler(new RDFHandler());
    }

    /**
     ** Executes the request/response workflow with the endpoint.
     **
     ** @throws Exception if any Exception occurs during processing
     **/
    public void execute()
        throws Exception{
        RecordIterator response = null;
        // Every source is read before the endpoint is contacted. One unreadable source aborts the
        // run with nothing sent.
        RecordIterator request = assembleRequest(sources);
        response = transport(transport,request);
        // validateResponse does nothing here; subclasses override it to check the returned
        // records.
        validateResponse(response);
        System.out.println("******************** AOKAY! ***********************");
    }

    /**
     ** Builds the request from the source documents, one record per source,
     ** and prepares it for transport.
     **
     ** @param srcs source document URLs
     ** @return Request packaged in a RecordIterator
     ** @throws IOException if an Exception occurs
     **/
    public RecordIterator assembleRequest(URL[] srcs)
        throws IOException{
        ArrayList al = new ArrayList();
        for(int i = 0;i < srcs.length;i++){
            al.add(createRecord(srcs[i]));
        }
        return new RecordIteratorWrap(al.iterator());
    }

    /**
     ** Creates a record from the supplied URL.
     ** This method directly supports URLs with the file:// and http:// protocols.
     ** For file URLs the content type is determined by the file extension,
     ** falling back to plain text; for http URLs it is taken from the
     ** connection.
     **
     ** @param src URL of document for submission to server
     ** @return record representation of the source document
     ** @throws IOException if an IOException occurs
     **/
    public Record createRecord(URL src)
        throws IOException{

        String pro = src.getProtocol();
        if("file".equals(pro)){
            return createFileRecord(src);
        }else if("http".equals(pro)){
            return createHTTPRecord(src);
        }else{
            throw new IOException("Protocol "
                                  + pro
                                  + " not supported for source documents "
                                  + "by " + this.getClass().getName());
        }
    }

    /**
     ** Implements creation of a record from an HTTP URL.
     **
     ** @param src URL of document for submission to server
     ** @return record representation of the source document
     ** @throws IOException if an IOException occurs
     **/
    public Record createHTTPRecord(URL src)
        throws IOException{
        HttpURLConnection uc = null;
        InputStream is = null;

        try{
            uc = (HttpURLConnection)src.openConnection();
            uc.connect();
            is = uc.getInputStream();
            Record r = new Record();
            r.setName(src.toString());
            // The header value is used unchanged for the handler lookup, so it must equal a
            // registered type name exactly, including any parameters.
            r.setContentType(uc.getContentType());
            r.setCharacterEncoding(uc.getContentEncoding());
            transport.getHandler(r.getContentType()).parseStream(is,r);
            return r;
        }finally{
            // The catch also absorbs the case where the connection failed and is is still null.
            try{is.close();}catch(Exception ign0){}
            try{uc.disconnect();}catch(Exception ign1){}
        }
    }

    /**
     ** Implements creation of a record from a file URL.
     **
     ** @param src URL of document for submission to server
     ** @return record representation of the source document
     ** @throws IOException if an IOException occurs
     **/
    public Record createFileRecord(URL src)
        throws IOException{

        // File records get no character encoding, so generateStream adds no charset parameter for
        // them.
        String ct = getContentType(src);
        InputStream is = null;

        try{
            is = src.openStream();
            Record r = new Record();
            r.setName(src.toString());
            r.setContentType(ct);
            transport.getHandler(r.getContentType()).parseStream(is,r);
            return r;
        }finally{
            try{is.close();}catch(Exception ign0){}
        }
    }

    /**
     ** Determines the content type for the supplied URL from its extension.
     **
     ** @param url a file URL
     ** @return MIME content type of supplied URL
     **/
    public String getContentType(URL url){
        String str = url.toString();
        // The whole URL text is matched case-sensitively, so "notes.XML" or "a.xml?v=1" both fall
        // through to plain text.
        if(str.endsWith(".xml")){
            return ContentTypes.TEXT_XML;
        }else if(str.endsWith(".rdf")){
            return ContentTypes.APPLICATION_RDF;
        }else{
            return ContentTypes.PLAIN_TEXT;
        }
    }

    /**
     ** Performs the transport of the messages to the endpoint.
     **
     ** @param tr Transporter to use for encoding request and decoding response
     ** @param ri RecordIterator which contains request Records
     ** @return RecordIterator of response Records
     ** @throws Exception if an Exception occurs
     **/
    public RecordIterator transport(Transporter tr,
                                    RecordIterator ri)
        throws Exception{
        HttpURLConnection connection = (HttpURLConnection)endpoint.openConnection();
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type",ContentTypes.DIME);

        // The whole request is buffered so its size is known for Content-Length before anything is
        // written. 1000 is only the initial capacity and the buffer grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
        tr.generateStream(ri,baos);
        baos.close(); // documented that closing does nothing

        connection.setRequestProperty("Content-Length",
                                      Integer.toString(baos.size()));
        System.out.println("***************************************************");
        System.out.println("**************** REQUEST **************************");
        System.out.println("***************************************************");
        // Request properties can only be read or set before the connection is established, so this
        // listing must precede getOutputStream().
        Map reqProps = connection.getRequestProperties();
        Iterator it = reqProps.keySet().iterator();
        while(it.hasNext()){
            String key = (String)it.next();
            System.out.println(key + ": " + reqProps.get(key));
        }
        System.out.println("***************************************************");
        outputBytes(System.out,baos.toByteArray());
        // Writing the body opens the connection, and no request header can change after this
        // point.
        baos.writeTo(connection.getOutputStream());

        System.out.println();

        System.out.println("***************************************************");
        System.out.println("**************** RESPONSE *************************");
        System.out.println("***************************************************");
        Map resProps = connection.getHeaderFields();
        Iterator it2 = resProps.keySet().iterator();
        while(it2.hasNext()){
            Object key = it2.next();
            System.out.println(key + ": " + resProps.get(key));
        }

        System.out.println("***************************************************");
        // The response is kept as bytes so it can be printed and then parsed from the same data.
        ByteArrayOutputStream baos2 = new ByteArrayOutputStream(1000);
        try{
            InputStream is = connection.getInputStream();
            // Reads one byte at a time until -1, holding the whole body in memory.
            while(true){
                int b = is.read();
                if(-1 == b) break;
                baos2.write(b);
            }
            outputBytes(System.out,baos2.toByteArray());
        }catch(Exception e){
            System.out.println("<<<<<<<<<<<<< NO RESPONSE DATA FOUND >>>>>>>>>>>>>>");
            throw e; // rethrow exception to alert that response failed
        }finally{
            System.out.println("***************************************************");
            System.out.println();
            System.out.flush();
            try{
                connection.disconnect();
            }catch(Exception ign0){}
        }

        // This is only reached after the body was read without an exception, since a failed read
        // has already been rethrown.
        if(HttpURLConnection.HTTP_OK == connection.getResponseCode()){
            String ct = connection.getHeaderField("Content-Type");
            // The header is compared as an exact string, so a DIME content type carrying any
            // parameters is rejected.
            if(!ContentTypes.DIME.equals(ct)){
                throw new RuntimeException("Response must be of Content-Type "
                                           + "application/dime. Found: " + ct);
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(baos2.toByteArray());
            return tr.parseStream(bais);
        }else{
            throw new RuntimeException("Response Code was not 200 (HTTP_OK)" +
                                       " as expected. Found: " +
                                       connection.getResponseCode() + " " +
                                       connection.getResponseMessage());
        }
    }

    /**
     ** Perform validation on the RecordIterator which contains Records returned
     ** from the server.
     **/
    protected void validateResponse(RecordIterator it){
        // implement validation rules specific to service interface
    }

    /**
     ** Helper method that decodes the bytes as UTF-8 and writes them to the
     ** supplied stream. Malformed input and non-whitespace control characters
     ** are replaced with '?'.
     **/
    public static void outputBytes(OutputStream os, byte[] ba)
        throws IOException{
        Charset charset = Charset.forName("UTF-8");
        CharsetDecoder chdec = charset.newDecoder();
        chdec.onUnmappableCharacter(CodingErrorAction.REPLACE);
        chdec.onMalformedInput(CodingErrorAction.REPLACE);
        // Undecodable byte sequences become "?" instead of stopping the output.
        chdec.replaceWith("?");
        InputStreamReader isw = new InputStreamReader(new ByteArrayInputStream(ba),
                                                      chdec);

        // The writer is flushed but not closed, so the caller's stream, here System.out, stays
        // open.
        PrintWriter pw = new PrintWriter(os);
        while(true){
            int i = isw.read();
            if(-1 == i) break;
            // Whitespace is tested first because tab, newline and carriage return are also in
            // category Character.CONTROL. Testing it first lets them pass through unchanged.
            if(Character.isWhitespace((char)i)){
                pw.write(i);
            }else if(Character.getType((char) i)==Character.CONTROL){
                // do not output control characters
                pw.write("?");
            }else{
                pw.write(i);
            }
        }
        pw.flush();
    }

    /**
     ** Obtains the source URLs as a list of command-line parameters and
     ** expects the first to be the POST endpoint.
     **
     ** @param args command line args
     **/
    public static void main(String[] args){
        // Every failure is printed to standard output and main returns normally, so the exit
        // status does not signal an error.
        try{
            if(args.length < 2){
                throw new RuntimeException("Expecting at least two parameters: " +
                                           "server endpoint URL and source URLs");
            }
            URL url = new URL(args[0]);
            ArrayList al = new ArrayList();
            System.out.println("***************************************************");
            System.out.println("Endpoint URL: " + url.toString());
            System.out.print("Source URLs: ");
            // args[0] is the endpoint, and each later argument becomes one source record, in
            // order.
            for(int i = 1;i < args.length;i++){
                al.add(new URL(args[i]));
                System.out.print("[" + args[i] + "] ");
            }
            System.out.println();
            URL[] urls = (URL[])al.toArray(new URL[al.size()]);

            POSTRequestResponseExample rr = 
                new POSTRequestResponseExample(url,urls);
            rr.execute();
        }catch(Exception e){
            System.out.println("ERROR OCCURRED WHILST RUNNING " +
                               "POSTRequestResponse. See detail below: ");
            System.out.println();
            e.printStackTrace(System.out);
        }
    }
}
