/*
 * Re-checks a stored user's login status with the server, then either resumes into the survey form
 * or clears the saved session. As in the login task, the constructor sets G.SiteSurveyDB before
 * doInBackground reads it. onPostExecute parses the status, resets the FTP settings and branches,
 * and dismisses the progress dialog afterwards on every path.
 */
package in.calbelio.sitesurvey.API;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import in.calbelio.sitesurvey.Global.Database;
import in.calbelio.sitesurvey.Global.G;
import in.calbelio.sitesurvey.Global.HttpHandler;
import in.calbelio.sitesurvey.Models.FTPModel;
import in.calbelio.sitesurvey.R;
import in.calbelio.sitesurvey.UI.LoginActivity;
import in.calbelio.sitesurvey.UI.SiteSurveyFormActivity;

import org.json.JSONObject;

public class LoginStatusAPI extends AsyncTask<String, Void, String> {

    private Context context;
    private ProgressDialog progDailog;

    public LoginStatusAPI(Context applicationContext) {
        context = applicationContext;
        G.SiteSurveyDB = new Database(context);
    }

    @Override
    protected void onPreExecute() {
        progDailog = G.showProgressDialog(context, context.getString(R.string.loading));
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... data) {

        HttpHandler sh = new HttpHandler();
        String _UserID = data[0];
        // data[0] is the user ID and data[1] the IMEI.
        String _IMEI = data[1];

        String url2 = context.getString(R.string.API_URL);
        url2 = url2 + "User/UserLoginStatus";
        url2 = url2 + "?UID=" + G.DBID(G.SiteSurveyDB);
        url2 = url2 + "&UserID=" + _UserID;
        url2 = url2 + "&IMEI=" + _IMEI;
        url2 = url2 + "&MobileUserType=" + context.getString(R.string.MobileUserType);
        return sh.makeServiceCall(url2);
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            JSONObject jsonObjectData = new JSONObject(result);
            String _LoginStatus = jsonObjectData.getString("loginStatus");

            // FTP_Master is emptied before branching, so it is refilled only on the success path.
            // If loginStatus cannot be read from the reply, this line is never reached and both
            // tables stay as they were.
            G.SiteSurveyDB.DoCommond("Delete From FTP_Master");

            // Only the expired and inactive statuses count as failures here, and both also drop
            // the stored user. Any other status value takes the success branch.
            if (_LoginStatus.equalsIgnoreCase(context.getString(R.string.loginstatus_expired).toLowerCase())) {
                G.showAlertDialog(context, "Error", "User Account Expired.", false);
                G.SiteSurveyDB.DoCommond("Delete From User_Master");
            } else if (_LoginStatus.equalsIgnoreCase(context.getString(R.string.loginstatus_inactive).toLowerCase())) {
                G.showAlertDialog(context, "Error", "User Account Inactive", false);
                G.SiteSurveyDB.DoCommond("Delete From User_Master");
            } else {
                FTPModel ftpMdl = new FTPModel();
                ftpMdl.setHOST(jsonObjectData.getString("ftP_HOST"));
                ftpMdl.setPORT(jsonObjectData.getString("ftP_PORT"));
                ftpMdl.setUSER(jsonObjectData.getString("ftP_USER"));
                ftpMdl.setPASS(jsonObjectData.getString("ftP_PASS"));
                // If any ftP_ key is missing, getString throws before this insert. FTP_Master then
                // stays empty and the form is not opened.
                G.SiteSurveyDB.FTP_insertData(ftpMdl);
                Intent i = new Intent(context, SiteSurveyFormActivity.class);
                context.startActivity(i);
                ((LoginActivity) context).finish();
            }


        } catch (Exception e) {
            Log.d("jsondata", e.getMessage());
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        progDailog.dismiss();
        cancel(true);
    }
}
