/*
 * Sends a check-in record to the server while a progress dialog is shown. onPreExecute opens the
 * dialog on the UI thread, and doInBackground turns six input strings into query parameters and
 * makes the call. onPostExecute hands the reply to the TaskCompleted callback before dismissing
 * the dialog.
 */
package in.calbelio.sitesurvey.API;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import in.calbelio.sitesurvey.Global.G;
import in.calbelio.sitesurvey.Global.HttpHandler;
import in.calbelio.sitesurvey.R;

public class CheckinAPI extends AsyncTask<String, Void, String> {
    private TaskCompleted mCallback;
    private Context context;
    /**
     * Kept from onPreExecute so that onPostExecute can dismiss the same dialog.
     */
    private ProgressDialog progDailog;

    public CheckinAPI(Context applicationContext) {
        context =  applicationContext;
        mCallback =     (TaskCompleted)applicationContext;
    }

    @Override
    protected void onPreExecute() {
        progDailog= G.showProgressDialog(context,"Check-in...");
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... data) {

        HttpHandler sh = new HttpHandler();
        String _UserID = data[0];
        String _Checkin = data[1];
        String _Checkin_Latitude = data[2];
        String _Checkin_Longitude = data[3];
        String _Checkin_MockSettingsON = data[4];
        // Callers must pass at least six values in this order: user, check-in, latitude,
        // longitude, mock-settings flag, battery level. A shorter array throws
        // ArrayIndexOutOfBoundsException here, on the background thread.
        String _Checkin_BatteryLevel = data[5];

        String url2 = context.getString(R.string.API_URL);
        url2 = url2 + "User/Checkin";
        url2 = url2 + "?UID=" + G.DBID(G.SiteSurveyDB);
        url2 = url2 + "&UserID=" + _UserID;
        url2 = url2 + "&Checkin=" + _Checkin;
        url2 = url2 + "&Checkin_Latitude=" + _Checkin_Latitude;
        url2 = url2 + "&Checkin_Longitude=" + _Checkin_Longitude;
        url2 = url2 + "&Checkin_MockSettingsON=" + _Checkin_MockSettingsON;
        url2 = url2 + "&Checkin_BatteryLevel=" + _Checkin_BatteryLevel;

        return sh.makeServiceCall(url2);
    }

    @Override
    protected void onPostExecute(String result) {
        // The callback runs while the dialog is still showing; it is dismissed only afterwards.
        mCallback.onTaskComplete(result,G.SourceAPI_Checkin);
        progDailog.dismiss();
        cancel(true);
    }


}
