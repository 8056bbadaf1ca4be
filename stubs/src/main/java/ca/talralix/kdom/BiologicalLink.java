/*
 * Stand-in for the DISCOVERYspace kdom data framework, which is not here: only the members that
 * ExportMatrixWidget calls. A link between two data items, with field values of its own.
 */
package ca.talralix.kdom;

public class BiologicalLink
    extends BiologicalData {

    private final BiologicalData _one;
    private final BiologicalData _two;

    public BiologicalLink(BiologicalData one, BiologicalData two) {
        _one = one;
        _two = two;
    }

    /**
     * The end of this link that is not the given one.
     */
    public BiologicalData getData(BiologicalData from) {
        return from == _one ? _two : _one;
    }
}
