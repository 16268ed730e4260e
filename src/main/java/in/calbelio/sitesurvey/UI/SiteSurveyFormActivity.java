/*
 * Runs a site survey screen where the user checks in or out of attendance, looks up an account by
 * typing, adds product lines from another screen and submits the survey with the current GPS
 * position. Background API tasks report back through onTaskComplete, keyed by a source name;
 * check-in and check-out results update the local database and switch the button between its two
 * modes. Location comes from the fused provider in three steps (build the request, check device
 * settings, request updates), and the callback keeps only the first fix before removing updates. A
 * battery receiver registered in onCreate and unregistered in onDestroy keeps BatteryLevel current
 * for the check-in and check-out calls.
 */
package in.calbelio.sitesurvey.UI;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import in.calbelio.sitesurvey.API.AutoComplete_AccountAPI;
import in.calbelio.sitesurvey.API.CheckinAPI;
import in.calbelio.sitesurvey.API.CheckoutAPI;
import in.calbelio.sitesurvey.API.QCBOQAPI;
import in.calbelio.sitesurvey.API.TaskCompleted;
import in.calbelio.sitesurvey.Adapter.Account_AutoCompleteAdapter;
import in.calbelio.sitesurvey.Adapter.Product_ListAdapter;
import in.calbelio.sitesurvey.Global.Database;
import in.calbelio.sitesurvey.Global.G;
import in.calbelio.sitesurvey.Models.AccountModel;
import in.calbelio.sitesurvey.Models.ContactModel;
import in.calbelio.sitesurvey.Models.ProductListModel;
import in.calbelio.sitesurvey.Models.ProductModel;
import in.calbelio.sitesurvey.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements TaskCompleted so that each API task started here (account lookup, check-in,
 * check-out, survey save) calls back into onTaskComplete with its raw result and its source name.
 */
