/*
 * Answers ResourceRequisition requests on the worker thread by sending RDF tabular requests over
 * HTTP and turning the tab-separated replies into Resource objects. primaryLoad creates root
 * resources for a fixed set of URIs and loads the root property's selected children. It then walks
 * selected non-leaf children depth-first, requesting each node's data for the resources that
 * earlier replies placed in that node's cache. A reply holds a one-to-one section followed by one
 * section per one-to-many child, each ended by an empty line. The live HTTP connection is shared
 * with cancel(), and both release it under the queue lock.
 */
package ca.talralix.genex.rdf.proto2;

import ca.talralix.genex.rdf.model.DSSet;
import ca.talralix.genex.rdf.model.Resource;
import ca.talralix.genex.rdf.model.ResourceRequisition;
import ca.talralix.genex.rdf.proto.DSContext;
import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.proto.RDFTException;
import ca.talralix.genex.transport.ContentTypes;
import ca.talralix.genex.util.Scanner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;

public class DataProvider extends AbstractAsynchronousTask 
{
    /**
     * Each match is the shortest run ending at a tab, with the text before the tab in group 1. A
     * final field with no trailing tab is not matched.
     */
    public static final Pattern TSV_PATTERN = Pattern.compile("(.*?)\\t");
    /**
     * The whole string must be wrapped in single quotes. Because of the anchors, "'a'b'" yields
     * a'b.
     */
    public static final Pattern DEQUOTING_PATTERN = Pattern.compile("^'(.*?)'$");
    
    private String rdftEndpointString;
    /**
     * Parsed only so that a malformed endpoint makes the constructor throw. sendRequest posts to
     * rdftEndpointString.
     */
    private URL rdftEndpoint;

    /**
     * Hides the inherited static logger, so this class logs under its own name.
     */
    private Logger logger = Logger.getLogger(DataProvider.class.getName());
    
    private DSContext context;
    /**
     * Maps a PropertyNode to an insertion-ordered map from value string to Resource. This class
     * never clears it, so entries persist across requisitions.
     */
    private Map caches;
    private Object flag = new Object();
    /**
     * Written by the worker and closed by cancel() from other threads; it is set to null once
     * released.
     */
    private volatile HttpConnection currentConnection;

