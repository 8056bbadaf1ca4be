package ca.talralix.genex.rdf.model;

import ca.talralix.genex.rdf.proto.PropertyNode;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A SET of Resources
 */
public class ResourceBag
{
	private final Mapper mapper;
	
	/** Resources (Rows) stored by Resource root PropertyNode */

	private final Map resources;
	
	/** The first Resource added to this Set. */
	private Resource primaryResource;
	
	public ResourceBag(Mapper mapper)
	{
		this(mapper, null);
	}
	
	public ResourceBag(Mapper mapper, Resource primaryResource)
	{
		this.mapper = mapper;
		// Resources are keyed by the identity of their root node, so adding a second resource with
		// the same root replaces the first and returns it.
		this.resources = new IdentityHashMap();
		
		// A null primaryResource leaves the bag empty, with no primary.
		addResource(primaryResource); // may set primaryResource
	}
	
	public Mapper getMapper()
	{
		return mapper;
	}
	
	public Resource addResource(Resource resource)
	{
		if (resource == null) return null;
		
		// Only a resource added to an empty bag becomes primary; later adds, including a
		// replacement under the same root, leave primaryResource unchanged.
		if (resourceCount() == 0) primaryResource = resource;
		return (Resource)resources.put(resource.getRoot(), resource);
	}
	
	public boolean removeResource(Resource resource)
	{
		// resource must be non-null, because getRoot is called on it. The primary is cleared only
		// once the bag is empty.
		boolean result = (null != resources.remove(resource.getRoot()));
		if (resourceCount() == 0) primaryResource = null;
		return result;
	}
	
	public Resource getResource(PropertyNode root)
	{
		return (Resource)resources.get(root);
	}
	
	public Resource[] getResources()
	{
		return (Resource[])resources.values().toArray(new Resource[0]);
	}
	
	public Resource getPrimaryResource()
	{
		return primaryResource;
	}

	public Object getValueAt(int index)
	{
		return getValueAt(mapper.index2node(index)); // get by index
	}

	public Object getValueAt(PropertyNode pn)
	{
		// If no resource is stored for the column's root, r is null and get throws a
		// NullPointerException.
		Resource r = getResource(mapper.node2ResourceRoot(pn)); // select resource
		return r.get(pn);                                      // get by PropertyNode
	}
	
	/**
	 * @return The number of columns in all attached Resources. 
	 */
	public int size()
	{
		// This counts columns from the mapper, not stored resources; see resourceCount.
		return mapper.size();
	}
	
	/** 
	 * @return The number of Resource Records attached to this Model. 
	 */
	public int resourceCount()
	{
		return resources.size();
	}

	// ***************************************************************
	//  ResourceMap Interface
	// ***************************************************************

	/** 
	 * Maps column indices and PropertyNodes to their Resource root PropertyNodes.
	 */
	public static interface Mapper
	{
		PropertyNode index2node(int index);

		PropertyNode node2ResourceRoot(PropertyNode pn);

		PropertyNode index2ResourceRoot(int index);

		int node2index(PropertyNode value);

		int size();
	}
}
