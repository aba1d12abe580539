/*
 * Contract for optional action objects that map from and serialize to JSON.
 */
package com.callavo.fernandoalonso.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public interface CustomActionInterface {
    void map(JSONObject jsonObject) throws JSONException;
    JSONObject toJSON() throws JSONException;
}
