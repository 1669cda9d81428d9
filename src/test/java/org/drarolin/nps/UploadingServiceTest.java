/*
 * Tests UploadingService against the fleet server: stored reports go out in one request with the
 * saved login and are then cleared; a report stored while a request is out is kept; a refused or
 * failed upload is sent again after the retry delay. The service's work runs by calling
 * onHandleIntent directly, responses come back on the main looper, and the retry delay is passed
 * on the looper's clock, not in real time.
 */
package org.drarolin.nps;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.drarolin.nps.prefs.AppUtils;
import org.drarolin.nps.prefs.PrefsListStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadingServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final PrefsListStore store = new PrefsListStore();

    @Before
    public void setUp() {
        Fleet.reset();
        // Every test starts with these two stored reports, so every successful request carries
        // exactly two points.
        store.saveReports(app, Arrays.asList(
                "{\"latitude\":\"30.05\",\"longitude\":\"31.23\",\"nps_type_group_namespace\":\"traffic\"}",
                "{\"latitude\":\"30.06\",\"longitude\":\"31.24\",\"nps_type_group_namespace\":\"accident\"}"));
    }

    private void upload() {
        Intent intent = new Intent(app, UploadingService.class);
        // Calling onHandleIntent on the test thread runs the upload at once, without waiting for
        // the service to deliver the intent.
        Robolectric.buildService(UploadingService.class, intent).create().get().onHandleIntent(intent);
    }

    /** Runs the main looper a while, so that the calls that went out come back. */
    private static void letCallsComeBack() throws InterruptedException {
        // A fixed run of about 300 ms of real time rather than a condition, because some tests
        // check that something did not happen.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the retry delay pass on the main looper's clock. */
    private static void waitForRetry() {
        // A minute on the looper's clock, so the retry runs without any real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    @Test
    public void storedReportsGoOutInOneRequestAndAreCleared() throws Exception {
        AppUtils.saveLoginInfo("355000000000001", "1001", "driver", app);
        upload();
        // Once cleared, the store returns null, not an empty list.
        Fleet.idleUntil(() -> store.getReports(app) == null);

        assertEquals(1, Fleet.server.reports.size());
        JsonObject request = Fleet.server.reports.get(0);
        assertEquals("1001", request.get("driverCode").getAsString());
        assertEquals("355000000000001", request.get("device_id").getAsString());
        assertEquals("driver", request.get("user_type").getAsString());
        // Both stored reports go out in one request's points array, in stored order, so index 1 is
        // the "accident" report.
        assertEquals(2, request.getAsJsonArray("points").size());
        assertEquals("accident", request.getAsJsonArray("points").get(1).getAsJsonObject()
                .get("nps_type_group_namespace").getAsString());
    }

    @Test
    public void reportStoredWhileUploadingIsKept() throws Exception {
        AppUtils.saveLoginInfo("355000000000001", "1001", "driver", app);
        upload();
        String stored = "{\"latitude\":\"30.07\",\"longitude\":\"31.25\",\"nps_type_group_namespace\":\"traffic\"}";
        // Added after the request went out but before its response, this report is not in the
        // request, and clearing after success removes only what was sent.
        store.addReport(app, stored);
        Fleet.idleUntil(() -> !Fleet.server.reports.isEmpty());
        letCallsComeBack();
        assertEquals(2, Fleet.server.reports.get(0).getAsJsonArray("points").size());
        assertEquals(Collections.singletonList(stored), store.getReports(app));
    }

    @Test
    public void refusedUploadIsSentAgainUntilAccepted() throws Exception {
        // Code 3001 is not among the server's drivers, so the upload is refused: nothing is
        // recorded and both reports stay.
        AppUtils.saveLoginInfo("355000000000001", "3001", "driver", app);
        upload();
        letCallsComeBack();
        assertTrue(Fleet.server.reports.isEmpty());
        assertEquals(2, store.getReports(app).size());

        JsonObject driver = new JsonObject();
        driver.addProperty("driverCode", "3001");
        driver.addProperty("user_type", "driver");
        Fleet.server.data.getAsJsonArray("drivers").add(driver);
        try {
            // Adding the driver alone sends nothing; only after the retry delay does the upload go
            // out and clear the store.
            letCallsComeBack();
            assertTrue(Fleet.server.reports.isEmpty());
            waitForRetry();
            Fleet.idleUntil(() -> store.getReports(app) == null);
            assertEquals(1, Fleet.server.reports.size());
        } finally {
            // The shared driver list goes back, so 3001 is refused again in later tests.
            Fleet.server.data.getAsJsonArray("drivers").remove(driver);
        }
    }

    @Test
    public void failedUploadIsSentAgainWhenTheServerIsBack() throws Exception {
        AppUtils.saveLoginInfo("355000000000001", "1001", "driver", app);
        // With the server stopped the call fails and both reports stay; restart in finally brings
        // it back on the same port before the retry.
        Fleet.server.stop();
        try {
            upload();
            letCallsComeBack();
            assertEquals(2, store.getReports(app).size());
        } finally {
            Fleet.restart();
        }
        waitForRetry();
        Fleet.idleUntil(() -> store.getReports(app) == null);
        assertEquals(1, Fleet.server.reports.size());
    }
}
