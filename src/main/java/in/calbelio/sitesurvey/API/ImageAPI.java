/*
 * Downloads an image from a URL on a background thread and decodes it into a Bitmap, with a
 * loading dialog shown meanwhile. The Bitmap, or null on failure, goes to the context's
 * ImageTaskCompleted callback, and then the dialog is dismissed.
 */
package in.calbelio.sitesurvey.API;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import in.calbelio.sitesurvey.Global.G;
import in.calbelio.sitesurvey.R;

import java.io.InputStream;
import java.net.URL;

public class ImageAPI extends AsyncTask<String, Void, Bitmap> {
    private ImageTaskCompleted mCallback;
    private Context context;
    private ProgressDialog progDailog;

    public ImageAPI(Context applicationContext) {
        context =  applicationContext;
        // The context must implement ImageTaskCompleted, or construction fails with
        // ClassCastException.
        mCallback =     (ImageTaskCompleted)applicationContext;
    }

    @Override
    protected void onPreExecute() {
        progDailog= G.showProgressDialog(context,context.getString(R.string.loading));
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... data) {
           String url = data[0];
           Bitmap bmp = null;
        try {
            InputStream in = new URL(url).openStream();
            // decodeStream returns null when the downloaded bytes are not a decodable image.
            bmp = BitmapFactory.decodeStream(in);
            in.close();
            } catch (Exception e) {
            Log.e("Error Message", e.getMessage());
            e.printStackTrace();
        }

        // Any exception while opening or reading the stream leaves bmp null, so the callback must
        // handle a null Bitmap.
        return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        mCallback.onTaskComplete(result);
        progDailog.dismiss();
        cancel(true);
    }
}
