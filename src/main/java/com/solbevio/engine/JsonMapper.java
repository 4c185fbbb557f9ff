package com.solbevio.engine;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Static holder for one shared ObjectMapper; the class is never instantiated and every method here
 * uses the same configured instance.
 */
public class JsonMapper {
    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        // Unknown JSON properties are ignored rather than failing, and field names without quotes
        // are accepted when parsing.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
    }

    private JsonMapper() { }

    /**
     * Returns the shared mapper itself, so any configuration change made through it affects every
     * caller of this class.
     */
    public static ObjectMapper getInstance() {
        return mapper;
    }

    /**
     * Converts any object to a typed result by serializing it to JSON and parsing it back. On an
     * IOException it prints the stack trace and returns null.
     */
    public static Object fromJson(Object jsonObj, com.fasterxml.jackson.core.type.TypeReference typeReference) {
        Object ret = null;
        try {
            ret = mapper.readValue(toJson(jsonObj), typeReference);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * Same round trip as above: the object is serialized with toJson, then handed to the String
     * and Class overload.
     */
    public static Object fromJson(Object jsonObj, Class type) { return fromJson(toJson(jsonObj), type); }

    public static Object fromJson(String json, com.fasterxml.jackson.core.type.TypeReference typeReference) {
        Object ret = null;
        try {
            ret = mapper.readValue(json, typeReference);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null instead of throwing when parsing fails, so callers must check for null.
     */
    public static Object fromJson(String json, Class type) {
        Object ret = null;
        try {
            ret = mapper.readValue(json, type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * On a write failure the trace is printed and whatever reached the writer is returned,
     * possibly an empty string.
     */
    public static String toJson(Object obj) {
        StringWriter sw = new StringWriter();
        try {
            mapper.writeValue(sw, obj);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sw.toString();
    }
}
