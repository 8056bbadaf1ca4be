/*
 * Acts as an example fulfiller that answers search and data requisitions by posting DIME-encoded
 * records over HTTP to a server rooted at one base URL, and builds an ontology model from the
 * schema namespaces that server lists. The constructor derives four endpoints and sets up the
 * transporter and model; init must run next to load schemas and icons before the inherited start
 * logic runs. fulfill dispatches each requisition by its runtime type to fulfillSearch or
 * fulfillData, which both go through transport and check that exactly one record of the expected
 * content type comes back. Data responses are merged into the shared model, which then acts as a
 * cache for later requests, and DataTypeExample wraps each ontology class marked as a datatype.
 */
package ca.talralix.genex.rdf.examples;

import ca.talralix.genex.gui.EmptyImageIcon;
import ca.talralix.genex.rdf.query.AbstractFulfiller;
import ca.talralix.genex.rdf.query.DataRequisition;
import ca.talralix.genex.rdf.query.DataType;
import ca.talralix.genex.rdf.query.Fulfiller;
import ca.talralix.genex.rdf.query.Function;
import ca.talralix.genex.rdf.query.LinkRequisition;
import ca.talralix.genex.rdf.query.Requisition;
import ca.talralix.genex.rdf.query.SearchRequisition;
import ca.talralix.genex.rdf.vocabulary.DiscoverySpace;
import ca.talralix.genex.rdf.vocabulary.SAGELibrary;
import ca.talralix.genex.transport.ContentTypes;
import ca.talralix.genex.transport.Record;
import ca.talralix.genex.transport.RecordIterator;
import ca.talralix.genex.transport.Transporter;
import ca.talralix.genex.transport.concrete.DIMETransporter;
import ca.talralix.genex.transport.concrete.SingleRecordIterator;
import ca.talralix.genex.transport.handlers.PlainTextHandler;
import ca.talralix.genex.transport.handlers.RDFHandler;
import ca.talralix.genex.util.Scanner;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.datatypes.TypeMapper;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

public class FulfillerExample extends AbstractFulfiller {

    /**
     * Endpoints for several admin and action services
     */
    private URL searchEndpoint;
    private URL dataEndpoint;
    private URL linkEndpoint;
    private URL schemaEndpoint;

    /**
     * Shared by every request; its handlers decide which record content types it can encode and
     * decode.
     */
    private Transporter transp;
    /**
     * Holds the imported schemas plus every individual fetched by fulfillData, so it grows across
     * requests and is never cleared in this class.
     */
    private OntModel model;

    /**
     * Filled by init from classpath resources; stays null if a resource cannot be found.
     */
    private ImageIcon default16;
    private ImageIcon default32;

    // Constructors ////////////////////////////////////////////////////////////

