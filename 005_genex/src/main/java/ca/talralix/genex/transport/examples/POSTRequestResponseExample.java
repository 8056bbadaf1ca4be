/*
 * Sends a set of source documents to an HTTP endpoint as one DIME message and parses the DIME
 * reply. main turns the arguments into an endpoint URL and source URLs, and execute then runs
 * assembleRequest, transport and validateResponse in that order. Each source becomes a Record
 * whose content type selects a handler on the shared DIMETransporter, which parses the document
 * into the record's payload; the same transporter later encodes the request and decodes the
 * response. Request and response headers and bodies are echoed to standard output along the way.
 */
package ca.talralix.genex.transport.examples;

public class POSTRequestResponseExample
{

    /**
     * Built in the constructor with plain-text and RDF handlers, and used both to parse source
     * documents and to encode and decode the DIME messages.
     */
    private ca.talralix.genex.transport.Transporter transport;
    private java.net.URL endpoint;
    private java.net.URL[] sources;

    public POSTRequestResponseExample(java.net.URL server,
            java.net.URL[] srcs) throws Exception
    {
        endpoint = server;
        sources = srcs;
        if (!"http".equals(endpoint.getProtocol()))
        {
            throw new RuntimeException(
                    "Endpoint URL must be an http URL. Found: "
                            + endpoint.toString());
        }
        transport = new ca.talralix.genex.transport.concrete.DIMETransporter();
        transport
                .registerHandler(new ca.talralix.genex.transport.handlers.PlainTextHandler());
        transport
                .registerHandler(new ca.talralix.genex.transport.handlers.RDFHandler());

    }

    public void execute() throws Exception
    {
        ca.talralix.genex.transport.RecordIterator request = assembleRequest(sources);
        ca.talralix.genex.transport.RecordIterator response = transport(transport,
                request);
        validateResponse(response);
        System.out.println("******************** AOKAY! ***********************");
    }

    public ca.talralix.genex.transport.RecordIterator assembleRequest(
            java.net.URL[] srcs) throws java.io.IOException
    {
        java.util.ArrayList al = new java.util.ArrayList();
        // One record per source URL, kept in argument order; an IOException from any single source
        // aborts the whole request.
        for (int i = 0; i < srcs.length; i++)
        {
            al.add(createRecord(srcs[i]));
        }
        return new ca.talralix.genex.transport.concrete.RecordIteratorWrap(al
                .iterator());
    }

    public ca.talralix.genex.transport.Record createRecord(java.net.URL src)
            throws java.io.IOException
    {
        String pro = src.getProtocol();
        if ("file".equals(pro))
        {
            return createFileRecord(src);
        }
        else if ("http".equals(pro))
        {
            return createHTTPRecord(src);
        }
        else
        {
            throw new java.io.IOException("Protocol " + pro
                    + " not supported for source documents by "
                    + getClass().getName());
        }
    }

    public ca.talralix.genex.transport.Record createHTTPRecord(java.net.URL src)
            throws java.io.IOException
    {
        java.net.HttpURLConnection uc = null;
        java.io.InputStream is = null;
        try
        {
            // For http sources the server's Content-Type header decides which handler parses the
            // body, whereas file sources get a type guessed from the URL suffix.
            uc = (java.net.HttpURLConnection) src.openConnection();
            uc.connect();
            is = uc.getInputStream();
            ca.talralix.genex.transport.Record r = new ca.talralix.genex.transport.Record();
            r.setName(src.toString());
            r.setContentType(uc.getContentType());
            r.setCharacterEncoding(uc.getContentEncoding());
            // The handler reads the body and stores the parsed result on the record as its
            // payload.
            transport.getHandler(r.getContentType()).parseStream(is, r);
            return r;
        }
        finally
        {
            // Each cleanup step swallows its own exception, so an error from connect or
            // parseStream is the one that reaches the caller.
            try
            {
                is.close();
            }
            catch (Exception ignore)
            {
            }
            ;
            try
            {
                uc.disconnect();
            }
            catch (Exception ignore)
            {
            }
            ;
        }
    }

