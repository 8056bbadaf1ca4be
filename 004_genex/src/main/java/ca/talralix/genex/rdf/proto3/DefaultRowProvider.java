package ca.talralix.genex.rdf.proto3;

import ca.talralix.genex.ds.vocab.RDFTQ;
import ca.talralix.genex.rdf.model2.Endpoint;
import ca.talralix.genex.rdf.model2.Multiple;
import ca.talralix.genex.rdf.model2.PropertyPeer;
import ca.talralix.genex.rdf.model2.Quantity;
import ca.talralix.genex.rdf.model2.Resource;
import ca.talralix.genex.rdf.model2.Row;
import ca.talralix.genex.rdf.model2.RowConsumer;
import ca.talralix.genex.rdf.model2.RowProvider;
import ca.talralix.genex.rdf.model2.TableFormatException;
import ca.talralix.genex.rdf.proto.Constraint;
import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.proto2.AbstractAsynchronousTask;
import ca.talralix.genex.transport.ContentTypes;
import ca.talralix.genex.util.Scanner;

import com.hp.hpl.jena.rdf.model.Bag;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Seq;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;

public class DefaultRowProvider extends AbstractAsynchronousTask
	implements RowProvider {

	private static Logger logger =
		Logger.getLogger(DefaultRowProvider.class.getName());

	/**
	 * Each match is one field: the start of the line or a tab, then everything up to the next tab.
	 * Adjacent tabs therefore give an empty field, which decode turns into null.
	 */
	public static final Pattern TSV_PATTERN = Pattern.compile("(?:^|\\t)([^\\t]*)");

	/**
	 * A field counts as a value only when it is wrapped in single quotes; the reluctant group
	 * keeps the quotes themselves out of the value.
	 */
	public static final Pattern DEQUOTING_PATTERN = Pattern.compile("^'(.*?)'$");

	protected Endpoint endpoint;

	public DefaultRowProvider(Endpoint e) {
		endpoint = e;
		// Starts the worker that later calls fulfillRequest, so requests are queued from the
		// caller's thread and run asynchronously.
		start();
	}

	// Implementation of RowProvider

	public void request(PropertyNode column, Row row, RowConsumer rc) {
		enqueueRequest(new Requisition(column, row, rc));
	}

	protected void fulfillRequest(Object r) {
		Requisition req = (Requisition) r;
		// A new cache for each request, so ColumnPeers and RowLoaders are never shared between
		// requests.
		Map cache = new HashMap();


		try {
			executeQueries(req.column, req.row, req.rowc, cache);
			// The consumer gets exactly one of finished() or error(t), never both.
			req.rowc.finished();

		} catch (Throwable t) {
			t.printStackTrace();
			req.rowc.error(t);
		}
	}

	protected HttpConnection acquireConnection() throws HttpException {
		logger.fine("Getting HttpConnection to Endpoint");
		HttpConnection httpc = endpoint.getHttpConnection();
		logger.fine("Retrieved HttpConnection from Endpoint");
		return httpc;
	}

	protected void releaseConnection(HttpConnection con) {
// On cancel the connection is closed first, so an unread response body is not left on it. Close
// failures are ignored because it is released anyway below.
if (isCancelled()) {
	try {
		con.close();
	} catch (Exception e) {}
	logger.fine("Connection shutdown");
}

		con.releaseConnection();
		logger.fine("Connection released");
	}

	/**
	 * Columns with no parent are root queries; any other column is a drilldown seeded from the
	 * given row.
	 */
	protected void executeQueries(PropertyNode col, Row row, RowConsumer rc, Map cache) throws Exception {

		// If the Column has no parent assume it is a top level query
		if (null == col.getParent()) {
			logger.fine("Root query request found.");
			crosscut(col, row, rc, cache);
		} else {
			logger.fine("Subsequent query request found.");
			drilldown(col, row, rc, cache);
		}
	}

	public static InputStream executeRequest
		(Model model, HttpConnection con, Endpoint endpoint)
		throws HttpException, IOException {

		PostMethod post = new PostMethod(endpoint.getURI());
		post.setRequestHeader("Content-type", ContentTypes.APPLICATION_RDF);
		post.setRequestContentLength(PostMethod.CONTENT_LENGTH_CHUNKED);
		// The whole model is serialized in memory before posting, so the request body is complete
		// before execute is called.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
		model.write(baos);
		baos.close();
		post.setRequestBody(new ByteArrayInputStream(baos.toByteArray()));

		int status = post.execute(endpoint.getHttpState(), con);
		logger.fine(baos.size() + " bytes written to server endpoint");

		// Return the response stream if the server accepted the request
		if (HttpStatus.SC_OK == status) {
			logger.fine("Response from server status OKAY");
			return post.getResponseBodyAsStream();

		} else {
			throw new HttpException
				("Response from server not okay. Found " +
				post.getStatusLine());
		}
	}

	/**
	 columns[0] == uri
	*/
	protected void returnRows(PropertyNode col, Row parent, RowConsumer rc, Map cache, InputStream is) throws Exception {

		// Establish map of columns to Shares based on cache
		// Create if the parent doesn't contain it yet
		List cps = new ArrayList(col.getChildCount());
		// cps is indexed like the children, with null for leaf and grouped children, so cps.get(i)
		// below matches child i. Peers go into the cache so the later nested queries can find the
		// URIs collected here.
		for (int i = 0; i < col.getChildCount(); i++) {
			cps.add(null);
			PropertyNode child = (PropertyNode) col.getChildAt(i);

			// A RowLoader based on the child only exists if the child is a Table
			if (!child.isLeaf() && !child.isGrouped()) {
				ColumnPeer cp = (ColumnPeer) cache.get(child);
				if (null == cp) {
					cp = new ColumnPeer(child);
					cache.put(child, cp);
				}
				cps.set(i, cp);
			}
		}

		// Line layout: the first field is the row value. Then, for each selected non-grouped child
		// in order, an optional marker field and a value field. The marker is present only for
		// children that are not one-to-one. For example, with a one-to-one leaf A and a many leaf
		// B, "'u1'<tab>'x'<tab>*<tab>'y'" gives row u1 with A = x and B = Multiple(x→y), that is,
		// B = Multiple(y).
		int lineCount = 0;
		LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is));
		String line = null;
		try {
			while (!isCancelled()) {
				line = lnr.readLine();
				if (null == line) { break; }
				lineCount++;
				Scanner scanner = new Scanner(TSV_PATTERN, line);

				// Retrieve the resource first so we have something to attach child peers to.
				if (!scanner.hasNext()) {
					throw new TableFormatException("Did not find URI field at line " + lnr.getLineNumber() + ": " + line);
				}

				// A leaf top column has no child fields; each line is sent on as a bare value.
				if (col.isLeaf()) {
					// The top level column here is a Leaf
					Quantity lq = new Quantity(decode(scanner.nextToken()), 1);
					rc.next(lq);

				} else {
					// The subject for the row is in the next token
					String uri = decode(scanner.nextToken());

					Row currentRow = new Row(parent);
					currentRow.put(col, new Quantity(new Resource(uri), 1));

					for (int i = 0; i < col.getChildCount(); i++) {
						PropertyNode child = (PropertyNode) col.getChildAt(i);
						if (!child.isSelected() || child.isGrouped()) { continue; }
						if (!scanner.hasNext()) {
							throw new TableFormatException("Did not find column at index " + i + " in line " + lnr.getLineNumber() + ": " + line);
						}

						boolean multip = false;
						if (!child.isOneToOne()) {
						// for Many relations we look for marker for Multiple or Quantity
							String str = scanner.nextToken();
							// Only the exact marker "*" makes the cell a Multiple; any other
							// marker text gives a plain Quantity.
							if ("*".equals(str)) {
								multip = true;
							}
						}

						// Default the quantity to one until predicates start appearing in the TSV
						int count = 1;

						// Process
						String data = decode(scanner.nextToken());
						// An empty or unquoted field means the value is absent. Every selected
						// descendant is also marked NOT_EXISTS, so no cell under it is left unset.
						if (null == data) {

							putQuantityRecursively(Quantity.NOT_EXISTS, child, currentRow);

						} else if (child.isLeaf()) {
							Quantity q = new Quantity(data, count);
							if (child.isOneToOne()) {
								currentRow.put(child, q);
							} else {
								if (multip) {
									currentRow.put(child, new Multiple(q));
								} else {
									currentRow.put(child, q);
								}
							}
						} else {
							// The cell contains a uri table
							ColumnPeer cp = (ColumnPeer) cps.get(i);
							//data is the string uri of the table cell. Must map use complext columns for next query
							RowLoader rl = cp.get(data);
							// Rows that reference the same URI share one RowLoader. Registering
							// the row here lets the later nested query fill in every row that
							// points at this table.
							Quantity q = new Quantity(rl.getResource(), count);
							if (child.isOneToOne()) {
								currentRow.put(child, q);
							} else {
								if (multip) {
									currentRow.put(child, new Multiple(q));
								} else {
									currentRow.put(child, q);
								}
							}
							// Associate the current row with the parent row for filling out the contents
							rl.addRow(currentRow);
						}
					}

					// Finished creation of row. Send on the wire
					rc.next(currentRow);
					rc.message("Running query for " + col.getTitle() + ". " + lineCount + " results returned.");
				}
			}
			logger.fine(lineCount + " rows returned.");

		} catch (Exception e) {
			System.err.print("THIS IS THE ERROR!!");
			e.printStackTrace();
			handleError(line, e, lnr);
		}
	}

	/**
	 * Scans forward from the failing line to a line starting with "#ERROR"; the line after it is
	 * taken as the server's message. If the stream ends first, the original exception is rethrown.
	 * If reading fails, that failure is reported as a TableFormatException.
	 */
	protected void handleError(String lastLine, Exception e, LineNumberReader lnr) throws Exception {
		String str = lastLine;
		try {
			while (null != str && ! str.startsWith("#ERROR")) {
				str = lnr.readLine();
			}
			str = lnr.readLine();
		} catch (IOException ioe) {
			throw new TableFormatException("An error was detected in format of the table response. However a subsequent IO error occurred when attempting to find an error response from the server: " + ioe.getMessage());
		}

		if (null == str) {
			throw e;
		} else {
			throw new ServerSideException(str);
		}
	}

	/**
	 * Sets the value on c and on every selected descendant, skipping unselected subtrees.
	 */
	protected void putQuantityRecursively(Object quantity, PropertyNode c, Row r) {
		r.put(c, quantity);
		if (!c.isLeaf()) {
			for (int i = 0; i < c.getChildCount(); i++) {
				PropertyNode child = (PropertyNode) c.getChildAt(i);
				if (child.isSelected()) {
					putQuantityRecursively(quantity, child, r);
				}
			}
		}
	}

	protected void returnColumns(PropertyNode col, Map cache, InputStream is, RowConsumer rc) throws IOException, TableFormatException {
		// The peer for col must already be in the cache, put there by the parent's returnRows or
		// returnColumns. Each line's URI picks the RowLoader whose rows receive the values.
		ColumnPeer columnPeer = (ColumnPeer) cache.get(col);

		// Establish map of columns to shares
		// Create if the parent doesn't contain it yet
		List cps = new ArrayList(col.getChildCount());
		List columnList = new ArrayList();
		for (int i = 0; i < col.getChildCount(); i++) {
			cps.add(null);
			PropertyNode child = (PropertyNode) col.getChildAt(i);
			if (!child.isSelected() || child.isGrouped()) { continue; }

			if (!child.isLeaf()) {
				// A RowLoader based on the child only exists if the child is a Table
				ColumnPeer cp = (ColumnPeer) cache.get(child);
				if (null == cp) {
					cp = new ColumnPeer(child);
					cache.put(child, cp);
				}
				cps.set(i, cp);
			}
			columnList.add(child);
		}
		// Only the selected non-grouped children, in child order; observers are told these are the
		// columns that were filled.
		PropertyNode[] columns = (PropertyNode[]) columnList.toArray(new PropertyNode[columnList.size()]);

		int lineCount = 0;
		LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is));
		while (!isCancelled()) {
			String line = lnr.readLine();
			if (null == line) { break; }
			lineCount++;
			Scanner scanner = new Scanner(TSV_PATTERN, line);

			// Retrieve the resource first so we have something to key the RowLoader map.
			if (!scanner.hasNext()) {
				throw new TableFormatException("Did not find URI field at line " + lnr.getLineNumber() + ": " + line);
			}

			String uri = decode(scanner.nextToken());
			RowLoader currentRL = columnPeer.get(uri);

			for (int i = 0; i < col.getChildCount(); i++) {
				PropertyNode child = (PropertyNode) col.getChildAt(i);
				if (!child.isSelected() || child.isGrouped()) { continue; }

				if (!scanner.hasNext()) {
					throw new TableFormatException("Did not find column at index " + i + " in line " + lnr.getLineNumber() + ": " + line);
				}

				boolean multip = false;
				if (!child.isOneToOne()) {
				// for Many relations we look for marker for Multiple or Quantity
					String str = scanner.nextToken();
					if ("*".equals(str)) {
						multip = true;
					}
				}

				// Default the quantity to one until predicates start appearing in the TSV
				int count = 1;

				// Process
				String data = decode(scanner.nextToken());

				if (null == data) {
					currentRL.put(child, Quantity.NOT_EXISTS);
				} else if (child.isLeaf()) {
					Quantity q = new Quantity(data, count);
					if (child.isOneToOne()) {
						currentRL.put(child, q);
					} else {
						if (multip) {
							currentRL.put(child, new Multiple(q));
						} else {
							currentRL.put(child, q);
						}
					}
				} else {
					// The cell contains a uri table
					ColumnPeer cp = (ColumnPeer) cps.get(i);
					//data is the string uri of the table cell. Must map use complext columns for next query
					RowLoader rl = cp.get(data);
					Quantity q = new Quantity(rl.getResource(), count);
					if (child.isOneToOne()) {
						currentRL.put(child, q);
					} else {
						if (multip) {
							currentRL.put(child, new Multiple(q));
						} else {
							currentRL.put(child, q);
						}
					}
					// The child table's loader adopts all rows of the current loader, so the next
					// nested query fills the same rows.
					rl.addRows(currentRL);
				}
			}

			// Finished creation of row. Send on the wire
			currentRL.notifyObservers(columns);
			rc.message("Running query for " + col.getTitle() + ". " + lineCount + " results returned.");
		}
		logger.fine(lineCount + " rows returned.");
	}


	/**
	 Extracts the (possible) quoted content from the raw string
	 */
	public static String decode(String str) {
		// For example, "'abc'" gives abc, while an unquoted or empty field gives null.
		Matcher m = DEQUOTING_PATTERN.matcher(str);
		if (m.matches()) {
			return m.group(1);
		} else {
			return null;
		}
	}

	protected void crosscut(PropertyNode col, Row row, RowConsumer rc, Map cache) throws Exception {

		// Create a table request and post it to server
		Model m = createTopLevelCrosscut(col).getModel();
		HttpConnection httpc = acquireConnection();
		try {
			InputStream is = executeRequest(m, httpc, endpoint);
			rc.message("Running query for " + col.getTitle() + ".");
			returnRows(col, row, rc, cache, is);
		} finally {
			releaseConnection(httpc);
		}
		// Clears a cancel that only stopped reading root rows, so nested queries still run for the
		// rows already delivered.
		uncancel();
		processChildResources(col, cache, rc);
	}

	protected void drilldown(PropertyNode col, Row row, RowConsumer rc, Map cache) throws Exception {

		// Create a table request and post it to server
		Model m = createDrilldown(col, row);
		HttpConnection httpc = acquireConnection();
		try {
			InputStream is = executeRequest(m, httpc, endpoint);
			returnRows(col, row, rc, cache, is);
		} finally {
			releaseConnection(httpc);
		}
		processChildResources(col, cache, rc);
	}

	/**
	 * Depth-first. Leaves need no query; grouped children have no table of their own, so they are
	 * handled through their nearest non-grouped ancestor.
	 */
	protected void processChildResources(PropertyNode col, Map cache, RowConsumer rc) throws IllegalRequestException, TableFormatException, IOException {
		// For each nested sub column run a column introspection request
		// But only if it is not a Leaf
		for (int i = 0; i < col.getChildCount(); i++) {
			PropertyNode child = (PropertyNode) col.getChildAt(i);
			if (!child.isSelected() || child.isLeaf()) { continue; }

			if (child.isGrouped()) {
				nestedGroupedCrosscut(child, cache, rc);
			} else {
				nestedCrosscut(child, cache, rc);
			}
		}
	}

	protected void nestedGroupedCrosscut(PropertyNode col, Map cache, RowConsumer rc) throws IllegalRequestException, TableFormatException, IOException {

		// Determine if there are any selected non-grouped children
		for (int i = 0; i < col.getChildCount(); i++) {
			PropertyNode pn = (PropertyNode) col.getChildAt(i);
			if (!pn.isSelected() || pn.isGrouped()) { continue; }

			Model m = createNestedGroupedCrosscut(col, cache);
			HttpConnection httpc = acquireConnection();
			try {
				executeRequest(m, httpc, endpoint);
			} finally {
				releaseConnection(httpc);
			}
			break;
		}
		processChildResources(col, cache, rc);
	}

	protected void nestedCrosscut(PropertyNode col, Map cache, RowConsumer rc) throws TableFormatException, IllegalRequestException, IOException {
		// The peer exists because the parent's row parsing created it for every non-leaf,
		// non-grouped child.
		ColumnPeer cp = (ColumnPeer) cache.get(col);
		Collection c = cp.getURISet();
		// No URIs were referenced, so there is nothing to load at this level or below.
		if (c.isEmpty()) {
			return;
		}
		rc.message("Running query for " + col.getTitle());

		Model m = createNestedCrosscut(col, cp.getURISet());
		HttpConnection httpc = acquireConnection();
		try {
			InputStream is = executeRequest(m, httpc, endpoint);
			returnColumns(col, cache, is, rc);
		} finally {
			releaseConnection(httpc);
		}
		processChildResources(col, cache, rc);
	}

	/**
	 Generates a request for a drilldown of the supplied column. Assumes that the current Row column's child column is to replace the drilldown column top.
	 */
	protected Model createDrilldown(PropertyNode column, Row row) throws IllegalRequestException {
		// Creation of a drilldown starts with the current child Row instance.
		logger.fine("Building drilldown from Column: " + column);
		if (column.isGrouped()) {
			throw new IllegalRequestException
				("Column " + column +
				" is grouped and cannot be the subject of a drilldown. " +
				"Find non-grouped descendent");
		}
		if (column.isOneToOne()) {
			throw new IllegalRequestException
				("Column " + column +
				" is OneToOne and cannot be the subject of a drilldown. " +
				"There is no 'Table' to be loaded");
		}
		if (null == column.getParent()) {
			throw new IllegalRequestException
				("Column " + column +
				" does not have a parent and cannot be the subject of a drilldown.");
		}

		// Reuses the column's own crosscut but swaps "from" for the column's property, so the
		// table is reached through that property from the parent resource.
		Seq top = createTopLevelCrosscut(column);
		top.removeAll(RDFTQ.from);
		top.addProperty
			(RDFTQ.property,
			top.getModel().createResource(column.getPropertyPeer().getURI()));

		// We need to offset the linear drilldown. But if it is included in a
		// complex subcolumn, then we assume the limit is on the parent column
		// Still need to add to supplied model however.
		offsetDrilldown(top);
		Model model = top.getModel();

		// The associated row value for the parent column we are drilling down from is the new
		// top level column replacement
		PropertyNode next = (PropertyNode) column.getParent();

		// Each grouped ancestor wraps the request in its own group, until the nearest non-grouped
		// ancestor is reached. That ancestor supplies the seed value.
		while (true) {
			if (null == next) {
				throw new IllegalRequestException
					("Column " + column +
					" does not have a non-grouped ancestor, " +
					"the requirement for a drilldown");
			}
			if (next.isGrouped()) {
				Seq group = createGroup(next, model);
				group.add(top);
				top = group;
				next = (PropertyNode) next.getParent();
			} else {
				break;
			}
		}

		/*
		 Finally, we need to find the column who's value is used to seed the top
		 level restriction in the replacement drilldown. This is either a Quantity
		 or a Multiple. In the case of Multiple, its preview value is used.
		*/
		Object o = row.get(next);
		Quantity q = null;
		// For a Multiple, only its preview value seeds the drilldown.
		if (o instanceof Multiple) {
			q = ((Multiple) o).preview();
		} else if (o instanceof Quantity) {
			q = (Quantity) o;
		} else {
			throw new NullPointerException("Only Multiples and Quantities are allows in Rows");
		}

		Resource r = (Resource) q.getValue();
		// This is the top column. Need to associate uri, column properties and constraints. So Table is support
		Seq col = createTopLevelGroup(next, model, r.getURI());
		col.add(top);
		return model;
	}

	/**
	 * Moves the window one row past the first and shrinks it by one. For example, offset 0 and
	 * limit 10 become offset 1 and limit 9. With no offset, it starts at 1.
	 */
	protected void offsetDrilldown(com.hp.hpl.jena.rdf.model.Resource r) {
		if (r.hasProperty(RDFTQ.offset)) {
			Statement stmt = r.getProperty(RDFTQ.offset);
			stmt.changeObject(stmt.getInt() + 1);
		} else {
			r.addLiteral(RDFTQ.offset, 1L);
		}

		// Offset will define the value of the parent restriction. This a linear
		// probe starting from the selected parent row. Only one value is needed
		if (r.hasProperty(RDFTQ.limit)) {
			Statement stmt = r.getProperty(RDFTQ.limit);
			stmt.changeObject(stmt.getInt() - 1);
		}
	}

    public static Seq createTable(Model m) {
        Seq table = m.createSeq();
        table.addProperty(RDF.type, RDFTQ.Table);
        return table;
    }

    /**
     * A group over the column's range, restricted by an In bag holding only the one seed URI.
     */
    protected Seq createTopLevelGroup(PropertyNode pn, Model m, String uri) {
        Seq column = m.createSeq();
        column.addProperty(RDF.type, RDFTQ.Group);
        column.addProperty(RDFTQ.from, m.createResource(pn.getRangePeer().getURI()));
		Bag b = m.createBag();
		b.addProperty(RDF.type, RDFTQ.In);
		b.add(m.createResource(uri));
		column.addProperty(RDFTQ.where, b);
        return column;
    }

    /**
     * Without a property peer the group is reached from the range class; otherwise it is reached
     * through the property.
     */
    public static Seq createGroup(PropertyNode pn, Model m) {
        Seq table = m.createSeq();
        table.addProperty(RDF.type, RDFTQ.Group);
		if (null == pn.getPropertyPeer()) {
			table.addProperty(RDFTQ.from, m.createResource(pn.getRangePeer().getURI()));
		} else {
			table.addProperty(RDFTQ.property, m.createResource(pn.getPropertyPeer().getURI()));
		}
        return table;
    }

	public static void setConstraints(PropertyNode pn, com.hp.hpl.jena.rdf.model.Resource many) {
		Constraint constraint = pn.getConstraint();

		com.hp.hpl.jena.rdf.model.Resource wc = constraint.getWhereClause(many.getModel());
		if (null != wc) {
			many.addProperty(RDFTQ.where, wc);
		}

		// Limit and offset are always written; "where" is written only when non-null, and ordering
		// is ascending only.
		many.addLiteral(RDFTQ.limit, constraint.getLimit());

		many.addLiteral(RDFTQ.offset, constraint.getOffset());

		PropertyPeer pp = constraint.getOrderBy();
		if (null != pp) {
			many.addProperty(RDFTQ.orderByAsc, pp.getOntProperty());
		}
	}

	/**
	 Creates a Model consisting of a particular column instruction and returns the designated seq
	 */
	protected Seq createTopLevelCrosscut(PropertyNode pn) {
		// A new model for each request, so nothing from earlier requests is posted again.
		Model m = ModelFactory.createDefaultModel();
		Seq table = createTable(m);
        table.addProperty
			(RDFTQ.from,
			table.getModel().createResource(pn.getRangePeer().getURI()));
		for (int i = 0; i <  pn.getChildCount(); i++) {
			addColumn((PropertyNode) pn.getChildAt(i), table);

		}

		setConstraints(pn, table);
		return table;
	}

	protected Model createNestedGroupedCrosscut(PropertyNode column, Map cache) throws IllegalRequestException {
		logger.fine("CREATING NESTED GROUPED CROSSCUT..." + cache);
		Model model = ModelFactory.createDefaultModel();

		if (! column.isGrouped()) {
			throw new IllegalRequestException("Column " + column + " is not grouped");
		}

		if (null == column.getParent()) {
			throw new IllegalRequestException
				("Column " + column +
				" does not have a parent and cannot be the subject of a nested query.");
		}

		// Must craft the nested group itself. It serves to define the container in which the embed nested crosscut fits
		Seq top = createGroup(column, model);
		for (int i = 0; i < column.getChildCount(); i++) {
			//pn set constraints within below addColumn
			addColumn((PropertyNode) column.getChildAt(i), top);
		}

		// Traverse up the hierarchy until a single parent is found
		PropertyNode next = (PropertyNode) column.getParent();
		while (true) {
			if (null == next) {
				throw new IllegalRequestException
					("Column " + column +
					" does not have a non-grouped ancestor, " +
					"the requirement for a nested query");
			}
			if (next.isGrouped()) {

				// Repush grouping clause
				Seq group = createGroup(next, model);
				group.add(top);
				top = group;
				next = (PropertyNode) next.getParent();

			} else {
				break;
			}
		}

		// The URIs collected for the ancestor's table while its rows were read.
		Collection uris = ((ColumnPeer) cache.get(next)).getURISet();

		Seq table = createTable(model);
        table.addProperty
			(RDFTQ.from,
			table.getModel().createResource(next.getRangePeer().getURI()));

		// Build up all the selected columns for the parent
		for (int i = 0; i <  next.getChildCount(); i++) {
			addColumn((PropertyNode) next.getChildAt(i), table);
		}

		// Build up the bag of URIs using RDFq extensions to the standard Sequence idiom
		com.hp.hpl.jena.rdf.model.Resource b = model.createResource();
		b.addProperty(RDF.type, RDF.Bag);
		b.addProperty(RDF.type, RDFTQ.In);
		Iterator it = uris.iterator();
		// Bag members are numbered rdf:_1, rdf:_2, and so on, in iterator order, as RDF container
		// membership properties start at 1.
		for (int i = 1; it.hasNext(); i++) {
			b.addProperty(RDF.li(i), model.createResource(it.next().toString()));
		}

		// Insert the bag into the parent.
		table.addProperty(RDFTQ.where, b);
		return model;
	}

	protected Model createNestedCrosscut(PropertyNode pn, Collection uris) throws IllegalRequestException {
		logger.fine("CREATING NESTED CROSSCUT..." + uris);
		Model m = ModelFactory.createDefaultModel();

		Seq table = createTable(m);
        table.addProperty
			(RDFTQ.from,
			table.getModel().createResource(pn.getRangePeer().getURI()));

		// Build up all the selected columns for the parent
		for (int i = 0; i <  pn.getChildCount(); i++) {
			addColumn((PropertyNode) pn.getChildAt(i), table);
		}

		// Build up the bag of URIs using RDFq extensions to the standard Sequence idiom
		com.hp.hpl.jena.rdf.model.Resource b = m.createResource();
		// Typed both as a plain Bag and as In, so the bag is read as a membership restriction.
		b.addProperty(RDF.type, RDF.Bag);
		b.addProperty(RDF.type, RDFTQ.In);
		Iterator it = uris.iterator();
		for (int i = 1; it.hasNext(); i++) {
			b.addProperty(RDF.li(i), m.createResource(it.next().toString()));
		}

		// Insert the bag into the parent.
		table.addProperty(RDFTQ.where, b);
		return m;
	}

	protected void addColumn(PropertyNode child, Seq table) {
		// Unselected and grouped children get no column. This keeps the request's column order
		// equal to the field order that returnRows and returnColumns read.
		if (!child.isSelected()) { return; }
		if (child.isGrouped()) { return; }
		com.hp.hpl.jena.rdf.model.Resource res =
			table.getModel().createResource();
		res.addProperty(RDF.type, RDFTQ.Column);
		res.addProperty(RDFTQ.property, table.getModel().createResource(child.getPropertyPeer().getURI()));
		setConstraints(child, res);
		table.add(res);
	}

	// Inner classes

	public class Requisition {

		public PropertyNode column;
		public Row row;
		public RowConsumer rowc;

		public Requisition (PropertyNode c, Row r, RowConsumer rc) {
			column = c; row = r; rowc = rc;
		}
	}

	public class ColumnPeer {

		private Map map;

		public ColumnPeer(PropertyNode node) {
			// Only table (non-leaf) columns have URIs to collect.
			if (node.isLeaf()) {
				throw new RuntimeException(); // What's the best exception to throw for "shouldn't be doing this programming error"?
			}
			map = new HashMap();
		}
		/**
		 * Returns one RowLoader for each distinct URI, creating it on first use.
		 */
		public RowLoader get(String uri) {
			RowLoader rl = (RowLoader) map.get(uri);
			if (null == rl) {
				rl = new RowLoader(uri);
				map.put(uri, rl);
			}
			return rl;
		}
		public Collection getURISet() {
			// This is the live key set, so it reflects later get calls.
			return map.keySet();
		}
	}

	// Helper object so that ColumnPeer and Rows may remain ignorant of each other.
	public class RowLoader {

		private Resource r;
		private List rows;

		public RowLoader(String uri) {
			r = new Resource(uri);
			rows = new ArrayList();
		}

		public Resource getResource() { return r; }

		public void addRow(Row row) { rows.add(row); }

		public void addRows(RowLoader rl) { rows.addAll(rl.getRows()); }

		public void put(PropertyNode column, Object quantity) {
			// Each row gets its own new Multiple built from m, rather than sharing one instance
			// across rows.
			if (quantity instanceof Multiple) {
				Multiple m = (Multiple) quantity;
				for (int i = 0; i < rows.size(); i++) {
					((Row) rows.get(i)).put(column, new Multiple(m));
				}
			} else {
				for (int i = 0; i < rows.size(); i++) {
					((Row) rows.get(i)).put(column, quantity);
				}
			}

			// An absent table makes all of its selected descendants absent in every row.
			if (!column.isLeaf() && Quantity.NOT_EXISTS == quantity) {
				for (int i = 0; i < column.getChildCount(); i++) {
					PropertyNode child = (PropertyNode) column.getChildAt(i);
					if (child.isSelected()) {
						put(child, Quantity.NOT_EXISTS);
					}
				}
			}
		}

		public void notifyObservers(Object o) {
			for (int i = 0; i < rows.size(); i++) {
				((Row) rows.get(i)).notifyObservers(o);
			}
		}

		public List getRows() {
			// Returns the live list; addRows depends on seeing rows added up to that point.
			return rows;
		}

		public String toString() { return "RowLoader: " + rows; }
	}
}
