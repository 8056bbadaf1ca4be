/*
 * Stand-in for the SAGE data types of the DISCOVERYspace host, which is not here: a tag of 10
 * bases, as typed by the user.
 */
package ca.talralix.discoveryspace.sage.kdom;

public class ShortTag
    extends Tag {

    public ShortTag(String sequence) {
        super(sequence);
    }
}
