package ca.talralix.genex.rdf.proto;

import com.hp.hpl.jena.ontology.OntProperty;

import java.util.List;

/**
 * Defines a column of values in a data set.
 */
public class DSDataColumn {

   //~--- fields --------------------------------------------------------------

   /** The property of this column; null for the identifier column. */
   private final OntProperty property;

   /**
    * The list is kept as passed in, so later changes made by the caller show through getData.
    */
   private final List data;

   //~--- constructors --------------------------------------------------------

   public DSDataColumn(List data) {
      // A column is an identifier column exactly when its property is null. Passing null to the
      // two-argument constructor also produces one.
      this.property = null;
      this.data = data;
   }

   public DSDataColumn(OntProperty property, List data) {
      this.property = property;
      this.data = data;
   }

   //~--- get methods ---------------------------------------------------------

   public boolean isIdentifierColumn() {
      return null == property;
   }

   public OntProperty getProperty() {
      return property;
   }

   public List getData() {
      return data;
   }
}
