/*
 * Robolectric tests drive LoginActivity through its sign-in paths against the fleet server that
 * Fleet starts once for the run: a typed code sent with the button or the keyboard's Done key, a
 * saved login on start, offline starts with and without cached categories, error dialogs, and
 * version checks. Helpers fill the type spinner and code field, then poll the main looper until an
 * activity start is recorded. Tests that change the server's shared data, or stop the server, put
 * it back in a finally block so later tests see the usual server.
 */
package org.drarolin.nps;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.inputmethod.EditorInfo;

import com.google.gson.JsonObject;

import org.drarolin.nps.dialogs.UpdateDialogFragment;
import org.drarolin.nps.models.types.NpsTypeGroup;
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
public class LoginActivityTest {

    /**
     * Fleet.reset clears the server's recorded reports and the static sign-in fields, so one
     * test's login cannot reach the next; permissions and the device id are granted because
     * sign-in reads them.
     */
    @Before
    public void setUp() {
        Fleet.reset();
        Fleet.grantPermissions();
    }

    private static LoginActivity login() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable when it is returned.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The type is a spinner position; these tests expect position 0 to save "driver" and position
     * 1 to save "dispatcher".
     */
    private static void signIn(LoginActivity login, int type, String code) {
        login.typeSpinner.setSelection(type);
        login.etCode.setText(code);
        login.btnLogin.performClick();
    }

    private static void assertMapOpens(LoginActivity login) throws Exception {
        // peekNextStartedActivity leaves the intent in place, so the poll does not consume it
        // before getNextStartedActivity reads it below.
        Fleet.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void typedCodeSignsInSavesLoginCachesCategoriesAndOpensMap() throws Exception {
        LoginActivity login = login();
        signIn(login, 0, "1001");
        assertMapOpens(login);
        assertEquals("1001", AppUtils.getDriverKey(login));
        assertEquals("driver", AppUtils.getUserType(login));
        // The saved device key is the id that Fleet.grantPermissions set on the shadow
        // TelephonyManager.
        assertEquals("355000000000001", AppUtils.getDeviceKey(login));
        // The categories cached by sign-in keep the server's order: the first group is "accident"
        // and its second type is "accident.rollover".
        NpsTypeGroup accident = new PrefsListStore().getCategories(login).get(0);
        assertEquals("accident", accident.getNamespace());
        assertEquals("accident.rollover", accident.getTypes().get(1).getNamespace());
    }

    @Test
    public void keyboardDoneSignsInAsDispatcher() throws Exception {
        LoginActivity login = login();
        login.typeSpinner.setSelection(1);
        login.etCode.setText("2001");
        // The Done action on the code field is expected to start the same sign-in as the button.
        login.etCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertMapOpens(login);
        assertEquals("dispatcher", AppUtils.getUserType(login));
    }

    @Test
    public void errorsAreShownAndNothingIsSaved() throws Exception {
        // The four failures run in turn on one activity; dialogText closes each dialog, otherwise
        // the next lookup by the same tag could find the old one.
        LoginActivity login = login();
        signIn(login, 0, "");
        assertEquals(login.getString(R.string.driver_code_error), Fleet.dialogText(login));

        // Code 9999 reaches the server and is refused, and the dialog shows the server's message
        // rather than a resource string.
        signIn(login, 0, "9999");
        assertEquals("الكود غير مسجل ", Fleet.dialogText(login));

        // Stopping the server makes the call itself fail; restart sits in finally, so a failed
        // assertion still leaves a server on the same port for the tests that follow.
        Fleet.server.stop();
        try {
            signIn(login, 0, "1001");
            assertEquals(login.getString(R.string.login_error), Fleet.dialogText(login));
        } finally {
            Fleet.restart();
        }

        // Going offline comes last, after the server is back, so the connection message can only
        // come from the offline check; no attempt saved a driver key.
        Fleet.setOnline(false);
        signIn(login, 0, "1001");
        assertEquals("برجاء التأكد من الأتصال بالأنترنت", Fleet.dialogText(login));
        assertEquals(null, AppUtils.getDriverKey(login));
    }

    @Test
    public void requiredUpdateShowsDialogWhoseButtonOpensTheStore() throws Exception {
        JsonObject data = Fleet.server.data;
        // A newer version with update_required set is expected to stop sign-in at the update
        // dialog, whose button opens the store page and finishes the activity without saving the
        // login.
        data.addProperty("version", "2.0");
        data.addProperty("update_required", true);
        try {
            LoginActivity login = login();
            signIn(login, 0, "1001");
            DialogFragment dialog = Fleet.dialog(login);
            assertTrue(dialog instanceof UpdateDialogFragment);
            dialog.getView().findViewById(R.id.btnError).performClick();
            Intent store = shadowOf(login).getNextStartedActivity();
            assertEquals("market://details?id=org.drarolin.nps", store.getDataString());
            assertTrue(login.isFinishing());
            assertEquals(null, AppUtils.getDriverKey(login));
        } finally {
            // The shared server data goes back to version 1.0 with no required update, so other
            // tests are not blocked by the dialog.
            data.addProperty("version", "1.0");
            data.addProperty("update_required", false);
        }
    }

    @Test
    public void otherVersionWithoutRequiredUpdateSignsIn() throws Exception {
        // A different version alone, without update_required, must not block sign-in.
        Fleet.server.data.addProperty("version", "2.0");
        try {
            LoginActivity login = login();
            signIn(login, 0, "1001");
            assertMapOpens(login);
        } finally {
            Fleet.server.data.addProperty("version", "1.0");
        }
    }

    @Test
    public void savedLoginSignsInAgainWithNothingTyped() throws Exception {
        // The login is saved before the activity exists; on create the activity is expected to
        // fill the field and spinner from it and sign in unaided.
        AppUtils.saveLoginInfo("355000000000001", "2001", "dispatcher", RuntimeEnvironment.getApplication());
        LoginActivity login = login();
        assertMapOpens(login);
        assertEquals("2001", login.etCode.getText().toString());
        assertEquals(1, login.typeSpinner.getSelectedItemPosition());
    }

    @Test
    public void offlineWithSavedLoginAndCachedCategoriesOpensMap() throws Exception {
        // Offline, a saved login together with cached categories is enough to open the map without
        // the server.
        Fleet.setOnline(false);
        AppUtils.saveLoginInfo("355000000000001", "1001", "driver", RuntimeEnvironment.getApplication());
        Fleet.cacheCategories();
        assertMapOpens(login());
    }

    @Test
    public void offlineWithoutCachedCategoriesAsksToCheckConnection() throws Exception {
        // The same offline start without cached categories must stop at the connection dialog and
        // start nothing.
        Fleet.setOnline(false);
        AppUtils.saveLoginInfo("355000000000001", "1001", "driver", RuntimeEnvironment.getApplication());
        LoginActivity login = login();
        assertEquals("برجاء التأكد من الأتصال بالأنترنت", Fleet.dialogText(login));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
