package ca.talralix.util;

/**
 * System properties that the programs read often.
 */
public class SystemProperties {

    /** The line separator of this platform. */
    public static final String NEWLINE = System.getProperty("line.separator");
}
