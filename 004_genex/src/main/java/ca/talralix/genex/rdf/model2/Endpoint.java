package ca.talralix.genex.rdf.model2;

import ca.talralix.genex.ds.vocab.RDFT;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.datatypes.TypeMapper;
import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 *	Loads metadata from an Endpoint.
 */
public class Endpoint {
    protected static Logger logger = Logger.getLogger(Endpoint.class.getName());

    private String uri;
    private int timeout;
    private HostConfiguration config;
    private HttpClient client;
    private OntModel ontModel;
    private List supportedClasses = new ArrayList();
    private Map classes = new HashMap();
    private Map properties;
    
    /**
     *	Create a new Endpoint from an authenticated connection.
     *	@param uri the uri of the endpoint.
     *	@param httpClient an HttpClient that is setup to authenticate against
     *	this endpoint.
     *	@throws Exception If failed to read from source at uri.
     */
    public Endpoint(String uri, String userName, String password, HttpClient httpClient) throws Exception {
	// Parsing first rejects a malformed uri before any field is set, and gives the host that the
	// credentials are bound to.
	URL url = new URL(uri);
	
	this.uri = uri;
	this.client = httpClient;
	// Milliseconds. getHttpConnection waits at most this long for a pooled connection.
	this.timeout = 60 * 1000;

        // set authentication to be preemptive
	httpClient.getState().setAuthenticationPreemptive(true);

        // create our username and passwords
        Credentials creds = new UsernamePasswordCredentials(userName, password);
        logger.fine("Endpoint host is '" + url.getHost() + "'");
        // A null realm binds these credentials to every realm on this host. Preemptive mode sends
        // them with the first request instead of waiting for a 401 challenge.
        httpClient.getState().setCredentials(null, url.getHost(), creds);

	// create a configuration for the host!
	this.config = new HostConfiguration();
	// getHttpConnection opens connections to this host configuration, so it must match the uri the
	// ontology was read from.
	config.setHost(new URI(uri));

	// wrap OntModel around the Ontology
	this.ontModel = loadOntModel(uri, httpClient);

	// create ClassPeers for each of the supported classes
	Individual ep = ontModel.getIndividual(uri);
	// The downloaded description must contain an individual whose URI is the endpoint URI itself.
	// Otherwise nothing can be loaded.
	if (null == ep) {
	    throw new DescriptionFormatException("No rdf:Description found for URI: " + uri);
	}

	// Replaces the initial empty list with an unmodifiable, sorted one.
	this.supportedClasses = loadClasses(ep);

	// register all the literal classes
	loadLiteralClasses(ontModel, this.classes);
	// add all the rdft classes
	for (Iterator it = supportedClasses.iterator(); it.hasNext(); ) {
	    // Entity classes are put after the datatype peers, so one with the same URI as a datatype
	    // replaces it.
	    ClassPeer cp = (ClassPeer)it.next();
	    this.classes.put(cp.getURI(), cp);
	}
	
	// create PropertyPeers for supported Properties
	this.properties = loadProperties(ep, this.classes);
    }
    
    /**
     *	Return the uri of the Endpoint.
     */
    public String getURI() {
	return this.uri;
    }
    
    /**
     *	Return the OntModel representation of this Endpoint.
     *	This model should not be modified.
     */
    public OntModel getOntologyModel() {
	return this.ontModel;
    }
    
    /**
     *	Return the ClassPeer object that maps to the given Class
     *	if the Endpoint supports said Class.
     *	@param uri the uri of a class.
     *	@return null If there exists no ClassPeer. Otherwise the ClassPeer
     *	for the given Class.
     */
    public ClassPeer getClassPeer(String uri) {
	return (ClassPeer)this.classes.get(uri);
    }
    
    /**
     *	Return the PropertyPeer object that maps to the given Property
     *	if the Endpoint supports said Property.
     *	@param uri the uri of a property.
     *	@return null If there exists no PropertyPeer. Otherwise the PropertyPeer
     *	for the given Property.
     */
    public PropertyPeer getPropertyPeer(String uri) {
	return (PropertyPeer)this.properties.get(uri);
    }
    
    /**
     *	Returns a HttpState containing the authentication parameters
     *	of this Endpoint.
     */
    public HttpState getHttpState() {
	return this.client.getState();
    }
    
    /**
     *	Returns a HttpConnection to the server represented by this Endpoint.
     *	NOTE: the connection may need to be authenticated before using,
     *	and should be released by the caller.
     */
    public HttpConnection getHttpConnection() throws HttpException {
	// The caller owns the returned connection and must release it back to the client's manager.
	return this.client.getHttpConnectionManager().getConnection(
            this.config, this.timeout);
    }
    
    /**
     *	Returns a list of ClassPeers indicating the classes that
     *	this Endpoint supported.
     *	@return A List of ClassPeers. Will return an empty list if none are
     *	supported.
     */
    public List getSupportedClasses() {
	return this.supportedClasses;
    }

    /**
     * Only resources typed rdft:Entity become ClassPeers; other supported resources are ignored
     * here. Gives an empty list when there are none.
     */
    private List loadClasses(OntResource ep)
	throws DescriptionFormatException {
	List list = new ArrayList();
	// create ClassPeers for the supported Classes
	for (StmtIterator si = ep.listProperties(RDFT.supports); si.hasNext(); ) {
	    Statement stmt = si.nextStatement();
	    OntResource or = (OntResource)stmt.getResource().as(OntResource.class);
	    if (or.hasRDFType(RDFT.Entity)) {
		ClassPeer cp = new ClassPeer(or);
		list.add(cp);
	    }
	}
	Collections.sort(list, new ClassPeer.ClassPeerComparator());
	return Collections.unmodifiableList(list);
    }
    
