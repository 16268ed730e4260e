/*
 * Collects a new account's details and refuses to save without a name. It sends twelve strings in
 * a fixed order to NewAccountAPI: the stored user ID, the eight text fields, the chosen GST
 * registration type name, and the caller's latitude and longitude. The API answers through
 * onTaskComplete, which reads the returned JSON into the result intent and closes the screen.
 */
package in.calbelio.sitesurvey.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import in.calbelio.sitesurvey.API.NewAccountAPI;
import in.calbelio.sitesurvey.API.TaskCompleted;
import in.calbelio.sitesurvey.Global.G;
import in.calbelio.sitesurvey.Models.GSTRegistrationTypeModel;
import in.calbelio.sitesurvey.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Screen for adding an account. The new account goes back to the caller as a RESULT_OK intent with
 * the extras "accountid" and "accountname". The caller hands over its "latitude" and "longitude".
 */
public class NewAccountActivity extends AppCompatActivity implements TaskCompleted {
    Toolbar toolbar;
    private ActionBar actionbar;

    EditText txtAccountName, txtAddress, txtPinCode, txtCity, txtState, txtMobileNo, txtEmailID, txtGSTNo;
    Spinner spGSTRegistrationType;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_account);

        InitializeComponent();
    }

    /**
     * Builds the GST spinner with one GSTRegistrationTypeModel per entry of the
     * gst_registration_types array, so the save handler can cast the selected item back. Saving is
     * refused with a toast when the trimmed name is empty. The other fields go out as typed, even
     * when blank, and a missing latitude or longitude extra goes out as null.
     */
    private void InitializeComponent() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionbar = getSupportActionBar();

        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setTitle("New Account");

        txtAccountName = this.findViewById(R.id.txtAccountName);
        txtAddress = this.findViewById(R.id.txtAddress);
        txtPinCode = this.findViewById(R.id.txtPinCode);
        txtCity = this.findViewById(R.id.txtCity);
        txtState = this.findViewById(R.id.txtState);
        txtMobileNo = this.findViewById(R.id.txtMobileNo);
        txtEmailID = this.findViewById(R.id.txtEmailID);
        txtGSTNo = this.findViewById(R.id.txtGSTNo);

        ArrayList<GSTRegistrationTypeModel> gstRegistrationTypes = new ArrayList<>();
        for (String name : getResources().getStringArray(R.array.gst_registration_types)) {
            gstRegistrationTypes.add(new GSTRegistrationTypeModel(name));
        }
        ArrayAdapter<GSTRegistrationTypeModel> spinnerAdapter = new ArrayAdapter<GSTRegistrationTypeModel>(this,
                android.R.layout.simple_spinner_item, gstRegistrationTypes);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spGSTRegistrationType = this.findViewById(R.id.spGSTRegistrationType);
        spGSTRegistrationType.setAdapter(spinnerAdapter);

        btnSave = this.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtAccountName.getText().toString().trim().isEmpty()) {
                    Toast.makeText(NewAccountActivity.this, "Please Enter Account Name", Toast.LENGTH_LONG).show();
                } else {
                    GSTRegistrationTypeModel gstRegistrationType = (GSTRegistrationTypeModel) spGSTRegistrationType.getSelectedItem();
                    new NewAccountAPI(NewAccountActivity.this).execute(new String[]{
                            G.UserID(G.SiteSurveyDB),
                            txtAccountName.getText().toString(),
                            txtAddress.getText().toString(),
                            txtPinCode.getText().toString(),
                            txtCity.getText().toString(),
                            txtState.getText().toString(),
                            txtMobileNo.getText().toString(),
                            txtEmailID.getText().toString(),
                            txtGSTNo.getText().toString(),
                            gstRegistrationType.getGstRegistrationTypeName(),
                            getIntent().getStringExtra("latitude"),
                            getIntent().getStringExtra("longitude")
                    });
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes, so the caller gets the default RESULT_CANCELED and no
        // account.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskComplete(String result, String sourceFrom) {
        try {
            // A null result, from a failed call, leaves the screen open and shows nothing. The
            // source check keeps answers from other API kinds from being read as an account.
            if (result != null && sourceFrom.equalsIgnoreCase(G.SourceAPI_NewAccountAPI.toLowerCase())) {
                // If the accountID or accountName key is missing, a JSONException is thrown; the
                // catch below shows it as a toast instead of returning a partial result.
                JSONObject account = new JSONObject(result);
                Intent intent = new Intent();
                intent.putExtra("accountid", account.getString("accountID"));
                intent.putExtra("accountname", account.getString("accountName"));
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception ex) {
            Log.d("jsondata", ex.getMessage());
            Toast.makeText(NewAccountActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
