package com.daltetra.mcmsdk.io.jobs;

import com.daltetra.mcmsdk.datamodel.MobileMetricsData;
import com.daltetra.mcmsdk.io.Mo2oApi;
import com.daltetra.mcmsdk.utils.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Job that creates a call to API to send one mobile metrics snapshot.
 * */
public class MobileMetricsJob {

    private Mo2oApi mo2oApi;
    private MobileMetricsData mobileMetricsData;

    public MobileMetricsJob(Mo2oApi mo2oApi, MobileMetricsData mobileMetricsData){
        this.mo2oApi = mo2oApi;
        this.mobileMetricsData = mobileMetricsData;
    }

    /**
     * Call to API.
     * */
    public void sendMobileMetricsData(){
        Call<Void> mobileMetricsCall = mo2oApi.sendMobileMetrics(mobileMetricsData);
        // The result is only logged; a snapshot that fails to send is not queued again.
        mobileMetricsCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d("Mobile metrics response " + response.code());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d("Mobile metrics response onFailure ");
            }
        });
    }
}
