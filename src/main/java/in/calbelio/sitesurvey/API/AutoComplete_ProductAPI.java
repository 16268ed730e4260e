/*
 * Fetches product-name suggestions for a typed fragment and returns the server's reply unparsed.
 * It runs no progress dialog. The request goes out on the background thread, and the reply reaches
 * the TaskCompleted listener on the UI thread with the product-autocomplete source tag.
 */
package in.calbelio.sitesurvey.API;

import android.content.Context;
import android.os.AsyncTask;

import in.calbelio.sitesurvey.Global.G;
import in.calbelio.sitesurvey.Global.HttpHandler;
import in.calbelio.sitesurvey.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AutoComplete_ProductAPI extends AsyncTask<String, Void, String> {
    private TaskCompleted mCallback;
    private Context context;

    public AutoComplete_ProductAPI(Context applicationContext) {
        context =  applicationContext;
        // Construction fails with ClassCastException unless the supplied context implements
        // TaskCompleted.
        mCallback =     (TaskCompleted)applicationContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... data) {

        HttpHandler sh = new HttpHandler();
        String _ProductName = data[0];

        String url2 = context.getString(R.string.API_URL);
        url2 = url2 + "Product/GetProductList_AutoComplete";
        url2 = url2 + "?UID=" + G.DBID(G.SiteSurveyDB);
        url2 = url2 + "&ProductName=" + encodeParam(_ProductName);

        return sh.makeServiceCall(url2);
    }

    private static String encodeParam(String value) {
        try {
            // String.valueOf turns a null name into the text "null" before encoding. The catch is
            // not expected to run, because every Java platform must support UTF-8.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        mCallback.onTaskComplete(result,G.SourceAPI_AutoComplete_ProductAPI);
        cancel(true);
    }


}
