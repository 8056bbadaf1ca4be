/*
 * Builds the shared context for the property-tree and query code from a Properties object. It
 * reads the server URL, user, password and default query limit, then creates and starts a
 * DataProvider, one multi-threaded HttpClient, an Endpoint over that client, a DefaultRowProvider
 * over the Endpoint and the list of property node actions. The getters hand out these single
 * instances, and factory methods create property nodes, columns and frames bound to this context.
 * All four keys are read before any of these objects is built, so a missing key fails construction
 * early.
 */
package ca.talralix.genex.rdf.proto;

import ca.talralix.genex.ds.go.GOAnalysisLauncher;
import ca.talralix.genex.rdf.model2.ClassPeer;
import ca.talralix.genex.rdf.model2.DefaultPropertyColumn;
import ca.talralix.genex.rdf.model2.Endpoint;
import ca.talralix.genex.rdf.model2.RowProvider;
import ca.talralix.genex.rdf.proto2.DataProvider;
import ca.talralix.genex.rdf.proto3.DefaultRowProvider;
import ca.talralix.genex.rdf.proto3.PropertyNodeAction;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

public class DefaultDSContext implements DSContext {

    // -----  Constants  -----
    protected final static Logger logger = Logger.getLogger(DefaultDSContext.class.getName());
    /**
     * Keys looked up in the Properties given to the constructor; each must be present or
     * construction throws.
     */
    public static final String SERVER_URL = "ca.talralix.genex.ds.serverURL";
    public static final String SERVER_USER = "ca.talralix.genex.ds.serverUser";
    public static final String SERVER_PASSWORD = "ca.talralix.genex.ds.serverPassword";
    /**
     * The value under this key must parse as a decimal int, e.g. "200" gives a default limit of
     * 200.
     */
    public static final String DEFAULT_QUERY_LIMIT = "ca.talralix.genex.ds.defaultQueryLimit";

    // -----  Instance variables  -----
    private String serverURL;
    private String serverUser;
    private String serverPassword;
    private int defaultLimit;
    /**
     * One client with a multi-threaded connection manager, passed to the Endpoint and returned by
     * getHttpClient, so server traffic shares one connection pool.
     */
    private HttpClient httpc;
    private Endpoint ep;
    private RowProvider rp;
    /**
     * Unmodifiable list built once by createPropertyActions; it is empty if the launcher could not
     * be created.
     */
    private List propertyActions;
    private OntologyManager om;
    private DataProvider dp;
    
    // -----  Construction and initialization  -----

    public DefaultDSContext(Properties props) throws Exception {

        // Get params from config
        serverURL = getRequiredProperty(props,SERVER_URL);

        serverUser = getRequiredProperty(props,SERVER_USER);

        serverPassword = getRequiredProperty(props,SERVER_PASSWORD);
        
        // Get defaultQueryLimit
        String limitStr = getRequiredProperty(props,DEFAULT_QUERY_LIMIT);
        // A value such as "ten" is turned into a plain Exception naming the key and the text
        // found; zero or negative values are kept as parsed.
        try {
            defaultLimit = Integer.parseInt(limitStr);
        }
        catch (NumberFormatException nfe) {
            throw new Exception("Value for "+DEFAULT_QUERY_LIMIT+" is not an"
                +" integer as required. Found: "+limitStr);
        }
        
        
        // Create and start the DataProvider
        dp = new DataProvider(this);
        // The DataProvider receives this context and is started before httpc, ep, rp and
        // propertyActions are assigned, so those getters return null until the constructor
        // finishes.
        dp.start();

        // Create HttpClient with a multi-threaded connection manager
        httpc = new HttpClient(new MultiThreadedHttpConnectionManager());

        // Create Endpoint as ontology model provider
        ep = new Endpoint(serverURL, serverUser, serverPassword, httpc);        
        
        // Create RowProvider to access content model
        rp = new DefaultRowProvider(ep);
            
        // Load PropertyActions
        propertyActions = createPropertyActions(ep,rp);
        
    }

    // -----  Bootstrap methods -----

    /**
     * Gets the specified required property. If the value is not set then
     * an Exception is thrown. 
     */
    private static String getRequiredProperty(Properties props, String name) 
        throws Exception {

        String value = props.getProperty(name);
        // Only an absent key fails; an empty value is returned as is.
        if (null==value) {
            throw new Exception("Value for required property '"+name
                +"' not found");
        }
        return value;

    }

    // -----  DSContext methods  -----
 
