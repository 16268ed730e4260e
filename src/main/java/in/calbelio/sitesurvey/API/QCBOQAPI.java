/*
 * Uploads a QC BOQ record to the server from ten caller-supplied values, showing a progress dialog
 * meanwhile. doInBackground URL-encodes each value into the query. onPostExecute delivers the raw
 * reply to the TaskCompleted callback with the QCBOQ source tag, and then dismisses the dialog.
 */
package in.calbelio.sitesurvey.API;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import in.calbelio.sitesurvey.Global.G;
import in.calbelio.sitesurvey.Global.HttpHandler;
import in.calbelio.sitesurvey.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QCBOQAPI extends AsyncTask<String, Void, String> {
    private TaskCompleted mCallback;
    private Context context;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; both run on the UI thread around the
     * background request.
     */
    private ProgressDialog progDailog;

    public QCBOQAPI(Context applicationContext) {
        context =  applicationContext;
        mCallback =     (TaskCompleted)applicationContext;
    }

    @Override
    protected void onPreExecute() {
        progDailog= G.showProgressDialog(context,"Uploading...");
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... data) {

        HttpHandler sh = new HttpHandler();
        String _BOQDate = data[0];
        String _AccID = data[1];
        String _RefName = data[2];
        String _ImportantNotes = data[3];
        String _Remarks = data[4];
        String _UserID = data[5];
        String _HighSideItemID = data[6];
        String _LowSideItemID = data[7];
        String _Latitude = data[8];
        // Arguments run: date, account ID, reference name, important notes, remarks, user ID,
        // high-side item ID, low-side item ID, latitude, longitude. The query keys below follow
        // the same order.
        String _Longitude = data[9];

        String url2 = context.getString(R.string.API_URL);
        url2 = url2 + "BOQ/AddQCBOQ";
        url2 = url2 + "?UID=" + G.DBID(G.SiteSurveyDB);
        url2 = url2 + "&BOQDate=" + encodeParam(_BOQDate);
        url2 = url2 + "&AccID=" + encodeParam(_AccID);
        url2 = url2 + "&RefName=" + encodeParam(_RefName);
        // Free-text notes such as "Check A/C & fan" are sent as "Check+A%2FC+%26+fan", so slashes
        // and ampersands reach the server as literal text.
        url2 = url2 + "&ImportantNotes=" + encodeParam(_ImportantNotes);
        url2 = url2 + "&Remarks=" + encodeParam(_Remarks);
        url2 = url2 + "&UserID=" + encodeParam(_UserID);
        url2 = url2 + "&HighSideItemID=" + encodeParam(_HighSideItemID);
        url2 = url2 + "&LowSideItemID=" + encodeParam(_LowSideItemID);
        url2 = url2 + "&Latitude=" + encodeParam(_Latitude);
        url2 = url2 + "&Longitude=" + encodeParam(_Longitude);

        return sh.makeServiceCall(url2);
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The callback is invoked before the dialog is dismissed.
        mCallback.onTaskComplete(result,G.SourceAPI_QCBOQAPI);
        progDailog.dismiss();
        cancel(true);
    }


}