    public ca.talralix.genex.transport.Record createFileRecord(java.net.URL src)
            throws java.io.IOException
    {
        // File URLs carry no media type, so the type is inferred from the name before the stream
        // is opened.
        String ct = getContentType(src);
        java.io.InputStream is = null;
        try
        {
            is = src.openStream();
            ca.talralix.genex.transport.Record r = new ca.talralix.genex.transport.Record();
            r.setName(src.toString());
            r.setContentType(ct);
            transport.getHandler(r.getContentType()).parseStream(is, r);
            return r;
        }
        finally
        {
            try
            {
                is.close();
            }
            catch (Exception ignore)
            {
            }
            ;
        }
    }

    public String getContentType(java.net.URL url)
    {
        String urlString = url.toString();
        // Suffix tests are case-sensitive and checked in order: file:/data/a.xml gives TEXT_XML,
        // file:/data/a.rdf gives APPLICATION_RDF, and file:/data/A.RDF or a.txt fall through to
        // PLAIN_TEXT.
        if (urlString.endsWith(".xml"))
        {
            return ca.talralix.genex.transport.ContentTypes.TEXT_XML;
        }
        if (urlString.endsWith(".rdf"))
        {
            return ca.talralix.genex.transport.ContentTypes.APPLICATION_RDF;
        }
        return ca.talralix.genex.transport.ContentTypes.PLAIN_TEXT;
    }

