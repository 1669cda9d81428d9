/*
 * Uploads stored location reports to the server in one request each time an intent reaches the
 * service. onHandleIntent reads the JSON report strings from PrefsListStore, parses each into a
 * ReportPoint, wraps them with the driver code, device id and user type in a ReportRequest, and
 * serializes that once into reportJson. sendReport posts that JSON asynchronously. On success it
 * removes from storage only the strings that were sent; on a null body, a false status or a
 * network failure it schedules the same JSON to be sent again after RETRY_DELAY_MS.
 */
package org.drarolin.nps;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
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
    /** A refused or failed upload goes out again after this long, not at once. */
    static final long RETRY_DELAY_MS = 30000;

    PrefsListStore storage;
    /**
     * Parsed points that make up the current request.
     */
    ArrayList<ReportPoint> pendingReports;
    /**
     * The raw strings loaded from storage; after a successful upload exactly these are removed.
     */
    ArrayList<String> sentReports;
    Gson gson;
    StatusResponse response;
    /**
     * Set once in onHandleIntent; every retry sends this same string.
     */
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

                // body() is null when the HTTP response is not successful or has no body, and both
                // cases retry.
                response = rawResponse.body();

                if (response == null) {
                    retryLater();
                } else {

                    if (response.getStatus()) {
                        // only the reports that went out are cleared; ones stored meanwhile stay
                        ArrayList<String> reports = storage.getReports(UploadingService.this);
                        // Storage is read again and the sent strings are removed by equality:
                        // stored [a, b, c] after sending [a, b] leaves [c]. When nothing remains,
                        // null is saved.
                        if (reports != null)
                            reports.removeAll(sentReports);
                        storage.saveReports(UploadingService.this, reports == null || reports.isEmpty() ? null : reports);
                    } else {
                        retryLater();
                    }

                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                retryLater();
            }
        });

    }

    /**
     * Sends the same reports again once RETRY_DELAY_MS has passed.
     */
    void retryLater() {
        // Posted on the main looper so that the delay does not depend on onHandleIntent's worker
        // thread; each retry sends reportJson as built, without reloading storage.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                sendReport();
            }
        }, RETRY_DELAY_MS);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        storage = new PrefsListStore();
        pendingReports = new ArrayList<>();
        gson = new Gson();

        // load reports from storage
        if (storage.getReports(this) != null) {
            sentReports = storage.getReports(this);
            // Each pass reads the list from storage again; every stored string has to parse as a
            // ReportPoint.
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
            // Logs the full request JSON before it is sent.
            Log.e("JD", reportJson);

            // send report data
            sendReport();

        } else
            Log.e("NPS - LoginRequestData", "NULL");

    }


}
