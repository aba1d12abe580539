package com.callavo.fernandoalonso.Interactor;

import com.callavo.fernandoalonso.Core.KissRater.Interactor;
import com.callavo.fernandoalonso.Entity.ConfigEntity;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads config.json, parses it into a ConfigEntity and reports the result through
 * interactorOutput on the worker thread.
 */
public class GetConfigFromServerInteractor extends Interactor {

    String URL_GET_CONFIG = "https://content.example/api/v1/config.json";

    GetConfigFromServerInteractorOutput interactorOutput;
    String finalResponse;

    public GetConfigFromServerInteractor(GetConfigFromServerInteractorOutput interactorOutput) {
        this.interactorOutput = interactorOutput;
    }

    @Override
    public void run() {
        ConfigEntity configEntity;
        try {
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(URL_GET_CONFIG)
                    .get()
                    .build();

            try (Response response = client.newCall(request).execute()) {
                // Only a successful status with a body holding all three config keys counts as
                // success.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected HTTP status " + response.code());
                }
                finalResponse = response.body().string();
                configEntity = new ConfigEntity(finalResponse);
            }
        } catch (Exception e) {
            // Network failures, malformed JSON and a missing body also end in error().
            e.printStackTrace();
            error();
            return;
        }

        // Called outside the try, so an exception thrown by the output is not reported as a
        // second, error callback.
        success(configEntity);
    }

    protected void success(ConfigEntity configEntity) {
        interactorOutput.GetConfigFromServerInteractorOutput_Success(configEntity);
    }

    protected void error() {
        interactorOutput.GetConfigFromServerInteractorOutput_Error();
    }
}
