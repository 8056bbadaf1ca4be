/*
 * Stand-in for the DISCOVERYspace kdom data framework, which is not here: a request for data
 * that cannot be had.
 */
package ca.talralix.kdom;

public class IllegalBiologicalRequestException
    extends Exception {

    public IllegalBiologicalRequestException(String message) {
        super(message);
    }
}
