package ca.talralix.genex.ds.go;

/**
 * Holds the number of associations and relations between classes, for display in the
 * overview graph.
 *
 */

public class GOGraphModel {
	
	// -- Private Variables --
	
	/** {@link #getAssociationCount()} */
	
	private int assoc;
	
	/** {@link #getRelationCount()} */
	
	private int relat;
	
	// -- Public Constructors --
	
	/**
	 * Creates a graph model.
	 * 
	 * @param associationCount The number of associations between classes
	 * @param relationCount The number of relationships between classes
	 */
	
	public GOGraphModel(int associationCount, int relationCount) {
		// The fields are set only here, so the counts never change after construction.
		assoc = associationCount;
		relat = relationCount;
	}

	// -- Getters --
	
	/**
	 * The number of associations between the two classes.
	 * 
	 * @return The number of associations
	 */
	
	public int getAssociationCount() {
		return assoc;
	}
	
	/**
	 * The number of relations between the two classes.
	 * 
	 * @return The number of relations
	 */
	
	public int getRelationCount() {
		return relat;
	}
	
	/**
	 * The returned string is of the form: "A/B", where A is the number of associations and
	 * B is the number of relations.
	 * 
	 * @return The String representing the graph
	 */
	
	public String toString() {
		// For example, 3 associations and 5 relations give "3/5".
		return assoc + "/" + relat;
	}

}
