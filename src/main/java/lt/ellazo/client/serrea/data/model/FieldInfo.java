/*
 * Pairs a field name with its type; toString gives name='…', type='…' without braces, which
 * MainTest expects wrapped in {} in a table description.
 */
package lt.ellazo.client.serrea.data.model;

/**
 * A field of a table and its type.
 */
public class FieldInfo {
    private final String name;
    private final String type;

    public FieldInfo(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("name='").append(name).append('\'');
        sb.append(", type='").append(type).append('\'');
        return sb.toString();
    }
}