    public FulfillerExample(String basePath) throws MalformedURLException {
        // A base without a trailing slash gets one, so "search" is appended as its own path
        // segment rather than being joined onto the last segment of the base.
        if (!basePath.endsWith("/")) {
            basePath = basePath + "/"; // be sure to add a trailing slash
        }

        // initialize service endpoints
        this.searchEndpoint = new URL(basePath + "search");
        this.dataEndpoint = new URL(basePath + "data");
        this.linkEndpoint = new URL(basePath + "link");
        this.schemaEndpoint = new URL(basePath + "schemas");

        // initialize DIME stream handlers
        this.transp = new DIMETransporter();
        // The plain-text and RDF handlers match the two content types that fulfillSearch and
        // fulfillData accept in responses.
        transp.registerHandler(new PlainTextHandler());
        transp.registerHandler(new RDFHandler());

        OntDocumentManager odm = new OntDocumentManager();

        // The copy constructor copies the standard OWL in-memory RDFS-inference spec, so attaching
        // a private document manager does not change the shared static spec.
        OntModelSpec s = new OntModelSpec(
            OntModelSpec.OWL_MEM_RDFS_INF);
        s.setDocumentManager(odm);

        model = ModelFactory.createOntologyModel(s, null);
        // With dynamic imports on, owl:imports statements added to the model later are also
        // followed and loaded.
        model.setDynamicImports(true);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Initialization and startup

    public void init() throws IOException {
        // Schemas must be in the model before getAvailableDataTypes is called, because that method
        // reads only what the model already holds.
        logger.info("Loading available Schemas");
        loadAvailableSchemas(model);

        // initialize icon images
        logger.info("Loading Icons..");
        this.default16 = createImageIcon(FulfillerExample.class.getResource("/icons/refseq16.gif"), "DefaultSmall");
        this.default32 = createImageIcon(FulfillerExample.class.getResource("/icons/refseq32.gif"), "DefaultLarge");

        // Called last, so the inherited start logic only runs once the model and icons are ready.
        super.start();
    }

    public OntModel getOntologyModel() {
        return this.model;
    }

    protected static ImageIcon createImageIcon(URL imgURL,
        String description) {
        logger.fine("Loading image from URL: " + imgURL);

        // Class.getResource returns null for a missing resource, which gives a null icon here
        // rather than an exception.
        if (imgURL != null) {
            return new ImageIcon(imgURL, description);
        } else {
            logger.severe("Couldn't find file: " + imgURL);

            return null;
        }
    }

    /**
     * Load all of the available schemas from the server
     */
    protected void loadAvailableSchemas(OntModel oml) throws IOException {
        InputStream is = null;

        try {
            is = this.schemaEndpoint.openStream();

            LineNumberReader lnr = new LineNumberReader(
                new InputStreamReader(is));
            String ns;

            // Each line of the response is taken as one namespace URI; for example "  # core  "
            // trims to "# core" and is skipped as a comment, and blank lines are skipped as well.
            while (null != (ns = lnr.readLine())) {
                ns = ns.trim();

                // The RDF, OWL and RDFS namespaces are never imported, and namespaces the model
                // already has loaded are not fetched again, so repeated entries in the list cost
                // nothing.
                if ((0 != ns.length()) &&!ns.startsWith("#") &&!oml.hasLoadedImport(ns) &&!ns.equals(RDF.getURI()) &&!ns.equals(OWL.getURI()) &&!ns.equals(RDFS.getURI())) {
                    logger.info("IMPORTING RESOURCE: " + ns);
                    oml.getDocumentManager().loadImport(oml, ns);
                }
            }
        } finally {
            // If openStream failed, is is still null; the NullPointerException from close is
            // swallowed here along with any real close error.
            try {
                is.close();
            } catch (Exception e) {
                ;
            }
        }
    }

    public DataType[] getAvailableDataTypes() {
        // Every subject typed as a DiscoverySpace datatype is a candidate, including those the
        // inference layer derives rather than those stated directly.
        ResIterator rit = model.listSubjectsWithProperty(RDF.type, DiscoverySpace.Datatype);

        List l = new ArrayList();
        Resource r = null;

        while (rit.hasNext()) {
            r = rit.nextResource();

            try {
                // The inner class is created against this fulfiller; a class lacking a label or
                // comment, or not viewable as an OntClass, is logged and left out, so the array
                // can be shorter than the number of matching subjects.
                l.add(new DataTypeExample(r, this));
            } catch (Exception e) {
                logger.severe("Couldn't load DISCOVERYbase class: " + r.getURI());
                e.printStackTrace();
            }
        }

        return ( DataType[] ) l.toArray(new DataType[l.size()]);
    }

    protected void fulfill(Requisition r) {
        // Link requisitions are checked first and faulted with the same message as unknown types,
        // so an object implementing both LinkRequisition and another requisition interface is
        // faulted too.
        if (r instanceof LinkRequisition) {
            Exception ex = new Exception(
                "Could not find logic to handle Requisition of class " + r.getClass().getName() + ": " + r);
            r.fault(ex);
        } else if (r instanceof SearchRequisition) {
            fulfillSearch(( SearchRequisition ) r);
        } else if (r instanceof DataRequisition) {
            fulfillData(( DataRequisition ) r);
        } else {
            Exception ex = new Exception(
                "Could not find logic to handle Requisition of class " + r.getClass().getName() + ": " + r);
            r.fault(ex);
        }
    }

    protected void fulfillSearch(SearchRequisition sr) {
        try {
            // create a search request DIME packet
            Resource pattern = sr.getPattern();
            // Copying only the pattern's own statements into a fresh model sends the server just
            // the triples whose subject is the pattern, not the rest of its source model.
            Model m = ModelFactory.createDefaultModel();

            m.add(pattern.listProperties());

            Record record = new Record("EXAMPLE_SEARCH_REQUEST",
                    ContentTypes.APPLICATION_RDF, null, m);

            RecordIterator ri = transport(searchEndpoint,
                    transp, new SingleRecordIterator(record));
            List l = null;

            // The server has to return exactly one plain-text record; zero records, several
            // records, or another content type all end in a fault rather than a partial result.
            if (ri.hasNext()) {
                Record r = ri.nextRecord();

                if (ri.hasNext()) {
                    throw new Exception(
                        "Excepting exactly one DIME record from the server. Multiple found.");
                } else if (!ContentTypes.PLAIN_TEXT.equals(r.getContentType())) {
                    throw new Exception(
                        "Excepting one DIME record from the server with content type " +
                        ContentTypes.PLAIN_TEXT +
                        ". Record found with " + "ContentType: " + r.getContentType());
                }

                l = new ArrayList();

                CharSequence cs = ( CharSequence ) r.getObject();
                // Each line the scanner yields becomes one entry of the list passed to fulfill, in
                // server order.
                Scanner s = new Scanner(Scanner.LINE_BY_LINE_PATTERN, cs);

                while (s.hasNext()) {
                    l.add(s.next());
                }

                sr.fulfill(l);
            } else {
                throw new Exception(
                    "Excepting exactly one DIME record from the server. None found.");
            }
        } catch (Exception e) {
            // Any failure, including transport IOExceptions and casts of the record object, is
            // reported through fault, so each requisition gets exactly one of fulfill or fault
            // from this method.
            sr.fault(e);
        }
    }

    protected void fulfillData(DataRequisition dr) {
        try {
            // create a data request DIME packet for individuals not yet in the model
            Iterator it = null;
            String nom = null;

            it = dr.getNames().iterator();

            StringBuffer sb = new StringBuffer();

            while (it.hasNext()) {
                nom = ( String ) it.next();

                // Names already present as individuals in the model are not requested again; the
                // rest are sent as one newline-separated block, for example "a\nb\n" for two
                // missing names.
                if (null == model.getIndividual(nom)) {
                    sb.append(nom);
                    sb.append("\n");
                } else {
                    logger.info("Individual already found in cache");
                }
            }

            // An empty buffer means every name was already cached, so no HTTP request is made and
            // the answer comes straight from the model.
            if (0 == sb.length()) {
                logger.info("No DataRequest necessary, all are in model: " +
                    dr.getNames());
            } else {
                Record record = new Record("EXAMPLE_DATA_REQUEST",
                        ContentTypes.PLAIN_TEXT, null, sb.toString());

                RecordIterator ri = transport(dataEndpoint,
                        transp, new SingleRecordIterator(record));

                Model m = null;
                Record r = null;

                if (ri.hasNext()) {
                    r = ri.nextRecord();

                    if (ri.hasNext()) {
                        throw new Exception(
                            "Excepting exactly one DIME record from the server. Multiple found.");
                    } else if (!ContentTypes.APPLICATION_RDF.equals(
                            r.getContentType())) {
                        throw new Exception(
                            "Excepting at one DIME record from the server. Record found with " +
                            "ContentType: " + r.getContentType());
                    }

                    m = ( Model ) r.getObject();
                    // The returned RDF is merged into the shared model, which is what makes later
                    // requests for the same names cache hits.
                    model.add(m);
                } else {
                    throw new Exception(
                        "Excepting exactly one DIME record from the server. None found.");
                }
            }

            // The answer is built in the requested order from the model; a name the server did not
            // describe comes back as a null entry rather than being dropped.
            List individuals = new ArrayList();
            String uri;
            it = dr.getNames().iterator();

            while (it.hasNext()) {
                uri = ( String ) it.next();
                individuals.add(model.getIndividual(uri));
            }

            dr.fulfill(individuals);
        } catch (Exception e) {
            dr.fault(e);
        }
    }

    public RecordIterator transport(URL endpoint, Transporter tr,
        RecordIterator ri) throws IOException {
        HttpURLConnection connection = ( HttpURLConnection ) endpoint.openConnection();

        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", ContentTypes.DIME);

        // The whole DIME stream is buffered in memory first so its exact byte count is known for
        // the Content-Length header.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);

        tr.generateStream(ri, baos);
        baos.close();

        // Request properties have to be set before getOutputStream opens the connection, which is
        // why this header is set here and the body is written only afterwards.
        connection.setRequestProperty("Content-Length",
            Integer.toString(baos.size()));

        OutputStream os = connection.getOutputStream();
        baos.writeTo(os);
        os.flush();

        logger.fine(baos.size() + " bytes written to server endpoint");

        InputStream is = null;

        try {
            is = connection.getInputStream();

            // The status and response Content-Type are both checked before parsing, so only a 200
            // response with DIME content reaches the transporter.
            if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
                throw new IOException(
                    "Response Code was not 200 (HTTP_OK) as expected. Found: " +
                    connection.getResponseCode() + " " +
                    connection.getResponseMessage());
            }

            String ct = connection.getHeaderField("Content-Type");

            if (!ContentTypes.DIME.equals(ct)) {
                throw new RuntimeException("Response must be of " +
                    "Content-Type application/dime. Found: " + ct);
            }

            logger.info("Waiting for response...");

            // The parsed records come from the transporter, while the finally block below closes
            // the input stream and disconnects once this method returns.
            return tr.parseStream(is);
        } finally {
            logger.info("Closing down client connection");

            try {
                // Failures while closing, including a null stream when getInputStream threw, are
                // swallowed so they cannot hide the original exception.
                is.close();
            } catch (Exception e) {
                ;
            }

            try {
                connection.disconnect();
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * Returns the Java class of a property's range when that range URI names a datatype registered
     * with Jena's TypeMapper, and null when the range is not a known datatype, for example an
     * ontology class.
     */
    public static Class getPropertyRangeClass(OntProperty op) {
        TypeMapper tm = TypeMapper.getInstance();
        OntResource or = op.getRange();

        RDFDatatype dt = tm.getTypeByName(or.getURI());

        if (null != dt) {
            return dt.getJavaClass();
        } else {
            return null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Main for Testing
    ///////////////////////////////////////////////////////////////////////////

    public static void main(String[] args) throws Exception {
        logger.info("Constructing Fulfiller");
        // The fulfiller is built against a fixed test server, and init has to succeed before any
        // data types can be listed.
        FulfillerExample fe = new FulfillerExample("http://203.0.113.10:8080");

        logger.info("Initializing fulfiller");
        fe.init();

        logger.info("Collecting available DataTypes");

        DataType[] dts = fe.getAvailableDataTypes();

        for (int i = 0; i < dts.length; i++) {
            logger.info("Available DataType: " + dts[i]);
        }

        // Test whether or not a property is literal
        OntProperty op = fe.getOntologyModel().getOntProperty(
                SAGELibrary.sageProtocol.getURI());
        // A non-null class means the property's values are literals of that Java type.
        Class c = getPropertyRangeClass(op);

        if (null != c) {
            logger.info("Property range is literal: " + c.getName());
        } else {
            logger.info("Property range is NOT literal");
        }
    }

    /**
     * Non-static, so each instance is tied to the enclosing fulfiller whose createImageIcon and
     * logger it uses.
     */
    public class DataTypeExample implements DataType {
        private OntClass oc;
        private List functions;
        private String label;
        private String comment;
        private ImageIcon sIcon;
        private ImageIcon lIcon;

        public DataTypeExample(Resource r, Fulfiller fllr) throws Exception {
            if (!r.canAs(OntClass.class)) {
                throw new Exception("Not an OntClass!!: " + r.getURI());
            }

            this.oc = ( OntClass ) r.as(OntClass.class);
            // getRequiredProperty throws when rdfs:label or rdfs:comment is missing, which makes
            // both mandatory for a class to become a data type.
            this.label = oc.getRequiredProperty(RDFS.label).getString();
            this.comment = oc.getRequiredProperty(RDFS.comment).getString();

            String urlString = null;
            URL url = null;

            // get large Icon
            if (oc.hasProperty(DiscoverySpace.largeDatatypeImage)) {
                urlString = oc.getProperty(DiscoverySpace.largeDatatypeImage)
                              .getResource()
                              .getURI();

                try {
                    url = new URL(urlString);
                    this.lIcon = createImageIcon(url, this.label);
                } catch (MalformedURLException mue) {
                    logger.info("String " + urlString + " is not a URL");
                }
            }

            // The fallback makes sure neither icon getter ever returns null, whether the property
            // was absent, malformed or pointed at an unloadable image.
            if (null == this.lIcon) {
                this.lIcon = EmptyImageIcon.SIZE_32;
            }

            // get small Icon
            if (oc.hasProperty(DiscoverySpace.smallDatatypeImage)) {
                urlString = oc.getProperty(DiscoverySpace.smallDatatypeImage)
                              .getResource()
                              .getURI();

                try {
                    url = new URL(urlString);
                    this.sIcon = createImageIcon(url, this.label);
                } catch (MalformedURLException mue) {
                    logger.info("String " + urlString + " is not a URL");
                }
            }

            if (null == this.sIcon) {
                this.sIcon = EmptyImageIcon.SIZE_16;
            }

            // Load the set of custom functions
            String cname = null;
            StmtIterator si = null;
            Class c = null;
            Object o = null;
            Function f = null;
            this.functions = new ArrayList();

            if (oc.hasProperty(DiscoverySpace.function)) {
                si = oc.listProperties(DiscoverySpace.function);

                while (si.hasNext()) {
                    // Each function value is a fully qualified class name loaded through this
                    // class's class loader without running static initializers at lookup time.
                    cname = si.nextStatement().getString();

                    if (null != cname) {
                        try {
                            c = Class.forName(cname, false,
                                    FulfillerExample.class.getClassLoader());

                            if (Function.class.isAssignableFrom(c)) {
                                // newInstance needs an accessible no-argument constructor; any
                                // failure here or in init is logged and that one function is
                                // skipped while the others still load.
                                o = c.newInstance();
                                f = ( Function ) o;
                                // Each function is initialized with this data type and the
                                // fulfiller that created it before it is added to the list.
                                f.init(this, fllr);
                                functions.add(f);
                            } else {
                                logger.warning("Function class " + c.getName() +
                                    " does not implement Function interface " +
                                    " as required. Ignoring this Function class");
                            }
                        } catch (Exception e) {
                            logger.warning(
                                "Could not find or instantiate Function class: " +
                                cname);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        public String getLabel() {
            return this.label;
        }

        public String getComment() {
            return this.comment;
        }

        public ImageIcon getSmallIcon() {
            return this.sIcon;
        }

        public ImageIcon getLargeIcon() {
            return this.lIcon;
        }

        public OntClass getOntologyClass() {
            return this.oc;
        }

        public Function[] getFunctions() {
            // A fresh array on each call, so callers cannot change the internal list through it.
            return ( Function[] ) functions.toArray(new Function[functions.size()]);
        }

        public String toString() {
            StringBuffer sb = new StringBuffer("DataTypeExample: ");
            sb.append("Label=");
            sb.append(this.label);
            sb.append(", Comment=");
            sb.append(this.comment);
            sb.append(", sIcon=");
            sb.append(this.sIcon);
            sb.append(", lIcon=");
            sb.append(this.lIcon);
            sb.append(", functions=[");

            // Functions are joined with ", ", giving for example "functions=[f1, f2]", or
            // "functions=[]" when there are none.
            for (Iterator it = this.functions.iterator(); it.hasNext(); ) {
                sb.append(it.next().toString());

                if (it.hasNext()) {
                    sb.append(", ");
                }
            }

            sb.append("]");

            return sb.toString();
        }
    }

    public static class SearchRequisitionExample implements SearchRequisition {
        private Resource pat;

        public SearchRequisitionExample(Resource pattern) {
            this.pat = pattern;
        }

        public Resource getPattern() {
            return this.pat;
        }

        public void fulfill(List l) {
            System.out.println("******SEARCH SUCCESSFULLY RETURNED******");

            Iterator it = l.iterator();

            while (it.hasNext()) {
                System.out.println(it.next());
                System.out.println("**************************************");
            }

            System.out.println("**************************************");

            // Both fulfill and fault notify every thread waiting on the pattern's monitor, so a
            // caller blocked there wakes whichever way the search ends.
            synchronized (pat) {
                pat.notifyAll();
            }
        }

        public void fault(Exception e) {
            System.out.println("******SEARCH FAULT RETURNED!!******");
            System.out.println("Message=" + e.getMessage());
            e.printStackTrace();
            System.out.println("****************************");

            synchronized (pat) {
                pat.notifyAll();
            }
        }
    }

    public static class DataRequisitionExample
        implements DataRequisition {
        private List names;

        /**
         * Package-private constructor; the names list itself is the monitor that fulfill and fault
         * notify.
         */
        DataRequisitionExample(List noms) {
            this.names = noms;
        }

        public List getNames() {
            return this.names;
        }

        public void fulfill(List l) {
            System.out.println("******DATA SUCCESSFULLY RETURNED******");

            Iterator it = l.iterator();

            while (it.hasNext()) {
                Resource r = ( Resource ) it.next();
                Model m = ModelFactory.createDefaultModel();
                // Each returned resource's own statements are copied into a throwaway model so
                // that only its direct properties are printed.
                m.add(r.listProperties());
                m.write(System.out);
                System.out.println("**************************************");
            }

            System.out.println("**************************************");

            synchronized (names) {
                names.notifyAll();
            }
        }

        public void fault(Exception e) {
            System.out.println("******DATA FAULT RETURNED!!******");
            System.out.println("Message=" + e.getMessage());
            e.printStackTrace();
            System.out.println("****************************");

            // Notifying on the names list wakes any thread waiting on it after a fault, just as
            // fulfill does after success.
            synchronized (names) {
                names.notifyAll();
            }
        }
    }
}
