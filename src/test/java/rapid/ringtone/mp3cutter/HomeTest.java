/*
 * Robolectric tests for MainActivity, the home screen. They check which buttons show, which screen
 * each button starts and how the ad flag on the GlobleClass application changes over time. They
 * also cover the permission request made before recording and the privacy policy screen reached
 * from home. The started screen is read from the intent Robolectric records; only the privacy
 * screen is actually built.
 */
package rapid.ringtone.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    MainActivity home;
    /**
     * The application instance, whose ad flag is the string "true" or "false".
     */
    GlobleClass app;

    @Before
    public void setUp() {
        Start.seed();
        app = (GlobleClass) RuntimeEnvironment.getApplication();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the button and returns the class of the activity it started, or null when nothing was
     * started or the intent names no component.
     */
    Class<?> tap(View button) {
        button.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? null : classOf(next);
    }

    /**
     * Turns the intent's component name into a class; an unknown name fails the test with an
     * AssertionError.
     */
    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startShowsTheFourButtonsAndHidesTheNativeSlot() {
        for (View button : new View[] {home.selectAudioButton, home.recordAudioButton,
                home.manageContactButton, home.editedFileButton}) {
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        // The native ad container starts hidden.
        assertEquals(View.GONE, home.nativeAdContainer.getVisibility());
    }

    @Test
    public void eachButtonOpensItsScreenThroughTheAdGate() {
        assertEquals(RingtoneSelectActivity.class, tap(home.selectAudioButton));
        // The first tap passes through the gate and sets the flag to "false".
        assertEquals("false", app.getAdFlag());
        // within the 25 s the gate is closed, and the screens open straight away
        assertEquals(RingtoneSelectActivity.class, tap(home.selectAudioButton));
        assertEquals(RingtoneSelectContactActivity.class, tap(home.manageContactButton));
        assertEquals(CreatedRingActivity.class, tap(home.editedFileButton));
        // Once the main looper's clock has moved on 25 s, the flag must read "true" again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals("true", app.getAdFlag());
    }

    @Test
    public void recordOpensTheEditorOnlyOnceThePermissionsAreGranted() {
        // Without the permissions, the click starts nothing and asks for RECORD_AUDIO first.
        assertNull(tap(home.recordAudioButton));
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Grants these five permissions, so the next click goes straight to the editor.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        home.recordAudioButton.performClick();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(RingtoneEditActivity.class, classOf(editor));
        // The editor gets the literal path "record" instead of a file, the same value EditorTest
        // uses to start a recording.
        assertEquals("record", editor.getStringExtra("FILE_PATH"));
    }

    @Test
    public void privacyPolicyLoadsThePageAndUpGoesBack() {
        home.findViewById(R.id.privacy_policy).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Builds the privacy screen from the intent home started, so it reads the same extras.
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertEquals("https://policy.example/app", shadowOf(privacy.webView).getLastLoadedUrl());
        // A menu item with android.R.id.home stands for the action bar's up button.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        privacy.onOptionsItemSelected(up);
        assertTrue(privacy.isFinishing());
    }
}
