/*
 * Creates a new account on the server from twelve form values, with a progress dialog shown while
 * the request runs. doInBackground URL-encodes each value into the query string. onPostExecute
 * passes the server's reply, unparsed, to the TaskCompleted callback tagged as coming from this
 * task.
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

public class NewAccountAPI extends AsyncTask<String, Void, String> {
    private TaskCompleted mCallback;
    private Context context;
    private ProgressDialog progDailog;

    public NewAccountAPI(Context applicationContext) {
        context =  applicationContext;
        mCallback =     (TaskCompleted)applicationContext;
    }

    @Override
    protected void onPreExecute() {
        progDailog= G.showProgressDialog(context,"New Account");
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... data) {

        HttpHandler sh = new HttpHandler();
        String _UserID = data[0];
        String _AccountName = data[1];
        String _Address = data[2];
        String _Pincode = data[3];
        String _City = data[4];
        String _State = data[5];
        String _MobileNo = data[6];
        String _EmailID = data[7];
        String _GSTNo = data[8];
        String _GSTRegistrationType = data[9];
        String _Latitude = data[10];
        // Expected order: user ID, account name, address, pincode, city, state, mobile, email, GST
        // number, GST registration type, latitude, longitude. A shorter array throws
        // ArrayIndexOutOfBoundsException.
        String _Longitude = data[11];

        String url2 = context.getString(R.string.API_URL);
        url2 = url2 + "Account/NewAccount";
        url2 = url2 + "?UID=" + G.DBID(G.SiteSurveyDB);
        url2 = url2 + "&UserID=" + encodeParam(_UserID);
        url2 = url2 + "&AccountName=" + encodeParam(_AccountName);
        // Encoding stops separators in free text from splitting the query; for example, "12 Main
        // Rd, Block A" becomes "12+Main+Rd%2C+Block+A".
        url2 = url2 + "&Address=" + encodeParam(_Address);
        // The query key is PinCode, although the local variable is _Pincode.
        url2 = url2 + "&PinCode=" + encodeParam(_Pincode);
        url2 = url2 + "&City=" + encodeParam(_City);
        url2 = url2 + "&State=" + encodeParam(_State);
        url2 = url2 + "&MobileNo=" + encodeParam(_MobileNo);
        url2 = url2 + "&EmailID=" + encodeParam(_EmailID);
        url2 = url2 + "&GSTNo=" + encodeParam(_GSTNo);
        url2 = url2 + "&GSTRegistrationType=" + encodeParam(_GSTRegistrationType);
        url2 = url2 + "&Latitude=" + encodeParam(_Latitude);
        url2 = url2 + "&Longitude=" + encodeParam(_Longitude);

        return sh.makeServiceCall(url2);
    }

    private static String encodeParam(String value) {
        try {
            // Null values reach the server as the text "null" via String.valueOf. UTF-8 is always
            // available, so this catch is not expected to run.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        mCallback.onTaskComplete(result,G.SourceAPI_NewAccountAPI);
        progDailog.dismiss();
        cancel(true);
    }


}
