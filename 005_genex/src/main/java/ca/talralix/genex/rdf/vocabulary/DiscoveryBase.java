/*
 * Holds one vocabulary's RDF terms as static constants, so other code can refer to them by field
 * rather than by string. A private default model creates every term. The five lowercase fields are
 * properties and the capitalized ones are resources. All are built once, when the class is
 * initialized.
 */
package ca.talralix.genex.rdf.vocabulary;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

public class DiscoveryBase
{
    /**
     * Declared before the constants because static initializers run in textual order. If it came
     * later, it would still be null when the first createResource call ran, and class
     * initialization would fail.
     */
    private static Model m_model = ModelFactory.createDefaultModel();

    /**
     * The namespace of the vocabulary as a string
     */
    public static final String NS = "http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoveryBase#";

    /**
     * The namespace of the vocabulary as a string
     */
    public static String getURI() {return NS;}

    /**
     * The namespace of the vocabulary as a resource
     */
    public static final Resource NAMESPACE = m_model.createResource( NS );

    /**
     * Each URI repeats the namespace in full rather than building on NS. Editing NS alone would
     * therefore leave these terms under the old namespace, so both must be changed together.
     */
    public static final Property namespace = m_model.createProperty( "http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoveryBase#namespace" );

    public static final Property statement = m_model.createProperty( "http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoveryBase#statement" );

    public static final Property table = m_model.createProperty( "http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoveryBase#table" );

    public static final Property database = m_model.createProperty( "http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoveryBase#database" );

    public static final Property expression = m_model.createProperty( "http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoveryBase#expression" );

    /**
     * From here on the terms are Resources rather than Properties, so none of them can be passed
     * where a Property is required.
     */
    public static final Resource OneToOneProperty = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoveryBase#OneToOneProperty" );

    public static final Resource NameAttribute = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoveryBase#NameAttribute" );

    public static final Resource LiteralAttribute = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoveryBase#LiteralAttribute" );

    public static final Resource URIrefJoin = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoveryBase#URIrefJoin" );

    public static final Resource LiteralJoin = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoveryBase#LiteralJoin" );

    public static final Resource Join = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoveryBase#Join" );

    public static final Resource URIrefAttribute = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoveryBase#URIrefAttribute" );

    public static final Resource Attribute = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoveryBase#Attribute" );

    public static final Resource TableClass = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoveryBase#TableClass" );

    public static final Resource DatabaseClass = m_model.createResource( "http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoveryBase#DatabaseClass" );

}
