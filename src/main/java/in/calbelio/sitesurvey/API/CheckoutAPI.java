/*
 * Posts a check-out record to the server, keyed by an attendance ID rather than a user ID.
 * Arguments passed to execute become query parameters in doInBackground. The reply goes to the
 * TaskCompleted callback in onPostExecute, after which the dialog opened in onPreExecute is
 * closed.
 */
package in.calbelio.sitesurvey.API;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import in.calbelio.sitesurvey.Global.G;
import in.calbelio.sitesurvey.Global.HttpHandler;
import in.calbelio.sitesurvey.R;

public class CheckoutAPI extends AsyncTask<String, Void, String> {
    private TaskCompleted mCallback;
    private Context context;
    private ProgressDialog progDailog;

    public CheckoutAPI(Context applicationContext) {
        context =  applicationContext;
        mCallback =     (TaskCompleted)applicationContext;
    }

    @Override
    protected void onPreExecute() {
        progDailog= G.showProgressDialog(context,"Check-out...");
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... data) {

        HttpHandler sh = new HttpHandler();
        // data[0] is the attendance ID, and data[1] to data[5] follow the order of the query
        // parameters below. Fewer than six arguments throw ArrayIndexOutOfBoundsException.
        String _AttendanceID = data[0];
        String _Checkout = data[1];
        String _Checkout_Latitude = data[2];
        String _Checkout_Longitude = data[3];
        String _Checkout_MockSettingsON = data[4];
        String _Checkout_BatteryLevel = data[5];

        String url2 = context.getString(R.string.API_URL);
        url2 = url2 + "User/Checkout";
        url2 = url2 + "?UID=" + G.DBID(G.SiteSurveyDB);
        url2 = url2 + "&AttendanceID=" + _AttendanceID;
        url2 = url2 + "&Checkout=" + _Checkout;
        url2 = url2 + "&Checkout_Latitude=" + _Checkout_Latitude;
        url2 = url2 + "&Checkout_Longitude=" + _Checkout_Longitude;
        url2 = url2 + "&Checkout_MockSettingsON=" + _Checkout_MockSettingsON;
        url2 = url2 + "&Checkout_BatteryLevel=" + _Checkout_BatteryLevel;

        return sh.makeServiceCall(url2);
    }

    @Override
    protected void onPostExecute(String result) {
        // The listener receives the result with the check-out source tag, so one activity can
        // handle several task types through a single onTaskComplete.
        mCallback.onTaskComplete(result,G.SourceAPI_Checkout);
        progDailog.dismiss();
        cancel(true);
    }


}
