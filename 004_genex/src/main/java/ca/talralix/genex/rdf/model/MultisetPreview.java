/*
 * Preview that also carries a count alongside the wrapped object and size.
 */
package ca.talralix.genex.rdf.model;

public class MultisetPreview extends Preview
{

   private int count;

   public MultisetPreview(Object object, int size, int count)
   {
      super(object, size);
      this.count = count;
   }

   public int getCount()
   {
      return count;
   }
}
