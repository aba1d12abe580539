package com.daltetra.mcmsdk.datamodel;

import com.google.gson.JsonElement;

/**
 * SDK configuration parsed by Gson from the "app" member of the server's config file.
 */
public class ConfigData {

    private AlertVersionData alert;
    private String transcoder;
    // Kept as raw JSON, so getMo2oConfigApp can hand it to the app as JSON text.
    private JsonElement configApp;

    public AlertVersionData getAlert() {
        return alert;
    }

    public String getTranscoder() {
        return transcoder;
    }

    public JsonElement getConfigApp() {
        return configApp;
    }
}
