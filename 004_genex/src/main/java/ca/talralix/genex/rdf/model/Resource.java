/*
 * Holds the values for the leaf PropertyNodes of one RDF resource, keyed by node identity, along
 * with the resource's URI and root node. As an Observer it passes any notification it receives on
 * to its own observers.
 */
package ca.talralix.genex.rdf.model;

import ca.talralix.genex.rdf.proto.PropertyNode;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/** A Bean that stores values associated w/ the terminal nodes of an rdf:Resource n-tuple */
public class Resource extends Observable implements Observer
{
	private String uri;
	
	private PropertyNode root;
	
	/** Paired Property Path-Node / Values */
	private Map map;
	
	public Resource(String uri, PropertyNode root)
	{
		this.uri = uri;
		this.root = root;
		// IdentityHashMap compares keys with ==, so two distinct PropertyNode objects that are
		// equal() still get separate entries.
		this.map = new IdentityHashMap();
		
		setChanged();
	}
	
	public String getURI()
	{
		return uri;
	}
	
	public PropertyNode getRoot()
	{
		return root;
	}
	
	public boolean contains(PropertyNode pn)
	{
		if (null == pn) throw new NullPointerException("Null PropertyNodes not allowed");
		return map.containsKey(pn);
	}
	
	public Object get(PropertyNode pn)
	{
		if (null == pn) throw new NullPointerException("Null PropertyNodes not allowed");
		return map.get(pn);
	}
	
	public Object put(PropertyNode pn, Object value)
	{
		if (null == pn) throw new NullPointerException("Null PropertyNodes not allowed");
		
		setChanged();
		return map.put(pn, value);
	}
	
	public int size()
	{
		return map.size();
	}
	
	public void clear()
	{
		map.clear();
	}
	
	// ***************************************************************
	//  Observable + Observer Support
	// ***************************************************************
	
	/** 
	 * Propogates notifications
	 */
	public void update(Observable o, Object arg)
	{
		setChanged();
		// The received argument is forwarded unchanged; setChanged must come first because
		// notifyObservers does nothing while the changed flag is clear.
		notifyObservers(arg);
	}
}
