package ca.talralix.genex.rdf.query;

import com.hp.hpl.jena.ontology.OntClass;

/**
 * A DataType is a standard interface into the set of Functions associated with it.
 * 
 * 
 */
public interface DataType extends Displayable {

    /**
     * The ontology class this datatype stands for.
     */
    public OntClass getOntologyClass();

    /**
     * The functions grouped under this datatype.
     */
    public Function[] getFunctions();
}
