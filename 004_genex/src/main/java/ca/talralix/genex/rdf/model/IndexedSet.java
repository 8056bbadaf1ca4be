/*
 * Set that also offers positional access, removal and moving of elements.
 */
package ca.talralix.genex.rdf.model;

import java.util.Set;

public interface IndexedSet extends Set, IndexedItems
{
}
