/*
 * Groups a Term with two duplicate-free collections kept in insertion order; every association is
 * also recorded as a relation, so related always covers associated.
 */
package ca.talralix.genex.ds.go;

import java.util.Iterator;
import java.util.Vector;

/**
 * Container for a Term and its associated and related objects.
 */
public class TermPeer
{
	private Term term;
	private Vector associated;
	private Vector related;


	public TermPeer(Term t)
	{
		term = t;
		associated = new Vector();
		related = new Vector();
	}


	public Term getTerm()
	{
		return term;
	}


	public int getAssociationCount()
	{
		return associated.size();
	}


	public Iterator getAssociated()
	{
		return associated.iterator();
	}


	public void addAssociation(Object o)
	{
		// Vector.contains tests equals against each element, so every add costs time linear in the
		// current size.
		if (!associated.contains(o))
		{
			associated.add(o);
		}
		addRelation(o);
	}


	public int getRelationCount()
	{
		return related.size();
	}


	public Iterator getRelated()
	{
		return related.iterator();
	}


	public void addRelation(Object o)
	{
		if (!related.contains(o))
		{
			related.add(o);
		}
	}


	public String toString()
	{
		return term.getAccession();
	}
}
