/*
 * Fetches the first 512 KiB of a video on a new thread for each call. The request carries a byte
 * range, and the loop stops at that limit or at the end of the stream. The bytes are thrown away,
 * and only the count is logged. Errors are logged and never reach the caller.
 */
package common;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the head of a video in the background, so that its start is at hand when it plays.
 */
public class VideoPreloader {
    private static final int HEAD_BYTES = 512 * 1024;
    private static final VideoPreloader INSTANCE = new VideoPreloader();

    public static VideoPreloader getInstance() {
        return INSTANCE;
    }

    public void preload(String url) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // The range is inclusive, so 0 to 524287 asks for exactly 512 KiB.
                connection.setRequestProperty("Range", "bytes=0-" + (HEAD_BYTES - 1));
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    int total = 0;
                    int read;
                    // The loop also guards servers that ignore the range and send the whole file.
                    // The last read can go past the limit by up to one buffer of 8192 bytes.
                    while (total < HEAD_BYTES && (read = in.read(buffer)) > 0) {
                        total += read;
                    }
                    LogUtil.d("VideoPreloader", url + " head " + total);
                }
            } catch (IOException e) {
                LogUtil.e("VideoPreloader", e);
            }
        }).start();
    }
}
