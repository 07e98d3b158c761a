/*
 * A thin wrapper over one Gson instance with default settings: objects become JSON text, and text
 * or a reader is read back into the requested class or type.
 */
package json;

import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Converts objects to and from JSON. Field names are used as they are, so the server models keep
 * their PascalCase names on the wire.
 */
public final class JsonConverter {

    public final Gson gson = new Gson();

    public final String toJson(Object value) {
        return gson.toJson(value);
    }

    public final Object fromJson(Class type, String json) {
        return gson.fromJson(json, type);
    }

    /**
     * It takes a Type rather than a Class, so generic types such as lists of models can be read.
     */
    public final Object deserialize(Reader reader, Type type) {
        return gson.fromJson(reader, type);
    }
}