public class SiteSurveyFormActivity extends AppCompatActivity implements TaskCompleted {
    private Toolbar toolbar;
    private ActionBar actionbar;
    FrameLayout flcheckinout;
    Button btnCheckinout, btnGPS, btnNewAccount, btnSave;
    ImageButton btnAddProducts, btnDate;
    TextView txtAccountID;
    AutoCompleteTextView txtAccountName;
    EditText txtDate, txtAreainSQFT, txtLatitude, txtLongitude, txtRefName, txtRemark;
    CheckBox chkgoodslift, chkwidestaircase, chkodonterrace, chkaddllabor, chksafetybelt, chkcorecutting;
    private SimpleDateFormat dateFormatter;
    ListView product_list;
    ArrayList<ProductListModel> productListModels_list;
    Product_ListAdapter product_listAdapter;
    private Context mContext;
    ProgressDialog progDailog;
    ProgressBar pb_accountname;
    ScrollView scrollviewform;
    /**
     * Message code and delay for the account lookup: every keystroke removes any pending message
     * and posts a new one, so the lookup runs only after typing pauses for 300 ms.
     */
    private static final int ACCOUNT_TRIGGER_AUTO_COMPLETE = 100;
    private static final long AUTO_COMPLETE_DELAY = 300;
    private Handler handler;
    /**
     * These codes tell apart the results that arrive in onActivityResult, so they must stay
     * different from each other and from 33, the location-settings code.
     */
    private int REQUEST_NEWACCOUNT = 0, REQUEST_ADDPRODUCT = 1;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Location update interval in milliseconds: 30 * 1000 = 30,000 ms, that is 30 seconds.
     */
    protected static long MIN_UPDATE_INTERVAL = 30 * 1000;
    Location lastLocation = null;
    private static final int REQUEST_PERMISSIONS_LOCATION_SETTINGS_REQUEST_CODE = 33;
    private static final int REQUEST_PERMISSIONS_CURRENT_LOCATION_REQUEST_CODE = 35;
    LocationRequest locationRequest;
    Location currentLocation = null;
    LocationCallback mLocationCallback;
    /**
     * Empty until the first location fix arrives; check-in, check-out, the new-account screen and
     * the survey save all send these strings as they are at that moment.
     */
    String  Latitude = "", Longitude = "";
    /**
     * MockSettingsON becomes "1" only when the mock-location check in onCreate is true;
     * BatteryLevel is overwritten by the battery receiver.
     */
    String MockSettingsON = "0", BatteryLevel = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_survey_form);
        // Stored in a static field of G, which the click handlers and task callbacks read through
        // G.UserID, G.AttendanceID and DoCommond, so it must be set before any of them run.
        G.SiteSurveyDB = new Database(this);
        mContext = getApplicationContext();
        // Starts the button in check-in mode with the form hidden; the real mode is chosen at the
        // end of onCreate from today's stored check-in.
        InitializeComponent();
        productListModels_list = new ArrayList<ProductListModel>();
        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        txtDate.setText(dateFormatter.format(calendar.getTime()));
        CheckAndRequestPermissions();
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right away instead of waiting for the next change.
        mContext.registerReceiver(mBroadcastReceiver, ifilter);
        progDailog = new ProgressDialog(this);
        progDailog.setMessage("GPS " + getString(R.string.loading));
        progDailog.setIndeterminate(false);
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDailog.setCancelable(true);
        // This dialog is dismissed by the location callback or by the location-settings result in
        // onActivityResult.
        progDailog.show();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The first result fills and locks the coordinate fields, closes the dialog and removes
        // updates, so each request yields one fix; the GPS button starts a new one.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                currentLocation = locationResult.getLastLocation();
                Latitude = String.valueOf(currentLocation.getLatitude());
                Longitude = String.valueOf(currentLocation.getLongitude());
                txtLatitude.setText(Latitude);
                txtLongitude.setText(Longitude);
                txtLatitude.setEnabled(false);
                txtLongitude.setEnabled(false);
                progDailog.dismiss();
                stopLocationUpdates();
            }
        };
        // checkForLocationRequest must run first because the settings check and the update request
        // both read the locationRequest it builds; onRequestPermissionsResult repeats these three
        // steps once every requested permission is granted.
        checkForLocationRequest();
        checkForLocationSettings();
        callCurrentLocation();
        if (G.isMockSettingsON(this)) {
            MockSettingsON = "1";
            Toast.makeText(this, "Mock Settings ON", Toast.LENGTH_LONG).show();
        }
        // Calendar.MONTH is zero-based, so one is added: in March it returns 2, and "3" is passed.
        // Year, month and day are passed as unpadded strings.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        month = month + 1;
        // When the database shows a check-in for today, the screen opens in check-out mode with
        // the survey form visible; otherwise it stays in check-in mode with the form hidden.
        if (G.SiteSurveyDB.Check_Todays_Checkin(String.valueOf(year), String.valueOf(month), String.valueOf(day))) {
            Checkout_Text();
        } else {
            Checkin_Text();
        }
    }

    /**
     * Returns false when a permission request was launched and true when every permission in
     * G.appPermissions is already granted, or below API 23 where there is no runtime check.
     */
    public boolean CheckAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String p : G.appPermissions) {
                int result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), G.PERMISSION_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        // The permission and grantResults arrays are matched by index; only denied entries are
        // collected. An empty grantResults array counts zero denials and takes the all-granted
        // path.
        if (requestCode == G.PERMISSION_REQUEST_CODE) {
            Map<String, Integer> perms = new HashMap<>();
            int PermissionCounter = 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    perms.put(permission[i], grantResults[i]);
                    PermissionCounter++;
                }
            }
            if (PermissionCounter == 0) {
                checkForLocationRequest();
                checkForLocationSettings();
                callCurrentLocation();
            } else {
                // Only the first denied permission is handled.
                for (Map.Entry<String, Integer> entry : perms.entrySet()) {
                    String permName = entry.getKey();
                    // True means the user can still be asked, so OK re-requests the permissions;
                    // false leads to the app's system settings page and closes this screen.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permName)) {
                        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                        alertDialog.setTitle("Permissions");
                        alertDialog.setMessage(getString(R.string.Required_Permission));
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                CheckAndRequestPermissions();
                            }
                        });
                        alertDialog.show();
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                        alertDialog.setTitle("Permissions");
                        alertDialog.setMessage("You have denied some permissions. Allow all permissions at [Setting] > [Permissions]");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            }
                        });
                        alertDialog.show();
                    }
                    break;
                }
            }
        }
    }

    private void Checkin_Text() {
        Spannable spannable = new SpannableString(getString(R.string.checkin));
        // Colours and bolds the characters at positions 6 and 7 (the end index 8 is exclusive), so
        // the check-in string must be at least 8 characters long or setSpan throws. Check-out uses
        // 6 to 9, three characters.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)), 6, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnCheckinout.setText(spannable);
        Drawable img = getResources().getDrawable(R.drawable.checkin);
        // setCompoundDrawables uses the bounds already set on the drawable, so the icon is given a
        // fixed 60 by 60 pixel box here.
        img.setBounds(0, 0, 60, 60);
        btnCheckinout.setCompoundDrawables(img, null, null, null);
        flcheckinout.setBackgroundColor(getResources().getColor(R.color.Checkin));
        // Hiding the form in check-in mode means the survey can only be filled in while checked
        // in.
        scrollviewform.setVisibility(View.GONE);
    }

    private void Checkout_Text() {
        Spannable spannable = new SpannableString(getString(R.string.checkout));
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)), 6, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 6, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnCheckinout.setText(spannable);
        Drawable img = getResources().getDrawable(R.drawable.checkout);
        img.setBounds(0, 0, 60, 60);
        btnCheckinout.setCompoundDrawables(img, null, null, null);
        flcheckinout.setBackgroundColor(getResources().getColor(R.color.Checkout));
        scrollviewform.setVisibility(View.VISIBLE);
    }

    /**
     * The check-in/out button decides its action by comparing its own text to the check-in or
     * check-out string, ignoring case, so its text is the mode state. Save packs product lines as
     * "|id@qty|" per product; for each product the BOM, drain pipe and wire go to AccessoryList as
     * "id@qty@type|", with the BOM type fixed at 0. For example, two products P1×2 and P2×1 give
     * "|P1@2|P2@1|". Checked features are joined with ", ", and no separator follows core cutting.
     */
    private void InitializeComponent() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionbar = getSupportActionBar();
        actionbar.setTitle(getString(R.string.app_name));
        pb_accountname = findViewById(R.id.pb_accountname);
        txtDate = findViewById(R.id.txtDate);
        txtAreainSQFT = findViewById(R.id.txtAreainSQFT);
        txtRemark = findViewById(R.id.txtRemark);
        txtRefName = findViewById(R.id.txtRefName);
        txtLatitude = findViewById(R.id.txtLatitude);
        txtLongitude = findViewById(R.id.txtLongitude);
        chkgoodslift = findViewById(R.id.chkgoodslift);
        chkwidestaircase = findViewById(R.id.chkwidestaircase);
        chkodonterrace = findViewById(R.id.chkodonterrace);
        chkaddllabor = findViewById(R.id.chkaddllabor);
        chksafetybelt = findViewById(R.id.chksafetybelt);
        chkcorecutting = findViewById(R.id.chkcorecutting);
        scrollviewform = findViewById(R.id.scrollviewform);
        flcheckinout = findViewById(R.id.flcheckinout);
        btnCheckinout = findViewById(R.id.btnCheckinout);
        Checkin_Text();
        btnCheckinout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnCheckinout.getText().toString().equalsIgnoreCase(getResources().getString(R.string.checkin).toLowerCase())) {
                    if (G.CheckInternet(SiteSurveyFormActivity.this)) {
                        new CheckinAPI(SiteSurveyFormActivity.this).execute(new String[]{G.UserID(G.SiteSurveyDB),
                                G.getDateTime(), Latitude, Longitude, MockSettingsON, BatteryLevel
                        });
                    } else {
                        G.showAlertDialog(SiteSurveyFormActivity.this, getResources().getString(R.string.alertbox_nointernet_title),
                                getResources().getString(R.string.alertbox_nointernet_message), false);
                    }
                } else if (btnCheckinout.getText().toString().equalsIgnoreCase(getResources().getString(R.string.checkout).toLowerCase())) {
                    if (G.CheckInternet(SiteSurveyFormActivity.this)) {
                        AlertDialog alertDialog = new AlertDialog.Builder(SiteSurveyFormActivity.this).create();
                        alertDialog.setMessage("Are you sure you want to Check-Out ?");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                new CheckoutAPI(SiteSurveyFormActivity.this).execute(new String[]{G.AttendanceID(G.SiteSurveyDB), G.getDateTime(),
                                        Latitude, Longitude, MockSettingsON, BatteryLevel});
                            }
                        });
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    } else {
                        G.showAlertDialog(SiteSurveyFormActivity.this, getResources().getString(R.string.alertbox_nointernet_title),
                                getResources().getString(R.string.alertbox_nointernet_message), false);
                    }
                }
            }
        });
        product_list = findViewById(R.id.product_list);
        product_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                AlertDialog alertDialog = new AlertDialog.Builder(SiteSurveyFormActivity.this).create();
                alertDialog.setTitle(getString(R.string.alertbox_delete_title));
                alertDialog.setMessage(getString(R.string.alertbox_delete_message));
                alertDialog.setCancelable(false);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        productListModels_list.remove(position);
                        product_listAdapter.notifyDataSetChanged();
                        G.setListViewHeightBasedOnChildren(product_list);
                        Toast.makeText(SiteSurveyFormActivity.this, "Product Deleted", Toast.LENGTH_LONG).show();
                    }
                });

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.show();
                return true;
            }
        });
        btnNewAccount = findViewById(R.id.btnNewAccount);
        btnNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(SiteSurveyFormActivity.this, NewAccountActivity.class)
                        .putExtra("latitude", Latitude).putExtra("longitude", Longitude), REQUEST_NEWACCOUNT);
            }
        });
        btnAddProducts = findViewById(R.id.btnAddProducts);
        btnAddProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(SiteSurveyFormActivity.this, AddProductActivity.class), REQUEST_ADDPRODUCT);
            }
        });
        btnDate = findViewById(R.id.btnDate);
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar newCalendar = Calendar.getInstance();
                int year = newCalendar.get(Calendar.YEAR);
                int month = newCalendar.get(Calendar.MONTH);
                int day = newCalendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(SiteSurveyFormActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        txtDate.setText(dateFormatter.format(newDate.getTime()));
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (G.CheckInternet(SiteSurveyFormActivity.this)) {
                    String RequiredFeatures = "";
                    if (chkgoodslift.isChecked())
                        RequiredFeatures = RequiredFeatures + chkgoodslift.getText().toString() + ", ";
                    if (chkwidestaircase.isChecked())
                        RequiredFeatures = RequiredFeatures + chkwidestaircase.getText().toString() + ", ";
                    if (chkodonterrace.isChecked())
                        RequiredFeatures = RequiredFeatures + chkodonterrace.getText().toString() + ", ";
                    if (chkaddllabor.isChecked())
                        RequiredFeatures = RequiredFeatures + chkaddllabor.getText().toString() + ", ";
                    if (chksafetybelt.isChecked())
                        RequiredFeatures = RequiredFeatures + chksafetybelt.getText().toString() + ", ";
                    if (chkcorecutting.isChecked())
                        RequiredFeatures = RequiredFeatures + chkcorecutting.getText().toString();
                    String QuoteProductList = "|", AccessoryList = "|";
                    for (int a = 0; a < productListModels_list.size(); a++) {
                        QuoteProductList = QuoteProductList + productListModels_list.get(a).getProduct().getProductID() + "@" +
                                productListModels_list.get(a).getProduct().getQuantity() + "|";

                        AccessoryList = AccessoryList + productListModels_list.get(a).getBOM().getProductID() + "@" +
                                productListModels_list.get(a).getBOM().getQuantity() + "@0" + "|";

                        AccessoryList = AccessoryList + productListModels_list.get(a).getDrainPipe().getProductID() + "@" +
                                productListModels_list.get(a).getDrainPipe().getQuantity() + "@" +
                                productListModels_list.get(a).getDrainPipe().getSpareType() + "|";

                        AccessoryList = AccessoryList + productListModels_list.get(a).getWire().getProductID() + "@" +
                                productListModels_list.get(a).getWire().getQuantity() + "@" +
                                productListModels_list.get(a).getWire().getSpareType() + "|";
                    }
                    new QCBOQAPI(SiteSurveyFormActivity.this).execute(new String[]{
                            txtDate.getText().toString(),
                            txtAccountID.getText().toString(),
                            txtRefName.getText().toString(),
                            RequiredFeatures,
                            txtRemark.getText().toString(),
                            G.UserID(G.SiteSurveyDB),
                            QuoteProductList,
                            AccessoryList,
                            Latitude,
                            Longitude
                    });
                } else {
                    G.showAlertDialog(SiteSurveyFormActivity.this, getResources().getString(R.string.alertbox_nointernet_title),
                            getResources().getString(R.string.alertbox_nointernet_message), false);
                }
            }
        });
        txtAccountID = findViewById(R.id.txtAccountID);
        txtAccountName = findViewById(R.id.txtAccountName);
        txtAccountName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AccountModel accountModel = (AccountModel) adapterView.getItemAtPosition(position);
                txtAccountName.setText(accountModel.getAccountName());
                txtAccountID.setText(accountModel.getAccountID());
            }
        });
        txtAccountName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit drops the chosen account's ID; picking an account sets it after the name.
                txtAccountID.setText("");
                handler.removeMessages(ACCOUNT_TRIGGER_AUTO_COMPLETE);
                handler.sendEmptyMessageDelayed(ACCOUNT_TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
            }
        });
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == ACCOUNT_TRIGGER_AUTO_COMPLETE) {
                    if (!TextUtils.isEmpty(txtAccountName.getText())) {
                        pb_accountname.setVisibility(View.VISIBLE);
                        new AutoComplete_AccountAPI(SiteSurveyFormActivity.this).execute(new String[]{txtAccountName.getText().toString()});
                        G.AutoCompleteTextWord = txtAccountName.getText().toString();
                    }
                }
                return false;
            }
        });
        btnGPS = findViewById(R.id.btnGPS);
        btnGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progDailog = new ProgressDialog(SiteSurveyFormActivity.this);
                progDailog.setMessage("GPS Loading...");
                progDailog.setIndeterminate(false);
                progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progDailog.setCancelable(true);
                progDailog.show();
                checkForLocationRequest();
                checkForLocationSettings();
                callCurrentLocation();
            }
        });
    }


    /**
     * Dispatches on Source, compared case-insensitively with the source constants in G. A null
     * result skips every branch, and only the lookup spinner is hidden.
     */
    @Override
    public void onTaskComplete(String result, String Source) {
        try {
            if (result != null) {
                // Each account object needs accountID, accountName, phone and a contact_list array
                // whose entries have companyID, contactsID and contactsName; a missing key throws,
                // and the catch below shows the message.
                if (Source.equalsIgnoreCase(G.SourceAPI_AutoComplete_AccountAPI.toLowerCase())) {
                    ArrayList<AccountModel> accountArrayList = new ArrayList<>();
                    JSONArray dataArr = new JSONArray(result);
                    for (int j = 0; j < dataArr.length(); j++) {
                        ArrayList<ContactModel> contactArrayList = new ArrayList<>();
                        AccountModel accountModel = new AccountModel();
                        accountModel.setAccountID(dataArr.getJSONObject(j).getString("accountID"));
                        accountModel.setAccountName(dataArr.getJSONObject(j).getString("accountName"));
                        accountModel.setPhone(dataArr.getJSONObject(j).getString("phone"));
                        for (int i = 0; i < dataArr.getJSONObject(j).getJSONArray("contact_list").length(); i++) {
                            ContactModel contactModels = new ContactModel();
                            contactModels.setAccountID((dataArr.getJSONObject(j).getJSONArray("contact_list").getJSONObject(i).getString("companyID")));
                            contactModels.setContactID(dataArr.getJSONObject(j).getJSONArray("contact_list").getJSONObject(i).getString("contactsID"));
                            contactModels.setContactName(dataArr.getJSONObject(j).getJSONArray("contact_list").getJSONObject(i).getString("contactsName"));
                            contactArrayList.add(contactModels);
                        }
                        accountModel.setContactModelList(contactArrayList);
                        accountArrayList.add(accountModel);
                    }
                    // A new adapter per response replaces the earlier suggestions with this
                    // lookup's accounts.
                    txtAccountName.setAdapter(new Account_AutoCompleteAdapter(SiteSurveyFormActivity.this, accountArrayList));
                } else if (Source.equalsIgnoreCase(G.SourceAPI_Checkin.toLowerCase())) {
                    JSONObject jsonObjectData = new JSONObject(result);
                    // Single quotes in the attendance ID are doubled for the SQL literal (a'b
                    // becomes a''b). The update has no WHERE clause, so it sets every row of
                    // User_Master; check-out later reads this ID through G.AttendanceID.
                    G.SiteSurveyDB.DoCommond("Update User_Master Set AttendanceID='" + jsonObjectData.getString("attendanceID").replace("'", "''") + "', Checkin='" + G.getDateTime() + "'");
                    Checkout_Text();
                } else if (Source.equalsIgnoreCase(G.SourceAPI_Checkout.toLowerCase())) {
                    Checkin_Text();
                    // Clearing Checkin means today's check-in check in onCreate fails next time,
                    // so the screen reopens in check-in mode.
                    G.SiteSurveyDB.DoCommond("Update User_Master Set AttendanceID='', Checkin=''");
                } else if (Source.equalsIgnoreCase(G.SourceAPI_QCBOQAPI.toLowerCase())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SiteSurveyFormActivity.this);
                    builder.setMessage("Data Saved")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Finishing and then starting the same intent reopens the
                                    // screen with an empty form after a save.
                                    SiteSurveyFormActivity.this.finish();
                                    startActivity(getIntent());
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
            // Runs for every source, and also when result is null; the catch hides it too, so the
            // lookup spinner always clears.
            pb_accountname.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.d("jsondata", e.getMessage());
            Toast.makeText(SiteSurveyFormActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            pb_accountname.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs RESULT_OK, so a cancelled child screen changes nothing here.
        if (requestCode == REQUEST_NEWACCOUNT && resultCode == RESULT_OK) {
            txtAccountName.setText(data.getStringExtra("accountname"));
            txtAccountID.setText(data.getStringExtra("accountid"));
        } else if (requestCode == REQUEST_ADDPRODUCT && resultCode == RESULT_OK) {
            // All five ProductModel extras and the location are stored, but the save handler sends
            // only the product, BOM, drain pipe and wire.
            ProductModel product = data.getParcelableExtra("product");
            ProductModel bom = data.getParcelableExtra("bom");
            ProductModel drainpipe = data.getParcelableExtra("drainpipe");
            ProductModel wire = data.getParcelableExtra("wire");
            ProductModel bracket = data.getParcelableExtra("bracket");
            String location = data.getStringExtra("location");
            ProductListModel productListModel = new ProductListModel();
            productListModel.setProduct(product);
            productListModel.setBOM(bom);
            productListModel.setDrainPipe(drainpipe);
            productListModel.setWire(wire);
            productListModel.setBracket(bracket);
            productListModel.setLocation(location);
            productListModels_list.add(productListModel);
            // The adapter is rebuilt over the whole list after each add.
            product_listAdapter = new Product_ListAdapter(SiteSurveyFormActivity.this, productListModels_list);
            product_list.setAdapter(product_listAdapter);
            G.setListViewHeightBasedOnChildren(product_list);
        } else if (requestCode == REQUEST_PERMISSIONS_LOCATION_SETTINGS_REQUEST_CODE && resultCode == RESULT_OK) {
            progDailog.dismiss();
            btnGPS.setVisibility(View.GONE);
            btnCheckinout.setVisibility(View.VISIBLE);
        } else if (requestCode == REQUEST_PERMISSIONS_LOCATION_SETTINGS_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            progDailog.dismiss();
            btnGPS.setVisibility(View.VISIBLE);
            btnCheckinout.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_LEVEL is the raw level, not divided by EXTRA_SCALE, and -1 when the extra is
            // missing.
            int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            BatteryLevel = String.valueOf(batteryLevel);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // Any status other than SUCCESS or update-required only shows a toast; the screen keeps
        // running.
        if (availability != ConnectionResult.SUCCESS && availability != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            Toast.makeText(this, "Are you running in Emulator ? try a real device.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping here drops a fix still pending when the screen leaves view; the GPS button must
        // be used to request it again.
        stopLocationUpdates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
        // Unregisters on the application context, the same one the receiver was registered on in
        // onCreate.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    private void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    public static boolean isMockSettingsON(Context context) {
        // True for any value of the secure mock-location setting other than "0".
        return !Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
    }

    public void checkForLocationRequest() {
        // Balanced-power accuracy, with updates every MIN_UPDATE_INTERVAL (30 seconds).
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(MIN_UPDATE_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    /**
     * A settings check that succeeds does nothing further. When a resolution is needed, the system
     * dialog opens, and its answer arrives in onActivityResult with request code 33.
     */
    public void checkForLocationSettings() {
        try {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.addLocationRequest(locationRequest);
            SettingsClient client = LocationServices.getSettingsClient(this);
            client.checkLocationSettings(builder.build())
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            final int statusCode = ((ApiException) e).getStatusCode();
                            // Status codes other than these two are ignored, with no toast.
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    Toast.makeText(SiteSurveyFormActivity.this, "Setting change is not available.Try in another device.", Toast.LENGTH_LONG).show();
                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException resolvable = (ResolvableApiException) e;
                                        resolvable.startResolutionForResult(SiteSurveyFormActivity.this, REQUEST_PERMISSIONS_LOCATION_SETTINGS_REQUEST_CODE);
                                    } catch (IntentSender.SendIntentException sendEx) {
                                        sendEx.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates are delivered on the calling thread's looper; from onCreate and the GPS click that
     * is the main thread, so the callback can change views directly. Any exception from the
     * request is only printed.
     */
    public void callCurrentLocation() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
