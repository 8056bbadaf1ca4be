/*
 * Stand-in for the DISCOVERYspace kdom data framework, which is not here: only the members that
 * ExportMatrixWidget and its example call. A named field of a data item.
 */
package ca.talralix.kdom;

public class BiologicalField {

    private final String _name;

    public BiologicalField(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
