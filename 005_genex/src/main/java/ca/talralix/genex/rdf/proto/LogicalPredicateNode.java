package ca.talralix.genex.rdf.proto;

import ca.talralix.genex.ds.vocab.RDFTQ;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;

import javax.swing.tree.DefaultTreeModel;

/**
 * Evaluative predicates perform comparisons by literal values. Logical
 * predicates combine results for other predicates and perform logical
 * (AND, OR, NOT) operations on their results. 
 */
public class LogicalPredicateNode extends PredicateNodeImpl
{
   public static final int AND_TYPE = 0;
   public static final int OR_TYPE = 1;
   public static final int NOT_TYPE = 2;
   
   public static String[] textValues = { "AND", "OR", "NOT"};
   
   /**
    * Construct a new, empty logical operator node of the given type.
    */
   public LogicalPredicateNode(DefaultTreeModel model,
                               int type)
   {
      super(model);
      this.type = type;
      setAllowsChildren(true);
   }


   public String toString() {
	   // Out-of-range types display as a single space instead of throwing.
	   if (type >= 0 && type < textValues.length)
		   return textValues[type];
	   else 
		   return " ";
   }
   

   public  Object getValue()
   {
      return new Integer(type);
   }

   
   public boolean isValidState(int candidateType)
   {
      //
      // Make it valid for every case except Not when OOB
      // the number of children.
      //
      
      if (candidateType == NOT_TYPE)
         if (this.getChildCount() > 1)
            return false;
         else
            return true;
      else
         return true;
   }
   
   public Resource getRDFRes(Model model)
   {
      Resource res = model.createResource();
      
      Resource rtype;
      
      switch (type)
      {
         case OR_TYPE: rtype = RDFTQ.Or;
            break;
         case NOT_TYPE: rtype = RDFTQ.Not;
            break;
         // Any type other than OR or NOT, including an out-of-range value, is written as And.
         default: rtype = RDFTQ.And;
            break;
      }
      
      res.addProperty(RDF.type, rtype);
      
      // Each child must be a PredicateNode. Its subtree is converted recursively and attached
      // through RDFTQ.where, so the RDF structure mirrors the tree.
      for (int i = 0; i < this.getChildCount(); i++) {
         PredicateNode child = (PredicateNode) this.getChildAt(i);
         res.addProperty(RDFTQ.where, child.getRDFRes(model ));
      }
      
      return res;
   }


   
   
}
