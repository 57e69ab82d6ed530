/*
 * Runnable HTTP request. It opens a connection, optionally writes a UTF-8 body, and sends a 200
 * response through parseResponse to the listener's onSuccess. Every other outcome goes to
 * onFailure with the status code, or -1, and an exception. Subclasses supply onBeforeRequest,
 * onConnected and parseResponse, which run in that order. cancel sets the shared cancelled flag,
 * which run checks between steps, and disconnects any stored connection.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HttpRequestTask<T> implements Runnable {

  public interface ResponseListener<T> {

    void onSuccess(T response);

    void onFailure(int statusCode, Exception e);
  }

  public enum HttpMethod {
    GET, POST,
    DELETE;

    @Override
    public String toString() {
      // The English locale keeps the upper-casing of constant names from changing letters under
      // locale rules such as Turkish dotted i.
      return super.toString().toUpperCase(Locale.ENGLISH);
    }
  }

  protected String url;
  /**
   * Both timeouts are in milliseconds, 60 seconds each, and run passes them to the connection
   * before connecting.
   */
  private int connectTimeout = 60000;
  private int readTimeout = 60000;
  private String body;
  private HttpMethod method;
  /**
   * -1 means no chunked streaming mode is set. Any other value is passed to
   * setChunkedStreamingMode as the chunk length.
   */
  private int chunkSize = -1;
  private ResponseListener<T> listener;
  protected AtomicBoolean cancelled, finished;
  /**
   * Set by run only after the connection is configured and a cancel check has passed. cancel reads
   * it to find the connection to disconnect.
   */
  protected WeakReference<HttpURLConnection> connectionRef;

  public HttpRequestTask(String url, ResponseListener<T> listener) {
    this.url = url;
    this.listener = listener;
    body = null;
    method = HttpMethod.GET;
    cancelled = new AtomicBoolean(false);
    finished = new AtomicBoolean(false);
  }

  //cancel the task and disconnect the current connection, if any
  public void cancel() {
    // Does nothing once cancelled or after run has set finished. cancel itself never sets
    // finished.
    if (cancelled.get() || finished.get()) {
      return;
    }
    cancelled.set(true);

    // If no connection has been stored yet, only the flag is set, and run notices it at its next
    // check.
    if (connectionRef == null || connectionRef.get() == null) {
      return;
    }

    //disconnect off the calling thread
    new Thread() {
      @Override
      public void run() {
        // Reads the field again on the new thread. Any exception from disconnect is ignored.
        WeakReference<HttpURLConnection> ref = connectionRef;
        if (ref != null) {
          HttpURLConnection connection = ref.get();
          if (connection != null) {
            try {
              connection.disconnect();
            } catch (Exception e) {
            }
          }
        }
      }
    }.start();
  }

  @Override
  public void run() {
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
    if (cancelled.get()) {
      return;
    }
    // Labeled block: every break request jumps to finished.set(true). A null listener skips the
    // whole request.
    request:
    if (listener != null) {
      onBeforeRequest();
      HttpURLConnection connection = null;
      Exception error = null;
      try {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod(method.toString());
        connection.setDoInput(true);
        if (-1 != chunkSize) {
          connection.setChunkedStreamingMode(chunkSize);
        }
        // Only POST turns on output. The body is written further down whenever it is non-null.
        if (HttpMethod.POST.equals(method)) {
          connection.setDoOutput(true);
        }
        if (cancelled.get()) {
          break request;
        }
        connectionRef = new WeakReference<HttpURLConnection>(connection);

        connection.connect();
      } catch (Exception e) {
        e.printStackTrace();
        error = e;
      }
      // onConnected runs only when setup and connect raised nothing.
      if (error == null) {
        onConnected();
      }
      if (cancelled.get()) {
        break request;
      }
      if (connection != null && body != null) {
        OutputStream os = null;
        try {
          os = connection.getOutputStream();
          if (body != null) {
            os.write(body.getBytes("utf-8"));
          }

        } catch (Exception e) {
          e.printStackTrace();
          error = e;
        } finally {
          // The stream is closed in finally even when the write fails. A close failure is only
          // printed.
          if (os != null) {
            try {
              os.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
      // -1 stays as the reported code when no response code was read, for example after a failed
      // connect.
      int statusCode = -1;
      if (error == null && connection != null) {
        try {
          statusCode = connection.getResponseCode();
        } catch (Exception e) {
          error = e;
          e.printStackTrace();
        }
      }
      T result = null;
      // Only exactly 200 counts as success. Codes such as 201 or 204 go to onFailure.
      if (error == null && 200 == statusCode) {
        if (cancelled.get()) {
          break request;
        }
        try {
          result = parseResponse(connection);
        } catch (Exception e) {
          e.printStackTrace();
          error = e;
        }
        if (error == null) {
          if (cancelled.get()) {
            break request;
          }
          if (listener != null) {
            listener.onSuccess(result);
          }
          break request;
        }
      }
      if (!cancelled.get()) {
        if (listener != null) {
          if (error == null) {
            // A non-200 response with no exception gets one carrying the code, for example "server
            // response code:404".
            error = new Exception("server response code:" + statusCode);
          }
          listener.onFailure(statusCode, error);
        }
      }
    }
    // Reached after success, failure or cancellation. It is not reached if a callback or
    // parseResponse-free path throws out of run.
    finished.set(true);
  }

  /**
   * Called on the worker thread before the connection is opened.
   */
  abstract protected void onBeforeRequest();

  abstract protected T parseResponse(HttpURLConnection connection) throws IOException;

  /**
   * Called on the worker thread after the connection was established.
   */
  abstract protected void onConnected();
}
