/*
 * Multiset with positional access that also gives the count of the element at an index.
 */
package ca.talralix.genex.rdf.model;

public interface IndexedMultiset extends Multiset, IndexedItems
{
   int getCount(int index);
}
