// Stand-in for the vendor's sound-wave Wi-Fi set-up library (LCSmartConfig): it turns the serial
// number, Wi-Fi name and password into a tone sequence (one tone per bit, a low tone for 0 and a
// high one for 1, around the given frequency) and plays it in a loop until stopConfig, or writes it
// as a WAV file for the app to play. Each pass played reaches the listening camera of the camera
// stand-in (Camera.hearSoundWave) with the serial number, Wi-Fi name and password.
package com.lorreno.common.configwifi;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.company.NetSDK.Camera;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class LCSmartConfig {
    private static final int SAMPLE_RATE = 44100;
    private static final int SAMPLES_PER_BIT = SAMPLE_RATE / 100;
    private static volatile Thread sPlayer;

    public static class ConfigType {
        public static final int LCConfigWifi_Type_ALL = 0;
    }

    public static synchronized void startConfig(final String sn, final String ssid, final String pwd, String encryption, int type,
                                                String wavPath, boolean isPlay, int freq, int audioType) {
        stopConfig();
        String payload = sn + "\n" + ssid + "\n" + pwd + "\n" + (encryption == null ? "" : encryption);
        final short[] pcm = encode(payload.getBytes(StandardCharsets.UTF_8), freq);
        if (!isPlay) {
            writeWav(wavPath, pcm);
            return;
        }
        sPlayer = new Thread("LCSmartConfig") {
            @Override
            public void run() {
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, pcm.length * 2, AudioTrack.MODE_STREAM);
                try {
                    if (track.getState() != AudioTrack.STATE_INITIALIZED) {
                        return;
                    }
                    track.play();
                    while (sPlayer == this) {
                        // write blocks while the buffer is full; the pause keeps a track that
                        // does not block from spinning, and is shorter than one pass
                        track.write(pcm, 0, pcm.length);
                        Camera.hearSoundWave(sn, ssid, pwd);
                        Thread.sleep(pcm.length * 500L / SAMPLE_RATE);
                    }
                } catch (InterruptedException e) {
                    // stopped
                } finally {
                    track.release();
                }
            }
        };
        sPlayer.start();
    }

    public static synchronized void stopConfig() {
        Thread player = sPlayer;
        sPlayer = null;
        if (player != null) {
            player.interrupt();
        }
    }

    private static short[] encode(byte[] data, int freq) {
        short[] pcm = new short[data.length * 8 * SAMPLES_PER_BIT];
        int i = 0;
        for (byte b : data) {
            for (int bit = 7; bit >= 0; bit--) {
                double f = ((b >> bit) & 1) == 1 ? freq + 1000 : freq - 1000;
                for (int s = 0; s < SAMPLES_PER_BIT; s++, i++) {
                    pcm[i] = (short) (Math.sin(2 * Math.PI * f * s / SAMPLE_RATE) * 16000);
                }
            }
        }
        return pcm;
    }

    private static void writeWav(String path, short[] pcm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int dataLen = pcm.length * 2;
        writeAscii(out, "RIFF");
        writeInt(out, 36 + dataLen, 4);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, SAMPLE_RATE, 4);
        writeInt(out, SAMPLE_RATE * 2, 4);
        writeInt(out, 2, 2);
        writeInt(out, 16, 2);
        writeAscii(out, "data");
        writeInt(out, dataLen, 4);
        for (short s : pcm) {
            writeInt(out, s, 2);
        }
        try (FileOutputStream file = new FileOutputStream(path)) {
            out.writeTo(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }
}
