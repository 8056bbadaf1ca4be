/*
 * Holds a named filtering criterion that pairs a PredicateNode with the OntClass it constrains.
 * All three values are mutable and may be null. The shorter constructors chain down to the
 * three-argument one, which sets every value through its setter.
 */
package ca.talralix.genex.rdf.proto;

import com.hp.hpl.jena.ontology.OntClass;

/**
 * A constraint represents a filtering criterion on the model.
 */
public class Constraint {

   //~--- fields --------------------------------------------------------------

   private String name;

   private PredicateNode predicateNode;

   private OntClass ontClass;

   //~--- constructors --------------------------------------------------------

   public Constraint() {
      // With no arguments, the name is "Constraint" and both the predicate node and the type are
      // null.
      this(null, null);
   }

   public Constraint(PredicateNode predicateNode, OntClass ontClass) {
      this("Constraint", predicateNode, ontClass);
   }

   public Constraint(String name, PredicateNode predicateNode, OntClass ontClass) {
      setName(name);
      setPredicateNode(predicateNode);
      setType(ontClass);
   }

   //~--- get methods ---------------------------------------------------------

   public String getName() {
      return name;
   }

   public PredicateNode getPredicateNode() {
      return predicateNode;
   }

   public OntClass getType() {
      return ontClass;
   }

   //~--- set methods ---------------------------------------------------------

   public void setName(String name) {
      this.name = name;
   }

   public void setPredicateNode(PredicateNode predicateNode) {
      this.predicateNode = predicateNode;
   }

   /**
    * getType and setType read and write the ontClass field.
    */
   public void setType(OntClass ontClass) {
      this.ontClass = ontClass;
   }
}
