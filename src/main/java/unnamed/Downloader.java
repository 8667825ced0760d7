/*
 * Downloads run on a worker thread: download() starts a new thread whose run() opens the
 * connection, reads the body into memory, closes everything and only then calls the listener. The
 * callback therefore arrives on that worker thread, not on the caller's. Each run ends in one of
 * the two listener calls unless an unchecked exception escapes. A 200 answer with an empty body
 * still counts as success, with a zero-length array.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

// Fetches a file named by URL for a DownloadListener, on a thread of its own: the whole body on a
// 200 answer, a failure on any other answer or an IOException.
public final class Downloader implements Runnable {
    private final String url;
    private final DownloadListener listener;

    public Downloader(String url, DownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void download() {
        // Each call starts another thread, so calling it twice fetches the file twice and gives
        // two callbacks.
        new Thread(this).start();
    }

    public void run() {
        HttpConnection connection = null;
        InputStream in = null;
        byte[] data = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            // Any other code, redirects included, leaves data null and so ends in
            // onDownloadFailed.
            if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
                in = connection.openInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The body is copied in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                data = out.toByteArray();
            }
        } catch (IOException e) {
            // A failure while reading throws away anything already read, because data is set only
            // after the loop ends.
            Game.log("Downloader: " + url + " " + e.toString());
        } finally {
            // The stream is closed before the connection, and errors while closing are ignored.
            try {
                if (in != null) in.close();
            } catch (IOException e) {
            }
            try {
                if (connection != null) connection.close();
            } catch (IOException e) {
            }
        }
        // Runs after both closes, so the listener never sees an open connection.
        if (data != null) {
            listener.onDownloaded(data);
        } else {
            listener.onDownloadFailed();
        }
    }
}
