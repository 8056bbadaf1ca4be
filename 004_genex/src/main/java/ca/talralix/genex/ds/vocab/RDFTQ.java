/*
 * Declares the RDF vocabulary of a query namespace as Jena constants: 8 properties whose local
 * names read as query clauses (from, where, orderByAsc, orderByDesc, limit, offset, value,
 * property) and 27 resources named as classes. These cover comparisons such as LessThan and
 * StartsWith, the logical forms And, Or and Not, and names such as Table, Column and Group. The
 * class only creates identifiers and enforces no rule on how they combine. Or, Not and In are not
 * Java keywords, so unlike RDFT.Class and DS.Default these fields keep the exact spelling of their
 * local names.
 */
package ca.talralix.genex.ds.vocab;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

/** Vocabulary definitions for the RDFTabularQueries namespace */
public class RDFTQ
{

	/**
	 * Must come before every constant, because static initialization runs in textual order and a
	 * later position would leave it null for the create calls that follow. Nothing here adds
	 * statements, and the field is private, so the model stays empty. Jena compares resources by
	 * URI, so these constants still match resources with the same URI read into any other model.
	 */
	private static Model m_model = ModelFactory.createDefaultModel();

	/**
	 * This is a compile-time constant that classes reading it copy when they are compiled, so
	 * changing it means recompiling them. Because it differs from the RDFT namespace,
	 * RDFTQ.property and RDFT.property are distinct URIs even though their local names match.
	 */
	public static final String NS = "http://sage.talralix.ca/plone/xml/RDFTabularQueries#";

	/**
	 * This works during class initialization because NS, a constant variable, is set before any
	 * initializer runs. For example, orderByAsc is built as NS plus "orderByAsc", a URI ending in
	 * #orderByAsc, with no separator added since NS ends in '#'.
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
	 * property: from
	 */
	public static final Property from
			= m_model.createProperty(getURI() + "from");

	/**
	 * property: orderByAsc
	 */
	public static final Property orderByAsc
			= m_model.createProperty(getURI() + "orderByAsc");

	/**
	 * property: orderByDesc
	 */
	public static final Property orderByDesc
			= m_model.createProperty(getURI() + "orderByDesc");

	/**
	 * property: where
	 */
	public static final Property where
			= m_model.createProperty(getURI() + "where");

	/**
	 * property: limit
	 */
	public static final Property limit
			= m_model.createProperty(getURI() + "limit");

	/**
	 * property: value
	 */
	public static final Property value
			= m_model.createProperty(getURI() + "value");

	/**
	 * property: offset
	 */
	public static final Property offset
			= m_model.createProperty(getURI() + "offset");

	/**
	 * property: property
	 */
	public static final Property property
			= m_model.createProperty(getURI() + "property");

	/**
	 * class: HasA
	 */
	public static final Resource HasA
			= m_model.createResource(getURI() + "HasA");

	/**
	 * class: Or
	 */
	public static final Resource Or
			= m_model.createResource(getURI() + "Or");

	/**
	 * class: MoreThanOrEqual
	 */
	public static final Resource MoreThanOrEqual
			= m_model.createResource(getURI() + "MoreThanOrEqual");

	/**
	 * class: Not
	 */
	public static final Resource Not
			= m_model.createResource(getURI() + "Not");

	/**
	 * class: Column
	 */
	public static final Resource Column
			= m_model.createResource(getURI() + "Column");

	/**
	 * class: Predicate
	 */
	public static final Resource Predicate
			= m_model.createResource(getURI() + "Predicate");

	/**
	 * class: Count
	 */
	public static final Resource Count
			= m_model.createResource(getURI() + "Count");

	/**
	 * class: Table
	 */
	public static final Resource Table
			= m_model.createResource(getURI() + "Table");

	/**
	 * class: Whereable
	 */
	public static final Resource Whereable
			= m_model.createResource(getURI() + "Whereable");

	/**
	 * class: In
	 */
	public static final Resource In
			= m_model.createResource(getURI() + "In");

	/**
	 * class: ValuePredicate
	 */
	public static final Resource ValuePredicate
			= m_model.createResource(getURI() + "ValuePredicate");

	/**
	 * class: MoreThan
	 */
	public static final Resource MoreThan
			= m_model.createResource(getURI() + "MoreThan");

	/**
	 * class: Match
	 */
	public static final Resource Match
			= m_model.createResource(getURI() + "Match");

	/**
	 * class: LessThanOrEqual
	 */
	public static final Resource LessThanOrEqual
			= m_model.createResource(getURI() + "LessThanOrEqual");

	/**
	 * class: LessThan
	 */
	public static final Resource LessThan
			= m_model.createResource(getURI() + "LessThan");

	/**
	 * class: IsNull
	 */
	public static final Resource IsNull
			= m_model.createResource(getURI() + "IsNull");

	/**
	 * class: IsEmpty
	 */
	public static final Resource IsEmpty
			= m_model.createResource(getURI() + "IsEmpty");

	/**
	 * class: StartsWith
	 */
	public static final Resource StartsWith
			= m_model.createResource(getURI() + "StartsWith");

	/**
	 * class: EndsWith
	 */
	public static final Resource EndsWith
			= m_model.createResource(getURI() + "EndsWith");

	/**
	 * class: Contains
	 */
	public static final Resource Contains
			= m_model.createResource(getURI() + "Contains");

	/**
	 * class: And
	 */
	public static final Resource And
			= m_model.createResource(getURI() + "And");

	/**
	 * class: Group
	 */
	public static final Resource Group
			= m_model.createResource(getURI() + "Group");

	/**
	 * class: Propertied
	 */
	public static final Resource Propertied
			= m_model.createResource(getURI() + "Propertied");

	/**
	 * class: Equals
	 */
	public static final Resource Equals
			= m_model.createResource(getURI() + "Equals");

	/**
	 * class: Like
	 */
	public static final Resource Like
			= m_model.createResource(getURI() + "Like");

	/**
	 * class: PropertyPredicate
	 */
	public static final Resource PropertyPredicate
			= m_model.createResource(getURI() + "PropertyPredicate");

	/**
	 * class: Orderable
	 */
	public static final Resource Orderable
			= m_model.createResource(getURI() + "Orderable");

}
