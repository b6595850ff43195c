/*
 * Robolectric tests for the screens that pick a song from the store (the audio selection list, the
 * contact-ringtone list and the contact picker) and for the assign menu on a song row. setUp seeds
 * the provider with Chime, a notification with id 1, and Anthem, a music song with id 2. The lists
 * show these songs by title, so Anthem comes first. tapRow is shared with CreatedRingTest.
 */
package rapid.ringtone.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.ringtone.core.util.ExtraKeys;

@RunWith(RobolectricTestRunner.class)
public class SongScreensTest {

    @Before
    public void setUp() throws Exception {
        Start.seed();
        Start.addSong("Chime", MediaStore.Audio.Media.IS_NOTIFICATION, new byte[1]);
        Start.addSong("Anthem", MediaStore.Audio.Media.IS_MUSIC, new byte[1]);
    }

    /** Taps a row (viewId 0) or one view of it, once the list shows it. */
    static void tapRow(RecyclerView list, int position, int viewId) {
        // RecyclerView only binds rows near the visible area, and findViewHolderForAdapterPosition
        // gives null for a row that is not bound, so the row is scrolled to and the layout is run
        // first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        (viewId == 0 ? row.itemView : row.itemView.findViewById(viewId)).performClick();
    }

    @Test
    public void selectAudioRowOpensTheEditorWithThatSongsPath() {
        RingtoneSelectActivity screen = Robolectric.buildActivity(RingtoneSelectActivity.class).setup().get();
        // Row 1 is Chime, which sorts after Anthem.
        tapRow(screen.recyclerView, 1, 0);
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(RingtoneEditActivity.class.getName(), editor.getComponent().getClassName());
        // The path is the file that addSong wrote for Chime.
        assertEquals(RingtoneEditActivity.outputFolder() + "/Chime.mp3", editor.getStringExtra("FILE_PATH"));
    }

    @Test
    public void manageContactRowOpensThePickerWithThatSongsUri() {
        RingtoneSelectContactActivity screen = Robolectric.buildActivity(RingtoneSelectContactActivity.class).setup().get();
        // Row 0 is Anthem, id 2.
        tapRow(screen.recyclerView, 0, 0);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChooseContactActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("content://media/external/audio/media/2", picker.getStringExtra(ExtraKeys.EXTRA_SONG_URI));
    }

    @Test
    public void choosingAContactSetsItsRingtoneAndNoOther() {
        // Bob gets contact id 1 and Alice id 2.
        Start.addContact("Bob");
        Start.addContact("Alice");
        Intent intent = new Intent().putExtra(ExtraKeys.EXTRA_SONG_URI, "content://media/external/audio/media/2");
        ChooseContactActivity picker = Robolectric.buildActivity(ChooseContactActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Lets the picker load and lay out its list before any row is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is Bob, so contacts are listed by name; each row shows the first letter of the
        // name.
        View bobRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("B", ((TextView) bobRow.findViewById(R.id.one_letter)).getText().toString());
        // Row 0 is Alice.
        tapRow(list, 0, 0);
        assertEquals("Ringtone set for Alice", ShadowToast.getTextOfLatestToast());
        assertEquals(true, picker.isFinishing());
        // Rows come back in _id order: Bob, id 1, must still have no ringtone, and Alice, id 2,
        // must hold the song's URI.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, new String[] {ContactsContract.Contacts.CUSTOM_RINGTONE},
                null, null, ContactsContract.Contacts._ID)) {
            cursor.moveToFirst();
            assertNull(cursor.getString(0));
            cursor.moveToNext();
            assertEquals("content://media/external/audio/media/2", cursor.getString(0));
        }
    }

    @Test
    public void assignMenuSetsTheDefaultSlotOfTheSongsType() {
        RingtoneSelectActivity screen = Robolectric.buildActivity(RingtoneSelectActivity.class).setup().get();
        // Row 1 is Chime, a notification, and the menu is opened through its overflow view.
        tapRow(screen.recyclerView, 1, R.id.overflow);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // This screen offers no delete, and a notification song is offered only the notification
        // slot.
        assertEquals(false, menu.getMenu().findItem(R.id.popup_song_delete).isVisible());
        assertEquals(false, menu.getMenu().findItem(R.id.popup_song_set_default_ringtone).isVisible());
        menu.getMenu().performIdentifierAction(R.id.popup_song_set_default_notification, 0);
        // Settings must receive Chime's URI exactly, id 1.
        assertEquals("content://media/external/audio/media/1",
                Settings.System.getString(screen.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
    }
}
