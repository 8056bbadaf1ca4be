/*
 * Part of the stand-in for the RDFT data server: evaluates RDF Tabular queries over the data set.
 */
package stubs.rdft;

import ca.talralix.genex.ds.vocab.RDFT;
import ca.talralix.genex.ds.vocab.RDFTQ;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Answers an RDF Tabular query (http://sage.talralix.ca/plone/xml/RDFTabularQueries#) with the
 * tab-separated rows the client parses.
 * <p>
 * The query is a chain of Groups ending in a Table, each a Seq. The outermost names its records
 * with {@code from} (a class); an inner one with {@code property}, the values of that property
 * on the records of the one around it. Each keeps the records its {@code where} matches, sorted
 * by {@code orderByAsc} (else by URI or text), from {@code offset} on, at most {@code limit}.
 * The Table gives one line per record: the record quoted, then for each Column member
 * (rdf:_1..n, in order) the first of its values, quoted, or an empty field when it has none;
 * a Link property (rdft:Link in the endpoint description) has a field before it, '*' when the
 * column has several values. A query that can't be answered gives "#ERROR" and the message on
 * the next line.
 */
public class TabularQueries {
    private final Model data;
    private final Model description;

    /**
     * @param data the records and their schema
     * @param description the endpoint description, which tells the Link properties
     */
    public TabularQueries(Model data, Model description) {
        this.data = data;
        this.description = description;
    }

    /** -Dstubs.rdft.delay=MS holds each answer back that long: time to try the explorer's Stop. */
    public String answer(Model query) {
        try {
            Thread.sleep(Long.getLong("stubs.rdft.delay", 0L).longValue());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            List tops = new ArrayList();
            tops.addAll(query.listSubjectsWithProperty(RDF.type, RDFTQ.Table).toList());
            tops.addAll(query.listSubjectsWithProperty(RDF.type, RDFTQ.Group).toList());
            for (Iterator it = tops.iterator(); it.hasNext();) {
                if (query.listStatements(null, null, (Resource) it.next()).hasNext()) it.remove();
            }
            if (tops.size() != 1) {
                throw new IllegalArgumentException("Expected one outermost Table or Group, found " + tops.size());
            }
            Resource node = (Resource) tops.get(0);
            List records = select(node, null);
            while (!node.hasProperty(RDF.type, RDFTQ.Table)) {
                node = member(node, 1);
                records = select(node, records);
            }

            StringBuffer out = new StringBuffer();
            for (Iterator it = records.iterator(); it.hasNext();) {
                RDFNode record = (RDFNode) it.next();
                out.append(quote(record));
                for (int i = 1; node.hasProperty(RDF.li(i)); i++) {
                    Property p = property(member(node, i));
                    List values = window(member(node, i), values(record, p));
                    if (isLink(p)) out.append('\t').append(values.size() > 1 ? "*" : "");
                    out.append('\t').append(values.isEmpty() ? "" : quote((RDFNode) values.get(0)));
                }
                out.append('\n');
            }
            return out.toString();
        } catch (RuntimeException e) {
            return "#ERROR\n" + e.getMessage() + "\n";
        }
    }

    /** The records a Table or Group stands for: of its class, or its property's values on the parents. */
    private List select(Resource node, List parents) {
        Collection found = new LinkedHashSet();
        if (node.hasProperty(RDFTQ.from)) {
            found.addAll(data.listSubjectsWithProperty(RDF.type, node.getProperty(RDFTQ.from).getResource()).toList());
        } else if (node.hasProperty(RDFTQ.property) && parents != null) {
            for (Iterator it = parents.iterator(); it.hasNext();) {
                found.addAll(values((RDFNode) it.next(), property(node)));
            }
        } else {
            throw new IllegalArgumentException("A Table or Group needs 'from', or 'property' inside a Group");
        }
        return window(node, new ArrayList(found));
    }

    /** The nodes that meet the where clause, in order, from offset on, at most limit of them. */
    private List window(Resource node, List nodes) {
        Resource where = node.hasProperty(RDFTQ.where) ? node.getProperty(RDFTQ.where).getResource() : null;
        List kept = new ArrayList();
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            RDFNode n = (RDFNode) it.next();
            if (where == null || Where.matches(where, n)) kept.add(n);
        }
        final Property by = node.hasProperty(RDFTQ.orderByAsc)
            ? data.createProperty(node.getProperty(RDFTQ.orderByAsc).getResource().getURI()) : null;
        Collections.sort(kept, new Comparator() {
            public int compare(Object a, Object b) {
                int c = by == null ? 0 : compareValues(first((RDFNode) a, by), first((RDFNode) b, by));
                return c != 0 ? c : text((RDFNode) a).compareTo(text((RDFNode) b));
            }
        });
        int offset = Math.min(kept.size(), node.hasProperty(RDFTQ.offset) ? node.getProperty(RDFTQ.offset).getInt() : 0);
        int limit = node.hasProperty(RDFTQ.limit) ? node.getProperty(RDFTQ.limit).getInt() : kept.size();
        return kept.subList(offset, Math.max(offset, Math.min(kept.size(), offset + limit)));
    }

    private List values(RDFNode record, Property p) {
        return record instanceof Resource
            ? data.listObjectsOfProperty((Resource) record, p).toList() : new ArrayList();
    }

    private RDFNode first(RDFNode record, Property p) {
        List values = values(record, p);
        Collections.sort(values, new Comparator() {
            public int compare(Object a, Object b) {
                return compareValues((RDFNode) a, (RDFNode) b);
            }
        });
        return values.isEmpty() ? null : (RDFNode) values.get(0);
    }

    /** Numbers by value, other nodes by text; a missing value comes last. */
    private static int compareValues(RDFNode a, RDFNode b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? 1 : -1;
        if (a instanceof Literal && b instanceof Literal
            && ((Literal) a).getValue() instanceof Number && ((Literal) b).getValue() instanceof Number) {
            return Double.compare(((Number) ((Literal) a).getValue()).doubleValue(),
                                  ((Number) ((Literal) b).getValue()).doubleValue());
        }
        return text(a).compareTo(text(b));
    }

    private boolean isLink(Property p) {
        for (Iterator it = description.listSubjectsWithProperty(RDFT.property, p); it.hasNext();) {
            if (((Resource) it.next()).hasProperty(RDF.type, RDFT.Link)) return true;
        }
        return false;
    }

    private Property property(Resource node) {
        return data.createProperty(node.getRequiredProperty(RDFTQ.property).getResource().getURI());
    }

    private static Resource member(Resource seq, int i) {
        return seq.getRequiredProperty(RDF.li(i)).getResource();
    }

    private static String text(RDFNode n) {
        return n instanceof Literal ? ((Literal) n).getLexicalForm() : ((Resource) n).getURI();
    }

    private static String quote(RDFNode n) {
        return "'" + text(n).replace('\t', ' ').replace('\n', ' ') + "'";
    }
}
