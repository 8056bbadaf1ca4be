/*
 * Declares the RDF vocabulary of one namespace as Jena constants: 13 properties and 16 resources
 * named as classes, plus NAMESPACE for the namespace itself. Each URI is NS followed directly by
 * the local name with no separator, because NS already ends in '#'. The property for local name
 * class is called Class since class is a Java keyword. Inside this class an expression such as
 * Class.forName would refer to that field rather than to java.lang.Class, because a variable
 * obscures a type of the same simple name. RDFT.property and RDFTQ.property share a local name but
 * not a URI.
 */
package ca.talralix.genex.ds.vocab;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

/** Vocabulary definitions for the RDFTabular namespace */
public class RDFT
{

	/**
	 * Creating a resource or property through this model adds no statements to it, and the field
	 * is private, so it stays empty and serves only to build the constants. It must be initialized
	 * before them, since static fields initialize in textual order and each create call would
	 * otherwise hit null.
	 */
	private static Model m_model = ModelFactory.createDefaultModel();

	/**
	 * This is a compile-time constant: classes that read it copy its value when they are compiled,
	 * so changing it means recompiling them. Reading RDFT.NS does not trigger initialization of
	 * this class.
	 */
	public static final String NS = "http://sage.talralix.ca/plone/xml/RDFTabular#";

	/**
	 * This works inside the initializers below because NS, as a constant variable, already holds
	 * its value before any static initializer runs; for example, the local name table yields a URI
	 * ending in #table.
	 */
	public static String getURI()
	{
		return NS;
	}

	/**
	 * resource
	 */
	public static final Resource NAMESPACE = m_model.createResource(NS);

	/**
	 * property: table
	 */
	public static final Property table
			= m_model.createProperty(getURI() + "table");

	/**
	 * property: property
	 */
	public static final Property property
			= m_model.createProperty(getURI() + "property");

	/**
	 * property: supports
	 */
	public static final Property supports
			= m_model.createProperty(getURI() + "supports");

	/**
	 * property: constraint
	 */
	public static final Property constraint
			= m_model.createProperty(getURI() + "constraint");

	/**
	 * property: identifier
	 */
	public static final Property identifier
			= m_model.createProperty(getURI() + "identifier");

	/**
	 * property: output
	 */
	public static final Property output
			= m_model.createProperty(getURI() + "output");

	/**
	 * property: input
	 */
	public static final Property input
			= m_model.createProperty(getURI() + "input");

	/**
	 * property: database
	 */
	public static final Property database
			= m_model.createProperty(getURI() + "database");

	/**
	 * property: attribute
	 */
	public static final Property attribute
			= m_model.createProperty(getURI() + "attribute");

	/**
	 * property: class
	 */
	public static final Property Class
			= m_model.createProperty(getURI() + "class");

	/**
	 * property: path
	 */
	public static final Property path
			= m_model.createProperty(getURI() + "path");

	/**
	 * property: namespace
	 */
	public static final Property namespace
			= m_model.createProperty(getURI() + "namespace");

	/**
	 * property: prefix
	 */
	public static final Property prefix
			= m_model.createProperty(getURI() + "prefix");

	/**
	 * class: UniqueLink
	 */
	public static final Resource UniqueLink
			= m_model.createResource(getURI() + "UniqueLink");

	/**
	 * class: Immutable
	 */
	public static final Resource Immutable
			= m_model.createResource(getURI() + "Immutable");

	/**
	 * class: TableBound
	 */
	public static final Resource TableBound
			= m_model.createResource(getURI() + "TableBound");

	/**
	 * class: Link
	 */
	public static final Resource Link
			= m_model.createResource(getURI() + "Link");

	/**
	 * class: PropertyBound
	 */
	public static final Resource PropertyBound
			= m_model.createResource(getURI() + "PropertyBound");

	/**
	 * class: Entity
	 */
	public static final Resource Entity
			= m_model.createResource(getURI() + "Entity");

	/**
	 * class: Endpoint
	 */
	public static final Resource Endpoint
			= m_model.createResource(getURI() + "Endpoint");

	/**
	 * class: Adjunct
	 */
	public static final Resource Adjunct
			= m_model.createResource(getURI() + "Adjunct");

	/**
	 * class: FieldBound
	 */
	public static final Resource FieldBound
			= m_model.createResource(getURI() + "FieldBound");

	/**
	 * class: Join
	 */
	public static final Resource Join
			= m_model.createResource(getURI() + "Join");

	/**
	 * class: LocallyUniqueLink
	 */
	public static final Resource LocallyUniqueLink
			= m_model.createResource(getURI() + "LocallyUniqueLink");

	/**
	 * class: UniqueAttribute
	 */
	public static final Resource UniqueAttribute
			= m_model.createResource(getURI() + "UniqueAttribute");

	/**
	 * class: UniqueAdjunct
	 */
	public static final Resource UniqueAdjunct
			= m_model.createResource(getURI() + "UniqueAdjunct");

	/**
	 * class: EndpointResource
	 */
	public static final Resource EndpointResource
			= m_model.createResource(getURI() + "EndpointResource");

	/**
	 * class: DatabaseBound
	 */
	public static final Resource DatabaseBound
			= m_model.createResource(getURI() + "DatabaseBound");

	/**
	 * class: Attribute
	 */
	public static final Resource Attribute
			= m_model.createResource(getURI() + "Attribute");

}
