package ca.talralix.genex.rdf.model2;

/**
 *	Quantity pairs a countable value with a count.
 */
public class Quantity {
    public static final int UNKNOWN = -1;
    /**
     * NOT_EXISTS and NOT_LOADED hold equal contents but are distinct objects. Since equals is not
     * overridden, they must be told apart by reference.
     */
    public static final Quantity NOT_EXISTS = new Quantity("", 0);
    public static final Quantity NOT_LOADED = new Quantity("", 0);
    
    private Object value;
    private int count;
    
    /**
     *	A countable value to be associated with an object.
     *	@param value The object to be counted.
     *	@param count The number of the countable which apply to the associated Object.
     */
    public Quantity(Object value, int count) {
	this.value = value;
	this.count = count;
    }
    
    public int getCount() {
	return this.count;
    }
    
    public Object getValue() {
	return this.value;
    }
    
    public String toString() {
	return this.value.toString();
    }
}
