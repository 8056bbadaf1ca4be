/*
 * Generates made-up rows on a background task so row consumers can be tested without a real
 * source. A call to request queues a Requisition, and fulfillRequest later handles it. First,
 * initialData creates 30 rows under the given parent row. In each row, a selected leaf column gets
 * a "title#n" string and a selected non-leaf column gets a new resource whose RowLoader remembers
 * the row. Then loadData walks the selected non-leaf columns depth-first and fills every
 * remembered row through its RowLoader. The cache is shared by this whole walk and is emptied once
 * the consumer is told it has finished.
 */
package ca.talralix.genex.rdf.proto3;

import ca.talralix.genex.rdf.model2.Quantity;
import ca.talralix.genex.rdf.model2.Resource;
import ca.talralix.genex.rdf.model2.Row;
import ca.talralix.genex.rdf.model2.RowConsumer;
import ca.talralix.genex.rdf.model2.RowProvider;
import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.proto2.AbstractAsynchronousTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/** An implementation of a RowProvider
 * that simply generates rows as an entry point for testing row consumers. 
 */
public class DummyRowProvider extends AbstractAsynchronousTask implements RowProvider {
  /**
   * The logger is named after this class.
   */
  private static Logger logger = Logger.getLogger(DummyRowProvider.class.getName());

  /**
   * Keyed by PropertyNode identity rather than equals; each value is a HashMap from URI string to
   * RowLoader, filled by getRowLoader.
   */
  private Map cache;
  /**
   * Shared by nextGoURI and by leaf values, so no number is handed out twice within one provider.
   */
  private int counter = 0;

  /* ---- Constructor --------------------------- */

  public DummyRowProvider() {
    cache = new IdentityHashMap();
    start();
  }

  /* ---------- RowProvider methods ----------- */

  /**
   * Asks for rows pointed by properties for a given row.
   * The rows are sent to the specified row consumer.
   */
  public void request(PropertyNode column, Row row, RowConsumer rc) {
    // Only queues the request; rows reach the consumer later, when fulfillRequest runs.
    enqueueRequest(new Requisition(column, row, rc));
  }

  public void cancel() {
  }

  /* ---------- AbstractAsynchronousTask methods ----------- */

  /**
   * This is where the provider should try to satisfy the request
   * as it has been removed from the request queue.
   * The param is a user-defined object representing the request.
   */
  protected void fulfillRequest(Object r) {
    Requisition req = (Requisition) r;
    logger.fine("Column=" + req.column + ", Row=" + req.row + ", RowConsumer=" + req.rowc);
    initialData(req.row, req.rowc, req.column);
    // Each selected non-leaf child has a cache entry created by initialData, holding the loaders
    // for the rows just made.
    for (int j=0; j < req.column.getChildCount(); j++) {
      PropertyNode child = (PropertyNode) req.column.getChildAt(j);
      if (child.isSelected() && !(child.isLeaf())) {
        Map m = (Map) cache.get(child);
        loadData(child, m);
      }
    }
    // Sent only after every nested level is loaded; clearing afterwards gives the next request an
    // empty cache.
    req.rowc.finished();
    cache.clear();
  }