    public OntModel getOntologyModel() {
        return ep.getOntologyModel();
    }

    public Endpoint getEndpoint() {
        return ep;
    }

    public List getPropertyActions() {
        return propertyActions;
    }

    public int getDefaultQueryLimit() {
        return defaultLimit;
    }
    
    /**
     * Builds a fresh list on each call, one DefaultPropertyColumn per ClassPeer in the Endpoint's
     * supported classes, in their iteration order, and wraps it so callers cannot add or remove
     * entries.
     */
    public List newPropertyList() {
        List al = new ArrayList();
        Iterator it = ep.getSupportedClasses().iterator();
        while (it.hasNext()) {
            ClassPeer cp = (ClassPeer) it.next();
            al.add(new DefaultPropertyColumn(cp,this));
        }
        return Collections.unmodifiableList(al);
    }

    public OntClass getOntClass(String uri) {
        return getOntologyModel().getOntClass(uri);
    }

    public OntClass[] getTopLevelClasses() {
        return null;
    }
    
    /**
     * Adds a property with a fresh URN to the shared ontology model, ranging over the given class,
     * so it can root a property tree: a class labelled Gene gives "Set of class Gene". The comment
     * is copied only when one exists. With no parent, DefaultPropertyNode treats the node as an
     * expanded, selected root and loads its children from the class.
     */
    public PropertyNode createPropertyNode(OntClass oc) {
        OntProperty op = getOntologyModel().createOntProperty(createUniqueURN());
        op.setRange(oc);
        op.setLabel("Set of class "+oc.getLabel(null),null);
        if (null!=oc.getComment(null)) op.setComment(oc.getComment(null),null);
        return new DefaultPropertyNode(op,null);
    }
    
    public PropertyNode createPropertyNode(ClassPeer cp) {
        return new DefaultPropertyColumn(cp,this);
    }
    
    public DSFrame newFrame() {
        return new DSFrame(this);
    }

    /**
     * Names each property made by createPropertyNode(OntClass); the suffix is the clock reading at
     * the moment of the call.
     */
    public String createUniqueURN() {
        return "urn:discoveryspace:talralix.ca:"+System.currentTimeMillis();
    }
    
    /* Return the HttpClient which should be used for all communications with
     * the server.
     */
    public HttpClient getHttpClient() {
        return httpc;
    }
    
    public DataProvider getDataProvider() {
        return dp;
    }
    
    public RowProvider getRowProvider() {
        return rp;
    }
    
    /**
     * Create and return an unmodifiable list of PropertyNodeActions.
     */
    protected static List createPropertyActions(Endpoint ep, RowProvider rp) {
        // A launcher whose constructor throws is logged as a warning and left out, so the context
        // still builds with an empty action list.
        ArrayList al = new ArrayList();
        
        // Create and add the GOAnalysisLauncher        
        try {
            al.add( new GOAnalysisLauncher(ep) );
        }
        catch (Exception e) { 
            logger.warning("Error creating GOAnalysisLauncher: "+e.getMessage());
        }
        
        return Collections.unmodifiableList(al);
    }
    
    // Test properties and actions
    
    public static class ResourceTestPropertyNodeAction extends PropertyNodeAction {
        public ResourceTestPropertyNodeAction(String name) { super(name); }
        /**
         * Decides from the inherited propertyNode field, treating non-leaf nodes as applicable.
         */
        public boolean isApplicable(PropertyNode pn) { return !propertyNode.isLeaf(); }
        public void actionPerformed(java.awt.event.ActionEvent actionEvent){ 
            // Firing only prints the action's Name value and the node title to standard output.
            System.out.println("Fired ResourceTestPropertyNodeAction '"
                +getValue("Name")+"' on PropertyNode '"
                +propertyNode.getTitle()+"'");
        }
    }
    
    /**
     * Counterpart of the resource test action for leaves: applicable when the inherited
     * propertyNode is a leaf, and firing prints the same kind of line.
     */
    public static class LiteralTestPropertyNodeAction extends PropertyNodeAction { 
        public LiteralTestPropertyNodeAction(String name) { super(name); }
        public boolean isApplicable(PropertyNode pn) { return propertyNode.isLeaf(); }
        public void actionPerformed(java.awt.event.ActionEvent actionEvent){ 
            System.out.println("Fired LiteralTestPropertyNodeAction '"
                +getValue("Name")+"' on PropertyNode '"
                +propertyNode.getTitle()+"'");
        }
    }
}
