package ca.talralix.genex.rdf.model2;

/**
 *	A Quantity used as a preview value, distinguishing Previews from the
 *	items in a ListModel of Quantitys.
 */
public class Preview extends Quantity {
    /**
     * It is a separate type only so a preview can be told apart from list items by instanceof.
     */
    public Preview(Object value, int count) {
	super(value, count);
    }
}
