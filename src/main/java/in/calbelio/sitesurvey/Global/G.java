/*
 * Holds app-wide static state and helpers shared across screens. The shared state includes the
 * search word the autocomplete adapters highlight, the padding string Database uses for dates, the
 * Database instance, a date formatter and a currency format. The helpers cover alert and progress
 * dialogs, sizing a ListView to its rows, hiding the keyboard on touch, and a network check. A
 * further chain finds running non-system packages that request the mock-location permission:
 * getRunningApps gathers and filters the packages, hasAppPermission checks each one, and
 * isMockSettingsON reports whether any remain.
 */
package in.calbelio.sitesurvey.Global;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import in.calbelio.sitesurvey.Models.DBIDModel;
import in.calbelio.sitesurvey.Models.UserModel;
import in.calbelio.sitesurvey.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class G {
    /**
     * Holds the current search text. Both autocomplete adapters read it in getView, so it must be
     * set before their rows are drawn.
     */
    public static String AutoCompleteTextWord;
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String TOPIC_GLOBAL = "global";
    public static final String SHARED_PREF = "ah_firebase";
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
    public static final int NOTIFICATION_ID = 100;
    public static final int PERMISSION_REQUEST_CODE = 1240;
    /**
     * Serves as the padding source for Database.Check_Todays_Checkin. Its length sets the target
     * width, so "00" pads a one-character month or day to two characters.
     */
    public static String strMaxChar = "00";
    public static String[] appPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * This is left null here and holds nothing until it is assigned.
     */
    public static Database SiteSurveyDB;
    /**
     * One formatter object is shared by all callers. SimpleDateFormat keeps internal state, so
     * calls from several threads at once can interfere.
     */
    public static SimpleDateFormat database_dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static NumberFormat currencyformat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));



    public static String SourceAPI_AutoComplete_AccountAPI = "AutoComplete_AccountAPI";
    public static String SourceAPI_AutoComplete_ProductAPI = "AutoComplete_ProductAPI";
    public static String SourceAPI_LowSideSpareAPI = "LowSideSpareAPI";
    public static String SourceAPI_Checkin = "Checkin";
    public static String SourceAPI_Checkout = "Checkout";
    public static String SourceAPI_NewAccountAPI = "NewAccountAPI";
    public static String SourceAPI_QCBOQAPI = "QCBOQAPI";

    /**
     * Returns the first DBID row's value, or an empty string when the table has no rows.
     */
    public static String DBID(Database db) {
        ArrayList<DBIDModel> dbidData = db.getDBIDData();
        if (dbidData.size() > 0) {
            return dbidData.get(0).getDBID();
        } else {
            return "";
        }
    }

    /**
     * Reads every user row through getUserData and returns the ID of the first row, which is the
     * row with the alphabetically last UserName. With no rows it returns an empty string.
     */
    public static String UserID(Database db) {
        ArrayList<UserModel> userModels = db.getUserData();
        if (userModels.size() > 0 ) {
            return userModels.get(0).getID();
        } else {
            return "";
        }
    }

    /**
     * Performs the same lookup as UserID but returns that first row's AttendanceID.
     */
    public static String AttendanceID(Database db) {
        ArrayList<UserModel> userModels = db.getUserData();
        if (userModels.size() > 0 ) {
            return userModels.get(0).getAttendanceID();
        } else {
            return "";
        }
    }

    /**
     * Gives the current device time in the yyyy-MM-dd HH:mm:ss form of database_dateFormatter,
     * using the device's default time zone.
     */
    public static String getDateTime() {
        Date today = Calendar.getInstance().getTime();
        return database_dateFormatter.format(today);
    }

    public static boolean CheckInternet(Context context) {

        ConnectivityManager connec = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        // Only the type of the active network is checked, not whether it is connected. Wi-Fi or
        // mobile gives true, and any other type, or no active network, gives false.
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }

        return false;
    }

    /**
     * status picks the icon: true shows the success drawable and false shows the fail one. The OK
     * listener does nothing, since pressing an AlertDialog button already closes the dialog.
     */
    public static void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting alert dialog icon
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Shows a spinner the user cannot cancel, so the caller must keep the returned dialog and
     * dismiss it when the work ends.
     */
    public static ProgressDialog showProgressDialog(Context context, String strMessage) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(strMessage);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.show();
        return pd;
    }

    /**
     * Returns true when at least one running non-system package requests ACCESS_MOCK_LOCATION.
     */
    public static boolean isMockSettingsON(Context context) {
        if(getListOfFakeLocationApps(context).size()>0){
            return true;
        }
        else {
            return false;
        }
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listadp = listView.getAdapter();
        if (listadp == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Rows are measured no wider than the list currently is. If the list has no width yet, the
        // rows are measured against zero width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < listadp.getCount(); i++) {
            View listItem = listadp.getView(i, null, listView);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the sum of the row heights plus one divider between each pair of rows. For
        // example, three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listadp.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Walks the view tree from view downward. Every view that is neither an EditText nor a
     * ScrollView gets a touch listener that hides the soft keyboard.
     */
    public static void setHideKeyboardOnTouch(final Context context, View view) {
        try {
            if (!(view instanceof EditText)&& !(view instanceof ScrollView)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        //Hide the keyboard
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Returning false leaves the touch unconsumed, so the view's own click and
                        // scroll handling still runs.
                        return false;
                    }
                });
            }
            // Recurses into every child of a ViewGroup, including the children of a ScrollView,
            // although the ScrollView itself is skipped above. Any touch listener already set on a
            // visited view is replaced.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View innerView = ((ViewGroup) view).getChildAt(i);
                    setHideKeyboardOnTouch(context, innerView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static List<String> getListOfFakeLocationApps(Context mContext) {
        List<String> runningApps = getRunningApps(mContext, false);
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked.
        for (int i = (runningApps.size() - 1); i >= 0; i--) {
            if (!hasAppPermission(mContext, runningApps.get(i), Manifest.permission.ACCESS_MOCK_LOCATION)) {
                runningApps.remove(i); // remove apps without fake location permission
            }
        }
        return runningApps;
    }

    /**
     * Gathers package names from running processes, tasks and services into one list, which can
     * contain duplicates.
     */
    public static List<String> getRunningApps(Context mContext, boolean isIncludeSystemApps) {
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> runningApps = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            for (String pName : appProcess.pkgList) {
                runningApps.add(pName);
            }
        }
        try {
            // Any exception from reading the tasks is printed, and the services are still read
            // afterwards.
            for (ActivityManager.RunningTaskInfo appProcess : mActivityManager.getRunningTasks(1000)) {
                runningApps.add(appProcess.topActivity.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (ActivityManager.RunningServiceInfo appProcess : mActivityManager.getRunningServices(1000)) {
            runningApps.add(appProcess.service.getPackageName());
        }
        List<String> list_final;
        // Passing the names through a HashSet drops duplicates, but it also loses any order the
        // sources had.
        Set<String> set = new HashSet<>(runningApps);
        list_final = new ArrayList<>(set);
        if (!isIncludeSystemApps) {
            //removing system apps if required
            for (int i = (list_final.size() - 1); i >= 0; i--) {
                if (isSystemPackage(mContext, list_final.get(i))) {
                    list_final.remove(i);
                }
            }
        }
        return list_final;
    }

    public static boolean isSystemPackage(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            // A package with FLAG_SYSTEM set counts as a system package. A name the package
            // manager cannot find returns false, so that package stays in the list.
            return ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        } catch (PackageManager.NameNotFoundException nameNotFound) {
            nameNotFound.printStackTrace();
            return false;
        }
    }

    /**
     * Compares permissionName against the permissions the package requests in its manifest, not
     * against the permissions it has been granted. An unknown package, or one that requests no
     * permissions, gives false.
     */
    public static boolean hasAppPermission(Context mContext, String pName, String permissionName) {
        boolean isNeededPermissionFound = false;
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pName, PackageManager.GET_PERMISSIONS);
            String[] permissions = info.requestedPermissions;
            if (permissions != null) {
                for (String permission : permissions) {
                    if (permission.equals(permissionName)) {
                        isNeededPermissionFound = true;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException nameNotFound) {
            nameNotFound.printStackTrace();
        }
        return isNeededPermissionFound;
    }
}
