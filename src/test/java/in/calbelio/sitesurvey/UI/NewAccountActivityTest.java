/*
 * Opens NewAccountActivity from the survey form's start-for-result intent, so the latitude and
 * longitude extras the form adds come with it. The save test gives a GPS fix, saves an account,
 * and checks the fields the server stored. It then hands the result back to the form and finds the
 * new account by search. The other test checks that an empty name is refused.
 */
package in.calbelio.sitesurvey.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import in.calbelio.sitesurvey.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewAccountActivityTest extends AppTest {

    private NewAccountActivity openFrom(SiteSurveyFormActivity form) {
        form.btnNewAccount.performClick();
        IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        return Robolectric.buildActivity(NewAccountActivity.class, request.intent).setup().get();
    }

    @Test
    public void savedAccountComesBackToTheFormAndIsFound() throws Exception {
        storeUser("1", "ravi");
        SiteSurveyFormActivity form = SiteSurveyFormActivityTest.openForm();
        // The fix is given before the account screen opens, so the intent the form starts already
        // carries these coordinates as extras.
        giveLocation(28.6139, 77.209);

        NewAccountActivity account = openFrom(form);
        account.txtAccountName.setText("Green Park Mall");
        account.txtCity.setText("New Delhi");
        account.txtPinCode.setText("110016");
        // Index 1 of the GST spinner is sent as "Composition".
        account.spGSTRegistrationType.setSelection(1);
        account.btnSave.performClick();
        waitUntil(account::isFinishing);

        JSONArray accounts = server.data.getJSONArray("accounts");
        // The saved account is the last one in the server's list.
        JSONObject added = accounts.getJSONObject(accounts.length() - 1);
        assertEquals("1", added.getString("userID"));
        assertEquals("110016", added.getString("pinCode"));
        assertEquals("Composition", added.getString("gstRegistrationType"));
        assertEquals("28.6139", added.getString("latitude"));
        assertEquals("77.209", added.getString("longitude"));

        // Passing the result back fills the form's account ID and name from the accountid and
        // accountname extras.
        shadowOf(form).receiveResult(account.getIntent(), shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        assertEquals(added.getString("accountID"), form.txtAccountID.getText().toString());
        assertEquals("Green Park Mall", form.txtAccountName.getText().toString());

        // Searching part of the new name finds the new account among the server's suggestions, and
        // picking it sets the same ID.
        SiteSurveyFormActivityTest.typeAndPick(form.txtAccountName, "park");
        assertEquals(added.getString("accountID"), form.txtAccountID.getText().toString());
    }

    @Test
    public void emptyAccountNameIsRefused() {
        storeUser("1", "ravi");
        NewAccountActivity account = openFrom(SiteSurveyFormActivityTest.openForm());
        // With no name, only the toast appears and no API call starts, so the result stays
        // RESULT_CANCELED.
        account.btnSave.performClick();
        assertEquals("Please Enter Account Name", ShadowToast.getTextOfLatestToast());
        assertFalse(account.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(account).getResultCode());
    }
}
