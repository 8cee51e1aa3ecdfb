/*
 * Puts a value into a JSONObject, logging and swallowing any JSONException, so callers that build
 * report JSON need no try block.
 */
package com.ak.base.utils;

import com.ak.base.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            Logger.error("JsonUtils put " + name + ": " + e.getMessage());
        }
    }
}
