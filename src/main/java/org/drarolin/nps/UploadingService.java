package org.drarolin.nps;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.drarolin.nps.APIs.ApiClient;
import org.drarolin.nps.APIs.ApiInterface;
import org.drarolin.nps.models.report.ReportPoint;
import org.drarolin.nps.models.report.ReportRequest;
import org.drarolin.nps.models.status.StatusResponse;
import org.drarolin.nps.prefs.AppUtils;
import org.drarolin.nps.prefs.PrefsListStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadingService extends IntentService {
    PrefsListStore storage;
    ArrayList<ReportPoint> pendingReports;
    Gson gson;
    StatusResponse response;
    String reportJson = "";

    public UploadingService() {
        this(UploadingService.class.getName());
    }

    public UploadingService(String name) {
        super(name);
    }


    public void sendReport() {
        response = new StatusResponse();

        ApiInterface apiService =
                ApiClient.getRetrofit().create(ApiInterface.class);

        Call<StatusResponse> call = apiService.reportData(reportJson);

        call.enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> rawResponse) {

                response = rawResponse.body();

                if (response == null) {
                    sendReport();
                } else {

                    if (response.getStatus()) {
                        storage.saveReports(UploadingService.this, null);
                    } else {
                        sendReport();
                    }

                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                sendReport();
            }
        });

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        storage = new PrefsListStore();
        pendingReports = new ArrayList<>();
        gson = new Gson();

        // load reports from storage
        if (storage.getReports(this) != null) {
            for (int i = 0; i < storage.getReports(this).size(); i++) {
                String entity = storage.getReports(this).get(i);
                ReportPoint obj = gson.fromJson(entity, ReportPoint.class);
                pendingReports.add(obj);
            }

            // generate json value
            ReportRequest requestData = new ReportRequest();
            requestData.setDriverCode(AppUtils.getDriverKey(this));
            requestData.setDeviceId(AppUtils.getDeviceKey(this));
            requestData.setUserType(AppUtils.getUserType(this));
            requestData.setPoints(pendingReports);

            reportJson = gson.toJson(requestData);
            Log.e("JD", reportJson);

            // send report data
            sendReport();

        } else
            Log.e("NPS - LoginRequestData", "NULL");

    }


}