    public ca.talralix.genex.transport.RecordIterator transport(
            ca.talralix.genex.transport.Transporter tr,
            ca.talralix.genex.transport.RecordIterator ri) throws Exception
    {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) endpoint
                .openConnection();
        // Output and input are both enabled because the request body is written and the reply read
        // on the same connection.
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type",
                ca.talralix.genex.transport.ContentTypes.DIME);
        // The message is encoded into memory first so its exact byte count is known for
        // Content-Length before anything is sent.
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream(
                1000);
        tr.generateStream(ri, baos);
        baos.close();
        connection.setRequestProperty("Content-Length", Integer.toString(baos
                .size()));
        System.out
                .println("***************************************************");
        System.out
                .println("**************** REQUEST **************************");
        System.out
                .println("***************************************************");

        // Request properties can only be read before the connection opens, and getOutputStream
        // below opens it, so the request headers are printed first.
        java.util.Map reqProps = connection.getRequestProperties();
        java.util.Iterator it = reqProps.keySet().iterator();
        while (it.hasNext())
        {
            String key = (String) it.next();
            System.out.println(key + ": " + reqProps.get(key));
        }
        System.out
                .println("***************************************************");

        // The body is printed before being sent, so it is visible even if writing to the
        // connection fails.
        outputBytes(System.out, baos.toByteArray());
        baos.writeTo(connection.getOutputStream());
        System.out.println();
        System.out
                .println("***************************************************");
        System.out
                .println("**************** RESPONSE *************************");
        System.out
                .println("***************************************************");

        java.util.Map resProps = connection.getHeaderFields();
        java.util.Iterator it2 = resProps.keySet().iterator();
        while (it2.hasNext())
        {
            Object key = it2.next();
            System.out.println(key + ": " + resProps.get(key)); // also shows
            // key:null
        }
        System.out
                .println("***************************************************");

        java.io.ByteArrayOutputStream baos2 = new java.io.ByteArrayOutputStream(
                1000);
        try
        {
            // The reply is buffered whole so it can be printed and then parsed later; if reading
            // fails, for instance when getInputStream throws on an error status, a marker is
            // printed and the exception is rethrown.
            java.io.InputStream is = connection.getInputStream();
            while (true)
            { // simulate read fully
                int b = is.read();
                if (-1 == b)
                {
                    break;
                }
                baos2.write(b);
            }
            outputBytes(System.out, baos2.toByteArray());
        }
        catch (Exception e)
        {
            System.out
                    .println("<<<<<<<<<<<<< NO RESPONSE DATA FOUND >>>>>>>>>>>>>>");
            throw e;
        }
        finally
        {
            System.out
                    .println("***************************************************");
            System.out.println();
            System.out.flush();
            try
            {
                // Disconnect errors are ignored so they cannot replace an exception rethrown from
                // the catch block.
                connection.disconnect();
            }
            catch (Exception ignore)
            {
            }
            ;
        }

        if (java.net.HttpURLConnection.HTTP_OK == connection.getResponseCode())
        {
            String ct = connection.getHeaderField("Content-Type");
            // String.equals is an exact comparison, so a header with extra parameters after the
            // DIME type, or a missing (null) header, is rejected too.
            if (!ca.talralix.genex.transport.ContentTypes.DIME.equals(ct))
            {
                throw new RuntimeException(
                        "Response must be of Content-Type application/dime. Found: "
                                + ct);
            }
            java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(
                    baos2.toByteArray());
            // Decoding uses the same transporter, and so the same registered handlers, that
            // encoded the request.
            return tr.parseStream(bais);
        }
        else
        {
            throw new RuntimeException(
                    "Response Code was not 200 (HTTP_OK) as expected. Found: "
                            + connection.getResponseCode() + " "
                            + connection.getResponseMessage());
        }
    }

    protected void validateResponse(ca.talralix.genex.transport.RecordIterator it)
    {
        // Performs no checks, so execute accepts whatever records transport returned; being
        // protected, it can be overridden to inspect them.
        return;
    }

    // Prints the bytes as UTF-8 text, showing undecodable and control characters as '?'
    public static void outputBytes(java.io.OutputStream os, byte[] ba)
            throws java.io.IOException
    {
        java.nio.charset.Charset charset = java.nio.charset.Charset
                .forName("UTF-8");
        java.nio.charset.CharsetDecoder chdec = charset.newDecoder();
        // REPLACE on both unmappable and malformed input makes invalid bytes decode to the
        // replacement text instead of throwing.
        chdec
                .onUnmappableCharacter(java.nio.charset.CodingErrorAction.REPLACE);
        chdec.onMalformedInput(java.nio.charset.CodingErrorAction.REPLACE);
        chdec.replaceWith("?");
        java.io.InputStreamReader isw = new java.io.InputStreamReader(
                new java.io.ByteArrayInputStream(ba), chdec);
        java.io.PrintWriter pw = new java.io.PrintWriter(os);
        while (true)
        {
            int i = isw.read();
            if (-1 == i)
            {
                break;
            }
            else if (Character.isWhitespace((char) i))
            {
                // Whitespace is tested before the control category because characters such as
                // newline and tab belong to both; this order keeps line breaks and tabs, while a
                // bell character (U+0007) reaches the next branch and prints as '?'.
                pw.write(i);
            }
            else if (Character.getType((char) i) == Character.CONTROL)
            {
                pw.write("?");
            }
            else
            {
                pw.write(i);
            }
        }
        // The PrintWriter is flushed but not closed, so the underlying stream such as System.out
        // stays usable for later output.
        pw.flush();
    }

    public static void main(String[] args)
    {
        try
        {
            // args[0] is the endpoint and every further argument is a source URL, so at least one
            // source is required.
            if (args.length < 2)
            {
                throw new RuntimeException(
                        "Expecting at least two parameters: server endpoint URL and source URLs");
            }
            java.net.URL url = new java.net.URL(args[0]);
            java.util.ArrayList al = new java.util.ArrayList();
            System.out
                    .println("***************************************************");
            System.out.println("Endpoint URL: " + url.toString());
            System.out.print("Source URLs: ");
            for (int i = 1; i < args.length; i++)
            {
                al.add(new java.net.URL(args[i]));
                System.out.print("[" + args[i] + "] ");
            }
            System.out.println();

            java.net.URL[] urls = (java.net.URL[]) al
                    .toArray(new java.net.URL[al.size()]);
            POSTRequestResponseExample rr = new POSTRequestResponseExample(url,
                    urls);
            rr.execute();
        }
        catch (Exception e)
        {
            // Any failure, including a malformed URL or a non-200 reply, is reported on standard
            // output with its stack trace instead of propagating out of main.
            System.out
                    .println("ERROR OCCURRED WHILST RUNNING POSTRequestResponse. See detail below: ");
            System.out.println();
            e.printStackTrace(System.out);
        }
    }
}
