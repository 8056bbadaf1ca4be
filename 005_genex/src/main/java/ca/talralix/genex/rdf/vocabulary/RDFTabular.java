/*
 * Holds one vocabulary's RDF terms as static constants created once, at class initialization, by a
 * private default model. The five lowercase fields are Properties and the capitalized ones are
 * Resources. The six combinations of the OneToOne and OneToMany prefixes with Literal, URIref and
 * Blank are all present, alongside the bare forms of those five words.
 */
package ca.talralix.genex.rdf.vocabulary;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

public class RDFTabular
{
    /**
     * Declared first because static initializers run in textual order. If it were moved below the
     * constants, it would still be null when they are created, and loading the class would fail.
     */
    private static Model m_model = ModelFactory.createDefaultModel();

    /**
     * The namespace of the vocabulary as a string
     */
    public static final String NS = "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#";

    /**
     * The namespace of the vocabulary as a string
     */
    public static String getURI() {return NS;}

    /**
     * The namespace of the vocabulary as a resource
     */
    public static final Resource NAMESPACE = m_model.createResource( NS );

    /**
     * Each URI repeats the namespace in full instead of concatenating NS. A change to NS must
     * therefore be repeated in every string below, or the terms will stay under the old namespace.
     */
    public static final Property definition = m_model.createProperty( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#definition" );

    public static final Property children = m_model.createProperty( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#children" );

    public static final Property subset = m_model.createProperty( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#subset" );

    public static final Property property = m_model.createProperty( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#property" );

    /**
     * The fields type and property here are distinct from the identically named fields in
     * RDFSearch, because their namespaces differ.
     */
    public static final Property type = m_model.createProperty( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#type" );

    /**
     * From here on every term is a Resource rather than a Property.
     */
    public static final Resource OneToOneLiteral = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#OneToOneLiteral" );

    public static final Resource OneToManyURIref = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#OneToManyURIref" );

    public static final Resource Blank = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#Blank" );

    public static final Resource OneToMany = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#OneToMany" );

    public static final Resource Literal = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#Literal" );

    public static final Resource OneToOneBlank = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#OneToOneBlank" );

    public static final Resource TabularClass = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#TabularClass" );

    public static final Resource TabularProperty = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#TabularProperty" );

    public static final Resource URIref = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#URIref" );

    public static final Resource PropertyNode = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#PropertyNode" );

    public static final Resource OneToOneURIref = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#OneToOneURIref" );

    public static final Resource Request = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#Request" );

    public static final Resource OneToOne = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#OneToOne" );

    public static final Resource OneToManyLiteral = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#OneToManyLiteral" );

    public static final Resource OneToManyBlank = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFTabular#OneToManyBlank" );

}
