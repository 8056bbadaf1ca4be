package ca.talralix.genex.rdf.query;

import com.hp.hpl.jena.rdf.model.Resource;

/**
 * A request used to link a URIref onto or off of the set of data requirements.
 * <p>
 * When fulfilling a request, assume the link WILL exist. When dropping a link,
 * assume the link does NOT exist.
 * 
 */
public interface LinkRequisition extends DataRequisition {

    /**
     * The URIref to link onto, or drop from, the set of data requirements.
     */
    public Resource getLinkDefinition();
}
