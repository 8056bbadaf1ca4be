/*
 * Checked exception for a badly formed description; its four constructors pass message and cause
 * straight to Exception, and main only constructs one.
 */
package ca.talralix.genex.rdf.model2;

public class DescriptionFormatException extends Exception {
	public DescriptionFormatException() {super();}
	public DescriptionFormatException(String message) {super(message);}
	public DescriptionFormatException(String message, Throwable cause) {super(message, cause);}
	public DescriptionFormatException(Throwable cause) {super(cause);}
	
	public static void main(String[] args) {
		new DescriptionFormatException();
	}
}