    /**
     * Every datatype known to Jena's TypeMapper gets a ClassPeer, so properties whose range is a
     * literal type resolve in the class map.
     */
    private void loadLiteralClasses(OntModel om, Map map) throws DescriptionFormatException {
	// load every TypeMapped data type into our literal ClassPeer list.
	TypeMapper tm = TypeMapper.getInstance();
	for (Iterator it = tm.listTypes(); it.hasNext(); ) {
	    ClassPeer cp = new ClassPeer((RDFDatatype)it.next(), om);
	    map.put(cp.getURI(), cp);
	}
    }
    
    /**
     * Mirrors loadClasses' filter. Each Entity contributes its rdft:attribute resources, while a
     * Join is itself a property support object. A later peer with the same property URI replaces
     * the earlier one in the map, though both were already registered on their domain.
     */
    private Map loadProperties(OntResource ep, Map classMap) throws DescriptionFormatException {
	Map map = new HashMap();
	for (StmtIterator si = ep.listProperties(RDFT.supports); si.hasNext(); ) {
	    Statement stmt = si.nextStatement();
	    OntResource or = (OntResource)stmt.getResource().as(OntResource.class);
	    if (or.hasRDFType(RDFT.Entity)) {
		// Create a PropertyPeer for each of the supported Properties
		if (!or.hasProperty(RDFT.attribute)) {
		    // An Entity must declare at least one attribute.
		    throw new DescriptionFormatException("Entity with no rdft:attribute property found in Endpoint: " + ep.getURI());
		}
		for (StmtIterator si2 = or.listProperties(RDFT.attribute); si2.hasNext(); ) {
		    Statement stmt2 = si2.nextStatement();
		    OntResource or2 = (OntResource)stmt2.getResource().as(OntResource.class);
		    PropertyPeer pp = new PropertyPeer(or2, classMap);
		    map.put(pp.getURI(), pp);
		}
	    }
	    else if (or.hasRDFType(RDFT.Join)) {
		PropertyPeer pp = new PropertyPeer(or, classMap);
		map.put(pp.getURI(), pp);
	    }
	}
	return map;
    }
    
    /**
     *	Downloads and parses the Ontology file from the host specified in source.
     */
    private static OntModel loadOntModel(String uri, HttpClient client) throws Exception {
	// Caps the attempts at 3 in total, counting the first request.
	final int RETRY_COUNT = 3;
	InputStream is = null;
	
	// read the endpoint specification from the endpoint specified in source
	HttpMethod method = new GetMethod(uri);
	method.setDoAuthentication(true);

	try {
	    // -1 means no response yet; executeMethod returns HTTP status codes, which are never
	    // negative.
	    int status = -1;
	    int count = 0;
	    while (status == -1 && count < RETRY_COUNT) {
		try {
		    status = client.executeMethod(method);
		}
		catch (HttpRecoverableException e) {
		    // Only a recoverable exception leads to another attempt. Any other IOException aborts
		    // at once.
		    logger.info("A recoverable exception occurred whilst loading ontology, retrying." + e.getMessage());
		}
		catch (IOException e) {
		    throw new Exception("Failed to download Ontology file after an IOException", e);
		}
		count++;
	    }
	    
	    if (status == -1) {
		throw new Exception("Failed to download Ontology file after " + RETRY_COUNT + " retries");
	    }
            // check for authentication error
            if (HttpStatus.SC_UNAUTHORIZED == status) {
                throw new Exception("Server returned HTTP status code " + HttpStatus.SC_UNAUTHORIZED + " (UNAUTHORIZED), "
                                + "please check that username and password are correct.");
            }
            // check for success
	    if (HttpStatus.SC_OK != status) {
		throw new Exception("Status code not okay whilst downloading Ontology. Status code = " + status);
	    }
	    is = method.getResponseBodyAsStream();
	    // The body is fully read and parsed here, before the finally block releases the
	    // connection.
	    return createOntModel(is);
	}
	finally {
	    method.releaseConnection();
	}
    }
    
    private static OntModel createOntModel(InputStream is) throws IOException {
	// A private document manager keeps import handling off Jena's shared default manager.
	OntDocumentManager odm = new OntDocumentManager();
	// Copying the spec keeps setDocumentManager from altering the shared static OWL_MEM_RDFS_INF
	// spec.
	OntModelSpec s = new OntModelSpec(OntModelSpec.OWL_MEM_RDFS_INF);
	s.setDocumentManager(odm);
	OntModel model = ModelFactory.createOntologyModel(s, null);
	// Imports added to the model later are fetched and loaded as they appear.
	model.setDynamicImports(true);
	try {
	    model.read(is, null);
	}
	finally {
	    // complete the data stream from the server!
	    try {
		while (-1 != is.read());
	    }
	    catch (Exception e) {}
	    if (null != is) {
		try {
		    is.close();
		}
		catch (Exception e) {}
	    }
	}
	return model;
    }
    
    public static void main(String [] args) throws Exception {
        HttpClient httpc = new HttpClient(new MultiThreadedHttpConnectionManager());
	// The endpoint and the password may be given as the arguments.
	String uri = args.length > 0 ? args[0] : "http://203.0.113.10:8080/rdft";

        new Endpoint(uri, "viewer", args.length > 1 ? args[1] : "PASSWORD", httpc);
    }
}
