package com.lorvora.host;

import android.media.MediaPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The host's part for media: Robolectric's MediaPlayer plays nothing, so it is told how long each
 * medium the app plays is, read from the medium itself (a WAV file's header, fetched from its URL
 * or read from the file the app saved). A medium that cannot be read fails when it plays, as on a
 * device.
 */
final class HostMedia {

    private HostMedia() {
    }

    static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(HostMedia::info);
    }

    private static ShadowMediaPlayer.MediaInfo info(DataSource source) {
        String path = path(source);
        try (InputStream in = open(path)) {
            return new ShadowMediaPlayer.MediaInfo(wavMillis(new DataInputStream(in)), 0);
        } catch (IOException | RuntimeException e) {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(0, 0);
            info.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return info;
        }
    }

    private static InputStream open(String path) throws IOException {
        if (path.startsWith("http")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            if (connection.getResponseCode() != 200) {
                throw new IOException(path + ": " + connection.getResponseCode());
            }
            return connection.getInputStream();
        }
        return new FileInputStream(path.startsWith("file://") ? path.substring(7) : path);
    }

    /** The length of a PCM WAV in milliseconds: its data size over its byte rate. */
    private static int wavMillis(DataInputStream in) throws IOException {
        byte[] riff = new byte[12];
        in.readFully(riff);
        if (!new String(riff, 0, 4, "US-ASCII").equals("RIFF") || !new String(riff, 8, 4, "US-ASCII").equals("WAVE")) {
            throw new IOException("not a WAV file");
        }
        long byteRate = 0;
        while (true) {
            byte[] id = new byte[4];
            in.readFully(id);
            long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
            String chunk = new String(id, "US-ASCII");
            if (chunk.equals("fmt ")) {
                byte[] fmt = new byte[(int) size];
                in.readFully(fmt);
                byteRate = (fmt[8] & 0xff) | (fmt[9] & 0xff) << 8 | (fmt[10] & 0xff) << 16 | (long) (fmt[11] & 0xff) << 24;
            } else if (chunk.equals("data")) {
                if (byteRate == 0) {
                    throw new IOException("WAV without format");
                }
                return (int) (size * 1000 / byteRate);
            } else {
                in.skipBytes((int) size);
            }
        }
    }

    private static String path(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return String.valueOf(field.get(source));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
