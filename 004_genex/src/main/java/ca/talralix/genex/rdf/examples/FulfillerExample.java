/*
 * Connects a client to a remote server that answers search and data requests over HTTP with
 * DIME-encoded records, and caches the RDF it receives in one shared Jena ontology model. The
 * constructor derives the endpoint URLs and builds the transporter and an empty model. init must
 * then be called to import each schema namespace the server lists, load the default icons and call
 * start on the base class. Requisitions reach fulfill, which dispatches on their type: a search
 * posts the pattern's statements as RDF and reads back one plain-text record, while a data request
 * posts only the names not yet cached and merges the returned RDF into the model.
 * getAvailableDataTypes wraps each resource typed as a datatype in the loaded schemas as a
 * DataTypeExample, which reads its label, comment, icons and Function classes from the ontology.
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

public class FulfillerExample extends AbstractFulfiller
{
    /**
     * All four endpoints are built from the constructor's base path; schemaEndpoint is read only
     * by loadAvailableSchemas, while the search and data endpoints receive POSTed DIME requests.
     */
    private URL searchEndpoint;
    private URL dataEndpoint;
    private URL linkEndpoint;
    private URL schemaEndpoint;
    /**
     * Encodes outgoing records and parses replies; the handlers registered in the constructor let
     * it carry plain-text and RDF payloads.
     */
    private Transporter transp;
    /**
     * Shared cache: init imports schemas into it, fulfillData merges fetched individuals into it,
     * and getAvailableDataTypes and fulfillData both query it.
     */
    private OntModel model;
    /**
     * Set by init from classpath resources; each stays null if its resource is not found.
     */
    private ImageIcon default16, default32;

    public FulfillerExample(String basePath) throws MalformedURLException
    {
        // A trailing slash is added so the endpoint names join as path segments: a base of
        // ".../app" yields ".../app/search" rather than ".../appsearch".
        if (!basePath.endsWith("/"))
            basePath = basePath + "/";

        searchEndpoint = new URL(basePath + "search");
        dataEndpoint = new URL(basePath + "data");
        linkEndpoint = new URL(basePath + "link");
        schemaEndpoint = new URL(basePath + "schemas");

        transp = new DIMETransporter();
        transp.registerHandler(new PlainTextHandler());
        transp.registerHandler(new RDFHandler());

        // The model gets its own document manager rather than Jena's default one, and
        // OWL_MEM_RDFS_INF gives an in-memory OWL model with RDFS inference, so types and
        // subclasses implied by imported schemas are visible to queries.
        OntDocumentManager odm = new OntDocumentManager();
        OntModelSpec s = new OntModelSpec(OntModelSpec.OWL_MEM_RDFS_INF);
        s.setDocumentManager(odm);

        model = ModelFactory.createOntologyModel(s, null);
        // With dynamic imports on, owl:imports statements added to the model later also load the
        // documents they name.
        model.setDynamicImports(true);
    }

    /**
     * Schemas must be loaded before getAvailableDataTypes or fulfillData can find anything in the
     * model; an IOException from the schema endpoint propagates before the icons are loaded or
     * start is called.
     */
    public void init() throws IOException
    {
        logger.info("Loading available Schemas");
        loadAvailableSchemas(model);

        logger.info("Loading Icons..");
        // getResource returns null for a missing resource, in which case createImageIcon logs it
        // and returns null.
        default16 = createImageIcon(FulfillerExample.class.getResource("/icons/refseq16.gif"), "DefaultSmall");
        default32 = createImageIcon(FulfillerExample.class.getResource("/icons/refseq32.gif"), "DefaultLarge");

        // The base class is started last, once the model and icons are ready.
        super.start();
    }

    public OntModel getOntologyModel()
    {
        return model;
    }

    /**
     * Returns an ImageIcon, or null if the path was invalid.
     */
    protected static ImageIcon createImageIcon(URL imgURL, String description)
    {
        logger.fine("Loading image from URL: " + imgURL);
        if (imgURL != null)
        {
            return new ImageIcon(imgURL, description);
        }
        else
        {
            logger.severe("Couldn't find file: " + imgURL);
            return null;
        }
    }

    /**
     * Reads the schema endpoint as text with one namespace URI per line and imports each through
     * the model's document manager. For the lines "# note", "" and a namespace URI, only the third
     * is imported. A namespace already imported, or one of the RDF, RDFS and OWL vocabularies, is
     * skipped, so calling this again fetches only newly listed schemas.
     */
    protected void loadAvailableSchemas(OntModel ontModel) throws IOException
    {
        InputStream is = null;
        try
        {
            is = schemaEndpoint.openStream();
            // InputStreamReader uses the platform's default charset.
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is));
            String ns;
            while ((ns = lnr.readLine()) != null)
            {
                ns = ns.trim();
                if (0 == ns.length() || ns.startsWith("#"))
                    continue;
                
                if (ontModel.hasLoadedImport(ns) || ns.equals(RDF.getURI()) || ns.equals(OWL.getURI()) || ns.equals(RDFS.getURI()))
                    continue;

                logger.info("IMPORTING RESOURCE: " + ns);

                ontModel.getDocumentManager().loadImport(ontModel, ns);

            }
        }
        finally
        {
            // A failure while closing is swallowed so it cannot replace an exception raised by the
            // read loop.
            try { is.close(); } catch (Exception e) { }
        }
    }

    /**
     * Each subject whose rdf:type is DiscoverySpace.Datatype, including types inferred by the RDFS
     * reasoner, becomes a DataTypeExample. A subject that fails to convert (not an OntClass, or
     * missing its label or comment) is logged and left out, so the array can be shorter than the
     * subject count, and it is empty if no schemas are loaded.
     */
    public DataType[] getAvailableDataTypes()
    {
        ResIterator rit = model.listSubjectsWithProperty(RDF.type, DiscoverySpace.Datatype);
        List l = new ArrayList();
        while (rit.hasNext())
        {
            Resource r = rit.nextResource();
            try
            {
                // The fulfiller itself is passed so that each Function created by the datatype is
                // initialised with it.
                l.add(new DataTypeExample(r, this));
            }
            catch (Exception e)
            {
                logger.severe("Couldn't load DISCOVERYbase class: " + r.getURI());
                e.printStackTrace();
            }
        }
        return (DataType[]) l.toArray(new DataType[l.size()]);
    }

    /**
     * Dispatch is by type in a fixed order: LinkRequisition is checked first, so an object that is
     * also a SearchRequisition is faulted rather than searched. Any other type is faulted with an
     * exception naming its class. The search and data paths catch every Exception themselves and
     * report it through fault.
     */
    protected void fulfill(Requisition r)
    {
        if (r instanceof LinkRequisition)
        {
            Exception ex = new Exception("Could not find logic to handle Requisition of class " + r.getClass().getName() + ": " + r);
            r.fault(ex);
        }
        else if (r instanceof SearchRequisition)
        {
            fulfillSearch((SearchRequisition) r);
        }
        else if (r instanceof DataRequisition)
        {
            fulfillData((DataRequisition) r);
        }
        else
        {
            Exception ex = new Exception("Could not find logic to handle Requisition of class " + r.getClass().getName() + ": " + r);
            r.fault(ex);
        }
    }

    /**
     * Sends the search pattern's own statements to the search endpoint as a single RDF record and
     * expects exactly one plain-text record back, whose tokens become the result list in order.
     * Any exception along the way, including transport failure, is passed to fault instead of
     * fulfill.
     */
    protected void fulfillSearch(SearchRequisition sr)
    {
        try
        {
            Resource pattern = sr.getPattern();
            Model m = ModelFactory.createDefaultModel();
            // Only statements with the pattern as subject are copied; properties of resources it
            // points to are not sent.
            m.add(pattern.listProperties());
            Record record = new Record("EXAMPLE_SEARCH_REQUEST", ContentTypes.APPLICATION_RDF, null, m);
            RecordIterator ri = transport(searchEndpoint, this.transp, new SingleRecordIterator(record));

            // The reply must hold exactly one record, checked both before and after reading it.
            if (!ri.hasNext())
                throw new Exception("Excepting exactly one DIME record from the server. None found.");

            Record r = ri.nextRecord();
            if (ri.hasNext())
                throw new Exception("Excepting exactly one DIME record from the server. Multiple found.");

            if (!ContentTypes.PLAIN_TEXT.equals(r.getContentType()))
                throw new Exception("Excepting one DIME record from the server with content type " + ContentTypes.PLAIN_TEXT
                        + ". Record found with ContentType: " + r.getContentType());

            List l = new ArrayList();
            // The content type was checked just above, so the payload is cast to CharSequence.
            CharSequence cs = (CharSequence) r.getObject();
            Scanner s = new Scanner(Scanner.LINE_BY_LINE_PATTERN, cs);

            while (s.hasNext())
                l.add(s.next());

            sr.fulfill(l);
        }
        catch (Exception e)
        {
            sr.fault(e);
        }
    }

    /**
     * Works in two passes over getNames. The first collects names with no individual in the cached
     * model; for names [A, B] where only A is cached, the request body is "B\n", and if every name
     * is cached no request is sent at all. After any merge, the second pass looks each name up in
     * the model, so the result list has one entry per name, in the same order, and a name the
     * server did not supply as an individual yields null.
     */
    protected void fulfillData(DataRequisition dr)
    {
        try
        {
            Iterator it = dr.getNames().iterator();
            StringBuffer sb = new StringBuffer();
            while (it.hasNext())
            {
                String nom = (String) it.next();
                // Jena's getIndividual returns null when the URI is not an individual in the
                // model.
                if (null == model.getIndividual(nom))
                {
                    sb.append(nom);
                    sb.append("\n");
                }
                else
                    logger.info("Individual already found in cache");
            }

            // An empty buffer means every name is cached, or the name list is empty.
            if (0 == sb.length())
                logger.info("No DataRequest necessary, all are in model: " + dr.getNames());
            else
            {
                // The body is the missing names, each followed by a newline.
                Record record = new Record("EXAMPLE_DATA_REQUEST", ContentTypes.PLAIN_TEXT, null, sb.toString());
                RecordIterator ri = transport(dataEndpoint, this.transp, new SingleRecordIterator(record));

                if (!ri.hasNext())
                    throw new Exception("Excepting exactly one DIME record from the server. None found.");

                Record r = ri.nextRecord();
                if (ri.hasNext())
                    throw new Exception("Excepting exactly one DIME record from the server. Multiple found.");

                // The reply must be exactly one RDF record before its payload is cast to Model.
                if (!ContentTypes.APPLICATION_RDF.equals(r.getContentType()))
                    throw new Exception("Excepting at one DIME record from the server. Record found with ContentType: " + r.getContentType());

                Model m = (Model) r.getObject();

                // Merging into the shared model means later requests for these names are answered
                // from the cache, and the new statements take part in the model's inference.
                model.add(m);
            }

            // getNames is iterated a second time, so it must return the same names on both passes.
            List individuals = new ArrayList();
            it = dr.getNames().iterator();
            while (it.hasNext())
            {
                String uri = (String) it.next();
                individuals.add(model.getIndividual(uri));
            }

            dr.fulfill(individuals);
        }
        catch (Exception e)
        {
            dr.fault(e);
        }
    }

    /**
     * Encodes the outgoing records fully into memory first, so Content-Length can be set, then
     * POSTs them with the DIME content type. The reply must have status 200 and exactly the DIME
     * content type before it is parsed. HttpURLConnection.getInputStream already throws for error
     * statuses of 400 and above, so the status check applies to other codes.
     */
    public RecordIterator transport(URL endpoint, Transporter tr, RecordIterator ri) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) endpoint.openConnection();

        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", ContentTypes.DIME);

        // 1000 is only the initial buffer capacity; the buffer grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
        tr.generateStream(ri, baos);
        baos.close();

        // Request headers must be set before getOutputStream connects, which is why the body is
        // measured in memory first.
        connection.setRequestProperty("Content-Length", Integer.toString(baos.size()));

        OutputStream os = connection.getOutputStream();
        baos.writeTo(os);
        os.flush();
        logger.fine(baos.size() + " bytes written to server endpoint");

        InputStream is = null;
        try
        {
            is = connection.getInputStream();

            if (HttpURLConnection.HTTP_OK != connection.getResponseCode())
                throw new IOException("Response Code was not 200 (HTTP_OK) as expected. Found: " + connection.getResponseCode() + " "
                        + connection.getResponseMessage());

            String ct = connection.getHeaderField("Content-Type");

            // The header is compared exactly, so a value carrying parameters after the media type
            // does not match.
            if (!ContentTypes.DIME.equals(ct))
                throw new RuntimeException("Response must be of Content-Type application/dime. Found: " + ct);

            logger.info("Waiting for response...");

            // parseStream runs before the finally block closes the stream and disconnects.
            return tr.parseStream(is);
        }
        finally
        {
            logger.info("Closing down client connection");

            try
            {
                is.close();
            }
            catch (Exception e)
            {
            }

            try
            {
                connection.disconnect();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Looks up the property's range URI in Jena's TypeMapper; a range naming a registered
     * datatype, such as an XSD type, gives that datatype's Java class, and a class range gives
     * null.
     */
    public static Class getPropertyRangeClass(OntProperty op)
    {
        TypeMapper tm = TypeMapper.getInstance();

        OntResource or = op.getRange();
        RDFDatatype dt = tm.getTypeByName(or.getURI());

        if (null != dt)
            return dt.getJavaClass();
        else
            return null;
    }

    /**
     * Builds and initialises a fulfiller, logs each available datatype, then reports whether the
     * range of SAGELibrary.sageProtocol is a literal type.
     */
    public static void main(String[] args) throws Exception
    {
        logger.info("Constructing Fulfiller");

        // The server's base URL may be given as the one argument.
        FulfillerExample fe = new FulfillerExample(args.length > 0 ? args[0] : "http://10.9.202.83:8080");

        logger.info("Initializing fulfiller");

        fe.init();

        logger.info("Collecting available DataTypes");

        DataType[] dts = fe.getAvailableDataTypes();
        for (int i = 0; i < dts.length; i++)
        {
            logger.info("Available DataType: " + dts[i]);
        }

        // The property is looked up in the fulfiller's model, so the schema that declares it must
        // have been imported by init.
        OntProperty op = fe.getOntologyModel().getOntProperty(SAGELibrary.sageProtocol.getURI());

        Class c = getPropertyRangeClass(op);
        if (null != c)
            logger.info("Property range is literal: " + c.getName());
        else
            logger.info("Property range is NOT literal");

    }


    /**
     * Built by getAvailableDataTypes from one ontology class. The constructor requires the
     * resource to be an OntClass with rdfs:label and rdfs:comment, and throws otherwise. Icon
     * properties must hold resources whose URIs are URLs; a missing or malformed one leads to an
     * empty placeholder icon of 32 or 16 pixels. Each function value names a Java class that is
     * loaded, created with its no-argument constructor and initialised with this datatype and the
     * fulfiller; classes that fail or do not implement Function are logged and skipped.
     */
    public class DataTypeExample implements DataType
    {
        private OntClass oc;
        private List functions;
        private String label;
        private String comment;
        private ImageIcon sIcon;
        private ImageIcon lIcon;

        public DataTypeExample(Resource r, Fulfiller fllr) throws Exception
        {
            if (r.canAs(OntClass.class))
                oc = (OntClass) r.as(OntClass.class);
            else
                throw new Exception("Not an OntClass!!: " + r.getURI());

            // getRequiredProperty throws when the property is absent, which makes the whole
            // datatype fail to load.
            label = oc.getRequiredProperty(RDFS.label).getString();
            comment = oc.getRequiredProperty(RDFS.comment).getString();

            if (oc.hasProperty(DiscoverySpace.largeDatatypeImage))
            {
                // The image property's value must be a resource; a literal value makes getResource
                // throw.
                String urlString = oc.getProperty(DiscoverySpace.largeDatatypeImage).getResource().getURI();
                try
                {
                    URL url = new URL(urlString);

                    lIcon = createImageIcon(url, label);
                }
                catch (MalformedURLException mue)
                {
                    logger.info("String " + urlString + " is not a URL");
                }
            }

            if (null == lIcon)
                lIcon = EmptyImageIcon.SIZE_32;

            if (oc.hasProperty(DiscoverySpace.smallDatatypeImage))
            {
                String urlString = oc.getProperty(DiscoverySpace.smallDatatypeImage).getResource().getURI();
                try
                {
                    URL url = new URL(urlString);

                    sIcon = createImageIcon(url, label);
                }
                catch (MalformedURLException mue)
                {
                    logger.info("String " + urlString + " is not a URL");
                }
            }

            if (null == sIcon)
                sIcon = EmptyImageIcon.SIZE_16;

            functions = new ArrayList();

            if (oc.hasProperty(DiscoverySpace.function))
            {
                StmtIterator si = oc.listProperties(DiscoverySpace.function);
                while (si.hasNext())
                {
                    // getString needs a literal value; since this call sits outside the try, a
                    // non-literal value makes the constructor throw.
                    String cname = si.nextStatement().getString();

                    if (null != cname)
                        try
                        {
                            // Passing false defers static initialisation until newInstance; the
                            // class is resolved through this class's loader.
                            Class c = Class.forName(cname, false, FulfillerExample.class.getClassLoader());
                            if (Function.class.isAssignableFrom(c))
                            {
                                Function f = (Function) c.newInstance();
                                f.init(this, fllr);
                                functions.add(f);
                            }
                            else
                            {
                                logger.warning("Function class " + c.getName() + " does not implement Function interface "
                                        + " as required. Ignoring this Function class");
                            }
                        }
                        catch (Exception e)
                        {
                            logger.warning("Could not find or instantiate Function class: " + cname);
                            e.printStackTrace();
                        }
                }
            }
        }

        public String getLabel()
        {
            return label;
        }

        public String getComment()
        {
            return comment;
        }

        public ImageIcon getSmallIcon()
        {
            return sIcon;
        }

        public ImageIcon getLargeIcon()
        {
            return lIcon;
        }

        public OntClass getOntologyClass()
        {
            return oc;
        }

        /**
         * A new array is built on each call.
         */
        public Function[] getFunctions()
        {
            return (Function[]) functions.toArray(new Function[functions.size()]);
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer("DataTypeExample: Label=");
            sb.append(label);
            sb.append(", Comment=");
            sb.append(comment);
            sb.append(", sIcon=");
            sb.append(sIcon);
            sb.append(", lIcon=");
            sb.append(lIcon);
            sb.append(", functions=[");
            Iterator it = functions.iterator();
            while (it.hasNext())
            {
                sb.append(it.next().toString());
                if (it.hasNext())
                    sb.append(", ");
            }
            sb.append("]");

            return sb.toString();
        }

    }

    /**
     * Prints the search results or fault to standard output, then wakes all threads waiting on the
     * pattern resource, in both fulfill and fault, so a caller that waits on that same object is
     * released either way.
     */
    public static class SearchRequisitionExample implements SearchRequisition
    {
        private Resource pat;

        public SearchRequisitionExample(Resource pattern)
        {
            pat = pattern;
        }

        public Resource getPattern()
        {
            return pat;
        }

        public void fulfill(List l)
        {
            System.out.println("******SEARCH SUCCESSFULLY RETURNED******");
            Iterator it = l.iterator();
            while (it.hasNext())
            {
                System.out.println(it.next());
                System.out.println("**************************************");
            }
            System.out.println("**************************************");

            synchronized (pat)
            {
                pat.notifyAll();
            }
        }

        public void fault(Exception e)
        {
            System.out.println("******SEARCH FAULT RETURNED!!******");
            System.out.println("Message=" + e.getMessage());
            e.printStackTrace();
            System.out.println("****************************");
            synchronized (pat)
            {
                pat.notifyAll();
            }
        }

    }

    /**
     * Prints each returned individual's statements, then wakes all threads waiting on the name
     * list, in both fulfill and fault; a waiting caller must synchronize on that same list.
     */
    public static class DataRequisitionExample implements DataRequisition
    {
        private List names;

        DataRequisitionExample(List noms)
        {
            names = noms;
        }

        public List getNames()
        {
            return names;
        }

        public void fulfill(List l)
        {
            System.out.println("******DATA SUCCESSFULLY RETURNED******");
            Iterator it = l.iterator();
            while (it.hasNext())
            {
                Resource r = (Resource) it.next();
                Model m = ModelFactory.createDefaultModel();
                m.add(r.listProperties());
                m.write(System.out);
                System.out.println("**************************************");
            }
            System.out.println("**************************************");

            synchronized (names)
            {
                names.notifyAll();
            }
        }

        public void fault(Exception e)
        {
            System.out.println("******DATA FAULT RETURNED!!******");
            System.out.println("Message=" + e.getMessage());
            e.printStackTrace();
            System.out.println("****************************");
            synchronized (names)
            {
                names.notifyAll();
            }
        }

    }
}
