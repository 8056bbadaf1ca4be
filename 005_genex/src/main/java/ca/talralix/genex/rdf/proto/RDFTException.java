/*
 * Checked exception for this package's RDF tree code, offering the four usual Exception
 * constructors.
 */
package ca.talralix.genex.rdf.proto;

public class RDFTException extends Exception {
  
  public RDFTException() {
    super();
  }
  
  public RDFTException (String message) {
    super(message);
  }
  
  public RDFTException (String message, Throwable cause) {
    super(message, cause);
  }
  
  public RDFTException (Throwable cause) {
    super(cause);
  }
  
  /**
   * Only builds an instance and discards it.
   */
  public static void main(String[] args) {
    new RDFTException();
  }
}
