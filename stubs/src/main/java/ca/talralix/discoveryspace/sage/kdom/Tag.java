/*
 * Stand-in for the SAGE data types of the DISCOVERYspace host, which is not here: a SAGE tag,
 * known by its sequence. Tags of equal sequences are equal, whatever their class.
 */
package ca.talralix.discoveryspace.sage.kdom;

import ca.talralix.kdom.BiologicalData;

public class Tag
    extends BiologicalData {

    private final String _sequence;

    public Tag(String sequence) {
        _sequence = sequence;
    }

    public boolean equals(Object o) {
        return o instanceof Tag && _sequence.equals(((Tag)o)._sequence);
    }

    public int hashCode() {
        return _sequence.hashCode();
    }

    public String toString() {
        return _sequence;
    }
}
