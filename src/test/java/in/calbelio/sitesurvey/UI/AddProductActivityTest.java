/*
 * Drives the Add Product screen the way the survey form opens it. A click on the form's button
 * records a start-for-result intent, and the screen is built from that intent. The helpers wait
 * until its loading dialog closes. addProduct fills one whole line and hands the screen's result
 * back to the form through receiveResult; other tests reuse it to put a product on the form. The
 * tests check that quantity fields unlock only for a real choice, and that adding is refused
 * without a picked product or without the loaded lists.
 */
package in.calbelio.sitesurvey.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import in.calbelio.sitesurvey.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddProductActivityTest extends AppTest {

    /** Opens Add Product from the form and waits for the spare list's answer. */
    static AddProductActivity openFrom(SiteSurveyFormActivity form) throws Exception {
        // Building the screen from the form's own intent keeps any extras the form passed.
        // windowFocusChanged(true) gives it window focus, as a device would once it is showing.
        form.btnAddProducts.performClick();
        IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class, request.intent)
                .setup().windowFocusChanged(true).get();
        // The latest dialog is the screen's loading dialog; once it closes, the spare-list call
        // has answered and the spinners have their adapters.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return add;
    }

    /** Adds Split AC 1.5 Ton x2 with Outdoor Stand, drain pipe 16 mm x10, wire x15 and the bracket x3. */
    static void addProduct(SiteSurveyFormActivity form) throws Exception {
        AddProductActivity add = openFrom(form);
        // Picks the first match for "1.5"; the next test shows this is product 201.
        SiteSurveyFormActivityTest.typeAndPick(add.txtProductName, "1.5");
        add.txtProductQuantity.setText("2");
        // Index 0 of each spinner is a placeholder. So index 2 is the second real BOM entry, and
        // index 1 is the first real spare of each kind.
        add.spBOM.setSelection(2);
        add.spDrainPipe.setSelection(1);
        add.spWire.setSelection(1);
        add.spbracket.setSelection(1);
        // Idling runs the spinners' selection callbacks, so the quantity fields are enabled before
        // they are filled.
        shadowOf(Looper.getMainLooper()).idle();
        add.txtBOMQuantity.setText("1");
        add.txtDrainPipeQuantity.setText("10");
        add.txtWireQuantity.setText("15");
        add.txtBracketQuantity.setText("3");
        add.txtLocation.setText("Hall");
        add.btnAdd.performClick();
        assertTrue(add.isFinishing());
        // The two activities were built separately, so the add screen's result code and intent are
        // passed to the form by hand, as onActivityResult would receive them.
        shadowOf(form).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    @Test
    public void pickingAProductFillsBOMAndSparesUnlockQuantities() throws Exception {
        AddProductActivity add = openFrom(SiteSurveyFormActivityTest.openForm());
        // Counts include the placeholder row: 3 means two drain pipes and 2 means one wire.
        assertEquals(3, add.spDrainPipe.getAdapter().getCount());
        assertEquals(2, add.spWire.getAdapter().getCount());
        assertEquals("Wall Bracket", add.spbracket.getAdapter().getItem(1).toString());
        // Product quantity stays locked until a product is picked from the suggestions.
        assertFalse(add.txtProductQuantity.isEnabled());

        SiteSurveyFormActivityTest.typeAndPick(add.txtProductName, "1.5");
        assertEquals("201", add.txtProductID.getText().toString());
        assertTrue(add.txtProductQuantity.isEnabled());
        // The BOM list is loaded only for the picked product; here it has two items behind the
        // placeholder.
        assertEquals(3, add.spBOM.getAdapter().getCount());
        assertEquals("Copper Pipe Kit 1.5 Ton", add.spBOM.getAdapter().getItem(1).toString());

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the placeholder keeps the quantity locked", add.txtBOMQuantity.isEnabled());
        add.spBOM.setSelection(1);
        add.spWire.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.txtBOMQuantity.isEnabled());
        assertTrue(add.txtWireQuantity.isEnabled());
        // Drain pipe is left on its placeholder, so its quantity alone stays locked.
        assertFalse(add.txtDrainPipeQuantity.isEnabled());
    }

    @Test
    public void addWithoutProductIsRefused() throws Exception {
        AddProductActivity add = openFrom(SiteSurveyFormActivityTest.openForm());
        add.btnAdd.performClick();
        assertEquals("Please Select Product", ShadowToast.getTextOfLatestToast());

        // A picked product whose name is then typed over is no longer the choice.
        SiteSurveyFormActivityTest.typeAndPick(add.txtProductName, "1.5");
        shadowOf(Looper.getMainLooper()).idle();
        add.txtProductName.setText("Split AC 2 Ton");
        add.btnAdd.performClick();
        assertEquals("Please Select Product", ShadowToast.getTextOfLatestToast());
        // A refused add leaves the screen open, with its result still at the RESULT_CANCELED
        // default.
        assertFalse(add.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
    }

    @Test
    public void addWithoutTheSpareListIsRefused() throws Exception {
        SiteSurveyFormActivity form = SiteSurveyFormActivityTest.openForm();
        // With the spares data removed from the server, the spare-list call fails, so the bracket
        // spinner never gets an adapter.
        server.data.remove("spares");
        AddProductActivity add = openFrom(form);
        assertNull(add.spbracket.getAdapter());
        SiteSurveyFormActivityTest.typeAndPick(add.txtProductName, "1.5");
        shadowOf(Looper.getMainLooper()).idle();
        add.btnAdd.performClick();
        // The lists are checked before the add goes through, even though a product was picked.
        assertEquals("BOM and spare lists not loaded", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
    }
}
