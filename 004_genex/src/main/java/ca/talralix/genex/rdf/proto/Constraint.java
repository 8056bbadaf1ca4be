package ca.talralix.genex.rdf.proto;

import ca.talralix.genex.rdf.model2.ClassPeer;
import ca.talralix.genex.rdf.model2.PropertyPeer;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;

/**
 * Contains table settings and clauses for stratification, limits, and ordering.
 */
public interface Constraint {
    
    /**
     * Gets the name of this Constraint.
     */
    public String getName();
    
    /**
     * Gets the result type of the stratification.
     * @return stratification result type.
     */
    public ClassPeer getType();
    
    /**
     * Gets the offset of the last limited limit.
     */
    public int getOffset();

    /**
     * Gets the limit imposed on the result set.
     */
    public int getLimit();
    
    /**
     * Gets the peer which results are ordered by.
     */
    public PropertyPeer getOrderBy();

    /**
     * Gets a JENA filtering resource.
     */
    public Resource getWhereClause(Model model);
}
