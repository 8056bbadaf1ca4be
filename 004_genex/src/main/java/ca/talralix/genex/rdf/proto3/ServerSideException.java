/*
 * Checked exception whose constructors forward a message and cause to Exception; main only builds
 * one instance and discards it.
 */
package ca.talralix.genex.rdf.proto3;

public class ServerSideException extends Exception {

  public ServerSideException() {
    super();
  }

  public ServerSideException(String message) {
    super(message);
  }

  public ServerSideException(String message, Throwable cause) {
    super(message, cause);
  }

  public ServerSideException(Throwable cause) {
    super(cause);
  }

  public static void main(String[] args) {
    new ServerSideException();
  }
}
