package ca.talralix.genex.rdf.proto;

import ca.talralix.genex.rdf.vocabulary.RDFSearch;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;

import javax.swing.tree.DefaultTreeModel;

/**
 * Evaluative predicates perform comparisons by literal values. Logical
 * predicates combine results for other predicates and perform logical
 * (AND, OR, NOT) operations on their results.
 * 
 * TODO should define the interface for the buildRequest
 * 
 * TODO the Evaluative Predicate should have all arguments to buildRequest:
 * Model, resources to which predicate is attached, next clause id.
 */
public class EvaluativePredicateNode extends PredicateNodeImpl
{
   public static final int EQUALS_TYPE = 0;
   public static final int LIKE_TYPE = 1;
   public static final int PATTERN_TYPE = 2;
   
   public static String[] textValues = { "EQUALS", "LIKE", "PATTERN"};
   
   
   public PropertyNode[] properties = null;
   
   public String literal = "not set";
   
   /**
    * Construct a new evaluative predicate node, which has no children.
    */
   public EvaluativePredicateNode(DefaultTreeModel model)
   {
      super(model);
      // Evaluative predicates are always leaves of the predicate tree.
      setAllowsChildren(false);
   }
   
   /**
    * Returns the properties, the type and the literal of this predicate.
    */
   public Object getValue()
   {
      // Array layout is [properties, type, literal]; the type is boxed as an Integer.
      Object[] vals = new Object[3];
      vals[0] = properties;
      vals[1] = new Integer(type);
      vals[2] = literal;
      
      return vals;
   }

   public String getPropertiesText()
   {
      StringBuffer s = new StringBuffer();
      // An empty properties array gives an empty string; otherwise titles are joined with "->",
      // for example "Gene->Name".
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

   public Resource getRDFRes(Model model)
   {
      Resource rtype;
      
      switch (type)
      {
         case LIKE_TYPE: rtype = RDFSearch.Like;
            break;
         // PATTERN produces the same RDF type as EQUALS, and any unknown type also falls back to
         // Equals.
         case PATTERN_TYPE: rtype = RDFSearch.Equals;
            break;
         default: rtype = RDFSearch.Equals;
            break;
      }
      
      //
      // Build the list
      //

      Resource r = null;
      Resource rFirst = null;
      Resource rLast = null;
      
      
      // With several properties this builds a chain: each intermediate resource is a
      // ReferentConstraint on properties[i], linked through RDFSearch.predicate to the next, and
      // only the last resource carries the comparison type and literal. The head is returned. For
      // [gene, name] the chain is r0(ReferentConstraint, gene) -> r1(comparison, name, literal).
      if (properties.length != 1)
      {
         for (int i = 0; i < properties.length; i++) {
            r = model.createResource();
            
            if (i == 0)
               rFirst = r;
            
            if (i == properties.length -1) {
               rLast.addProperty(RDFSearch.predicate, r);
               
               r.addProperty(RDFSearch.property, properties[properties.length-1].getProperty());
               
               r.addProperty(RDF.type, rtype);
               
               // TODO refactor - default constraint no connected with pl
               
               r.addProperty(RDFSearch.value, literal);

            } else {
               r.addProperty(RDF.type, RDFSearch.ReferentConstraint);
               r.addProperty(RDFSearch.property, properties[i].getProperty());
               
            }
               
            rLast = r;
         }
         return rFirst;
         
      }
      else {
         r = model.createResource();
         rFirst = r;
         
        
         r.addProperty(RDFSearch.property, properties[properties.length-1].getProperty());
         
         r.addProperty(RDF.type, rtype);
         
         // TODO refactor - default constraint no connected with pl
         
         r.addProperty(RDFSearch.value, literal);
         
         return rFirst;
      }
   }




}
