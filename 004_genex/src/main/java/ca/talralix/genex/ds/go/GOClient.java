package ca.talralix.genex.ds.go;

import ca.talralix.genex.ds.vocab.GO;
import ca.talralix.genex.ds.vocab.RDFTQ;
import ca.talralix.genex.rdf.model2.ClassPeer;
import ca.talralix.genex.rdf.model2.Endpoint;
import ca.talralix.genex.rdf.model2.PropertyPeer;
import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.proto3.DefaultRowProvider;
import ca.talralix.genex.util.Scanner;

import com.hp.hpl.jena.rdf.model.Bag;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Seq;
import com.hp.hpl.jena.vocabulary.RDF;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpConnection;

/**
 * Basic operations for handling remote requests to the GO endpoint.  All methods in this
 * class that load content execute against the remote endpoint.
 *
 */

public class GOClient {
	
	private static Logger logger = Logger.getLogger(GOClient.class.getName());
	
	// -- Public Methods --
	
	/**
	 * Obtains the set of unique term URNs used in a collection of records.
	 * 
	 * @param records The list of records
	 * @return The set of URNs
	 */
	
	public static Set collectTermURNs(List records) {
		
		// A set, because the same term URN can appear on many records and more than once on one
		// record; each URN comes back once.
		Set set = new HashSet();
		
		for (Iterator it = records.iterator(); it.hasNext();) {
			Record r = (Record) it.next();
			for (Iterator jt = r.getTermURNs().iterator(); jt.hasNext();) {
				set.add(jt.next());
			}
		}
		
		return set;
	}
	
	/**
	 * Download a list of terms from the GO endpoint, retrieving the accession number, name,
	 * ontology, and depth in the ontology of each term.  The parents and children of each
	 * term are loaded afterwards.
	 * 
	 * @param ep Endpoint
	 * @param urns The URNs to ground in the GO ontology
	 * @return The List of Term objects grounded in the GO ontology
	 * @throws Exception Thrown when anything goes awry
	 */

	public static List loadTerms(Endpoint ep, List urns) throws Exception {
		
		// The URN iterator is used up while the query is built, so all terms are fetched in one
		// request, however many there are.
		Model m = createTermsQuery(urns.iterator());
		HttpConnection httpc = ep.getHttpConnection();
		List list = new ArrayList();
		
		try {
			InputStream is = DefaultRowProvider.executeRequest(m, httpc, ep);
			LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is));
			String line = null;
			
