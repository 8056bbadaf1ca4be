/*
 * Holds the fields of one GO term, keyed by the URN given at construction. Links to parent and
 * child terms are stored as URN strings, not Term objects. Accession, name, type and depth stay
 * null until they are set.
 */
package ca.talralix.genex.ds.go;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple encapsulation of GO term fields.
 */
public class Term
{
	private String urn;
	private String accession;
	private String name;
	private String term_type;
	private Integer depth;
	/**
	 * Both lists hold URN strings, and additions are not checked, so the same URN can appear
	 * twice.
	 */
	private List parents;
	private List children;


	public Term(String urn)
	{
		this.urn = urn;
		parents = new ArrayList();
		children = new ArrayList();
	}


	public String getURN()
	{
		return urn;
	}


	public String getAccession()
	{
		return accession;
	}


	public void setAccession(String ac)
	{
		accession = ac;
	}


	public String getName()
	{
		return name;
	}


	public void setName(String n)
	{
		name = n;
	}


	public String getTermType()
	{
		return term_type;
	}


	public void setTermType(String typ)
	{
		term_type = typ;
	}


	public Integer getDepth()
	{
		return depth;
	}


	public void setDepth(Integer dep)
	{
		depth = dep;
	}


	public List getChildren()
	{
		// This is a read-only view over the live list: later addChild calls show through it, but
		// callers cannot change it.
		return Collections.unmodifiableList(children);
	}


	public void addChild(String urn)
	{
		children.add(urn);
	}


	public List getParents()
	{
		return Collections.unmodifiableList(parents);
	}


	public void addParent(String urn)
	{
		parents.add(urn);
	}


	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		buf.append("Term->Accession=").append(accession);
		buf.append(", Name=").append(name);
		buf.append("], Parents=[");
		buf.append(parents);
		buf.append("], Children=[");
		buf.append(children);
		buf.append("]");

		return buf.toString();
	}
}
