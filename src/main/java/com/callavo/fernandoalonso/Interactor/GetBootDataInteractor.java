package com.callavo.fernandoalonso.Interactor;

import com.callavo.fernandoalonso.Core.KissRater.Interactor;
import com.callavo.fernandoalonso.Entity.BootDataEntity;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Downloads content.json, parses it into a BootDataEntity and reports the result through
 * interactorOutput on the worker thread.
 */
public class GetBootDataInteractor extends Interactor {

    String URL_GET_BOOT_DATA = "https://content.example/api/v1/content.json";

    GetBootDataInteractorOutput interactorOutput;
    String finalResponse;

    public GetBootDataInteractor(GetBootDataInteractorOutput interactorOutput) {
        this.interactorOutput = interactorOutput;
    }

    @Override
    public void run() {
        BootDataEntity bootDataEntity;
        try {
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(URL_GET_BOOT_DATA)
                    .get()
                    .build();

            try (Response response = client.newCall(request).execute()) {
                // Only a successful status with a body that parses as boot data counts as
                // success.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected HTTP status " + response.code());
                }
                finalResponse = response.body().string();
                bootDataEntity = new BootDataEntity(new JSONObject(finalResponse));
            }
        } catch (Exception e) {
            // Network failures, malformed JSON and a missing body also end in error().
            e.printStackTrace();
            error();
            return;
        }

        // Called outside the try, so an exception thrown by the output is not reported as a
        // second, error callback.
        success(bootDataEntity);
    }

    protected void success(BootDataEntity bootDataEntity) {
        interactorOutput.GetBootDataInteractorOutput_Success(bootDataEntity);
    }

    protected void error() {
        interactorOutput.GetBootDataIteractorOutput_Error();
    }
}
