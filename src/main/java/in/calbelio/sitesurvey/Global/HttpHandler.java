package in.calbelio.sitesurvey.Global;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for the web API classes. Returns the answer's body as UTF-8 text, or null when the
 * call fails or the server answers with an error.
 */
public class HttpHandler {

    private static final String TAG = "HttpHandler";

    public String makeServiceCall(String reqUrl) {
        try {
            // Spaces (the check-in time) go out as %20, as a phone's HTTP stack sends them.
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl.replace(" ", "%20")).openConnection();
            conn.setRequestMethod("GET");
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            return null;
        }
    }
}