    public DataProvider(DSContext dsc) {
        this.context = dsc;
        rdftEndpointString = "http://203.0.113.10:8080/rdft";
        try {
            rdftEndpoint = new URL(rdftEndpointString);
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
        caches = new HashMap<PropertyNode,Map>();
    }
    
    public void request(Object r)
    {
        enqueueRequest(r);
    }
        
    /**
     * Failures go to rr.error and finished() always follows. Any object that is not a
     * ResourceRequisition is logged and dropped.
     */
    protected void fulfillRequest(Object r)
    {
        if (r instanceof ResourceRequisition)
        {
            ResourceRequisition rr = (ResourceRequisition)r;
            try
            {
                primaryLoad(rr); 
            }
            catch(Throwable t)
            {
                rr.error(t);
            }
            finally
            {
                rr.finished();
            }
        }
        else
        {
            logger.severe("Incorrect Request object. Expected ResourceRequisition" + 
                    ". Found: " + r.getClass().getName() +
                    ". Object not fulfilled.");
        }
    }

    /**
     * Clears pending requests and closes the worker's open connection, all under ll.
     * loadResources' finally block then finds the field null and skips its own release. The
     * inherited cancelled flag is not touched here.
     */
    public void cancel()
    {
        synchronized(ll)
        {
            ll.clear();
            if (null != currentConnection)
            {
                currentConnection.close();
                currentConnection.releaseConnection();
                currentConnection = null;
            }
        }
    }

    /**
     * Creates an empty map on first use for pn, then returns that same map on every later call.
     */
    private Map getDataNodeCache(PropertyNode pn)
    {
        Map m = null;
        if (!caches.containsKey(pn))
        {
            m = new LinkedHashMap();
            caches.put(pn, m);
        }
        else
        {
            m = (Map)caches.get(pn);
        }
        return m;
    }
    
    /**
     * The keys of resources are the URI strings sent as the request subset, and pn's selected
     * children define the reply columns. An RDFTException is rethrown as an IOException with the
     * same message.
     */
    private void loadResources(Map resources, PropertyNode pn)
        throws IOException
    {
        PostMethod post = null;
        try
        {
            RDFTRequest rdftr = new RDFTRequest(pn, resources.keySet());
            // Kept in a field rather than a local so that cancel() can close it from another
            // thread.
            currentConnection = context.getHttpClient().
                getHttpConnectionManager().getConnection(context.getHttpClient().getHostConfiguration());
            System.out.println("NEW CONNECTION IS: "+ currentConnection);
            post = sendRequest(rdftr, currentConnection);
            Header ct = post.getResponseHeader("Content-Type");
            // The reply is rejected before parsing when Content-Type is absent or differs from the
            // TSV type.
            if (null == ct || !ContentTypes.TEXT_TSV.equals(ct.getValue()))
                throw new IOException("Expecting response with ContentType " + ContentTypes.TEXT_TSV +
                        ". Found: " + ct);
            deserializeResponse(resources, pn, post.getResponseBodyAsStream());
        }
        catch(RDFTException rdfte)
        {
            logger.warning("RDFT ERROR OCCURRED: " + rdfte.getMessage());
            rdfte.printStackTrace();
            throw new IOException(rdfte.getMessage());
        }
        catch(IOException ioe)
        {
            logger.warning("IO ERROR OCCURRED: " + ioe.getMessage());
            throw ioe;
        }
        finally
        {
            // cancel() releases the connection under the same lock.
            synchronized(ll)
            {
                if (null != currentConnection)
                {
                    currentConnection.releaseConnection();
                    System.out.println("RELEASING CONNECTION: " + currentConnection);
                    currentConnection = null;
                }
            }
        }
    }
    
    
    /**
     * col goes to rr.result before any resource exists, so observers attached there see every root
     * that PrimaryResourceMap.get adds.
     */
    private void primaryLoad(ResourceRequisition rr)
        throws IOException
    {
        System.out.println("Loading Primary Resources..");
        Collection col = new DSSet();
        rr.result(col);
        PrimaryResourceMap prm = new PrimaryResourceMap(rr, col);
        // Each get on an absent key creates the root Resource and publishes it to col. These calls
        // seed both the map and the collection.
        prm.get("urn:lsid:talralix.ca:GO:0003670"); 
        prm.get("urn:lsid:talralix.ca:GO:0003671"); 
        prm.get("urn:lsid:talralix.ca:GO:0003672"); 
        prm.get("urn:lsid:talralix.ca:GO:0003673"); 
        prm.get("urn:lsid:talralix.ca:GO:0003674"); 
        prm.get("urn:lsid:talralix.ca:GO:0003675"); 
        prm.get("urn:lsid:talralix.ca:GO:0003676"); 
        prm.get("urn:lsid:talralix.ca:GO:0003677"); 
        prm.get("urn:lsid:talralix.ca:GO:0003678"); 
        prm.get("urn:lsid:talralix.ca:GO:0003679"); 
        prm.get("urn:lsid:talralix.ca:GO:0003680"); 
        prm.get("urn:lsid:talralix.ca:GO:0003681"); 
        prm.get("urn:lsid:talralix.ca:GO:0003682"); 
        prm.get("urn:lsid:talralix.ca:GO:0003683"); 
        // prm's keys become the request subset. Any URI in the reply that is not yet a key is
        // created by get during parsing rather than rejected.
        loadResources(prm, rr.getRootProperty());
        Enumeration enm = rr.getRootProperty().children();
        PropertyNode cpn;
        while(enm.hasMoreElements())
        {
            cpn = (PropertyNode)enm.nextElement();
            // Only selected non-leaf children have their own resources to fetch; leaf values are
            // stored as strings when the parent's reply is parsed.
            if (cpn.isSelected() && !cpn.isLeaf())
                load(cpn);
        }
    }

    /**
     * The cache for pn holds Resources created as values of pn while parsing the parent's reply.
     * When it is empty, no request is sent, but the children are still visited.
     */
    private void load(PropertyNode pn)
        throws IOException    
    {
        System.out.println("Loading Property: " + pn.getProperty().getURI());
        Map m = getDataNodeCache(pn);
        
        if (!m.isEmpty())
            loadResources(m, pn);
        Enumeration enm = pn.children();
        PropertyNode cpn;
        while(enm.hasMoreElements())
        {
            cpn = (PropertyNode)enm.nextElement();
            if (cpn.isSelected() && !cpn.isLeaf())
                load(cpn);
        }
    }
    
    /**
     * Reply columns are matched to the selected children in pn.children() order.
     * RDFTRequest.buildChildSequence builds the request's definition in the same order with the
     * same filter. A selected child that is neither a leaf nor a URI reference aborts the parse.
     */
    private void deserializeResponse(Map resources, PropertyNode pn, InputStream is)
        throws IOException, RDFTException
    {
        // Collects the selected children
        List sList = new ArrayList();
        Enumeration children = pn.children();
        PropertyNode cn;
        while(children.hasMoreElements())
        {
            cn = (PropertyNode)children.nextElement();

            if (cn.isSelected())
            {
                // a non-leaf that doesn't link to a URI resource is a blank node,
                // which is not supported
                if ((!cn.isLeaf()) && (!cn.isURIref()))
                    throw new IOException("Property " + cn.getProperty().getURI() +
                            " is a Blank Node. Blank Nodes are not" + 
                            " yet supported by this implementation.");
                sList.add(cn);
            }
        }
        PropertyNode[] pns = (PropertyNode[])sList.toArray(
                new PropertyNode[sList.size()]);
        // Separates the list of OneToOne from non one to one
        ArrayList al = new ArrayList();
        for(int i=0; i<pns.length; i++)
            if (pns[i].isOneToOne())
                al.add(pns[i]);
        
        PropertyNode[] o2os = (PropertyNode[])al.toArray(new PropertyNode[al.size()]);
       
        // With no charset given, InputStreamReader decodes using the platform default.
        LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is));
       
