/*
 * Robolectric tests for the screen that lists created songs. Each test starts from a fresh
 * provider with thirty music songs, one ringtone and one notification, then builds
 * CreatedRingActivity over them. The tests drive the screen through row taps, row overflow menus,
 * the fast scroller and permission callbacks. They read the results back from started intents,
 * Settings.System values, the adapter's count and the files on disk. Taps go through
 * SongScreensTest.tapRow, which scrolls the row into view before clicking it.
 */
package rapid.ringtone.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import app.ringtone.core.util.ExtraKeys;
import app.ringtone.core.util.SongStore;
import rapid.ringtone.mp3cutter.Views.FastScroller;

@RunWith(RobolectricTestRunner.class)
public class CreatedRingTest {
    /**
     * Built anew in setUp after the songs are inserted, so the activity's first load already sees
     * all 32.
     */
    CreatedRingActivity activity;

    @Before
    public void setUp() throws Exception {
        // Registers the provider before any insert; without it the inserts below have no provider
        // to reach.
        Start.seed();
        // Titles run Bell a0 to Bell a9, Bell b10 to Bell b19 and Bell c20 to Bell c29, because i
        // / 10 picks the letter; in insert order these get ids 1 to 30.
        for (int i = 0; i < 30; i++) {
            Start.addSong("Bell " + (char) ('a' + i / 10) + i, MediaStore.Audio.Media.IS_MUSIC, new byte[1]);
        }
        // Inserted after the thirty, so Alarm gets id 31 and Zap gets id 32, the numbers the URI
        // checks below expect.
        Start.addSong("Alarm", MediaStore.Audio.Media.IS_RINGTONE, new byte[1]);
        Start.addSong("Zap", MediaStore.Audio.Media.IS_NOTIFICATION, new byte[1]);
        activity = Robolectric.buildActivity(CreatedRingActivity.class).setup().get();
        // Runs the work the activity posted to the main thread during setup, so the list is filled
        // before a test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the overflow popup of the row at that adapter position and returns it, since
     * Robolectric records the popup shown last.
     */
    PopupMenu menuOf(int position) {
        SongScreensTest.tapRow(activity.recyclerView, position, R.id.overflow);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /**
     * Sends one touch event at the scroller's right-most pixel column and the given y, with down
     * time and event time both set to now and no meta state.
     */
    void touch(FastScroller scroller, int action, float y) {
        long now = SystemClock.uptimeMillis();
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now, action, scroller.getWidth() - 1, y, 0));
    }

    @Test
    public void listsTheSongsAndTheFastScrollerShowsTheLastRowsLetter() {
        // 30 Bells plus Alarm and Zap; Alarm at position 0 means the rows come out in title order,
        // ahead of the Bells and Zap.
        assertEquals(32, activity.adapter.getItemCount());
        assertEquals("Alarm", activity.songs.get(0).title);
        FastScroller scroller = activity.fastScroller;
        // Pressing at the top and dragging to the full height reaches the last row, Zap, whose
        // first letter the bubble must show.
        touch(scroller, MotionEvent.ACTION_DOWN, 0);
        touch(scroller, MotionEvent.ACTION_MOVE, scroller.getHeight());
        assertTrue(scroller.bubble.isShown());
        assertEquals("Z", scroller.bubble.getText().toString());
        // Lifting the finger must hide the bubble again.
        touch(scroller, MotionEvent.ACTION_UP, scroller.getHeight());
        assertFalse(scroller.bubble.isShown());
    }

    @Test
    public void rowTapAndEditOpenTheEditorWithTheFilePath() {
        // viewId 0 clicks the whole row rather than one of its views.
        SongScreensTest.tapRow(activity.recyclerView, 0, 0);
        // getNextStartedActivity hands out each recorded intent once, so the second check reads
        // the editor opened from the menu, not the one opened by the row tap.
        assertEquals(activity.songs.get(0).path, shadowOf(activity).getNextStartedActivity().getStringExtra("FILE_PATH"));
        menuOf(1).getMenu().performIdentifierAction(R.id.popup_song_edit, 0);
        assertEquals(activity.songs.get(1).path, shadowOf(activity).getNextStartedActivity().getStringExtra("FILE_PATH"));
    }

