/*
 * Value object pairing a name with a map keyed by Class. equals and hashCode both use the name and
 * the map, so equal pairs match as hash keys.
 */
package app.descriptor;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        // The map is kept as given, so later changes by the caller alter equals and hashCode.
        this.properties = properties;
    }

    @Override public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FieldDescriptor)) return false;
        FieldDescriptor that = (FieldDescriptor) obj;
        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + properties.hashCode();
        return result;
    }

    @Override public String toString() {
        // Prints only the map's values, not its Class keys.
        return "FieldDescriptor{" +
                "name=" + name +
                ", properties=" + properties.values() +
                '}';
    }

    public static FieldDescriptor a(String name) {
        // Uses the shared empty map, so descriptors built here compare equal whenever their names
        // do.
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

}
