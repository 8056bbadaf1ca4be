/*
 * Loads a tree of data nodes from a remote tabular RDF service, one property node at a time.
 * load(DSDataSet, PropertyNode) seeds the root property's cache with one entity per URI from the
 * dataset's first column, then load(PropertyNode) walks the selected non-leaf properties depth
 * first. Each step posts an RDF request built from the cached URIs and the selected child
 * properties, then parses the tab-separated reply into child nodes. Parsing fills the caches of
 * child entity properties, and those caches supply the next step's URIs, so a parent must be
 * loaded before its children.
 */
package ca.talralix.genex.rdf.proto;

import ca.talralix.genex.rdf.proto.datanodes.DataNodeDecorator;
import ca.talralix.genex.rdf.proto.datanodes.EntityBranchNode;
import ca.talralix.genex.rdf.proto.datanodes.EntityNode;
import ca.talralix.genex.rdf.proto.datanodes.LeafBranchNode;
import ca.talralix.genex.rdf.proto.datanodes.LeafNode;
import ca.talralix.genex.rdf.vocabulary.RDFTabular;
import ca.talralix.genex.transport.ContentTypes;
import ca.talralix.genex.util.Scanner;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Seq;
import com.hp.hpl.jena.vocabulary.RDF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * This class is the primary interface between a DataSet model and the RDF transport protocol implementation.
 * It represents a subset of the data rooted in the context of a single node in the tree.
 * It is used to start and control loading data into a context.
 */

public class DSFrame {

  /**
   * Captures the text before each tab, lazily, so a field is only delimited by a tab that follows
   * it; the sample line in main ends with a tab for that reason.
   */
  public final static Pattern TSV_PATTERN = Pattern.compile("(.*?)\\t");
  /**
   * Matches a whole value wrapped in single quotes, capturing what is inside, e.g. 'abc' gives
   * abc.
   */
  public final static Pattern DEQUOTING_PATTERN = Pattern.compile("^'(.*?)'$");

  private String rdftEndpointString;
  private URL rdftEndpoint;
  private Logger logger = Logger.getLogger(DSFrame.class.getName());
  private DSContext context;
  /**
   * Maps each PropertyNode to its own URI-to-node map; filled while parsing and emptied at the end
   * of load(DSDataSet, PropertyNode).
   */
  private Map caches;

