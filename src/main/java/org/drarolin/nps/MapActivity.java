/*
 * Shows the user's position on a map and lets them file a point report there. onMapReady builds a
 * GoogleApiClient, onConnected requests high-accuracy fused updates every second, and each
 * onLocationChanged moves the marker and camera and calls updateAccuracyAndAddress. That method
 * shows the accuracy and a geocoded address, and reveals the add controls only at 30 metres or
 * better. Tapping add copies the last location into fields and opens a selector dialog; onSelected
 * builds a JSON report from the choice and that copy, stores it through PrefsListStore and starts
 * UploadingService when connected. Connectivity and GPS callbacks recolour the two status bars.
 */
package org.drarolin.nps;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.drarolin.nps.Widgets.NQTextView;
import org.drarolin.nps.models.report.ReportPoint;
import org.drarolin.nps.dialogs.SelectorDialogFragment;
import org.drarolin.nps.dialogs.SuccessDialogFragment;
import org.drarolin.nps.prefs.PrefsListStore;

public class MapActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback, ConnectivityReceiver.ConnectivityListener, LocationReceiver.GpsStateListener, SelectorDialogFragment.SelectionListener {

    /**
     * Built in onMapReady or after a permission grant and null until then; the lifecycle methods
     * check it before touching location updates.
     */
    GoogleApiClient googleApiClient;
    /**
     * Set in onConnected; onResume passes it again when it re-requests updates.
     */
    LocationRequest locationRequest;
    /**
     * The single marker for the current position; each new location removes it before adding the
     * next.
     */
    Marker currentMarker;

    /**
     * Root view of the map fragment, kept from onCreate so onMapReady can search it for the views
     * it repositions.
     */
    View mapView;

    @BindView(R.id.txtInternet)
    NQTextView txtInternet;

    @BindView(R.id.txtAccuracy)
    NQTextView txtAccuracy;

    @BindView(R.id.txtAddress)
    NQTextView txtAddress;

    @BindView(R.id.addBtn)
    ImageView addBtn;


    @BindView(R.id.ButtonsLayout)
    RelativeLayout ButtonsLayout;

    @BindView(R.id.networkLayput)
    RelativeLayout networkLayput;

    @BindView(R.id.gpsLayput)
    RelativeLayout gpsLayput;


    /**
     * Latest fix from onLocationChanged. It is set before the add controls can first become
     * visible, so onClick finds it non-null.
     */
    Location lastLocation;


    /**
     * Group code from the most recent non-null selection.
     */
    String code;
    /**
     * Copied as strings in onClick when add is tapped and read by onSelected after the dialog
     * returns; later location updates leave them unchanged until the next tap.
     */
    String latitude;
    String longitude;
    String accuracy;
    String bearing;


    private GoogleMap googleMap;

    PrefsListStore sessionManager;

    private void checkInternetStatus() {
        setInternetStatus(ConnectivityReceiver.isConnected());
    }

    private void checkGpsStatus() {
        setGpsStatus(LocationReceiver.isGpsEnabled(this));
    }

    /**
     * Touches views, so it works on the UI thread. Accuracy arrives cut to whole metres: a fix of
     * 25.8 m arrives as 25, turns the GPS bar green and slides the controls up if they are hidden,
     * while 31 turns it red and slides them down if they are shown. The visibility checks stop the
     * slide from replaying on every one-second update.
     */
    public void updateAccuracyAndAddress(final int speed, final int accuracy, final double lat, final double lan) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String formattedAccuracy = accuracy + "";
                formattedAccuracy += "  متر ";


                String formattedSpeed = speed + "";
                formattedSpeed += "  كم/ساعة ";

                txtAccuracy.setText(formattedAccuracy);

                // The geocoder blocks on the network, so the address is looked up off the main
                // thread and shown on it. No connection, an empty geocoder result and an
                // IOException all fall back to the same placeholder text.
                new Thread() {
                    @Override
                    public void run() {
                        if (ConnectivityReceiver.isConnected()) {
                            Geocoder geocoder = new Geocoder(MapActivity.this, new Locale("ar"));
                            try {
                                List<Address> addressList = geocoder.getFromLocation(lat, lan, 1);
                                if (addressList != null && !addressList.isEmpty()) {
                                    Address fetchedAddress = addressList.get(0);
                                    StringBuilder strAddress = new StringBuilder("");

                                    // getMaxAddressLineIndex is the last valid index, so the loop
                                    // uses <= to include that line; a value of -1 means no lines,
                                    // and an empty address is shown.
                                    for (int i = 0; i <= fetchedAddress.getMaxAddressLineIndex(); i++) {
                                        strAddress.append(fetchedAddress.getAddressLine(i)).append(" ");
                                    }

                                    showAddress(strAddress.toString());
                                } else {
                                    showAddress(getResources().getString(R.string.loocation_detected_internet));
                                }
                            } catch (IOException ignored) {
                                showAddress(getResources().getString(R.string.loocation_detected_internet));
                            }
                        } else {
                            showAddress(getResources().getString(R.string.loocation_detected_internet));
                        }
                    }
                }.start();

