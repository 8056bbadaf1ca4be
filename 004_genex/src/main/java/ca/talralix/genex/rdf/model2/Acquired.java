package ca.talralix.genex.rdf.model2;

/**
 * A RDF node and it's associated depth within it's respective Multiple.
 */
public class Acquired
{
	public final Object object;

	public final int depth;

	public Acquired(Object object, int depth)
	{
		this.object = object;
		this.depth = depth;
		
		// object is never null in a constructed instance, so toString can dereference it without a
		// check.
		if (null == object)
			throw new IllegalArgumentException("object cannot be null!");
	}

	public String toString()
	{
		return object.toString();
	}
}
