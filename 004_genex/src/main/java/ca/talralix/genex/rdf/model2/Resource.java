package ca.talralix.genex.rdf.model2;

/**
 *	Resources are a representation of a resource from a rdft
 *	endpoint.  This saves on creating a heavyweight OntResource
 *	when all that is needed is its URI.
 */
public class Resource {
    private String uri;
    
    /**
     * A Resource always has a non-empty URI. Null is rejected with a NullPointerException and ""
     * with a RuntimeException.
     */
    public Resource(String u) {
	if (null == u) {
	    throw new NullPointerException("Resources cannot have null uris!");
	}
	if (0 == u.length()) {
	    throw new RuntimeException("Resources uris cannot be empty");
	}
	this.uri = u;
    }
    
    public String getURI() {
	return this.uri;
    }
    
    public String toString() {
	return this.uri;
    }
}
