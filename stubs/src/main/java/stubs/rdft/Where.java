/*
 * Part of the stand-in for the RDFT data server: evaluates the where clause of an RDF Tabular
 * query.
 */
package stubs.rdft;

import ca.talralix.genex.ds.vocab.RDFTQ;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.RDF;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Tells whether a record of the data set meets a where clause (And, Or, Not, HasA and the
 * comparisons of http://sage.talralix.ca/plone/xml/RDFTabularQueries#).
 * <p>
 * And, Or and Not combine the clauses under their where properties. HasA holds when some
 * resource the record reaches through its property meets the clauses under it. A comparison
 * holds when some value of the record's property meets it: Equals, StartsWith, EndsWith and
 * Contains compare text; Like takes % for any text and _ for one character; Match is a regular
 * expression found in the value; LessThan, MoreThan, LessThanOrEqual and MoreThanOrEqual compare
 * numbers when both sides are numbers, text otherwise; In holds for a value among the rdf:_n
 * members of the clause (the record itself when the clause names no property); IsEmpty holds
 * when the record has no value there.
 */
public class Where {

    /**
     * @param where the node the query's where property points to
     * @param record a record of the data set, as a node of the data model: a literal has no
     * properties
     * @throws IllegalArgumentException for a clause of no known kind
     */
    public static boolean matches(Resource where, RDFNode record) {
        if (where.hasProperty(RDF.type, RDFTQ.And)) {
            for (Resource w : list(where, RDFTQ.where))
                if (!matches(w, record)) return false;
            return true;
        }
        if (where.hasProperty(RDF.type, RDFTQ.Or)) {
            for (Resource w : list(where, RDFTQ.where))
                if (matches(w, record)) return true;
            return false;
        }
        if (where.hasProperty(RDF.type, RDFTQ.Not)) {
            for (Resource w : list(where, RDFTQ.where))
                if (matches(w, record)) return false;
            return true;
        }
        if (where.hasProperty(RDF.type, RDFTQ.HasA)) {
            for (RDFNode v : values(record, where)) {
                if (!(v instanceof Resource)) continue;
                boolean all = true;
                for (Resource w : list(where, RDFTQ.where))
                    all = all && matches(w, (Resource) v);
                if (all) return true;
            }
            return false;
        }
        if (where.hasProperty(RDF.type, RDFTQ.IsEmpty)) {
            for (RDFNode v : values(record, where))
                if (text(v).length() > 0) return false;
            return true;
        }
        if (where.hasProperty(RDF.type, RDFTQ.In)) {
            List<String> members = new ArrayList<String>();
            for (StmtIterator it = where.listProperties(); it.hasNext();) {
                Statement s = it.nextStatement();
                if (s.getPredicate().getOrdinal() > 0) members.add(text(s.getObject()));
            }
            if (!where.hasProperty(RDFTQ.property)) return members.contains(text(record));
            for (RDFNode v : values(record, where))
                if (members.contains(text(v))) return true;
            return false;
        }
        Resource kind = null;
        for (Resource k : list(where, RDF.type))
            if (RDFTQ.NS.equals(k.getNameSpace())) kind = k;
        if (kind == null || !where.hasProperty(RDFTQ.value))
            throw new IllegalArgumentException("Not a where clause: " + where);
        String param = text(where.getProperty(RDFTQ.value).getObject());
        for (RDFNode v : values(record, where))
            if (compare(kind, text(v), param)) return true;
        return false;
    }

    private static boolean compare(Resource kind, String value, String param) {
        if (kind.equals(RDFTQ.Equals)) return value.equals(param);
        if (kind.equals(RDFTQ.StartsWith)) return value.startsWith(param);
        if (kind.equals(RDFTQ.EndsWith)) return value.endsWith(param);
        if (kind.equals(RDFTQ.Contains)) return value.contains(param);
        if (kind.equals(RDFTQ.Match)) return Pattern.compile(param).matcher(value).find();
        if (kind.equals(RDFTQ.Like)) {
            StringBuilder regex = new StringBuilder();
            for (String part : param.split("(?=[%_])|(?<=[%_])"))
                regex.append(part.equals("%") ? ".*" : part.equals("_") ? "." : Pattern.quote(part));
            return value.matches(regex.toString());
        }
        int c;
        try {
            c = Double.compare(Double.parseDouble(value), Double.parseDouble(param));
        } catch (NumberFormatException e) {
            c = value.compareTo(param);
        }
        if (kind.equals(RDFTQ.LessThan)) return c < 0;
        if (kind.equals(RDFTQ.MoreThan)) return c > 0;
        if (kind.equals(RDFTQ.LessThanOrEqual)) return c <= 0;
        if (kind.equals(RDFTQ.MoreThanOrEqual)) return c >= 0;
        throw new IllegalArgumentException("Unknown condition: " + kind);
    }

    /** The values of the record's property that the clause names. */
    private static List<RDFNode> values(RDFNode record, Resource where) {
        List<RDFNode> values = new ArrayList<RDFNode>();
        if (!(record instanceof Resource)) return values;
        Resource r = (Resource) record;
        Property p = r.getModel().createProperty(
            where.getProperty(RDFTQ.property).getResource().getURI());
        for (StmtIterator it = r.listProperties(p); it.hasNext();)
            values.add(it.nextStatement().getObject());
        return values;
    }

    private static List<Resource> list(Resource r, Property p) {
        List<Resource> list = new ArrayList<Resource>();
        for (StmtIterator it = r.listProperties(p); it.hasNext();)
            list.add(it.nextStatement().getResource());
        return list;
    }

    private static String text(RDFNode n) {
        if (n instanceof Literal) return ((Literal) n).getLexicalForm();
        return n.isURIResource() ? ((Resource) n).getURI() : n.toString();
    }
}
