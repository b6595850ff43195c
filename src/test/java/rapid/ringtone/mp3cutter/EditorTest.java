/*
 * Robolectric tests for RingtoneEditActivity. Most tests write a small MP3 or WAV into the output
 * folder and open the editor on its path through the FILE_PATH extra. They then fill start, end
 * and title, pick a type and press save. Each test compares the written bytes with what the cut
 * should keep and reads the new entry back from SongStore. Another test feeds a fixed byte stream
 * to the shadow AudioRecord and checks the WAV the editor records from it.
 */
package rapid.ringtone.mp3cutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import app.ringtone.core.model.Song;
import app.ringtone.core.util.ExtraKeys;
import app.ringtone.core.util.SongStore;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Follows the Layer III frame size rule, 144 × bitrate / sample rate + padding: 144 × 128000 /
     * 44100 = 417.96, truncated to 417.
     */
    static final int FRAME = 417; // MPEG 1 Layer III, 128 kbit/s, 44100 Hz, no padding

    @Before
    public void setUp() {
        Start.seed();
    }

    /**
     * Files go into the editor's output folder, the same folder addSong uses, and replace any file
     * of that name.
     */
    static File write(String name, byte[] content) throws Exception {
        File file = new File(RingtoneEditActivity.outputFolder(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * Builds to − from frames of FRAME bytes each, every frame filled with its own index so the
     * frames of a cut can be told apart; frames(39, 77) gives 38 frames, 15846 bytes.
     */
    static byte[] frames(int from, int to) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = from; i < to; i++) {
            byte[] frame = new byte[FRAME];
            Arrays.fill(frame, (byte) i);
            // The four header bytes are laid over the fill, giving each frame the format named on
            // FRAME.
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = 0;
            out.write(frame, 0, FRAME);
        }
        return out.toByteArray();
    }

    static byte[] wav(short[] samples) {
        // Two little-endian bytes per sample, as WAV stores 16-bit PCM; 24000 samples give 48000
        // data bytes.
        ByteBuffer data = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        data.asShortBuffer().put(samples);
        // Sized for a 44-byte header from wavHeader, with the sample data placed right after it.
        ByteBuffer file = ByteBuffer.allocate(44 + data.capacity());
        return file.put(AudioCutter.wavHeader(1, 8000, 16, data.capacity())).put(data.array()).array();
    }

    /**
     * Runs the editor through its full lifecycle with the path in FILE_PATH; the path "record" is
     * used below to start it in recording mode.
     */
    static RingtoneEditActivity editor(String path) {
        Intent intent = new Intent().putExtra("FILE_PATH", path);
        return Robolectric.buildActivity(RingtoneEditActivity.class, intent).setup().get();
    }

    /**
     * Fills the form and presses save; type is the id of a radio button in typeGroup.
     */
    static void save(RingtoneEditActivity editor, String start, String end, String title, int type) {
        editor.startText.setText(start);
        editor.endText.setText(end);
        editor.titleText.setText(title);
        editor.typeGroup.check(type);
        editor.findViewById(R.id.save).performClick();
    }

    @Test
    public void mp3CutKeepsTheFramesOfThatSecondAndIsListedWithItsType() throws Exception {
        // A 10-byte ID3v2 header whose size field says 5, then those 5 body bytes. The cutter must
        // skip these 15 bytes to reach the first frame, and none of them may appear in the cut.
        byte[] tag = {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 5, 1, 2, 3, 4, 5};
        ByteArrayOutputStream song = new ByteArrayOutputStream();
        song.write(tag);
        song.write(frames(0, 100));
        RingtoneEditActivity editor = editor(write("song.mp3", song.toByteArray()).getPath());
        // 100 frames of 1152 samples at 44100 Hz last 100 × 1152 / 44100 = 2.6122 s, shown with
        // three decimals as the default end.
        assertEquals("2.612", editor.endText.getText().toString());
        // The default title is the file name without its extension.
        assertEquals("song", editor.titleText.getText().toString());

        save(editor, "1", "2", "bell", R.id.type_notification);
        // frame k starts at k * 1152 / 44100 s: frames 39 to 76 start within [1 s, 2 s)
        assertArrayEquals(frames(39, 77), Files.readAllBytes(new File(RingtoneEditActivity.outputFolder(), "bell.mp3").toPath()));
        // A successful save finishes the editor.
        assertTrue(editor.isFinishing());
        // The store was empty before the save, so its first entry is the new cut.
        Song saved = SongStore.getSongs(editor, null).get(0);
        assertEquals("bell", saved.title);
        assertEquals(ExtraKeys.TYPE_NOTIFICATION, saved.type);
    }

    @Test
    public void wavCutKeepsExactlyItsSamples() throws Exception {
        // 24000 samples at the 8000 Hz that wav() writes last 3 s. Each value is i × 7 truncated
        // to 16 bits, which keeps every sample distinct.
        short[] samples = new short[24000];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (i * 7);
        }
        RingtoneEditActivity editor = editor(write("voice.wav", wav(samples)).getPath());
        // Cutting from 1 s to 2.5 s at 8000 Hz keeps samples 8000 up to 20000, 12000 in all, under
        // a new header. The space in the title stays in the file name, and the .wav extension
        // follows the input.
        save(editor, "1", "2.5", "voice part", R.id.type_music);
        assertArrayEquals(wav(Arrays.copyOfRange(samples, 8000, 20000)),
                Files.readAllBytes(new File(RingtoneEditActivity.outputFolder(), "voice part.wav").toPath()));
        assertEquals(ExtraKeys.TYPE_MUSIC, SongStore.getSongs(editor, null).get(0).type);
    }

    @Test
    public void badRangesEmptyTitlesAndOtherFormatsWriteNothing() throws Exception {
        RingtoneEditActivity editor = editor(write("song.mp3", frames(0, 100)).getPath());
        // Each row is start, end, title: end before start, end past the 2.612 s length, a negative
        // start, and a title that is only a space.
        String[][] refused = {{"2", "1", "x"}, {"0", "3", "x"}, {"-1", "1", "x"}, {"0", "1", " "}};
        for (String[] values : refused) {
            save(editor, values[0], values[1], values[2], R.id.type_ringtone);
            // A refused save leaves the editor open.
            assertFalse(editor.isFinishing());
        }
        // Only the last refusal's toast is checked, the one for the blank title.
        assertEquals("Give the new file a title", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(RingtoneEditActivity.outputFolder(), "x.mp3").exists());
        assertTrue(SongStore.getSongs(editor, null).isEmpty());

        // An Ogg file cannot be cut: save is disabled and the cannot_cut toast shows once the
        // editor is set up.
        RingtoneEditActivity other = editor(write("song.ogg", "OggS not audio we cut".getBytes()).getPath());
        assertFalse(other.findViewById(R.id.save).isEnabled());
        assertEquals(other.getString(R.string.cannot_cut), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingGivesAWavOfTheMicrophonesSamplesWhileTheDotsRun() throws Exception {
        // 10000 bytes in a repeating pattern, so the written data can be compared byte for byte.
        final byte[] input = new byte[10000];
        for (int i = 0; i < input.length; i++) {
            input[i] = (byte) (i * 3);
        }
        // Counts the bytes handed out so far; it is held in an array so the anonymous source can
        // change it.
        final int[] given = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public synchronized int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                int count = Math.min(size, input.length - given[0]);
                System.arraycopy(input, given[0], buffer, offset, count);
                given[0] += count;
                return count;
            }
        });
        RingtoneEditActivity editor = editor("record");
        // The save panel stays hidden until a recording exists.
        assertEquals(View.GONE, editor.savePanel.getVisibility());
        editor.findViewById(R.id.record).performClick();
        assertEquals(View.VISIBLE, editor.recordingDots.getVisibility());
        assertTrue(((Animatable) editor.recordingDots.getDrawable()).isRunning());
        // Waits at most 500 × 10 ms = 5 s for the recorder to read all the input, so that stop
        // finds the whole stream read.
        for (int i = 0; i < 500 && given[0] < input.length; i++) {
            Thread.sleep(10);
        }
        editor.findViewById(R.id.stop).performClick();

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // Expected file: a mono 16-bit header at the editor's SAMPLE_RATE for 10000 data bytes,
        // followed by the input unchanged.
        expected.write(AudioCutter.wavHeader(1, RingtoneEditActivity.SAMPLE_RATE, 16, input.length));
        expected.write(input);
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(editor.file.toPath()));
        assertFalse(((Animatable) editor.recordingDots.getDrawable()).isRunning());
        assertEquals(View.VISIBLE, editor.savePanel.getVisibility());
        // Stopping gives the recording a default title starting with Recording_.
        assertTrue(editor.titleText.getText().toString().startsWith("Recording_"));
    }
}
