/*
 * Declares RDF identifiers under one namespace: each constant is a Jena Property whose URI is NS
 * followed by a local name. The property for local name default is called Default because default
 * is a Java keyword.
 */
package ca.talralix.genex.ds.vocab;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

/** Vocabulary definitions for the DiscoverySpace namespace */
public class DS
{

	/**
	 * Must stay above the constants, because static initializers run in textual order and would
	 * otherwise call methods on a null model.
	 */
	private static Model m_model = ModelFactory.createDefaultModel();

	public static final String NS = "http://sage.talralix.ca/plone/xml/DiscoverySpace#";

	public static String getURI()
	{
		return NS;
	}

	/**
	 * resource
	 */
	public static final Resource NAMESPACE = m_model.createResource(NS);

	/**
	 * property: name
	 */
	public static final Property name
			= m_model.createProperty(getURI() + "name");

	/**
	 * property: hidden
	 */
	public static final Property hidden
			= m_model.createProperty(getURI() + "hidden");

	/**
	 * property: accession
	 */
	public static final Property accession
			= m_model.createProperty(getURI() + "accession");

	/**
	 * property: default
	 */
	public static final Property Default
			= m_model.createProperty(getURI() + "default");

}