  public void initialData(Row parent, RowConsumer rc, PropertyNode root) {
    // Waits up to 500 ms on this object's monitor; if interrupted, the trace is printed and
    // generation carries on.
    synchronized(this) {
      try {
        wait(500);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Example: the root gets quantity 1, while child A (a leaf) and child B (not a leaf) both get
    // quantity i+1 in row i. A holds "A#n", and B holds a new resource whose RowLoader keeps row r
    // for loadData.
    for (int i=0; i < 30; i++) {
      Row r = new Row(parent);
      Quantity q = new Quantity(new Resource(nextGoURI()), 1);
      r.put(root, q);

      for (int j=0; j < root.getChildCount(); j++) {
        PropertyNode child = (PropertyNode) root.getChildAt(j);
        if (child.isSelected()) {
          Object value = null;
          if (child.isLeaf()) {
            value = child.getTitle() + "#" + counter++;
          } else {
            RowLoader rl = getRowLoader(child, nextGoURI());
            value = rl.getResource();
            rl.addRow(r);
          }
          r.put(child, new Quantity(value, i+1));
        }
      }

      // Observers are notified before the consumer receives the row.
      r.notifyObservers(null);
      rc.next(r);
    }
  }

  public void loadData(PropertyNode column, Map rowLoaders) {
    synchronized(this) {
      try {
        wait(500);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Collects the selected children so observers learn which columns were filled.
    List columns = new ArrayList();
    for (int j=0; j < column.getChildCount(); j++) {
      PropertyNode child = (PropertyNode) column.getChildAt(j);
      if (child.isSelected()) {
        columns.add(child);
      }
    }
    Iterator it = rowLoaders.keySet().iterator();
    while (it.hasNext()) {
      // Keys are URI strings, so toString yields the same key used for the lookup.
      String uri = it.next().toString();
      RowLoader rl = (RowLoader) rowLoaders.get(uri);
      for (int i=0; i < column.getChildCount(); i++) {
        PropertyNode child = (PropertyNode) column.getChildAt(i);
        if (child.isSelected()) {
          Object value = null;
          if (child.isLeaf()) {
            value = child.getTitle() + "#" + counter++;
          } else {
            RowLoader crl = getRowLoader(child, nextGoURI());
            value = crl.getResource();
            // The child loader takes all of rl's rows, so deeper levels write into the same
            // top-level rows.
            crl.addRows(rl);
          }
          // Here the quantity uses the child index plus one, not a row index.
          rl.setQuantityAt(child, new Quantity(value, i+1));
        }
      }
      rl.notifyObservers(columns);
    }
    // Recurses after this level is set, using the cache entries that getRowLoader created in the
    // loop above.
    for (int j=0; j < column.getChildCount(); j++) {
      PropertyNode child = (PropertyNode) column.getChildAt(j);
      if (child.isSelected() && !(child.isLeaf())) {
        Map m = (Map) cache.get(child);
        loadData(child, m);
      }
    }
  }

  /**
   * Returns a unique URI.
   */
  public String nextGoURI() {
    // Consumes the shared counter, e.g. counter 7 gives "urn:lsid:talralix.ca:GO:7".
    return "urn:lsid:talralix.ca:GO:" + counter++;
  }

  /**
   * Returns the existing loader for a repeated node and URI pair; otherwise it creates one and
   * stores it.
   */
  public RowLoader getRowLoader(PropertyNode pn, String uri) {
    Map m = (Map) cache.get(pn);
    if (null == m) {
      m = new HashMap();
      cache.put(pn, m);
    }
    RowLoader rl = (RowLoader) m.get(uri);
    if (null == rl) {
      rl = new RowLoader(new Resource(uri));
      m.put(uri, rl);
    }
    return rl;
  }

  /*==========================================================*/

  public class RowLoader {
    private Resource r;
    private List rows;

    public RowLoader(Resource res) {
      r = res;
      rows = new ArrayList();
    }

    public Resource getResource() {
      return r;
    }

    public void addRow(Row row) {
      rows.add(row);
    }

    public void addRows(RowLoader rl) {
      rows.addAll(rl.getRows());
    }

    /**
     * The same Quantity instance is put into every collected row.
     */
    public void setQuantityAt(PropertyNode column, Quantity quantity) {
      for (int i=0; i < rows.size(); i++) {
        ((Row) rows.get(i)).put(column, quantity);
      }
    }

    public void notifyObservers(Object o) {
      for (int i=0; i < rows.size(); i++) {
        ((Row) rows.get(i)).notifyObservers(o);
      }
    }

    public List getRows() {
      return rows;
    }

    public String toString() {
      return "RowLoader: " + rows;
    }
  }

  /**
   * Holds the request arguments until fulfillRequest takes them from the queue.
   */
  public class Requisition {
    public PropertyNode column;
    public Row row;
    public RowConsumer rowc;

    public Requisition(PropertyNode c, Row r, RowConsumer rc) {
      column = c;
      row = r;
      rowc = rc;
    }
  }
}
