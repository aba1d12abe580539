/*
 * Holds the six fields of one vote and serializes them into the flat JSON object that the
 * interactors post.
 */
package com.callavo.fernandoalonso.Core.KissRater;

import org.json.JSONException;
import org.json.JSONObject;

public class KissRaterEntity {

    String app;
    String appVersion;
    String so;
    String model;
    String version;
    String message;

    public KissRaterEntity(String app, String appVersion, String so, String model, String version, String message) {
        this.app = app;
        this.appVersion = appVersion;
        this.so = so;
        this.model = model;
        this.version = version;
        this.message = message;
    }

    /**
     * With org.json, putting a null value removes the key, so a null appVersion (failed package
     * lookup) is omitted from the object rather than sent as null.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject myJsonObject = new JSONObject();
        myJsonObject.put("app", this.app);
        myJsonObject.put("appVersion", this.appVersion);
        myJsonObject.put("so", this.so);
        myJsonObject.put("model", this.model);
        myJsonObject.put("version", this.version);
        myJsonObject.put("message", this.message);
        return myJsonObject;
    }

}
