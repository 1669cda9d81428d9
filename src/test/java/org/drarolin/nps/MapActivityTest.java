/*
 * Robolectric tests of MapActivity: connectivity and GPS broadcasts recolour the status bars;
 * simulated locations move the marker and camera, set the accuracy and address texts, and show or
 * hide the add controls; the add dialog stores a report in PrefsListStore and starts
 * UploadingService only when online. Locations go in through the shadow of the same
 * LocationManager the activity uses. The address is looked up off the main thread, so tests poll
 * with Fleet.idleUntil instead of asserting at once. Each test starts from Fleet.reset and granted
 * permissions.
 */
package org.drarolin.nps;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.drarolin.nps.prefs.PrefsListStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The activity gets this same system service from the application, so
     * shadowOf(locationManager) controls the locations and provider state it sees.
     */
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() {
        Fleet.reset();
        Fleet.grantPermissions();
    }

    private static MapActivity map() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Runs what the activity posted to the main looper during setup, so tests see its views in
        // their first settled state.
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    private void fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        // Advances the main looper's clock by a second first, so two locations in one test are a
        // second apart; time and elapsed-realtime stamps are taken after that advance so the
        // location carries current values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int colour(View view) {
        // Assumes the bar's background is a plain ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void statusBarsFollowConnectivityAndGpsBroadcasts() {
        MapActivity map = map();
        assertEquals(map.getString(R.string.internet_connected), map.txtInternet.getText().toString());
        assertEquals(map.getColor(R.color.green_button), colour(map.networkLayput));

        // Changing the shadow's network does nothing visible by itself; the CONNECTIVITY_ACTION
        // broadcast, delivered when the looper idles, is what makes the activity read the state
        // again.
        Fleet.setOnline(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(map.getString(R.string.internet_disconnected), map.txtInternet.getText().toString());
        assertEquals(map.getColor(R.color.dialog_red_btn), colour(map.networkLayput));

        // Likewise, the disabled GPS provider only shows after PROVIDERS_CHANGED_ACTION is
        // delivered.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(map.getString(R.string.gps_error), map.txtAccuracy.getText().toString());
        assertEquals(map.getColor(R.color.dialog_red_btn), colour(map.gpsLayput));
    }

    /** Waits for the address, which is looked up off the main thread. */
    private static void assertAddress(MapActivity map, String address) throws Exception {
        // Fails with "timed out" if the text does not match within Fleet.idleUntil's ten seconds.
        Fleet.idleUntil(() -> address.equals(map.txtAddress.getText().toString()));
    }

    @Test
    public void fixMovesMarkerAndCameraAndShowsAccuracyAddressAndAddControls() throws Exception {
        MapActivity map = map();
        // An accuracy of 30.4 shows as "30" metres and still keeps the add controls visible.
        fix(30.05, 31.23, 30.4f);
        assertEquals(30.05, map.currentMarker.getPosition().latitude, 0);
        assertEquals(31.23, map.currentMarker.getPosition().longitude, 0);
        // A one-element array holds the map because the callback lambda can only capture an
        // effectively final variable; getMapAsync answers on the main looper, hence the idle
        // before reading it.
        GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(ready -> googleMap[0] = ready);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30.05, googleMap[0].getCameraPosition().target.latitude, 0);
        assertEquals(19, googleMap[0].getCameraPosition().zoom, 0);
        assertEquals("30  متر ", map.txtAccuracy.getText().toString());
        // Without a geocoder shadow the address text is expected to settle on the
        // loocation_detected_internet string.
        assertAddress(map, map.getString(R.string.loocation_detected_internet));
        assertEquals(View.VISIBLE, map.ButtonsLayout.getVisibility());
        assertEquals(View.VISIBLE, map.addBtn.getVisibility());
        assertEquals(map.getColor(R.color.green_button), colour(map.gpsLayput));
    }

    /** A geocoder that answers with one address line and notes the thread that asked it. */
    @Implements(Geocoder.class)
    public static class NotingGeocoder {
        /**
         * Static so the test can read it after the lookup; it is set only when this shadow
         * answers.
         */
        static Thread askedOn;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            askedOn = Thread.currentThread();
            Address address = new Address(Locale.US);
            // The expected text below ends with a space that this address line lacks, so the
            // activity adds it when showing the address.
            address.setAddressLine(0, "شارع " + latitude);
            return Collections.singletonList(address);
        }
    }

    /**
     * The shadow replaces Geocoder for this test only.
     */
    @Test
    @Config(shadows = NotingGeocoder.class)
    public void geocoderAddressIsLookedUpOffTheMainThread() throws Exception {
        MapActivity map = map();
        fix(30.05, 31.23, 12);
        assertAddress(map, "شارع 30.05 ");
        // The lookup must not have run on the main looper's thread.
        assertNotEquals(Looper.getMainLooper().getThread(), NotingGeocoder.askedOn);
    }

    @Test
    public void fixWorseThan30MetresHidesAddControls() {
        MapActivity map = map();
        // A good location first turns the controls on, so the second one at 31 metres proves they
        // are turned off again rather than never shown.
        fix(30.05, 31.23, 12);
        fix(30.06, 31.24, 31);
        assertEquals(View.GONE, map.ButtonsLayout.getVisibility());
        assertEquals(View.GONE, map.addBtn.getVisibility());
        assertEquals(map.getColor(R.color.dialog_red_btn), colour(map.gpsLayput));
    }

    private static Spinner select(View dialog, int spinnerId, int position) {
        Spinner spinner = dialog.findViewById(spinnerId);
        spinner.setSelection(position);
        // Spinner selection callbacks are delivered through the main looper, so the idle lets the
        // dialog react before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return spinner;
    }

    private static List<String> items(Spinner spinner) {
        // Collects each adapter item's toString, in position order.
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    private View selector(MapActivity map) throws Exception {
        // The dialog lists the cached categories, so they are cached before it opens; 20.7 metres
        // is inside the limit, so the add button is visible.
        Fleet.cacheCategories();
        fix(30.05, 31.23, 20.7f);
        // Waiting for the address first lets the dialog's body show it.
        assertAddress(map, map.getString(R.string.loocation_detected_internet));
        map.addBtn.performClick();
        return Fleet.dialog(map).getView();
    }

    @Test
    public void sendStoresReportWithSubtypeStartsUploadAndThanks() throws Exception {
        MapActivity map = map();
        View dialog = selector(map);
        assertEquals(map.getString(R.string.loocation_detected_internet),
                ((TextView) dialog.findViewById(R.id.body_text)).getText().toString());
        // Group names come in the server's category order, so position 0 is "accident" and
        // position 1 is "traffic".
        assertEquals(Arrays.asList("حادث", "زحام", "طريق مغلق"), items(dialog.findViewById(R.id.spinner)));
        select(dialog, R.id.spinner, 0);
        // Subtype position 1 is the second type of "accident", stored below as
        // "accident.rollover".
        Spinner subtypes = select(dialog, R.id.Typesspinner, 1);
        assertEquals(Arrays.asList("تصادم", "انقلاب", "أخرى"), items(subtypes));
        ((TextView) dialog.findViewById(R.id.etOthersText)).setText("على الدائري");
        dialog.findViewById(R.id.btnSend).performClick();

        List<String> reports = new PrefsListStore().getReports(map);
        assertEquals(1, reports.size());
        JsonObject report = JsonParser.parseString(reports.get(0)).getAsJsonObject();
        assertEquals("30.05", report.get("latitude").getAsString());
        assertEquals("31.23", report.get("longitude").getAsString());
        // The stored accuracy drops the fraction: 20.7 becomes "20", not the rounded 21.
        assertEquals("20", report.get("accuracy").getAsString());
        assertEquals("accident", report.get("nps_type_group_namespace").getAsString());
        assertEquals("accident.rollover", report.get("nps_type_namespace").getAsString());
        assertEquals("على الدائري", report.get("other_type_name").getAsString());
        assertTrue(report.get("is_online").getAsBoolean());
        // reported_at is a millisecond timestamp taken at send time, so it is within a minute of
        // now.
        assertTrue(System.currentTimeMillis() - report.get("reported_at").getAsLong() < 60000);
        // An online report also starts UploadingService through the application.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadingService.class.getName(), upload.getComponent().getClassName());
        assertEquals("شكرا للاضافة", Fleet.dialogText(map));
    }

    @Test
    public void offlineReportWithoutSubtypesIsKeptAndNotUploaded() throws Exception {
        MapActivity map = map();
        View dialog = selector(map);
        // "traffic" has no subtypes, so the subtype spinner is hidden and only the free-text field
        // remains.
        select(dialog, R.id.spinner, 1);
        assertEquals(View.GONE, dialog.findViewById(R.id.Typesspinner).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.etOthersText).getVisibility());
        // Going offline just before sending gives is_online false, an empty subtype namespace and
        // no upload service, yet the report is still saved and thanked for.
        Fleet.setOnline(false);
        dialog.findViewById(R.id.btnSend).performClick();

        JsonObject report = JsonParser.parseString(new PrefsListStore().getReports(map).get(0)).getAsJsonObject();
        assertEquals("traffic", report.get("nps_type_group_namespace").getAsString());
        assertEquals("", report.get("nps_type_namespace").getAsString());
        assertFalse(report.get("is_online").getAsBoolean());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("شكرا للاضافة", Fleet.dialogText(map));
    }
}