        // The one-to-one section is always read first, even with no one-to-one children. Its rows
        // then hold only the URI column, and it still must end with an empty line.
        deserializeOneToOneSection(resources, o2os, lnr);
        
        // Each OneToMany property is read from its own section
        for(int i=0; i<pns.length; i++)
        {
            PropertyNode mpn = pns[i];
            if (!mpn.isOneToOne()) // is it OneToMany
                deserializeOneToManySection(resources, mpn, lnr);
        }
    }
    
    /**
     * Each row holds the subject URI and then one column per element of pns. For example, with pns
     * = [name (leaf), parent (non-leaf)], the row 'u1' TAB 'Alpha' TAB 'u9' TAB sets name to
     * "Alpha" on u1. It also sets parent to the cached Resource for u9, and u1 becomes an observer
     * of it.
     */
    private void deserializeOneToOneSection(Map resources, PropertyNode[] pns, LineNumberReader lnr)
        throws IOException, RDFTException
    {      
        while(true)
        {
            String line = lnr.readLine();
            // Hitting end of stream before the empty line that ends the section is an error.
            if (null == line)
                throw new RDFTException("Response ended in the O2O section at line " + lnr.getLineNumber());
            if (0 == line.length())
            {
                logger.info("End of O2O section found at line " + lnr.getLineNumber());
                return;
            }
            
            Scanner scanner = new Scanner(TSV_PATTERN, line);
            if (!scanner.hasNext())
                throw new RDFTException("Did not find URI field at line " + lnr.getLineNumber() + ": " + line);

            // decode returns null for an unquoted field. With a plain cache map that makes the
            // lookup below fail; with a PrimaryResourceMap, get would create a resource for it.
            String uri = decode(scanner.nextToken());
            Resource res = (Resource)resources.get(uri);
            if (null == res)
                throw new RDFTException("Did not find Entity for URI " + uri + " at line " + 
                    lnr.getLineNumber() + ": " + line);
            
            PropertyNode pn;
            for(int i=0; i<pns.length; i++)
            {
                pn = pns[i];
                Map cache = getDataNodeCache(pn);
                if (!scanner.hasNext())
                    throw new RDFTException("Did not find column " + i + " at line " + lnr.getLineNumber() + ": " + line);
                String data = decode(scanner.nextToken());
                // Leaf values are stored as strings. Non-leaf values become one shared Resource
                // per distinct value, so rows naming the same value share one object.
                if (pn.isLeaf())
                {
                    res.put(pn, data);
                }
                else
                {
                    // Check to see if a resource has been returned from 
                    // a previous result set
                    Resource chen = (Resource)cache.get(data);
                    if (null == chen)
                    {
                        chen = new Resource(data, pn);
                        // Caching the new Resource also queues it for load(pn), which requests its
                        // own data afterwards.
                        cache.put(data, chen);
                    }
                    res.put(pn, chen);
                    chen.addObserver(res);
                }
            }
            // One notification per row, with the array of one-to-one properties as the argument.
            res.notifyObservers(pns);
        }
    }
    
    /**
     * Rows for one subject must be consecutive. The subject is notified when the URI changes and
     * again at the empty line. For example, rows u1 a, u1 b, u2 c give u1 the list [a, b],
     * notified when u2 appears, and u2 gets [c], notified at section end. A subject that reappears
     * later has its existing list extended and is notified again.
     */
    private void deserializeOneToManySection(Map resources, PropertyNode pn, LineNumberReader lnr)
        throws IOException, RDFTException
    {
        PropertyNode[] pns = {pn};
        
        Resource res = null;
        
        while(true)
        {
            String line = lnr.readLine();
            if (null == line)
                throw new RDFTException("Response ended in the O2M section at line " + lnr.getLineNumber());
            if (0 == line.length())
            {
                if (null != res)
                    res.notifyObservers(pns);
                logger.info("End of O2M section found at line " + lnr.getLineNumber());
                return;
            }
            
            Scanner scanner = new Scanner(TSV_PATTERN, line);
            
            if (!scanner.hasNext())
                throw new RDFTException("Did not find URI field at line " + lnr.getLineNumber() + ": " + line);
            
            String uri = decode(scanner.nextToken());
            
            if (null == res)
            {
                res = (Resource)resources.get(uri);
            }
            else if (! uri.equals(res.getURI()))
            {
                res.notifyObservers(pns);
                res = (Resource)resources.get(uri);
            }
            
            if (null == res)
                throw new RDFTException("Did not find Resource for URI " + uri + " at line " + lnr.getLineNumber() + ": " + line);
            
            if (!scanner.hasNext())
                throw new RDFTException("Did not find OneToMany data column (2) at line " + lnr.getLineNumber() + ": " + line);

            String data = decode(scanner.nextToken());

            // An existing list is reused, so successive rows for the same subject accumulate in
            // it.
            List many = (List)res.get(pn);
            if (null == many)
            {
                many = new ArrayList();
                res.put(pn, many);
            }

            if (pn.isLeaf())
            {
                many.add(data);
            }
            else
            {
                Map cache = getDataNodeCache(pn);
                Resource chen = (Resource)cache.get(data);
                if (null == chen)
                {
                    chen = new Resource(data, pn);
                    cache.put(data, chen);
                }
                chen.addObserver(res);
                many.add(chen);
            }
        }
    }


    /**
     * Serializes the request into memory, posts it on the given connection and returns the method
     * only when the status is 200. The caller reads the body and releases the connection.
     */
    public PostMethod sendRequest(RDFTRequest req, HttpConnection connection)
        throws IOException, HttpException
    {
        PostMethod post = new PostMethod(rdftEndpointString);
        try
        {
            // Set the Content-type to RDF
            post.setRequestHeader("Content-type", ContentTypes.APPLICATION_RDF);
            System.out.println("Setting APP_RDF");

            // Asks HttpClient for a chunked body. The RDF is fully serialized into the buffer
            // first.
            post.setRequestContentLength(PostMethod.CONTENT_LENGTH_CHUNKED);
            System.out.println("Setting CHUNKED");

            ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
            req.write(baos);
            baos.close();
            System.out.println("Buffering OUTPUT_STREAM");

            post.setRequestBody(new ByteArrayInputStream(baos.toByteArray()));

            System.out.println("Request body set");
            
            // Runs on the supplied connection rather than one chosen by the client, using the
            // client's shared HttpState (cookies and credentials).
            int status = post.execute(context.getHttpClient().getState(), connection);

            System.out.println("executing POST");
            System.out.println(baos.size() + " bytes written to server endpoint");
            if (HttpStatus.SC_OK != status)
            {
                throw new IOException("Response Code was not 200 (HTTP_OK) as expected. Found: " +
                                      status + " " + post.getStatusText());
            }
        }
        catch(IOException ioe)
        {
            throw ioe;
        }
        return post;   // only return if status is 200;
    }
    
    /**
     * Returns the text inside the quotes, or null when the field is not quoted. For example, "''"
     * gives "", while an empty field gives null.
     */
    public static String decode(String str)
    {
        Matcher m = DEQUOTING_PATTERN.matcher(str);
        if (m.matches())
            return m.group(1);
        else
            return null;        
    }


    /**
     * Prints each field that fieldPattern finds in a sample line, then exits the JVM.
     */
    public static void main(String[] args)
        throws Exception
    {
        // The lookbehind allows a match at the line start or after any tab, and the field may be
        // empty. For the sample line, the first match is the empty field before the leading tab,
        // then 'URN:BCGSC:WHATEVER', and so on, including the last field.
        Pattern fieldPattern = Pattern.compile("(?<=^|\\t)([^\\t]*)");
        String tsvLine = "\t'URN:BCGSC:WHATEVER'\t\t\t'2'\t'3'\t'4'";
        System.out.println("Runnning...");
        
        Scanner scanner = new Scanner(fieldPattern, tsvLine);
        while(scanner.hasNext())
        {
            String o = (String)scanner.next();
            System.out.println("> " + o.getClass().getName() + " " + o + " of length " + o.length());
        }
        System.exit(0);
        Pattern pattern = Pattern.compile("^'(.*?)'$");
        
        String input = null;
        Matcher m = null;
        
        input = "''";
        m = pattern.matcher(input);
        if (m.matches())
            System.out.println("Match is \"" + m.group(1) +"\"");
        else
            System.out.println("No match with: \"" + input +"\"");
            
        input = "";
        m = pattern.matcher(input);
        if (m.matches())
            System.out.println("Match is \"" + m.group(1) +"\"");
        else
            System.out.println("No match with: \"" + input +"\"");
            
        input = "'GHOUEINTY'";
        m = pattern.matcher(input);
        if (m.matches())
            System.out.println("Match is \"" + m.group(1) +"\"");
        else
            System.out.println("No match with: \"" + input +"\"");    
    }


        // Creates root resources on first lookup and adds them to the result collection
        public class PrimaryResourceMap extends HashMap
        {
            private ResourceRequisition req;
            private DSSet col;
            
            public PrimaryResourceMap (ResourceRequisition rr, Collection sink)
            {
                req = rr;
                col = (DSSet)sink;
            }

            /**
             * Creates, stores and publishes a root Resource the first time a URI is looked up, so
             * later lookups return the same object. The key must be a String, and the sink passed
             * to the constructor must be a DSSet.
             */
            public Object get(Object key)
            {
                String uri = (String)key;
                Object o = super.get(key);
                if (null == o)
                {
                    Resource r = new Resource(uri, req.getRootProperty());
                    put(key,r);
                    col.add(r);
                    // add comes before notifyObservers, so observers see the resource already in
                    // the collection.
                    col.notifyObservers(r);
                    o = r;
                }
                return o;
            }   
   }
}
