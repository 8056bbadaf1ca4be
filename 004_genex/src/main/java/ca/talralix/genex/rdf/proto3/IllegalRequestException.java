/*
 * Checked exception whose four constructors pass a message, a cause, both or neither straight to
 * Exception.
 */
package ca.talralix.genex.rdf.proto3;

public class IllegalRequestException extends Exception {

  public IllegalRequestException() {
    super();
  }

  public IllegalRequestException(String message) {
    super(message);
  }

  public IllegalRequestException(String message, Throwable cause) {
    super(message, cause);
  }

  public IllegalRequestException(Throwable cause) {
    super(cause);
  }
}
