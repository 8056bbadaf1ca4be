/*
 * Bundles a named data set: its OntClass, a describing resource and an ordered array of
 * DSDataColumn values, all set at construction and only read afterwards.
 */
package ca.talralix.genex.rdf.proto;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntResource;

/**
 * Defines a data set.
 */
public class DSDataSet {

   //~--- fields --------------------------------------------------------------

   private String name;

   private OntClass ontClass;

   private OntResource description;

   private DSDataColumn[] columns;

   //~--- constructors --------------------------------------------------------

   public DSDataSet(
           String name, OntClass ontClass, OntResource description, DSDataColumn[] columns) {
      this.name         = name;
      this.ontClass     = ontClass;
      this.description  = description;
      this.columns      = columns;
   }

   //~--- get methods ---------------------------------------------------------

   public String getName() {
      return name;
   }

   public OntClass getOntClass() {
      return ontClass;
   }

   public OntResource getDescription() {
      return description;
   }

   public int getColumnCount() {
      // The count comes from the array passed to the constructor, which is kept by reference; a
      // null array makes this throw NullPointerException.
      return columns.length;
   }

   public DSDataColumn getColumnAt(int index) {
      // Valid indices run from 0 to getColumnCount() - 1; any other index throws
      // ArrayIndexOutOfBoundsException.
      return columns[index];
   }
}
