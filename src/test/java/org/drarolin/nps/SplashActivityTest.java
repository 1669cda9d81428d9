package org.drarolin.nps;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        org.drarolin.nps.prefs.AppConstants.languageChanged = false;
    }

    @Test
    public void launcherStartsSplashAndSwitchesLanguage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent relaunch = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
    }
}
