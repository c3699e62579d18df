/*
 * Mutable pair of a String name and an untyped Object value, built with nothing, a name only, or
 * both; fields left unset stay null.
 */
package app.recycler;

public class NamedValue {
    public NamedValue() {
    }

    public String name;
    public Object value;

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public NamedValue(String name) {
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public NamedValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
