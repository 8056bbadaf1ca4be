/*
 * Holds one comparison in a query predicate tree: a path of property nodes, a comparison type kept
 * in the inherited type field, and a literal string. The node allows no children. getRDFRes writes
 * the comparison into a Jena model as a chain of blank resources, one per path step, ending in the
 * comparison resource.
 */
package ca.talralix.genex.rdf.proto;

import ca.talralix.genex.ds.vocab.RDFTQ;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;

import javax.swing.tree.DefaultTreeModel;

public class EvaluativePredicateNode extends PredicateNodeImpl {
    
    public static final int EQUALS_TYPE = 0;
    public static final int LIKE_TYPE = 1;
    public static final int PATTERN_TYPE = 2;
    
    /**
     * Display names indexed by the type constants, e.g. textValues[LIKE_TYPE] is "LIKE".
     */
    public static String [] textValues = new String[] {"EQUALS", "LIKE", "PATTERN"};

    /**
     * Path from the outermost property to the compared one; the last entry's property is tested
     * against the literal.
     */
    public PropertyNode [] properties = null;
    public String literal = "not set";

    
    public EvaluativePredicateNode(DefaultTreeModel model) {
        super(model);
        setAllowsChildren(false); 
    }   
    
    public Object getValue() {
        // Packs the path, the type boxed as an Integer and the literal into a three-element array,
        // in that order.
        Object [] vals = new Object[3];
        vals[0] = properties;
        vals[1] = new Integer(type);
        vals[2] = literal;
        return vals;
    }
    
    public String getPropertiesText() {
        StringBuffer s = new StringBuffer();
        // An empty path gives an empty string; otherwise titles are joined by "->", e.g. Gene then
        // Name gives "Gene->Name".
        if (properties.length > 0) {
        	s.append(properties[0].getTitle());
        	for (int i = 1; i < properties.length; i++) {
        		s.append("->");
        		s.append(properties[i].getTitle());
        	}
        }
    	return s.toString();
    }
    
    public String toString() {
    	return " eval ";
    }


    public Resource getRDFRes(Model model) {
        Resource rtype;
        // Only LIKE_TYPE maps to Like; EQUALS_TYPE, PATTERN_TYPE and any other value map to
        // Equals.
        switch(type) {
        case LIKE_TYPE:
            rtype = RDFTQ.Like;
            break;
        case EQUALS_TYPE:
        default:
            rtype = RDFTQ.Equals;
            break;
        }
        
        Resource r = null;
        Resource rFirst = null;
        Resource rLast = null;
        
        
        if (properties.length == 1) {
            r = model.createResource();
            rFirst = r;
            
            r.addProperty(RDFTQ.property,
                  properties[properties.length-1].getProperty());            	
            r.addProperty(RDF.type,rtype);
            r.addProperty(RDFTQ.value, literal);
            
        } else {
            // For a path [A,B,C] this builds r0 (HasA, A), r1 (HasA, B) and r2 (the comparison on
            // C with the literal), linked by where, and returns r0. An empty path runs no steps
            // and returns null.
            for (int i=0; i < properties.length; i++) {

                r = model.createResource();

                if (i == 0) rFirst = r;
                // Each step after the first hangs under the where of the step before it.
                else rLast.addProperty(RDFTQ.where,r);

                if (i == properties.length-1) {
                    r.addProperty(RDFTQ.property,
                        properties[properties.length-1].getProperty());
                    r.addProperty(RDF.type,rtype);
                    r.addProperty(RDFTQ.value, literal);
                } else {
                    r.addProperty(RDF.type,RDFTQ.HasA);
                    r.addProperty(RDFTQ.property,properties[i].getProperty());
                }
                rLast = r;
            }
        }
        return rFirst;	
    }


}
