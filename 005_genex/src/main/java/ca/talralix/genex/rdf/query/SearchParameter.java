package ca.talralix.genex.rdf.query;

import com.hp.hpl.jena.ontology.OntProperty;

/**
 * Represents a query parameter.  A parameter specifies a constraint on an
 * property that can be applied to search for submissions with particular
 * property values.
 */
public interface SearchParameter {

    public String getPropertyLabel();

    public String getPropertyComment();

    /**
     * Whether the constrained property takes literal values rather than resources.
     */
    public boolean isLiteral();
    public Class getPropertyClass();

    /**
     * Choices that can be offered for the constrained value.
     */
    public Displayable[] getOptions();

    public OntProperty getProperty();
}
