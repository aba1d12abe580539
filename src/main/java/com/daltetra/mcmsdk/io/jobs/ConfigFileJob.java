/*
 * Fetches the SDK configuration through EnviromentApi and turns the "app" object of the reply into
 * a ConfigData with Gson. getConfigFile sends the stored app id and language code plus a fixed "1"
 * argument. The result arrives asynchronously through IConfigFileFinish. The listener gets a
 * ConfigData on success. It gets null on a non-OK status, on an exception inside the parse block
 * or on a network failure.
 */
package com.daltetra.mcmsdk.io.jobs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.daltetra.mcmsdk.datamodel.ConfigData;
import com.daltetra.mcmsdk.interfaces.IConfigFileFinish;
import com.daltetra.mcmsdk.io.EnviromentApi;
import com.daltetra.mcmsdk.io.RequestMCM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Job that creates a call to API to get SDK Configuration from an API.
 * */
public class ConfigFileJob {

    EnviromentApi mEnviromentApi;
    String mAppId;
    String mLanguageCode;
    /**
     * Optional listener; every call to it below is null-checked.
     */
    IConfigFileFinish iTrans;

    public ConfigFileJob(EnviromentApi mEnviromentApi, String appId,String languageCode, IConfigFileFinish iTrans) {
        this.mEnviromentApi = mEnviromentApi;
        this.mAppId = appId;
        this.mLanguageCode = languageCode;
        this.iTrans = iTrans;
    }

    /**
     * Call to API.
     * */
    public void getConfigFile(){
        Call<JsonElement> configFileCall = mEnviromentApi.getConfigFile(mAppId,mLanguageCode, "1");
        configFileCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == RequestMCM.RESPONSE_OK){
                    JsonObject respJSON = response.body().getAsJsonObject();
                    try {
                        // Only the "app" member of the reply is mapped, and other top-level
                        // members are ignored. If "app" is absent, app is null and app.toString()
                        // throws, which the catch turns into a null result.
                        JsonObject app = respJSON.getAsJsonObject("app");
                        Gson gson = new Gson();
                        // Gson builds the ConfigData from the text of the "app" object.
                        ConfigData configData = gson.fromJson(app.toString(), ConfigData.class);
                        if (iTrans != null)
                            iTrans.onFinishConfigFile(configData);
                    } catch (Exception e){
                        if (iTrans != null)
                            iTrans.onFinishConfigFile(null);
                    }
                }else{
                    // A non-OK status gives the same null as a parse problem, so the listener only
                    // sees that no configuration arrived.
                    if (iTrans != null)
                        iTrans.onFinishConfigFile(null);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (iTrans != null)
                    iTrans.onFinishConfigFile(null);
            }
        });
    }
}
