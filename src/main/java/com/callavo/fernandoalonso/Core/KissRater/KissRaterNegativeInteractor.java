/*
 * Sends a negative vote: run() posts the entity as JSON and reports the outcome to its output. It
 * is submitted to InteractorQueue, so it runs on a pool thread. A non-empty response body means
 * success; an empty body or any exception means error.
 */
package com.callavo.fernandoalonso.Core.KissRater;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class KissRaterNegativeInteractor extends Interactor {

    String URL_KISSRATER_VOTE_NEGATIVE = "https://rate-api.example/rate/api/v1/negative/create";

    KissRaterInteractorOutput interactorOutput;
    String finalResponse;
    KissRaterEntity formedEntity;
    public KissRaterNegativeInteractor(KissRaterEntity entity, KissRaterInteractorOutput interactorOutput) {
        this.interactorOutput = interactorOutput;
        this.formedEntity = entity;
    }

    static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    @Override
    public void run()  {
        try {

            String body = formedEntity.toJSON().toString();
            RequestBody requestBody = RequestBody.create(JSON,body);
            // A new client is built on every run.
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(URL_KISSRATER_VOTE_NEGATIVE)
                    .post(requestBody)
                    .build();

            // execute() blocks until the response arrives.
            Response response = client.newCall(request).execute();

            // Only whether the body is empty decides the outcome; the HTTP status code is not
            // examined.
            finalResponse  = response.body().string();

            if(finalResponse != null && !finalResponse.equals("")){
                success();
            }else{
                error();
            }

        } catch (Exception e) {
            // Covers JSON building, network and body-reading failures alike, including a null
            // entity.
            e.printStackTrace();
            error();
        }
    }

    /**
     * Both hooks forward directly to the output, which is the presenter.
     */
    protected void success() {
        interactorOutput.TestInteractorOutput_Success();
    }

    protected void error() {
        interactorOutput.TestIteractorOutput_Error();
    }
}