			while (null != (line = lnr.readLine())) {
				line = line.trim();
				Scanner scanner = new Scanner(DefaultRowProvider.TSV_PATTERN, line);
				Term t = null;
				
				// Tokens map by position: token 0 builds the Term, then accession, name, term_type
				// and depth in the order createTermsQuery adds those columns. Reordering the
				// columns there means reordering these branches. A line with fewer tokens leaves
				// the later fields unset.
				for (int i = 0; i < 5 && scanner.hasNext(); i++) {
					
					if (0 == i) {
						t = new Term(DefaultRowProvider.decode(scanner.nextToken()));
					} else if (1 == i) {
						t.setAccession(DefaultRowProvider.decode(scanner.nextToken()));
					} else if (2 == i) {
						t.setName(DefaultRowProvider.decode(scanner.nextToken()));
					} else if (3 == i) {
						t.setTermType(DefaultRowProvider.decode(scanner.nextToken()));
					} else if (4 == i) {
						// Integer.decode also reads hex and octal forms, so "010" becomes 8. A
						// non-numeric depth throws NumberFormatException and aborts the whole
						// load.
						t.setDepth(Integer.decode(DefaultRowProvider.decode(scanner.nextToken())));
					}
				}
				
				list.add(t);
			}
			
		} finally {
			// Released in finally so the connection is freed even when reading or parsing throws.
			httpc.releaseConnection();
		}
		
		// Runs only after the terms connection is released, and makes two more requests per term.
		loadRelationships(ep, list);
		return list;
	}
	
	/**
	 * Download the relationships for each Term.
	 * 
	 * @param ep Endpoint
	 * @param terms The List of Term objects, each having a URN so their parents and children
	 * can be loaded from their relationships with remote Terms.  No other properties are required
	 * to be set.
	 * @throws Exception Thrown when anything goes awry
	 */

	public static void loadRelationships(Endpoint ep, List terms) throws Exception {
		
        // Two requests per term, each on its own connection: 10 terms cost 20 requests after the
        // terms query.
        for (Iterator i = terms.iterator(); i.hasNext();) {
			Term t = (Term) i.next();
			loadParents(ep, t);
			loadChildren(ep, t);
		}
	}
	
	/**
	 * Download the parents of the specified Term.
	 * 
	 * @param ep Endpoint
	 * @param t Term
	 * @throws Exception Thrown when anything goes awry
	 */

	public static void loadParents(Endpoint ep, Term t) throws Exception {
		
		Model m = createTermParentsQuery(t.getURN());
		HttpConnection httpc = ep.getHttpConnection();
		
		try {
			InputStream is = DefaultRowProvider.executeRequest(m, httpc, ep);
			LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is));
			String line = null;
			
			// The query selects a single column, so each line is one parent URN, decoded whole
			// rather than split on tabs.
			while (null != (line = lnr.readLine())) {
				line = line.trim();
				line = DefaultRowProvider.decode(line);
				t.addParent(line);
			}
			
		} finally {
			httpc.releaseConnection();
		}
	}
	
	/**
	 * Download the children of the specified Term.
	 * 
	 * @param ep Endpoint
	 * @param t Term
	 * @throws Exception Thrown when anything goes awry
	 */

	public static void loadChildren(Endpoint ep, Term t) throws Exception {
		
		Model m = createTermChildrenQuery(t.getURN());
		HttpConnection httpc = ep.getHttpConnection();
		
		try {
			InputStream is = DefaultRowProvider.executeRequest(m, httpc, ep);
			LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is));
			String line = null;
			
			// As in loadParents, each line is one child URN.
			while (null != (line = lnr.readLine())) {
				line = line.trim();
				line = DefaultRowProvider.decode(line);
				t.addChild(line);
			}
			
		} finally {
			httpc.releaseConnection();
		}
	}
	
	
	/**
	 * Download the URN, ID, and name for all instances of the range of the specified
	 * PropertyNode.  Constraints on the PropertyNode and its parents are applied to the query.
	 * The term associations of each record are loaded afterwards.
	 * 
	 * @param ep Endpoint
	 * @param pn PropertyNode
	 * @return The List of Record objects, each of which has a URN
	 * @throws Exception Thrown when a line lacks a URN or ID, or when anything else goes awry
	 */
	
	public static List loadRecords(Endpoint ep, PropertyNode pn) throws Exception {
		
		Model m = createRecordsQuery(pn);
		HttpConnection httpc = ep.getHttpConnection();
		List list = new ArrayList();
		
		try {
			InputStream is = DefaultRowProvider.executeRequest(m, httpc, ep);
			LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is));
			String line = null;
			
			while (null != (line = lnr.readLine())) {
				line = line.trim();
				Scanner scanner = new Scanner(DefaultRowProvider.TSV_PATTERN, line);
				String urn = null;
				String id = null;
				String nom = null;
				
				// URN and ID are required. A missing third token leaves the name null, which
				// Record accepts.
				for (int i = 0; i < 3 && scanner.hasNext(); i++) {
					
					if (0 == i) {
						urn = DefaultRowProvider.decode(scanner.nextToken());
					} else if (1 == i) {
						id = DefaultRowProvider.decode(scanner.nextToken());
					} else if (2 == i) {
						nom = DefaultRowProvider.decode(scanner.nextToken());
					}
				}
				
				// Checked here so a short line fails with its text in the message, rather than
				// with a NullPointerException from the Record constructor.
				if (null == urn || null == id) {
					throw new Exception("URN and ID not found in incoming response: " + line);
				}
				
				// Every record gets the node's range class, which associateRecords then uses to
				// find the link to GO.Term.
				list.add(new Record(pn.getRangePeer(), urn, id, nom));
			}
			
		} finally {
			httpc.releaseConnection();
		}
		
        // One more request per record, made after the records connection is released.
        associateRecords(ep, list);
		return list;
	}
	
	/**
	 * Utility method for downloading associations from record to term, associating records to
	 * terms they are annotated with.
	 * 
	 * @param ep Endpoint
	 * @param l The List of Record objects, each of which have a URN as well
	 * @throws Exception Thrown when anything goes awry
	 */
	
	public static void associateRecords(Endpoint ep, List l) throws Exception {
		
		for (Iterator i = l.iterator(); i.hasNext();) {
			Record r = (Record) i.next();
			ClassPeer cp = r.getClassPeer();
			Model m = createTermMappingQuery(cp, r.getURN());
			HttpConnection httpc = ep.getHttpConnection();
			
			try {
				InputStream is = DefaultRowProvider.executeRequest(m, httpc, ep);
				LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is));
				String line = null;
				
				while (null != (line = lnr.readLine())) {
					line = line.trim();
					// Each line is one term URN; duplicates are kept on the record.
					line = DefaultRowProvider.decode(line);
					r.associateTermURN(line);
				}
			
			} finally {
				httpc.releaseConnection();
			}
		}
		
		return;
	}
	
	// -- Private Methods --
	
	/**
	 * Creates a query for the instances of the range of the specified PropertyNode.  The table
	 * is wrapped in one group per parent of the node.  Only downloads accession and name
	 * properties if they exist on the range.
	 * 
	 * @param col PropertyNode
	 * @return The Model containing the query
	 */
	
	protected static Model createRecordsQuery(PropertyNode col) {
		ClassPeer range = col.getRangePeer();
		Model model = ModelFactory.createDefaultModel();
		
		Seq table = DefaultRowProvider.createTable(model);
		DefaultRowProvider.setConstraints(col, table);		
		// Accession is added before name, and loadRecords reads the tokens after the URN in that
		// order.
		PropertyPeer acc = range.getAccessionProperty();
		
		if (null != acc) {
			createColumn(table, acc.getOntProperty());
		}
		
		PropertyPeer nom = range.getNameProperty();
		
		if (null != nom) {
			createColumn(table, nom.getOntProperty());
		}
		
		// If this is a direct query, from instead of property is stated
		
		if (null == col.getParent()) {
			table.addProperty(RDFTQ.from, model.createResource(col.getRangePeer().getURI()));
		
		} else {
			// With a parent, the table selects through the node's property instead of naming a
			// class.
			table.addProperty(RDFTQ.property, model.createResource(col.getPropertyPeer().getURI()));
			PropertyNode next = col;
		
			// Each ancestor wraps the current query in its own constrained group, so the outermost
			// group belongs to the root. For a node two levels deep the nesting is grandparent
			// group, then parent group, then table. The result is read from the model, not from
			// this variable.
			while (null != (next = (PropertyNode) next.getParent())) {
				Seq group = DefaultRowProvider.createGroup(next, model);
				DefaultRowProvider.setConstraints(next, group);
				group.add(table);
				table = group;
			}
		}
		
		return model;
	}

	/**
	 * Creates a query for mapping a record to ontology terms, through the property linking
	 * the class to GO.Term.
	 *
	 * @param cp The class the object is an instance of
	 * @param id The URN of the object whose ontology terms are sought
	 * @return The query model
	 */
	
	protected static Model createTermMappingQuery(ClassPeer cp, String id) {
		PropertyPeer pp = cp.getLinkTo(GO.Term.getURI());
		Model model = ModelFactory.createDefaultModel();
		Seq group = model.createSeq();
		group.addProperty(RDF.type, RDFTQ.Group);
		group.addProperty(RDFTQ.from, model.createResource(cp.getURI()));
		
		// An In bag holding the one record URN limits the group to that record.
		Bag b = model.createBag();
		b.addProperty(RDF.type, RDFTQ.In);
		b.add(model.createResource(id));
		group.addProperty(RDFTQ.where, b);
		
		Resource r = DefaultRowProvider.createTable(model);
		r.addProperty(RDFTQ.property, model.createResource(pp.getURI()));
		
		group.add(r);
		return model;
	}

	/**
	 * Creates a query for the parents of the specified GO term.
	 * 
	 * @param id The URN of the term to search (child)
	 * @return The query model
	 */
	
	protected static Model createTermParentsQuery(String id) {
		Model model = ModelFactory.createDefaultModel();
		Seq group = model.createSeq();
		group.addProperty(RDF.type, RDFTQ.Group);
		// The parents and children queries differ only in selecting GO.parent or GO.child.
		group.addProperty(RDFTQ.from, GO.Term);
		
		Bag b = model.createBag();
		b.addProperty(RDF.type, RDFTQ.In);
		b.add(model.createResource(id));
		group.addProperty(RDFTQ.where, b);
		
		Resource r = DefaultRowProvider.createTable(model);
		r.addProperty(RDFTQ.property, GO.parent);
		
		group.add(r);
		return model;
	}
	
	/**
	 * Creates a query for the children of the specified GO term.
	 * 
	 * @param id The URN of the term to search (parent)
	 * @return The query model
	 */
	
	protected static Model createTermChildrenQuery(String id) {
		Model model = ModelFactory.createDefaultModel();
		Seq group = model.createSeq();
		group.addProperty(RDF.type, RDFTQ.Group);
		group.addProperty(RDFTQ.from, GO.Term);
		
		Bag b = model.createBag();
		b.addProperty(RDF.type, RDFTQ.In);
		b.add(model.createResource(id));
		group.addProperty(RDFTQ.where, b);
		
		Resource r = DefaultRowProvider.createTable(model);
		r.addProperty(RDFTQ.property, GO.child);
		
		group.add(r);
		return model;
	}
	
	/**
	 * Creates a query for details about the terms whose URNs the given iterator provides.
	 * Accessions, names, ontologies (term_type), and depths in the ontology are downloaded,
	 * in that column order.
	 * 
	 * @param uris Iterator over the term URIs
	 * @return The query model
	 */
	
	protected static Model createTermsQuery(Iterator uris) {
		
		Model model = ModelFactory.createDefaultModel();
		Seq table = DefaultRowProvider.createTable(model);
		table.addProperty(RDFTQ.from, GO.Term);
		
		// All URNs go into one In bag, so a single request covers every term.
		Bag b = model.createBag();
		b.addProperty(RDF.type, RDFTQ.In);
		table.addProperty(RDFTQ.where, b);
		
		for (; uris.hasNext();) {
			b.add(model.createResource(uris.next().toString()));
		}
		
		// The order of these calls sets the token order loadTerms reads after the leading token.
		createColumn(table, GO.accession);
		createColumn(table, GO.name);
		createColumn(table, GO.term_type);
		createColumn(table, GO.depth);
		
		return model;
	}
	
	/**
	 * Adds a column for the given property to the table.
	 *
	 * @param table The table to add the column to
	 * @param property The property the column selects
	 * @return The column resource linked to the table
	 */
	
	public static Resource createColumn(Seq table, Property property) {
		// A blank node. table.add appends, so the order of calls is the order of columns.
		Resource res = table.getModel().createResource();
		res.addProperty(RDF.type, RDFTQ.Column);
		res.addProperty(RDFTQ.property, property);
		table.add(res);
		return res;
	}
}
