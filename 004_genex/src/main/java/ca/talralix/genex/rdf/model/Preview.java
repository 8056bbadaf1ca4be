/*
 * Holds an object with an int size; both can be read only within this package.
 */
package ca.talralix.genex.rdf.model;

public class Preview {
   private Object object;
   private int size;

   // Constructor
   public Preview(Object object, int size)
   {
      this.object = object;
      this.size = size;
   }

   Object get()
   {
      return object;
   }

   int size()
   {
      return size;
   }
}
