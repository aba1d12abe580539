package com.daltetra.mcmsdk.io;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit API for the environment server, which serves the SDK config file.
 */
public interface EnviromentApi {

    @GET("apps/{appId}/config")
    Call<JsonElement> getConfigFile(@Path("appId") String appId,
                                    @Query("language") String language,
                                    @Query("version") String version);
}
