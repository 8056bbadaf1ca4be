/*
 * Stand-in for the DISCOVERYspace kdom data framework, which is not here: only the members that
 * ExportMatrixWidget and its example call. A named field of a data item.
 */
package ca.talralix.kdom;

public class BiologicalField {

    public BiologicalField(String name) {
    }
}
