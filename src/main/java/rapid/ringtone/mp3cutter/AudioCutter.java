/*
 * Trims and measures audio held whole in memory. Both public entry points read the entire file and
 * call the package-private cut. That method checks for a RIFF/WAVE container and otherwise walks
 * MPEG audio Layer III frames that follow an optional ID3v2 tag. A null stream makes cut only
 * measure, which is how duration works, and wavHeader also frames the editor's microphone data.
 */
package rapid.ringtone.mp3cutter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Cuts the part between two times out of an MP3, by whole MPEG audio Layer III frames, or out of a
 * WAV, by its PCM samples under a new header. Any other file throws an IOException.
 */
public final class AudioCutter {
    /**
     * Kilobits per second by the header's 4-bit bitrate index, one table for MPEG 1 and one for
     * MPEG 2 and 2.5; indexes 0 and 15 are rejected before lookup.
     */
    static final int[] MPEG1_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    static final int[] MPEG2_BITRATES = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    static final int[] MPEG1_SAMPLE_RATES = {44100, 48000, 32000};

    /** The file's length in seconds. */
    public static double duration(File file) throws IOException {
        return cut(Files.readAllBytes(file.toPath()), 0, Double.MAX_VALUE, null);
    }

    /** Writes the part of in from start to end, in seconds, to out. */
    public static void cut(File in, File out, double start, double end) throws IOException {
        byte[] data = Files.readAllBytes(in.toPath());
        try (OutputStream stream = new FileOutputStream(out)) {
            cut(data, start, end, stream);
        }
    }

    /**
     * Writes the part from start to end to out, when out is not null, and returns the whole
     * length in seconds. An MP3 keeps each frame that starts within [start, end).
     */
    static double cut(byte[] data, double start, double end, OutputStream out) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (data.length >= 12 && new String(data, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                && new String(data, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
            int channels = 0, sampleRate = 0, blockAlign = 0, bits = 0;
            for (int pos = 12; pos + 8 <= data.length; ) {
                String chunk = new String(data, pos, 4, StandardCharsets.US_ASCII);
                int size = buffer.getInt(pos + 4);
                if (chunk.equals("fmt ")) {
                    // Offsets within the fmt chunk, counting its 8-byte header: channels at +10,
                    // sample rate at +12, block align at +20 and bits per sample at +22.
                    channels = buffer.getShort(pos + 10);
                    sampleRate = buffer.getInt(pos + 12);
                    blockAlign = buffer.getShort(pos + 20);
                    bits = buffer.getShort(pos + 22);
                } else if (chunk.equals("data") && blockAlign > 0) {
                    // The size is taken unsigned, limited to the bytes present and rounded down to
                    // whole sample frames, so 1001 bytes with blockAlign 4 give 1000.
                    long length = Math.min(size & 0xffffffffL, data.length - pos - 8) / blockAlign * blockAlign;
                    if (out != null) {
                        // Start 1.5 s at 44100 Hz with blockAlign 4 is frame 66150, which is byte
                        // 264600; both ends stay within the data, and to never falls below from.
                        long from = Math.min(Math.round(start * sampleRate) * blockAlign, length);
                        long to = Math.max(from, Math.min(Math.round(end * sampleRate) * blockAlign, length));
                        out.write(wavHeader(channels, sampleRate, bits, (int) (to - from)));
                        out.write(data, (int) (pos + 8 + from), (int) (to - from));
                    }
                    return length / (double) (sampleRate * blockAlign);
                }
                // Odd-sized chunks carry one pad byte, so the next chunk starts at an even offset.
                pos += 8 + size + (size & 1);
            }
            throw new IOException("a WAV without PCM data");
        }

        int pos = 0;
        // Size bytes 00 00 02 01 give 2 << 7 | 1 = 257, so the search for frames starts at byte
        // 267.
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // ID3v2: a 10-byte header, a syncsafe size, and 10 more bytes when a footer follows
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f))
                    + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        double time = 0;
        int frames = 0;
        while (pos + 4 <= data.length) {
            int b1 = data[pos + 1] & 0xff, b2 = data[pos + 2] & 0xff;
            int version = (b1 >> 3) & 3, layer = (b1 >> 1) & 3, bitrateIndex = b2 >> 4, rateIndex = (b2 >> 2) & 3;
            // A frame starts with 11 set sync bits; version 1 and rate 3 are reserved; layer 1 is III.
            if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1 || layer != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                break;
            }
            boolean mpeg1 = version == 3;
            // MPEG 2 halves the MPEG 1 sample rates, MPEG 2.5 (version 0) quarters them.
            int sampleRate = MPEG1_SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int samples = mpeg1 ? 1152 : 576;
            int bitrate = (mpeg1 ? MPEG1_BITRATES : MPEG2_BITRATES)[bitrateIndex] * 1000;
            // At MPEG 1, 128 kbps and 44100 Hz, 144 * 128000 / 44100 = 417 bytes, or 418 with the
            // padding bit.
            int length = samples / 8 * bitrate / sampleRate + ((b2 >> 1) & 1);
            if (pos + length > data.length) {
                break;
            }
            // Because frames are selected by their start time, the cut may begin and end up to one
            // frame late, which is about 26 ms at MPEG 1 and 44100 Hz.
            if (out != null && time >= start && time < end) {
                out.write(data, pos, length);
            }
            time += samples / (double) sampleRate;
            pos += length;
            frames++;
        }
        // Data after the last valid frame, such as a trailing tag, is ignored; only a file without
        // a complete valid frame at its start fails here.
        if (frames == 0) {
            throw new IOException("neither an MP3 nor a WAV");
        }
        return time;
    }

    /** A 44-byte header for PCM data of that many bytes. */
    public static byte[] wavHeader(int channels, int sampleRate, int bits, int dataLength) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size 36 + dataLength counts every byte after the first 8, and format 1 is PCM; mono
        // 16-bit at 44100 Hz gives a byte rate of 88200 and a block align of 2.
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) channels).putInt(sampleRate).putInt(sampleRate * channels * bits / 8)
                .putShort((short) (channels * bits / 8)).putShort((short) bits)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
        return header.array();
    }
}
