package ca.talralix.genex.rdf.query;

/**
 * A <code>Function</code> describes a procedural object that can be executed.<br>
 * Functions are grouped by the types of data that they represent.
 * 
 */
public interface Function extends Displayable {

    /**
     * Gives the function its datatype and the fulfiller it requests data through.
     */
    public void init(DataType type, Fulfiller client);

    public void execute();

}
