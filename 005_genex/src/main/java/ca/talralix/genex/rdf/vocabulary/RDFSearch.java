/*
 * Holds one vocabulary's RDF terms as static constants built once at class initialization. A
 * private default model creates them. The four lowercase fields are Properties and the capitalized
 * ones are Resources, so the compiler keeps the two kinds from being mixed up where a Property is
 * required.
 */
package ca.talralix.genex.rdf.vocabulary;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

public class RDFSearch
{
    /**
     * Declared before the constants because static initializers run in textual order. If it were
     * declared later, it would still be null when the first createProperty call ran, and the class
     * would fail to initialize.
     */
    private static Model m_model = ModelFactory.createDefaultModel();

    /**
     * The namespace of the vocabulary as a string
     */
    public static final String NS = "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#";

    /**
     * The namespace of the vocabulary as a string
     */
    public static String getURI() {return NS;}

    /**
     * The namespace of the vocabulary as a resource
     */
    public static final Resource NAMESPACE = m_model.createResource( NS );

    /**
     * Each URI repeats the namespace in full instead of building on NS. Changing NS alone would
     * leave these terms under the old namespace, so both must be edited together.
     */
    public static final Property type = m_model.createProperty( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#type" );

    /**
     * A Property constant named property. It is reached as RDFSearch.property, and it names only a
     * term, not a method.
     */
    public static final Property property = m_model.createProperty( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#property" );

    public static final Property value = m_model.createProperty( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#value" );

    public static final Property predicate = m_model.createProperty( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#predicate" );

    /**
     * From here on every term is a Resource rather than a Property.
     */
    public static final Resource ReferentConstraint = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#ReferentConstraint" );

    public static final Resource CompoundPredicate = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#CompoundPredicate" );

    public static final Resource Equals = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#Equals" );

    public static final Resource Predicate = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#Predicate" );

    public static final Resource PropertyPredicate = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#PropertyPredicate" );

    public static final Resource LessThan = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#LessThan" );

    public static final Resource Match = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#Match" );

    public static final Resource MoreThanOrEqual = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#MoreThanOrEqual" );

    /**
     * This field has the same name as its class, which Java allows; outside code reaches it as
     * RDFSearch.RDFSearch.
     */
    public static final Resource RDFSearch = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#RDFSearch" );

    public static final Resource Or = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#Or" );

    public static final Resource And = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#And" );

    public static final Resource Like = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#Like" );

    public static final Resource MoreThan = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#MoreThan" );

    public static final Resource LessThanOrEqual = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#LessThanOrEqual" );

    public static final Resource Not = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#Not" );

    public static final Resource ValueConstraint = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/RDFSearch#ValueConstraint" );

}
