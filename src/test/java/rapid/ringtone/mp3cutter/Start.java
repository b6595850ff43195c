/*
 * Builds the test data that every test here shares and runs the app once to look at its home
 * screen. seed must run before any insert and before any screen that queries, because it registers
 * the provider that the content resolver sends media and contacts calls to. addSong and addContact
 * then write through the ordinary ContentResolver, so the app reads the data back as it would on a
 * device. main runs the start test outside a JUnit build and turns its result into an exit code.
 */
package rapid.ringtone.mp3cutter;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import provider.MediaContactsProvider;

/**
 * Starts the app under Robolectric as Android would: GlobleClass, then the launcher MainActivity,
 * with the provider stand-in holding a few songs and contacts. Prints the home screen's texts and
 * saves its picture as target/home.png. Run by `mvn -q test-compile exec:java`; the tests use its
 * seed and add helpers too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // Set before runClasses, so Robolectric finds it already in place when the run starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        // Prints each failure's stack trace to standard error; the exit code is 0 only when every
        // test passed.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Registers the provider stand-in for the MediaStore and the contacts. */
    public static void seed() {
        // Each call creates its own provider instance with its own in-memory database, so songs
        // stay under "media" and contacts under the contacts authority without sharing rows.
        Robolectric.setupContentProvider(MediaContactsProvider.class, "media");
        Robolectric.setupContentProvider(MediaContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a song whose file is made under MP3_Cutter with that content; returns its id. */
    public static long addSong(String title, String flag, byte[] content) throws IOException {
        // The file always gets a .mp3 name, whatever its content, and replaces any file with the
        // same title.
        File file = new File(RingtoneEditActivity.outputFolder(), title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        // flag is a column name such as IS_MUSIC; setting it to 1 marks the song's type.
        values.put(flag, 1);
        // The inserted URI ends in the new row id, which is parsed back into a number; ids count
        // up from 1 in each new provider.
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values).getLastPathSegment());
    }

    /**
     * Only a display name is set, so the contact's custom ringtone starts out null.
     */
    public static long addContact(String name) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Contacts.CONTENT_URI, values).getLastPathSegment());
    }

    @Test
    public void start() throws IOException {
        seed();
        addSong("Morning bell", MediaStore.Audio.Media.IS_RINGTONE, new byte[0]);
        addSong("Ping", MediaStore.Audio.Media.IS_NOTIFICATION, new byte[0]);
        addContact("Ada");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        printTexts(root);
        // setup has laid out the decor view, so its width and height size the bitmap; under the
        // NATIVE graphics mode set on the class, drawing fills it with real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }

    /**
     * Walks the view tree depth first and prints each shown TextView with non-empty text, in child
     * order; hidden or empty TextViews are skipped, and only ViewGroups are descended into.
     */
    static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
