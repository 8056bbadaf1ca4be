package ca.talralix.genex.rdf.proto;

import com.hp.hpl.jena.ontology.OntProperty;

public interface PropertyNode extends DSTreeNode {

	String getTitle();

	String getDescription();

	  // node metadata

    Constraint getConstraint();

    void setConstraint(Constraint constraint);

    /**
     * The default property to use when expanding this entity (as
     * opposed to non-default).
     */
    boolean isDefault();

    /**
     * buildRequest uses this property's range as the search type.
     */
    OntProperty getProperty();

    /**
     * Return the class of the literal node (if isLeaf()==true) else null.
     */
    Class getLiteralClass();

    boolean isOneToOne();

    boolean isURIref();


}
