/*
 * Trim-and-save screen with an optional recording step. onCreate wires the buttons and either
 * opens the given file or, for "record", hides the save panel until a recording exists. open
 * measures the file through AudioCutter and fills the fields. save validates those fields, cuts
 * into the output folder and inserts a MediaStore row flagged by the chosen type. startRecording
 * and stopRecording share audioRecord, recordThread, file and the volatile flag with the worker
 * thread, and must be called in that order.
 */
package rapid.ringtone.mp3cutter;

import android.content.ContentValues;
import android.graphics.drawable.Animatable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wang.avi.indicators.BallPulseIndicator;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * The editor. FILE_PATH names an MP3 or WAV file: the part between a start and an end is saved
 * under a title as a ringtone, notification or music into MP3_Cutter and registered in the
 * MediaStore. FILE_PATH "record" first records from the microphone into a WAV file there.
 */
public class RingtoneEditActivity extends AppCompatActivity {
    public static final int SAMPLE_RATE = 44100;

    /**
     * The file being edited: set by open, and during a recording set to the WAV being written.
     */
    public File file;
    /**
     * Length in seconds as AudioCutter.duration measured it; save checks the end against it.
     */
    public double duration;
    public TextView fileInfo;
    public EditText startText;
    public EditText endText;
    public EditText titleText;
    public RadioGroup typeGroup;
    public View savePanel;
    public View recordPanel;
    public ImageView recordingDots;

    public AudioRecord audioRecord;
    public Thread recordThread;
    /**
     * Volatile so the worker thread sees stopRecording clear it and leaves its read loop.
     */
    public volatile boolean recording;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        fileInfo = findViewById(R.id.file_info);
        startText = findViewById(R.id.start);
        endText = findViewById(R.id.end);
        titleText = findViewById(R.id.title);
        typeGroup = findViewById(R.id.type);
        savePanel = findViewById(R.id.edit_panel);
        recordPanel = findViewById(R.id.record_panel);
        recordingDots = findViewById(R.id.recording_dots);
        // The indicator is the drawable, and the recording methods start and stop its animators
        // through the Animatable casts.
        recordingDots.setImageDrawable(new BallPulseIndicator());
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
            }
        });
        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });

        String path = getIntent().getStringExtra("FILE_PATH");
        if ("record".equals(path)) {
            savePanel.setVisibility(View.GONE);
        } else {
            open(new File(path));
        }
    }

    /**
     * mkdirs runs on every call: it creates the folder on first use and does nothing once the
     * folder exists.
     */
    public static File outputFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "MP3_Cutter");
        folder.mkdirs();
        return folder;
    }

    /**
     * Shows the file's name and length, and fills the start, end and title with 0, the length
     * and the file's name.
     */
    public void open(File file) {
        this.file = file;
        recordPanel.setVisibility(View.GONE);
        savePanel.setVisibility(View.VISIBLE);
        try {
            // Walking the whole file here catches an unsupported or damaged file before any
            // editing.
            duration = AudioCutter.duration(file);
        } catch (IOException e) {
            fileInfo.setText(file.getName());
            findViewById(R.id.save).setEnabled(false);
            Toast.makeText(this, R.string.cannot_cut, Toast.LENGTH_LONG).show();
            return;
        }
        String name = file.getName();
        fileInfo.setText(String.format(Locale.US, "%s  %.3f s", name, duration));
        startText.setText("0");
        // Locale.US keeps the decimal point a dot, so parseDouble in save reads the same text
        // back.
        endText.setText(String.format(Locale.US, "%.3f", duration));
        titleText.setText(titleOf(file));
    }

    /** The file's name without its extension. */
    static String titleOf(File file) {
        String name = file.getName();
        // Cuts at the last dot, so "my.song.mp3" gives "my.song", and a name without a dot is
        // returned whole.
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    public void save() {
        String title = titleText.getText().toString().trim();
        double start;
        double end;
        try {
            start = Double.parseDouble(startText.getText().toString());
            end = Double.parseDouble(endText.getText().toString());
        } catch (NumberFormatException e) {
            // Input that cannot be parsed becomes -1, which the range check below rejects.
            start = end = -1;
        }
        // The end may pass the length by the rounding of the three decimals it is shown with.
        if (start < 0 || start >= end || end > duration + 0.0005) {
            Toast.makeText(this, R.string.bad_range, Toast.LENGTH_SHORT).show();
            return;
        }
        if (title.isEmpty()) {
            Toast.makeText(this, R.string.empty_title, Toast.LENGTH_SHORT).show();
            return;
        }
        // This is the part titleOf cut off, dot included: "song.mp3" gives ".mp3", and a name
        // without a dot gives an empty string. The new file keeps the source format's extension
        // under the new title.
        String extension = file.getName().substring(titleOf(file).length());
        File out = new File(outputFolder(), title + extension);
        try {
            AudioCutter.cut(file, out, start, end);
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.save_failed, e.getMessage()), Toast.LENGTH_LONG).show();
            return;
        }
        // With no button checked the id is -1, so all three flags below are false.
        int type = typeGroup.getCheckedRadioButtonId();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, out.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.MIME_TYPE, extension.equalsIgnoreCase(".wav") ? "audio/wav" : "audio/mpeg");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == R.id.type_ringtone);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == R.id.type_notification);
        values.put(MediaStore.Audio.Media.IS_MUSIC, type == R.id.type_music);
        // The row is inserted only after the file is written, so a failed cut leaves the
        // MediaStore unchanged.
        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Toast.makeText(this, getString(R.string.saved, out.getName()), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Records mono 16-bit PCM on a thread of its own into a WAV file, whose header gets the
     * length when the recording stops.
     */
    public void startRecording() {
        // At least 4096 bytes, or the device's minimum for mono 16-bit at 44100 Hz if that is
        // larger.
        final int bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        final File recordFile = new File(outputFolder(), "Recording_" + System.currentTimeMillis() + ".wav");
        file = recordFile;
        recording = true;
        audioRecord.startRecording();
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (RandomAccessFile out = new RandomAccessFile(recordFile, "rw")) {
                    // A header with length 0 reserves the first 44 bytes; the real length is
                    // written over it after the loop ends.
                    out.write(AudioCutter.wavHeader(1, SAMPLE_RATE, 16, 0));
                    byte[] buffer = new byte[bufferSize];
                    while (recording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // Everything past the 44-byte header is sample data, so 10 s of mono 16-bit
                    // audio at 44100 Hz is 882000 bytes.
                    int length = (int) out.length() - 44;
                    out.seek(0);
                    out.write(AudioCutter.wavHeader(1, SAMPLE_RATE, 16, length));
                } catch (IOException e) {
                    Log.e("Ringdroid", "Couldn't record", e);
                }
            }
        });
        recordThread.start();
        findViewById(R.id.record).setEnabled(false);
        findViewById(R.id.stop).setEnabled(true);
        recordingDots.setVisibility(View.VISIBLE);
        ((Animatable) recordingDots.getDrawable()).start();
    }

    /** Ends the recording and opens it in the editor. */
    public void stopRecording() {
        recording = false;
        try {
            // Waiting for the thread ensures the final header is written and the last read has
            // returned before the recorder is stopped and released, and before open measures the
            // file.
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        ((Animatable) recordingDots.getDrawable()).stop();
        recordingDots.setVisibility(View.INVISIBLE);
        // Hides the record panel and shows the save panel, with the new recording as the file to
        // trim.
        open(file);
    }
}
