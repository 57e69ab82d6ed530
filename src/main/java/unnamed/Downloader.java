/*
 * Supplies HttpRequestTask's parse step. It streams the response body into file in 8 KB chunks,
 * reports each new whole percentage to the listener and returns the file's path as the result.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a URL into a file on the calling thread; the listener hears the progress (0 to 100)
 * and then, with the file's path, of success, or of the failure.
 */
public final class Downloader extends HttpRequestTask<Object> {

    public interface DownloadListener extends HttpRequestTask.ResponseListener<Object> {
        void onDownloadProgress(int progress);
    }

    private final File file;
    private final DownloadListener listener;

    public Downloader(String url, File file, DownloadListener listener) {
        super(url, listener);
        this.file = file;
        this.listener = listener;
    }

    @Override
    protected void onBeforeRequest() {
    }

    @Override
    protected Object parseResponse(HttpURLConnection connection) throws IOException {
        // This is -1 when the response gives no length, and progress then stays at 0 throughout.
        long length = connection.getContentLengthLong();
        long done = 0;
        int reported = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                // The base task's cancelled flag is checked once per chunk. The IOException ends
                // the loop, and try-with-resources closes both streams.
                if (cancelled.get()) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, read);
                done += read;
                // Computed in long, for example 5,000 of 20,000 bytes gives 5000 * 100 / 20000 =
                // 25.
                int progress = length > 0 ? (int) (done * 100 / length) : 0;
                // Starting from -1 makes the first chunk always report; later chunks report only
                // when the percentage moves.
                if (progress != reported) {
                    reported = progress;
                    listener.onDownloadProgress(progress);
                }
            }
        }
        return file.getPath();
    }

    @Override
    protected void onConnected() {
    }
}
