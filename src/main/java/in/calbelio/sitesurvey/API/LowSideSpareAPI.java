/*
 * Fetches the low-side spare list from the server behind a progress dialog and passes the raw
 * reply to the TaskCompleted callback, tagged with its source. It reads no execute arguments, and
 * the only query parameter is UID.
 */
package in.calbelio.sitesurvey.API;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import in.calbelio.sitesurvey.Global.G;
import in.calbelio.sitesurvey.Global.HttpHandler;
import in.calbelio.sitesurvey.R;

public class LowSideSpareAPI extends AsyncTask<String, Void, String> {
    private TaskCompleted mCallback;
    private Context context;
    private ProgressDialog progDailog;

    public LowSideSpareAPI(Context applicationContext) {
        context =  applicationContext;
        mCallback =     (TaskCompleted)applicationContext;
    }

    @Override
    protected void onPreExecute() {
        progDailog= G.showProgressDialog(context,"Loading...");
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... data) {

        HttpHandler sh = new HttpHandler();

        String url2 = context.getString(R.string.API_URL);
        url2 = url2 + "Product/GetLowSideSpareList";
        url2 = url2 + "?UID=" + G.DBID(G.SiteSurveyDB);

        return sh.makeServiceCall(url2);
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is closed before the callback runs, so the callback sees it already gone.
        progDailog.dismiss();
        mCallback.onTaskComplete(result,G.SourceAPI_LowSideSpareAPI);
        cancel(true);
    }


}