                if (accuracy <= 30) {
                    gpsLayput.setBackgroundColor(getResources().getColor(R.color.green_button));

                    if (ButtonsLayout.getVisibility() == View.GONE) {
                        Animation slide = AnimationUtils.loadAnimation(MapActivity.this, R.anim.bottom_up);
                        ButtonsLayout.startAnimation(slide);
                        ButtonsLayout.setVisibility(View.VISIBLE);
                        addBtn.startAnimation(slide);
                        addBtn.setVisibility(View.VISIBLE);

                    }


                } else {
                    gpsLayput.setBackgroundColor(getResources().getColor(R.color.dialog_red_btn));

                    if (ButtonsLayout.getVisibility() == View.VISIBLE) {
                        Animation slide = AnimationUtils.loadAnimation(MapActivity.this, R.anim.bottom_down);
                        ButtonsLayout.startAnimation(slide);
                        ButtonsLayout.setVisibility(View.GONE);
                        addBtn.startAnimation(slide);
                        addBtn.setVisibility(View.GONE);

                    }

                }
            }
        });


    }


    /**
     * Posts to the UI thread because the geocoder thread calls it.
     */
    private void showAddress(final String address) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtAddress.setText(address);
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {

        // Stored before the marker moves, so onClick uses the same fix the marker shows.
        lastLocation = location;

        if (currentMarker != null)
            currentMarker.remove();

        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))
                .position(new LatLng(location.getLatitude(), location.getLongitude()));
        // googleMap is assigned in onMapReady before the API client that delivers these updates is
        // built, so it is set by the time this runs.
        currentMarker = googleMap.addMarker(markerOptions);


        googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        // After the instant move to the new centre, the camera animates to a fixed close zoom of
        // 19.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(19));


        // speed is converted from m/s to km/h
        updateAccuracyAndAddress((int) (location.getSpeed() * 3.6), (int) location.getAccuracy(), location.getLatitude(), location.getLongitude());


    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Both intervals are 1000 ms, so updates come at most once a second at high-accuracy
        // priority.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Without fine location permission no updates are requested, so no marker, accuracy or
        // address appears.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.e("onMapReady", "Ready");
        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        this.googleMap.setMyLocationEnabled(true);
        this.googleMap.setTrafficEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // Below Android M, permissions are granted at install time, so the client is built without
        // a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                buildApiClient();

            }
        } else {
            buildApiClient();
        }


        // Repositions the view found through ids 1 and 2 only when the first lookup succeeds;
        // setMargins takes pixel values.
        if (mapView != null && mapView.findViewById(Integer.parseInt("1")) != null) {
            // Get the button view
            View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            // position on top right
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            rlp.setMargins(0, 16, 16, 0);
        }


    }


    /**
     * Confirmation dialog shown after a report is stored.
     */
    public void showInfoDialog(String Message) {
        FragmentManager fm = getSupportFragmentManager();
        SuccessDialogFragment dialog = new SuccessDialogFragment();
        dialog.setYesNo(true);
        dialog.setMessage(Message);
        dialog.show(fm, "Yes/No Dialog");

    }



    /**
     * A null code skips the report. Position and accuracy come from the values copied in onClick,
     * not from the current fix. The report is added to PrefsListStore before startUploadService
     * runs, so it is stored whether or not the service starts.
     */
    @Override
    public void onSelected(String code, String name, String otherName) {

        if (code != null) {

            this.code = code;

            ReportPoint reportPoint = new ReportPoint();


            reportPoint.setAccuracy(accuracy);
            reportPoint.setLongitude(longitude);
            reportPoint.setLatitude(latitude);
            reportPoint.setNpsTypeGroupNamespace(this.code);
            reportPoint.setNpsTypeNamespace(name);
            reportPoint.setOtherTypeName(otherName);

            // The online flag records connectivity at the moment the report is made.
            if (ConnectivityReceiver.isConnected()) {
                reportPoint.setOnline(true);
            } else {
                reportPoint.setOnline(false);
            }

            reportPoint.setReportedAt(currentTimestamp());

            String report = new Gson().toJson(reportPoint);


            Log.e("JS", report);

            sessionManager.addReport(this, report);


            startUploadService();

        }


    }

    /**
     * Connectivity and GPS callbacks only forward the new state to the matching status setter.
     */
    @Override
    public void onInternetStateChanged(boolean isConnected) {
        setInternetStatus(isConnected);
    }

    @Override
    public void onGpsStateChanged(boolean isEnabled) {
        setGpsStatus(isEnabled);
    }

    public void setInternetStatus(boolean isEnabled) {
        if (isEnabled) {
            txtInternet.setText(getResources().getString(R.string.internet_connected));
            networkLayput.setBackgroundColor(getResources().getColor(R.color.green_button));
        } else {
            txtInternet.setText(getResources().getString(R.string.internet_disconnected));
            networkLayput.setBackgroundColor(getResources().getColor(R.color.dialog_red_btn));
        }
    }

    /**
     * Only the disabled case acts: it shows the GPS error, turns the bar red and hides the add
     * controls. Turning GPS back on changes nothing here; the next location update repaints the
     * bar and the accuracy text.
     */
    public void setGpsStatus(boolean isEnabled) {
        if (!isEnabled) {
            txtAccuracy.setText(getResources().getString(R.string.gps_error));
            gpsLayput.setBackgroundColor(getResources().getColor(R.color.dialog_red_btn));

            if (ButtonsLayout.getVisibility() == View.VISIBLE) {
                Animation slide = AnimationUtils.loadAnimation(MapActivity.this, R.anim.bottom_down);
                ButtonsLayout.startAnimation(slide);
                ButtonsLayout.setVisibility(View.GONE);
                addBtn.startAnimation(slide);
                addBtn.setVisibility(View.GONE);

            }

        }
    }


    /**
     * Registers this activity for connection callbacks and failures and connects at once;
     * onConnected then starts the location updates.
     */
    protected synchronized void buildApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

    }


    /**
     * Passes the current address text as the dialog message; the choice comes back through
     * onSelected.
     */
    public void showAddressDialog() {
        FragmentManager fm = getSupportFragmentManager();
        SelectorDialogFragment dialog = new SelectorDialogFragment();
        dialog.setYesNo(false);
        dialog.setMessage(txtAddress.getText().toString());
        dialog.show(fm, "Yes/No Dialog");

    }

    /**
     * The service starts only when connected, and the same thank-you dialog shows either way.
     */
    public void startUploadService() {


        if (ConnectivityReceiver.isConnected()) {

            Intent intent = new Intent(this, UploadingService.class);
            startService(intent);
            showInfoDialog("شكرا للاضافة");

        }else{
            showInfoDialog("شكرا للاضافة");

        }

    }

    /**
     * Epoch milliseconds as a decimal string; for example, 1000 ms after the epoch gives "1000".
     */
    public String currentTimestamp() {
        return "" + Calendar.getInstance().getTimeInMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.activity_map);

        ButterKnife.bind(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        mapView = mapFragment.getView();
        checkInternetStatus();
        checkGpsStatus();


        // The add controls start hidden and appear only once updateAccuracyAndAddress sees
        // accuracy of 30 or less.
        ButtonsLayout.setVisibility(View.GONE);
        addBtn.setVisibility(View.GONE);

        this.sessionManager = new PrefsListStore();

        addBtn.setOnClickListener(this);

        // Map setup and the location client continue in onMapReady once the map has loaded.
        mapFragment.getMapAsync(this);


    }


    @Override
    protected void onDestroy() {
        // Disconnects the client; updates were already removed in onPause and onStop.
        super.onDestroy();
        if (googleApiClient != null)
            googleApiClient.disconnect();
    }

    @Override
    protected void onPause() {
        // Updates stop while the activity is not in the foreground, and onResume requests them
        // again.
        super.onPause();
        if (googleApiClient != null)
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 99 is the only one handled; a grant builds the client only if none
            // exists yet, so no second client is created.
            case 99:
                // If request is cancelled, the result arrays are empty
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (googleApiClient == null) {
                            buildApiClient();
                        }
                        googleMap.setMyLocationEnabled(true);
                    }

                } else {

                    // Permission Denied
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }

            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Updates are re-requested only when a client exists and fine location is still granted.
        if (googleApiClient != null && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);


        // On every resume, this activity is handed to DrarolinPinningSystem as its connectivity
        // and GPS state listener.
        DrarolinPinningSystem.getInstance().setConnectivityListener(this);
        DrarolinPinningSystem.getInstance().setGpsStateListener( this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (googleApiClient != null)
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, MapActivity.this);
    }


    @Override
    public void onClick(View v) {
        // The location is copied as strings at tap time; accuracy is cut to whole metres, so 12.9
        // becomes 12.
        if (v == addBtn) {

            latitude = lastLocation.getLatitude() + "";
            longitude = lastLocation.getLongitude() + "";
            accuracy = ((int) lastLocation.getAccuracy()) + "";
            bearing = lastLocation.getBearing() + "";

            showAddressDialog();

        }
    }
}
