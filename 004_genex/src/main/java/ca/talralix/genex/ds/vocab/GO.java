/*
 * Declares RDF identifiers for GO term data under its own namespace: properties for term fields
 * and for parent and child links, plus a Term resource used as a class. GO.Term is a Jena
 * Resource, not the Term class of the go package. GO.name and GO.accession have different URIs
 * from the DS properties with the same local names, so the two sets cannot be swapped.
 */
package ca.talralix.genex.ds.vocab;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

/** Vocabulary definitions for the GO namespace */
public class GO
{

	/**
	 * Declared before the constants because static initializers run from top to bottom; each
	 * vocabulary class keeps its own private model.
	 */
	private static Model m_model = ModelFactory.createDefaultModel();

	public static final String NS = "http://sage.talralix.ca/plone/xml/rdfs/GO#";

	public static String getURI()
	{
		return NS;
	}

	/**
	 * resource
	 */
	public static final Resource NAMESPACE = m_model.createResource(NS);

	/**
	 * property: term_type
	 */
	public static final Property term_type
			= m_model.createProperty(getURI() + "term_type");

	/**
	 * property: name
	 */
	public static final Property name
			= m_model.createProperty(getURI() + "name");

	/**
	 * property: accession
	 */
	public static final Property accession
			= m_model.createProperty(getURI() + "accession");

	/**
	 * property: synonym
	 */
	public static final Property synonym
			= m_model.createProperty(getURI() + "synonym");

	/**
	 * property: depth
	 */
	public static final Property depth
			= m_model.createProperty(getURI() + "depth");

	/**
	 * property: child
	 */
	public static final Property child
			= m_model.createProperty(getURI() + "child");

	/**
	 * property: definition
	 */
	public static final Property definition
			= m_model.createProperty(getURI() + "definition");

	/**
	 * property: swissprot
	 */
	public static final Property swissprot
			= m_model.createProperty(getURI() + "swissprot");

	/**
	 * property: parent
	 */
	public static final Property parent
			= m_model.createProperty(getURI() + "parent");

	/**
	 * property: locus
	 */
	public static final Property locus
			= m_model.createProperty(getURI() + "locus");

	/**
	 * class: Term
	 */
	public static final Resource Term
			= m_model.createResource(getURI() + "Term");

}
