/*
 * Builds an in-memory 16-bit mono WAV of a 440 Hz tone at 8000 samples a second, header
 * little-endian.
 */
package bookserver;

import java.io.ByteArrayOutputStream;

/** Part of the book server stand-in: the chapter audio it serves, a short tone as 16-bit mono PCM WAV. */
final class Audio {
    private Audio() {
    }

    static byte[] wav(int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "RIFF");
        int32(out, 36 + samples * 2);
        write(out, "WAVEfmt ");
        int32(out, 16);
        int16(out, 1);
        int16(out, 1);
        int32(out, rate);
        int32(out, rate * 2);
        int16(out, 2);
        int16(out, 16);
        write(out, "data");
        int32(out, samples * 2);
        for (int i = 0; i < samples; i++) {
            int16(out, (int) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        for (char c : s.toCharArray()) {
            out.write(c);
        }
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        int16(out, v & 0xFFFF);
        int16(out, v >>> 16);
    }

    private static void int16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }
}
