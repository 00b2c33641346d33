/*
 * Maps reply text onto the model classes through one shared Gson instance.
 */
package com.drabedex.module.common.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parses server replies with Gson.
 */
public class JsonParser {
    private static final Gson gson = new Gson();

    /**
     * Returns null for null or unparseable text.
     */
    public static <T> T parse(String json, Class<T> type) {
        try {
            // Only JsonParseException is caught; Gson's JsonSyntaxException is a subclass, so
            // malformed text also gives null.
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
