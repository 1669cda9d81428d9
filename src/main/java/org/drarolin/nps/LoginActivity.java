/*
 * Signs a driver or dispatcher in with a code and a user type, then fetches the category groups
 * before opening MapActivity. When it starts, setupViews chooses one of four paths: log in at once
 * from AppConstants, log in again from credentials saved by AppUtils, go straight to the map when
 * offline with saved credentials and categories, or wait for the user. attemptLogin checks the
 * input and posts a login request. A successful reply with an acceptable app version saves the
 * credentials and then calls loadCategories, which saves the groups through PrefsListStore and
 * opens the map. The code, userType and deviceId fields carry state between these steps.
 */
package org.drarolin.nps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.drarolin.nps.APIs.ApiClient;
import org.drarolin.nps.APIs.ApiInterface;
import org.drarolin.nps.Widgets.NQButton;
import org.drarolin.nps.Widgets.NQEditText;
import org.drarolin.nps.models.types.NpsTypeResponse;
import org.drarolin.nps.models.types.requests.DriverInfoRequest;
import org.drarolin.nps.models.version.VersionCheckResponse;
import org.drarolin.nps.models.version.requests.DriverLoginRequest;
import org.drarolin.nps.dialogs.ErrorDialogFragment;
import org.drarolin.nps.dialogs.UpdateDialogFragment;
import org.drarolin.nps.prefs.AppConstants;
import org.drarolin.nps.prefs.AppUtils;
import org.drarolin.nps.prefs.PrefsListStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {


    @BindView(R.id.etCode)
    NQEditText etCode;

    @BindView(R.id.typeSpinner)
    Spinner typeSpinner;

    @BindView(R.id.btnLogin)
    NQButton btnLogin;

    @BindView(R.id.loginForm)
    RelativeLayout loginForm;

    VersionCheckResponse loginResponse;
    NpsTypeResponse categoriesResponse;

    /**
     * Read from etCode on each attemptLogin and reused by loadCategories, so the category request
     * carries the code of the login that just succeeded.
     */
    String code;
    /**
     * Holds driver, dispatcher or the empty string; empty means no type was chosen, and
     * attemptLogin then stops with the user type error.
     */
    String userType;
    /**
     * Starts as the telephony device id and is replaced by the stored device key when saved
     * credentials are restored; the same value goes into the login request, the categories request
     * and saveLoginInfo.
     */
    String deviceId;
    ProgressDialog progressDialog;
    Gson gson;
    DriverLoginRequest loginRequest;
    DriverInfoRequest categoriesRequest;

    PrefsListStore sessionManager;

    /**
     * Shows the message through ErrorDialogFragment with yes/no on; used for validation, network
     * and server messages.
     */
    public void showInfoDialog(String Message) {
        FragmentManager fm = getSupportFragmentManager();
        ErrorDialogFragment dialog = new ErrorDialogFragment();
        dialog.setYesNo(true);
        dialog.setMessage(Message);
        dialog.show(fm, "Yes/No Dialog");


    }

    /**
     * Shows the message through UpdateDialogFragment with yes/no off; the only caller here is the
     * update-required branch of attemptLogin.
     */
    public void showErrorDialog(String Message) {
        FragmentManager fm = getSupportFragmentManager();
        UpdateDialogFragment dialog = new UpdateDialogFragment();
        dialog.setYesNo(false);
        dialog.setMessage(Message);
        dialog.show(fm, "Yes/No Dialog");


    }


    /**
     * Binds the views and listeners, then picks the start path; binding has to come first because
     * everything after it reads etCode, typeSpinner or loginForm.
     */
    public void setupViews() {

        ButterKnife.bind(this);

        gson = new Gson();

        this.sessionManager = new PrefsListStore();


        TelephonyManager tMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        // Without READ_PHONE_STATE the method returns here, so the animations, spinner entries,
        // automatic login and the click and editor listeners are never set up.
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        deviceId = tMgr.getDeviceId();
        userType = "";


        loginForm.findViewById(R.id.logo).startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_fade_in));
        loginForm.findViewById(R.id.typeSpinner).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        loginForm.findViewById(R.id.etCode).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        loginForm.findViewById(R.id.btnLogin).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

        // The two entries sit at positions 0 and 1, which onItemSelected turns into driver and
        // dispatcher; any other position sets userType to empty.
        List<String> list = new ArrayList<String>();
        list.add("سائق");
        list.add("مشغل");

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.simple_spinner_item, list);
        typeSpinner.setAdapter(spinnerAdapter);

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (position == 0) {
                    userType = "driver";
                } else if (position == 1) {
                    userType = "dispatcher";
                } else {
                    userType = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                userType = "";
            }
        });


        // Online: a non-null AppConstants.userCode takes priority over any stored login.
        if (ConnectivityReceiver.isConnected()) {

            if (AppConstants.userCode != null) {

                if (AppConstants.userType != null) {
                    // Only the exact string "1" selects driver. Any other non-null value selects
                    // dispatcher. When AppConstants.userType is null the type stays whatever the
                    // spinner set.
                    if (AppConstants.userType.equals("1")) {
                        userType = "driver";
                        typeSpinner.setSelection(0);
                    } else {
                        userType = "dispatcher";
                        typeSpinner.setSelection(1);

                    }

                }

                // The code is put into the field because attemptLogin reads the code from etCode,
                // not from a field.
                etCode.setText(AppConstants.userCode);
                attemptLogin();

            } else {
                // Both a device key and a user type must be stored before the saved login is
                // replayed. A stored type other than driver or dispatcher leaves the spinner where
                // it is but still goes into userType unchanged.
                if (AppUtils.getDeviceKey(this) != null && AppUtils.getUserType(this) != null) {

                    deviceId = AppUtils.getDeviceKey(this);
                    code = AppUtils.getDriverKey(this);
                    etCode.setText(code);
                    userType = AppUtils.getUserType(this);

                    if (userType.equals("driver")) {
                        typeSpinner.setSelection(0);
                    } else if (userType.equals("dispatcher")) {
                        typeSpinner.setSelection(1);
                    }


                    attemptLogin();

                }
            }



        } else {
            // Offline, the map opens only when an earlier login saved both the credentials and the
            // categories; otherwise a connection message is shown and the user stays on this
            // screen.
            if (AppUtils.getDeviceKey(this) != null && AppUtils.getUserType(this) != null && sessionManager.getCategories(this) != null) {

                openMapActivity();

            } else {
                showInfoDialog("برجاء التأكد من الأتصال بالأنترنت");
            }
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        etCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Runs on a hardware Enter key or on the Done action set above; returning false
                // leaves the event unconsumed, so default handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    attemptLogin();
                }

                return false;
            }
        });


    }

    /**
     * Checks in order: non-empty code, non-empty userType, then network. The first failed check
     * shows its message and no request is sent; for example, code 1234 with no type chosen shows
     * the user type error even when offline.
     */
    public void attemptLogin() {


        code = etCode.getText().toString();

        if (!TextUtils.isEmpty(code)) {

            if (!TextUtils.isEmpty(userType)) {
                if (AppUtils.isNetworkAvailable(this)) {

                    loginResponse = new VersionCheckResponse();

                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The dialog is made non-cancelable, so it stays up until a response
                            // or failure callback dismisses it.
                            progressDialog = ProgressDialog.show(LoginActivity.this, null, getResources().getString(R.string.loading_text));
                            progressDialog.setCancelable(false);
                        }
                    });


                    loginRequest = new DriverLoginRequest();
                    loginRequest.setDeviceId(deviceId);
                    loginRequest.setDriverCode(code);
                    loginRequest.setUserType(userType);

                    ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
                    // The request object is serialized to a JSON string with Gson and passed as
                    // that string.
                    Call<VersionCheckResponse> call = apiService.authUser(gson.toJson(loginRequest));
                    call.enqueue(new Callback<VersionCheckResponse>() {
                        @Override
                        public void onResponse(Call<VersionCheckResponse> call, Response<VersionCheckResponse> response) {

                            // body() is null for a non-2xx HTTP status or an empty reply, and that
                            // case falls into the login error branch below.
                            loginResponse = response.body();

                            if (progressDialog != null)
                                progressDialog.dismiss();

                            if (loginResponse == null) {
                                showInfoDialog(getResources().getString(R.string.login_error));
                            } else {
                                if (loginResponse.getStatus()) {

                                    // Blocks login only when the installed versionName differs
                                    // from the server's version string and the server marks the
                                    // update as required. The strings are compared exactly:
                                    // installed 1.2 against server 1.3 with required true shows
                                    // the update dialog, while required false, or server 1.2, lets
                                    // login continue.
                                    if (!getAppVersion().equals(loginResponse.getData().getVersion()) && loginResponse.getData().getUpdateRequired()) {
                                        progressDialog.dismiss();
                                        showErrorDialog(getResources().getString(R.string.app_not_updated));
                                    } else {

                                        // Credentials are saved before the categories are fetched,
                                        // so a later start can replay the login even if the
                                        // categories request fails.
                                        AppUtils.saveLoginInfo(deviceId, code, userType, LoginActivity.this);

                                        loadCategories();
                                    }

                                } else {
                                    // A false status shows the error text from the reply data and
                                    // saves nothing.
                                    showInfoDialog(loginResponse.getData().getError() + " ");
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<VersionCheckResponse> call, Throwable t) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            showInfoDialog(getResources().getString(R.string.login_error));

                        }
                    });


                } else {
                    showInfoDialog("برجاء التأكد من الأتصال بالأنترنت");
                }

            } else {
                showInfoDialog(getResources().getString(R.string.user_type_error));
            }

        } else {
            showInfoDialog(getResources().getString(R.string.driver_code_error));
        }


    }

    /**
     * finish removes the login screen, so pressing back from the map does not return here.
     */
    public void openMapActivity() {
        Intent intent = new Intent(this, MapActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Called only from the success branch of attemptLogin, so deviceId, code and userType hold the
     * values the server just accepted.
     */
    public void loadCategories() {

        categoriesResponse = new NpsTypeResponse();
        categoriesRequest = new DriverInfoRequest();
        categoriesRequest.setDeviceId(deviceId);
        categoriesRequest.setDriverCode(code);
        categoriesRequest.setUserType(userType);

        progressDialog = ProgressDialog.show(LoginActivity.this, null, getResources().getString(R.string.loading_text));
        progressDialog.setCancelable(false);


        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<NpsTypeResponse> call = apiService.getCategories(gson.toJson(categoriesRequest));
        call.enqueue(new Callback<NpsTypeResponse>() {
            @Override
            public void onResponse(Call<NpsTypeResponse> call, Response<NpsTypeResponse> response) {

                categoriesResponse = response.body();

                progressDialog.dismiss();

                // A null body falls back on categories saved earlier, as onFailure does: with
                // saved categories the map still opens, and without them a login error is shown.
                if (categoriesResponse == null) {

                    if (sessionManager.getCategories(LoginActivity.this) == null) {
                        showInfoDialog(getResources().getString(R.string.login_error));
                    } else {
                        openMapActivity();
                    }

                } else {
                    // Only a true status saves the groups and opens the map; a false status leaves
                    // the user on this screen with no message.
                    if (categoriesResponse.getStatus()) {

                        sessionManager.saveCategories(LoginActivity.this, categoriesResponse.getData().getGroups());

                        openMapActivity();

                    }
                }


            }

            @Override
            public void onFailure(Call<NpsTypeResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (sessionManager.getCategories(LoginActivity.this) == null) {
                    showInfoDialog(getResources().getString(R.string.login_error));
                } else {
                    openMapActivity();
                }

            }
        });

    }

    /**
     * Returns the versionName of this app's own package, which attemptLogin compares with the
     * version the server sends.
     */
    public String getAppVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setupViews, because ButterKnife binds against the views it
        // contains.
        setContentView(R.layout.activity_login);

        setupViews();

    }


}