    @Test
    public void deleteRemovesFileAndRowOnlyOnOk() {
        // Alarm's file, taken before the delete so it can be checked afterwards.
        File file = new File(activity.songs.get(0).path);
        menuOf(0).getMenu().performIdentifierAction(R.id.popup_song_delete, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets any work posted by the dialog button run before the file and the list are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling keeps both the file and the row.
        assertTrue(file.exists());
        assertEquals(32, activity.adapter.getItemCount());

        menuOf(0).getMenu().performIdentifierAction(R.id.popup_song_delete, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming removes the file, the row and the store entry, and Bell a0 moves up to the
        // first row.
        assertFalse(file.exists());
        assertEquals(31, activity.adapter.getItemCount());
        assertEquals(31, SongStore.getSongs(activity, null).size());
        assertEquals("Bell a0", activity.songs.get(0).title);
    }

    @Test
    public void assignToContactOpensThePickerWithTheSongsUri() {
        // Row 0 is Alarm, id 31, so the picker must receive that song's MediaStore URI.
        menuOf(0).getMenu().performIdentifierAction(R.id.popup_song_assign_to_contact, 0);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseContactActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("content://media/external/audio/media/31", picker.getStringExtra(ExtraKeys.EXTRA_SONG_URI));
    }

    @Test
    public void setAsDefaultTakesTheSlotOfTheSongsTypeAndHidesTheOther() {
        // Row 0 is Alarm, a ringtone. Only the ringtone slot is offered, and choosing it stores a
        // URI ending in Alarm's id.
        PopupMenu ringtoneMenu = menuOf(0);
        assertFalse(ringtoneMenu.getMenu().findItem(R.id.popup_song_set_default_notification).isVisible());
        ringtoneMenu.getMenu().performIdentifierAction(R.id.popup_song_set_default_ringtone, 0);
        assertTrue(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE).endsWith("/media/external/audio/media/31"));

        // Position 31 is the last row, Zap, a notification, which may only take the notification
        // slot.
        PopupMenu notificationMenu = menuOf(31);
        assertFalse(notificationMenu.getMenu().findItem(R.id.popup_song_set_default_ringtone).isVisible());
        notificationMenu.getMenu().performIdentifierAction(R.id.popup_song_set_default_notification, 0);
        assertTrue(Settings.System.getString(activity.getContentResolver(), Settings.System.NOTIFICATION_SOUND).endsWith("/media/external/audio/media/32"));

        // Row 1 is Bell a0, a music song with id 1. Music is offered the ringtone slot, not the
        // notification slot.
        PopupMenu musicMenu = menuOf(1);
        assertFalse(musicMenu.getMenu().findItem(R.id.popup_song_set_default_notification).isVisible());
        musicMenu.getMenu().performIdentifierAction(R.id.popup_song_set_default_ringtone, 0);
        assertTrue(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE).endsWith("/media/external/audio/media/1"));
    }

    @Test
    public void setAsDefaultWithoutTheWriteGrantOpensTheGrantScreenAgain() {
        // Sets the WRITE_SETTINGS app op to errored, so the activity must treat the write grant as
        // missing.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        menuOf(0).getMenu().performIdentifierAction(R.id.popup_song_set_default_ringtone, 0);
        // Nothing is written to Settings; the system screen for granting settings writes is
        // started instead.
        assertEquals(null, Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void permissionResultsReloadTheListOrOpenThePicker() {
        // Grant results 0 and -1 are Android's PERMISSION_GRANTED and PERMISSION_DENIED. Here
        // storage is granted under request code 45, and the list must still hold all 32 songs.
        activity.onRequestPermissionsResult(45, new String[] {"android.permission.READ_EXTERNAL_STORAGE"}, new int[] {0});
        assertEquals(32, activity.adapter.getItemCount());
        // Stands for the row whose menu asked for the contacts permission; row 1 is Bell a0, id 1.
        activity.selectedPosition = 1;
        // With the contacts permission denied, nothing is started.
        activity.onRequestPermissionsResult(47, new String[] {"android.permission.READ_CONTACTS"}, new int[] {-1});
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Once the permission is granted, the picker opens for the song at selectedPosition.
        activity.onRequestPermissionsResult(47, new String[] {"android.permission.READ_CONTACTS"}, new int[] {0});
        assertEquals("content://media/external/audio/media/1",
                shadowOf(activity).getNextStartedActivity().getStringExtra(ExtraKeys.EXTRA_SONG_URI));
    }
}