  /**
   * Creates a new frame for the given context.
   */
  public DSFrame(DSContext dsc) {
    context = dsc;
    // The endpoint is fixed here; parsing it at construction makes a malformed value fail as a
    // RuntimeException right away rather than on the first request.
    rdftEndpointString = "http://10.9.202.83:8080/rdft";
    // ensure we can create
    try {
      rdftEndpoint = new URL(rdftEndpointString);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    caches = new HashMap();
  }

  /**
   * Creates the map for a property on first use. LinkedHashMap keeps insertion order, so the URIs
   * sent in a request and the order nodes are filled follow the order they were first cached.
   */
  public Map getDataNodeCache(PropertyNode pn) {
    Map m = null;
    if (!caches.containsKey(pn)) {
      m = new LinkedHashMap();
      caches.put(pn, m);
    } else
      m = (Map) caches.get(pn);
    return m;
  }

  /**
   * Helper method to fetch and place nodes requested from/to some location in the tree
   */
  public void loadDataNodes(Map nodes, PropertyNode pn) throws IOException {
    // Sends the keys of nodes as the request subset, then parses the reply back into those same
    // nodes, which must be EntityNodes keyed by their URI.
    PostMethod post = null;
    try {
      Model model = buildRequest(nodes.keySet().iterator(), pn);
      post = sendRequest(model);
      Header ct = post.getResponseHeader("Content-Type");
      // The reply must be declared exactly as TSV; any other Content-Type value is rejected before
      // the body is read.
      if (!ContentTypes.TEXT_TSV.equals(ct.getValue())) {
        throw new IOException("Expecting response with ContentType " + ContentTypes.TEXT_TSV + ". Found: " + ct);
      }
      deserializeResponse(nodes, pn, post.getResponseBodyAsStream());
    } catch (RDFTException rdfte) {
      logger.warning("RDFT ERROR OCCURRED: " + rdfte.getMessage());
      rdfte.printStackTrace();
      // Protocol errors reach the caller as IOException carrying only the message.
      throw new IOException(rdfte.getMessage());
    } catch (IOException ioe) {
      logger.warning("IO ERROR OCCURRED: " + ioe.getMessage());
      ioe.printStackTrace();
      throw ioe;
    } finally {
      // sendRequest leaves a successful connection open for the body to be read, so it is released
      // here once parsing has finished or failed.
      if (null != post)
        post.releaseConnection();
    }
  }

  /**
   * Builds the root data nodes from the first column of the dataset and loads the data below them.
   */
  public Map load(DSDataSet set, PropertyNode pn) throws IOException {
    // Seeding the root cache first is what gives load(pn) a non-empty map to request for the root
    // property.
    Map m = buildRootDataNodes(set, pn);
    load(pn);
    Iterator it = m.values().iterator();
    while (it.hasNext()) {
      DSDataNode dn = (DSDataNode) it.next();
      System.out.println("*********************************************************************");
      TreeNodeUtils.print(dn, System.out);
      System.out.flush();
      System.out.println("*********************************************************************");
    }
    // Clears the per-property maps, but the returned root map stays filled because only the outer
    // map is cleared.
    caches.clear();
    return m;
  }

  public void load(PropertyNode pn) throws IOException {
    System.out.println("Loading Property: " + pn.getProperty().getURI());
    Map m = getDataNodeCache(pn);
    // A property with nothing cached, such as one whose parents held no entities for it, sends no
    // request, yet its children are still visited.
    if (!m.isEmpty())
      loadDataNodes(m, pn);
    Enumeration enumeration = pn.children();
    while (enumeration.hasMoreElements()) {
      PropertyNode cpn = (PropertyNode) enumeration.nextElement();
      // Leaves carry their data in the parent's reply, so only selected non-leaf children need a
      // request of their own.
      if (cpn.isSelected() && !cpn.isLeaf())
        load(cpn);
    }
  }

  /**
   * Reads one reply for all entities in datanodes: first a one-to-one section, then one section
   * per one-to-many child property in selection order, each ended by an empty line.
   */
  private void deserializeResponse(Map datanodes, PropertyNode pn, InputStream is) throws IOException, RDFTException {
    // blank nodes are rejected
    List sList = new ArrayList();
    Enumeration enumeration = pn.children();
    while (enumeration.hasMoreElements()) {
      PropertyNode cn = (PropertyNode) enumeration.nextElement();
      if (cn.isSelected()) {
        // A selected non-leaf child that is not a URI reference aborts the parse, so the kept list
        // holds leaves and URI-ref entities only.
        if (!cn.isLeaf() && !cn.isURIref())
          throw new IOException("Property " + cn.getProperty().getURI() + " is a Blank Node. Blank Nodes are not"
                                + " yet supported by this implementation.");
        else sList.add(cn);
      }
    }
    // build branching structure
    PropertyNode[] pns = (PropertyNode[]) sList.toArray(new PropertyNode[sList.size()]);
    Iterator dit = datanodes.values().iterator();
    while (dit.hasNext()) {
      EntityNode en = (EntityNode) dit.next();
      for (int i = 0; i < pns.length; i++) {
        PropertyNode cpn = pns[i];
        // Gives every entity one child slot per selected property, at the same index i used later
        // by setChild and getChildAt. One-to-one slots start as null and are filled from the first
        // section; one-to-many slots get a branch node to collect many values.
        if (cpn.isOneToOne())
          en.addChild(null);
        else if (cpn.isLeaf())
          en.addChild(new LeafBranchNode(en, cpn));
        else en.addChild(new EntityBranchNode(en, cpn));
      }
    }
    // push data into the branching structure
    LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is));
    // The sections must be read in this order because the reply lists them in the same order as
    // pns.
    deserializeOneToOneSection(datanodes, pns, lnr);
    for (int i = 0; i < pns.length; i++) {
      PropertyNode mpn = pns[i];
      if (!mpn.isOneToOne()) {
        deserializeOneToManySection(datanodes, mpn, i, lnr);
      }
    }
  }

  private void deserializeOneToOneSection(Map nodes, PropertyNode[] pns, LineNumberReader lnr) throws IOException, RDFTException {
    while (true) {
      String line = lnr.readLine();
      // An empty line ends the section; each other line starts with the quoted entity URI,
      // followed by one column per one-to-one property in pns order.
      if (0 == line.length()) {
        logger.info("End of O2O section found at line " + lnr.getLineNumber());
        break;
      }
      Scanner scanner = new Scanner(TSV_PATTERN, line);
      if (!scanner.hasNext())
        throw new RDFTException("Did not find URI field at line " + lnr.getLineNumber() + ": " + line);
      // The URI must name an entity already in the request map, otherwise the reply is rejected.
      String uri = decode(scanner.nextToken());
      EntityNode en = (EntityNode) nodes.get(uri);
      if (null == en)
        throw new RDFTException("Did not find Entity for URI " + uri + " at line " + lnr.getLineNumber() + ": " + line);
      for (int i = 0; i < pns.length; i++) {
        PropertyNode pn = pns[i];
        Map cache = getDataNodeCache(pn);
        // Only one-to-one properties consume a column, so column numbers skip one-to-many
        // properties; with pns of one-to-one A, one-to-many B and one-to-one C, a line holds URI,
        // A, C.
        if (pn.isOneToOne()) {
          if (!scanner.hasNext())
            throw new RDFTException("Did not find column " + i + " at line " + lnr.getLineNumber() + ": " + line);
          String data = decode(scanner.nextToken());
          if (pn.isLeaf())
            en.setChild(i, new LeafNode(en, pn, data));
          else {
            // The first entity seen for a value is cached for its property, so the next level
            // loads it once; later references to the same value get a DataNodeDecorator wrapping
            // that first node instead of a second copy.
            EntityNode chen = (EntityNode) cache.get(data);
            if (null == chen) {
              chen = new EntityNode(data, en, pn);
              cache.put(data, chen);
              en.setChild(i, chen);
            } else
              en.setChild(i, new DataNodeDecorator(en, chen));
          }
        }
      }
    }
  }

  private void deserializeOneToManySection(Map nodes, PropertyNode pn, int index, LineNumberReader lnr)
      throws IOException, RDFTException {
    Map cache = null;
    // Only entity properties need a cache; leaf values are added directly.
    if (!pn.isLeaf()) cache = getDataNodeCache(pn);
    while (true) {
      String line = lnr.readLine();
      if (0 == line.length()) {
        logger.info("End of O2M section found at line " + lnr.getLineNumber());
        break;
      }
      Scanner scanner = new Scanner(TSV_PATTERN, line);
      if (!scanner.hasNext())
        throw new RDFTException("Did not find URI field at line " + lnr.getLineNumber() + ": " + line);
      String uri = decode(scanner.nextToken());
      EntityNode en = (EntityNode) nodes.get(uri);
      if (null == en)
        throw new RDFTException("Did not find Entity for URI " + uri + " at line " + lnr.getLineNumber() + ": " + line);
      if (!scanner.hasNext())
        throw new RDFTException("Did not find OneToMany data column (2) at line " + lnr.getLineNumber() + ": " + line);
      String data = decode(scanner.nextToken());
      // Each line of this section holds the entity URI and one value, and adds one child to the
      // branch created for that property at index.
      if (pn.isLeaf()) {
        // need a node for leaves
        LeafBranchNode lbn = ((LeafBranchNode) en.getChildAt(index));
        lbn.addChild(new LeafNode(lbn, pn, data));
      } else {
        // must avoid putting nodes with the same key in the same branch, duplicate struture
        EntityBranchNode ebn = (EntityBranchNode) en.getChildAt(index);
        // As in the one-to-one section, two entities naming the same value share one cached
        // EntityNode, with the second reached through a decorator.
        EntityNode chen = (EntityNode) cache.get(data);
        if (null == chen) {
          chen = new EntityNode(data, ebn, pn);
          cache.put(data, chen);
          ebn.addChild(chen);
        } else
          ebn.addChild(new DataNodeDecorator(ebn, chen));
      }
    }
  }

  /**
   * Constructs the initial set of data nodes.
   * @param ds source dataset
   * @param root root property
   * @return Map of URI -> DSDataNode
   */
  private Map buildRootDataNodes(DSDataSet ds, PropertyNode root) {
    // The root entities have no parent, and their URIs come from the string form of each value in
    // the dataset's first column.
    Iterator it = ds.getColumnAt(0).getData().iterator();
    Map map = getDataNodeCache(root);
    while (it.hasNext()) {
      String uri = it.next().toString();
      map.put(uri, new EntityNode(uri, null, root));
    }
    return map;
  }

  /**
   * Builds the subset request model for the given URIs and property.
   */
  public Model buildRequest(Iterator it, PropertyNode pn) {
    Model model = ModelFactory.createDefaultModel();
    Resource tblreq = model.createResource();
    // The request is an untyped resource typed as a tabular Request, carrying the property's
    // range, the child property tree and the URIs to fetch.
    tblreq.addProperty(RDF.type, RDFTabular.Request);
    // make sure model contains a reference to the namespace
    tblreq.addProperty(RDFTabular.type, pn.getProperty().getRange());
    // need to break down the tree so people know what we want
    tblreq.addProperty(RDFTabular.definition, buildChildSequence(model, pn));
    tblreq.addProperty(RDFTabular.subset, buildSubset(model, it));
    return model;
  }

  /**
   * Constructs the request tree of the selected child properties.
   */
  public Seq buildChildSequence(Model model, PropertyNode pn) {
    // Each selected child becomes a PropertyNode resource in the sequence, in child order, which
    // is the order the reply columns and sections follow.
    Seq seq = model.createSeq();
    Enumeration enumeration = pn.children();
    while (enumeration.hasMoreElements()) {
      PropertyNode cn = (PropertyNode) enumeration.nextElement();
      if (cn.isSelected()) {
        Resource r = model.createResource();
        r.addProperty(RDF.type, RDFTabular.PropertyNode);
        r.addProperty(RDFTabular.property, cn.getProperty());
        // only traverse non-leaves, also do not traverse blanks
        if (!cn.isLeaf() && !cn.isURIref()) {
          Seq kids = buildChildSequence(model, cn);
          r.addProperty(RDFTabular.children, kids);
        }
        seq.add(r);
      }
    }
    return seq;
  }

  /**
   * Builds a sequence of the resources named by the given URIs.
   */
  public Seq buildSubset(Model model, Iterator it) {
    // Every URI becomes a named resource in an RDF sequence, keeping the iterator's order.
    Seq dataSeq = model.createSeq();
    while (it.hasNext()) {
      String uri = (String) it.next();
      Resource r = model.createResource(uri);
      dataSeq.add(r);
    }
    return dataSeq;
  }

  /**
   * TEST METHOD
   */
  public static List createDummyDataNodeList() {
    // Builds 20 roots with null properties; each gets three leaves, a leaf branch of five values,
    // an entity branch of six entities with two leaves each, and one more entity with two leaves,
    // six children in all.
    List al = new ArrayList();
    for (int i = 0; i < 20; i++) {
      EntityNode root = new EntityNode("Node" + i, null, null);
      for (int j = 0; j < 3; j++) {
        LeafNode ln = new LeafNode(root, null, "LeafNode" + j);
        root.addChild(ln);
      }
      LeafBranchNode lbn = new LeafBranchNode(root, null);
      for (int k = 0; k < 5; k++) {
        LeafNode ln = new LeafNode(root, null, "LeafDropDown" + k);
        lbn.addChild(ln);
      }
      root.addChild(lbn);
      EntityBranchNode ebn = new EntityBranchNode(root, null);
      for (int l = 0; l < 6; l++) {
        EntityNode en = new EntityNode("EntityChild" + l, ebn, null);
        for (int m = 0; m < 2; m++) {
          LeafNode ln2 = new LeafNode(en, null, "LeafNode" + m);
          en.addChild(ln2);
        }
        ebn.addChild(en);
      }
      root.addChild(ebn);
      EntityNode oen = new EntityNode("O2OEntity", ebn, null);
      for (int n = 0; n < 2; n++) {
        LeafNode ln2 = new LeafNode(oen, null, "020LeafNode" + n);
        oen.addChild(ln2);
      }
      root.addChild(oen);
      al.add(root);
    }
    return al;
  }

  /**
   * Streams (POST) the specified model to the endpoint.
   * On an IOException the connection is released and the exception is rethrown.
   *
   * @param model The model to stream to the RDF-T destination
   * @throws IOException  if the http response code was not what was expected
   * @throws HttpException if there is a protocol violation
   */
  public PostMethod sendRequest(Model model) throws IOException, HttpException {
    PostMethod post = new PostMethod(rdftEndpointString);
    try {
      post.setRequestHeader("Content-type", ContentTypes.APPLICATION_RDF);
      System.out.println("Setting APP_RDF");
      // Asks HttpClient for a chunked request body rather than a fixed length.
      post.setRequestContentLength(PostMethod.CONTENT_LENGTH_CHUNKED);
      System.out.println("Setting CHUNKED");
      // The whole model is serialized to memory first and sent from that byte array.
      ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
      model.write(baos);
      baos.close();
      System.out.println("Buffering OUTPUT_STREAM");
      post.setRequestBody(new ByteArrayInputStream(baos.toByteArray()));
      System.out.println("Request body set");
      int status = context.getHttpClient().executeMethod(post);
      System.out.println("executing POST");
      System.out.println(baos.size() + " bytes written to server endpoint");
      // Any status other than 200 is an IOException; the catch below then releases the connection.
      if (HttpStatus.SC_OK != status)
        throw new IOException("Response Code was not " + HttpStatus.SC_OK + " (HTTP_OK) as expected. Found: " + status + " " + post.getStatusText());
      return post;
    } catch (IOException ioe) {
      ioe.printStackTrace();
      // On success the open PostMethod is returned and the caller must release it; on failure it
      // is released here.
      post.releaseConnection();
      throw ioe;
    }
  }

  public static String decode(String quoted) {
    Matcher m = DEQUOTING_PATTERN.matcher(quoted);
    // Returns the unquoted text, e.g. 'abc' gives abc, and null for a value without surrounding
    // quotes.
    if (m.matches())
      return m.group(1);
    else return null;
  }

  public static void main(String[] args) throws Exception {
    // Prints the tokens the Scanner yields for a line with empty fields between tabs, then checks
    // the dequoting pattern on sample inputs, e.g. 'GHOUEINTY' prints GHOUEINTY.
    String tsvLine = "'URN:BCGSC:WHATEVER'\t\t\t'2'\t'3'\t'4'\t";
    System.out.println("Runnning...");
    Iterator it = new Scanner(TSV_PATTERN, tsvLine);
    while (it.hasNext()) {
      Object o = it.next();
      System.out.println("> " + o.getClass().getName() + " " + o);
    }
    Pattern pattern = Pattern.compile("^'(.*?)'$");
    String input = null;
    Matcher m = null;

    input = "''";
    m = pattern.matcher(input);
    if (m.matches())
      System.out.println("Match is \"" + m.group(1) + "\"");
    else System.out.println("No match with: \"" + input + "\"");
    input = "";
    m = pattern.matcher(input);
    if (m.matches())
      System.out.println("Match is \"" + m.group(1) + "\"");
    else System.out.println("No match with: \"" + input + "\"");

    input = "'GHOUEINTY'";
    m = pattern.matcher(input);
    if (m.matches())
      System.out.println("Match is \"" + m.group(1) + "\"");
    else System.out.println("No match with: \"" + input + "\"");
  }
}
