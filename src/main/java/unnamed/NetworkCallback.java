/*
 * Callback for an HttpCall: onFailure receives the IOException, and onResponse receives the
 * HttpResponse.
 */
package unnamed;

import java.io.IOException;

public interface NetworkCallback {
    void onFailure(HttpCall call, IOException e);

    void onResponse(HttpCall call, HttpResponse response);
}
