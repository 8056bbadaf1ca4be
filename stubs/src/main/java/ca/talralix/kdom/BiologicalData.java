/*
 * Stand-in for the DISCOVERYspace kdom data framework, which is not here: only the members that
 * ExportMatrixWidget and its example call. A data item with field values.
 */
package ca.talralix.kdom;

import java.util.HashMap;
import java.util.Map;

public class BiologicalData {

    private final Map _properties = new HashMap();

    /**
     * A new item of the given type, made by its constructor that takes the identifier as a String.
     */
    public static BiologicalData instance(Class type, Object identifier) {
        try {
            return (BiologicalData)type.getConstructor(new Class[] {String.class})
                .newInstance(new Object[] {identifier});
        } catch (Exception x) {
            throw new IllegalArgumentException(type.getName() + ": " + x);
        }
    }

    public Object getProperty(BiologicalField field) {
        return _properties.get(field);
    }

    protected void setProperty(BiologicalField field, Object value) {
        _properties.put(field, value);
    }
}
