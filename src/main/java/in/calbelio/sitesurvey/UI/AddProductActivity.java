/*
 * Lets the user pick a product by name search and attach one BOM item, drain pipe, wire and
 * bracket to it, each with a quantity, then returns them to the caller as intent extras with
 * RESULT_OK. Typing in the name box is debounced through a Handler, which then starts
 * AutoComplete_ProductAPI. Its JSON result comes back through onTaskComplete and becomes the
 * dropdown's product list. The spare list is requested once at creation; onTaskComplete sorts it
 * into three spinners. Spinner choices are kept in fields by onItemSelected and read by the Add
 * button.
 */
package in.calbelio.sitesurvey.UI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.calbelio.sitesurvey.API.AutoComplete_ProductAPI;
import in.calbelio.sitesurvey.API.LowSideSpareAPI;
import in.calbelio.sitesurvey.API.TaskCompleted;
import in.calbelio.sitesurvey.Adapter.Product_AutoCompleteAdapter;
import in.calbelio.sitesurvey.Global.G;
import in.calbelio.sitesurvey.Models.ProductModel;
import in.calbelio.sitesurvey.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Both API tasks call back into onTaskComplete, and all four spinners share this class as their
 * selection listener, told apart by view ID in onItemSelected.
 */
public class AddProductActivity extends AppCompatActivity implements TaskCompleted, AdapterView.OnItemSelectedListener {
    Toolbar toolbar;
    private ActionBar actionbar;

    ProgressBar pb_productname;
    /**
     * Its adapter is replaced by each search result, so dropdown items are ProductModel objects
     * built in onTaskComplete.
     */
    AutoCompleteTextView txtProductName;
    /**
     * Set only when a dropdown item is clicked, and cleared once the typed text no longer equals
     * its name, so free text alone never counts as a chosen product.
     */
    ProductModel product;
    TextView txtProductID;
    EditText txtLocation;
    /**
     * All quantity boxes start disabled; the product one is enabled on a product pick, the others
     * when their spinner reports an entry whose ID is above zero.
     */
    EditText txtProductQuantity;
    /**
     * Gets its adapter only after a product is picked, built from that product's BOM list, so it
     * is empty before then.
     */
    Spinner spBOM;
    /**
     * bom, drainpipe, wire and bracket are only assigned in onItemSelected, so they stay null
     * until the matching spinner has an adapter and reports a selection. Add refuses while a
     * product is chosen and any of the four is still null. If the user never picks an entry, the
     * placeholder with product ID "0" is what gets returned.
     */
    ProductModel bom;
    EditText txtBOMQuantity;
    /**
     * Filled, like spWire and spbracket, from the spare list request started in onCreate.
     */
    Spinner spDrainPipe;
    ProductModel drainpipe;
    EditText txtDrainPipeQuantity;
    Spinner spWire;
    ProductModel wire;
    EditText txtWireQuantity;
    Spinner spbracket;
    ProductModel bracket;
    EditText txtBracketQuantity;
    Button btnAdd;

    /**
     * Carries only the debounce message; it is assigned after the text watcher is registered, but
     * before the user can type.
     */
    private Handler handler;
    /**
     * Each keystroke removes the pending message and posts a new one, so a search runs only after
     * 300 ms without change; typing "a" then "b" 100 ms apart starts one search, for "ab".
     */
    private static final long AUTO_COMPLETE_DELAY = 300;
    private static final int PRODUCT_TRIGGER_AUTO_COMPLETE = 100;

    private String TAG = "AddProductActivity";


    /**
     * Views and listeners are set up before the spare list task starts, so its callback finds the
     * spinners already in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);

        InitializeComponent();

        LowSideSpareAPI lowSideSpareAPI = new LowSideSpareAPI(this);
        lowSideSpareAPI.execute();

    }

    /**
     * Wires the toolbar, views and listeners. Picking a dropdown item stores the product, shows
     * its name and ID, and loads its BOM list into spBOM; setting the name text there fires the
     * text watcher again, but the name matches, so the product is kept. The Handler starts a
     * search only for non-empty text and records the word in G.AutoCompleteTextWord. Add copies
     * each quantity box into its model and returns all five models plus the location; it refuses
     * while the spinner fields are still null and shows a prompt when no product is chosen.
     */
    private void InitializeComponent() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionbar = getSupportActionBar();

        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setTitle("Add Product");

        pb_productname = this.findViewById(R.id.pb_productname);

        spBOM = this.findViewById(R.id.spBOM);
        spBOM.setOnItemSelectedListener(this);
        spDrainPipe = this.findViewById(R.id.spDrainPipe);
        spDrainPipe.setOnItemSelectedListener(this);
        spWire = this.findViewById(R.id.spWire);
        spWire.setOnItemSelectedListener(this);
        spbracket = this.findViewById(R.id.spbracket);
        spbracket.setOnItemSelectedListener(this);
        txtLocation = this.findViewById(R.id.txtLocation);
        txtProductQuantity = this.findViewById(R.id.txtProductQuantity);
        txtProductQuantity.setEnabled(false);
        txtBOMQuantity = this.findViewById(R.id.txtBOMQuantity);
        txtBOMQuantity.setEnabled(false);
        txtDrainPipeQuantity = this.findViewById(R.id.txtDrainPipeQuantity);
        txtDrainPipeQuantity.setEnabled(false);
        txtWireQuantity = this.findViewById(R.id.txtWireQuantity);
        txtWireQuantity.setEnabled(false);
        txtBracketQuantity = this.findViewById(R.id.txtBracketQuantity);
        txtBracketQuantity.setEnabled(false);

        txtProductID = this.findViewById(R.id.txtProductID);
        txtProductName = this.findViewById(R.id.txtProductName);

        txtProductName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                product = (ProductModel) parent.getItemAtPosition(position);
                txtProductName.setText(product.getProductName());
                txtProductID.setText(product.getProductID());
                txtProductQuantity.setEnabled(true);
                ArrayList<ProductModel> bomList = product.getBOMModelList();

                ArrayAdapter<ProductModel> spinnerAdapter = new ArrayAdapter<ProductModel>(AddProductActivity.this, android.R.layout.simple_spinner_item,
                        bomList) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        if (position == 0) {
                            // Set the disable item text color
                            tv.setTextColor(Color.GRAY);
                        } else {
                            tv.setTextColor(Color.BLACK);
                        }
                        return view;
                    }

                    @Override
                    public boolean isEnabled(int position) {
                        if (position == 0) {
                            // Disable the first item from Spinner
                            // First item will be use for hint
                            return false;
                        } else {
                            return true;
                        }
                    }
                };
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spBOM.setAdapter(spinnerAdapter);
            }
        });

        txtProductName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A name typed over the chosen product's name drops that choice.
                if (product != null && !product.getProductName().equals(s.toString())) {
                    product = null;
                }
                handler.removeMessages(PRODUCT_TRIGGER_AUTO_COMPLETE);
                handler.sendEmptyMessageDelayed(PRODUCT_TRIGGER_AUTO_COMPLETE,
                        AUTO_COMPLETE_DELAY);
            }
        });
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == PRODUCT_TRIGGER_AUTO_COMPLETE) {
                    if (!TextUtils.isEmpty(txtProductName.getText())) {
                        pb_productname.setVisibility(View.VISIBLE);
                        AutoComplete_ProductAPI autoCompleteProductAPI = new AutoComplete_ProductAPI(AddProductActivity.this);
                        autoCompleteProductAPI.execute(txtProductName.getText().toString());
                        G.AutoCompleteTextWord = txtProductName.getText().toString();
                    }
                }
                return false;
            }
        });

        btnAdd = this.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product != null && (bom == null || drainpipe == null || wire == null || bracket == null)) {
                    Toast.makeText(AddProductActivity.this, "BOM and spare lists not loaded", Toast.LENGTH_LONG).show();
                } else if (product != null) {
                    product.setQuantity(txtProductQuantity.getText().toString());
                    bom.setQuantity(txtBOMQuantity.getText().toString());
                    drainpipe.setQuantity(txtDrainPipeQuantity.getText().toString());
                    wire.setQuantity(txtWireQuantity.getText().toString());
                    bracket.setQuantity(txtBracketQuantity.getText().toString());

                    Intent intent = new Intent();
                    intent.putExtra("product", product);
                    intent.putExtra("bom", bom);
                    intent.putExtra("drainpipe", drainpipe);
                    intent.putExtra("wire", wire);
                    intent.putExtra("bracket", bracket);
                    intent.putExtra("location", txtLocation.getText().toString());

                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(AddProductActivity.this, "Please Select Product", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without setResult, so the caller gets RESULT_CANCELED and no
        // extras.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both the product search and the spare list report here, and sourceFrom picks the branch. A
     * null result skips parsing but still hides the progress bar. A missing JSON key or malformed
     * array lands in the catch, which shows the message as a toast and hides the progress bar too.
     */
    @Override
    public void onTaskComplete(String result, String sourceFrom) {
        try{
            if (result != null) {
                // The case-insensitive match picks which request this result answers; a source
                // matching neither constant is ignored.
                if (sourceFrom.equalsIgnoreCase(G.SourceAPI_AutoComplete_ProductAPI.toLowerCase())) {
                    ArrayList<ProductModel> lst = new ArrayList<>();

                    JSONArray jarrayResult = new JSONArray(result);
                    for (int i = 0; i < jarrayResult.length(); i++) {
                        // Each product gets its own BOM list, so picking a different product swaps
                        // in only that product's entries.
                        ArrayList<ProductModel> bomList = new ArrayList<>();

                        ProductModel objProduct = new ProductModel();
                        objProduct.setProductID(jarrayResult.getJSONObject(i).getString("productID"));
                        objProduct.setProductName(jarrayResult.getJSONObject(i).getString("productName"));
                        objProduct.setUnitName(jarrayResult.getJSONObject(i).getString("unitName"));
                        // Kept until Add, which overwrites it with the text of the product
                        // quantity box.
                        objProduct.setQuantity("1");

                        // Index 0 of every list is a placeholder with ID "0"; the adapters grey it
                        // and mark it disabled, and onItemSelected leaves quantities disabled for
                        // it.
                        ProductModel bomPlaceholder = new ProductModel();
                        bomPlaceholder.setProductID("0");
                        bomPlaceholder.setProductName("Select BOM...");
                        bomPlaceholder.setUnitName("");
                        bomPlaceholder.setSpareType("");
                        bomPlaceholder.setQuantity("");
                        bomPlaceholder.setProductType("");
                        bomList.add(bomPlaceholder);

                        // BOM entries get bomid, productID, name, unit and type from the server,
                        // but no quantity until Add.
                        for (int j = 0; j < jarrayResult.getJSONObject(i).getJSONArray("bom_list").length(); j++) {
                            ProductModel objBOM = new ProductModel();
                            objBOM.setBOMID(jarrayResult.getJSONObject(i).getJSONArray("bom_list").getJSONObject(j).getString("bomid"));
                            objBOM.setProductID(jarrayResult.getJSONObject(i).getJSONArray("bom_list").getJSONObject(j).getString("productID"));
                            objBOM.setProductName(jarrayResult.getJSONObject(i).getJSONArray("bom_list").getJSONObject(j).getString("productName"));
                            objBOM.setUnitName(jarrayResult.getJSONObject(i).getJSONArray("bom_list").getJSONObject(j).getString("unitName"));
                            objBOM.setProductType(jarrayResult.getJSONObject(i).getJSONArray("bom_list").getJSONObject(j).getString("productType"));

                            bomList.add(objBOM);
                        }

                        objProduct.setBOMModelList(bomList);
                        lst.add(objProduct);
                    }

                    // Replacing the adapter drops the previous search's suggestions.
                    Product_AutoCompleteAdapter product_autoCompleteAdapter = new Product_AutoCompleteAdapter(this, lst);
                    txtProductName.setAdapter(product_autoCompleteAdapter);
                }
                else if (sourceFrom.equalsIgnoreCase(G.SourceAPI_LowSideSpareAPI.toLowerCase())) {
                    // Each spare spinner gets its own list, headed by a placeholder, before any
                    // server row is added.
                    ArrayList<ProductModel> drainpipeList = new ArrayList<>();
                    ArrayList<ProductModel> wireList = new ArrayList<>();
                    ArrayList<ProductModel> bracketList = new ArrayList<>();

                    ProductModel drainpipePlaceholder = new ProductModel();
                    drainpipePlaceholder.setProductID("0");
                    drainpipePlaceholder.setProductName("Select Drain Pipe...");
                    drainpipePlaceholder.setUnitName("");
                    drainpipePlaceholder.setSpareType("");
                    drainpipePlaceholder.setQuantity("");
                    drainpipePlaceholder.setProductType("");
                    drainpipeList.add(drainpipePlaceholder);

                    ProductModel wirePlaceholder = new ProductModel();
                    wirePlaceholder.setProductID("0");
                    wirePlaceholder.setProductName("Select Wire...");
                    wirePlaceholder.setUnitName("");
                    wirePlaceholder.setSpareType("");
                    wirePlaceholder.setQuantity("");
                    wirePlaceholder.setProductType("");
                    wireList.add(wirePlaceholder);

                    ProductModel bracketPlaceholder = new ProductModel();
                    bracketPlaceholder.setProductID("0");
                    bracketPlaceholder.setProductName("Select Bracket...");
                    bracketPlaceholder.setUnitName("");
                    bracketPlaceholder.setSpareType("");
                    bracketPlaceholder.setQuantity("");
                    bracketPlaceholder.setProductType("");
                    bracketList.add(bracketPlaceholder);

                    JSONArray jarrayResult = new JSONArray(result);
                    for (int i = 0; i < jarrayResult.length(); i++) {
                        ProductModel objProduct = new ProductModel();
                        objProduct.setProductID(jarrayResult.getJSONObject(i).getString("productID"));
                        objProduct.setProductName(jarrayResult.getJSONObject(i).getString("productName"));
                        objProduct.setUnitName(jarrayResult.getJSONObject(i).getString("unitName"));
                        objProduct.setSpareType(jarrayResult.getJSONObject(i).getString("spareType"));
                        // Left empty here; Add fills it from the matching quantity box.
                        objProduct.setQuantity("");
                        objProduct.setProductType(jarrayResult.getJSONObject(i).getString("productType"));

                        // spareType routes each row: "1" goes to drain pipe, "2" to wire, "3" to
                        // bracket, and any other value is dropped. A row with spareType "2" lands
                        // at index 1 or later of wireList.
                        if (jarrayResult.getJSONObject(i).getString("spareType").equalsIgnoreCase("1")) {
                            drainpipeList.add(objProduct);
                        } else if (jarrayResult.getJSONObject(i).getString("spareType").equalsIgnoreCase("2")) {
                            wireList.add(objProduct);
                        } else if (jarrayResult.getJSONObject(i).getString("spareType").equalsIgnoreCase("3")) {
                            bracketList.add(objProduct);
                        }
                    }

                    // The same grey-and-disable wrapper is repeated for each spare spinner; only
                    // the list differs.
                    ArrayAdapter<ProductModel> dpadapter = new ArrayAdapter<ProductModel>(this, android.R.layout.simple_spinner_item,
                            drainpipeList) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);
                            TextView tv = (TextView) view;
                            if (position == 0) {
                                // Set the disable item text color
                                tv.setTextColor(Color.GRAY);
                            } else {
                                tv.setTextColor(Color.BLACK);
                            }
                            return view;
                        }

                        @Override
                        public boolean isEnabled(int position) {
                            if (position == 0) {
                                // Disable the first item from Spinner
                                // First item will be use for hint
                                return false;
                            } else {
                                return true;
                            }
                        }
                    };
                    dpadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting the adapter leaves position 0 selected, and that selection reaches
                    // onItemSelected, which is how drainpipe stops being null.
                    spDrainPipe.setAdapter(dpadapter);

                    ArrayAdapter<ProductModel> wiadapter = new ArrayAdapter<ProductModel>(this, android.R.layout.simple_spinner_item,
                            wireList) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);
                            TextView tv = (TextView) view;
                            if (position == 0) {
                                // Set the disable item text color
                                tv.setTextColor(Color.GRAY);
                            } else {
                                tv.setTextColor(Color.BLACK);
                            }
                            return view;
                        }

                        @Override
                        public boolean isEnabled(int position) {
                            if (position == 0) {
                                // Disable the first item from Spinner
                                // First item will be use for hint
                                return false;
                            } else {
                                return true;
                            }
                        }
                    };
                    wiadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spWire.setAdapter(wiadapter);

                    ArrayAdapter<ProductModel> bradapter = new ArrayAdapter<ProductModel>(this, android.R.layout.simple_spinner_item,
                            bracketList) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);
                            TextView tv = (TextView) view;
                            if (position == 0) {
                                // Set the disable item text color
                                tv.setTextColor(Color.GRAY);
                            } else {
                                tv.setTextColor(Color.BLACK);
                            }
                            return view;
                        }

                        @Override
                        public boolean isEnabled(int position) {
                            if (position == 0) {
                                // Disable the first item from Spinner
                                // First item will be use for hint
                                return false;
                            } else {
                                return true;
                            }
                        }
                    };
                    bradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spbracket.setAdapter(bradapter);
                }
            }

            // Runs for both branches and for a null result, so the search spinner never stays
            // visible after a callback.
            pb_productname.setVisibility(View.GONE);
        }
        catch (Exception ex){
            // Any parse error is logged and shown to the user; the adapters from before this
            // result are left as they were.
            Log.d("jsondata",ex.getMessage());
            Toast.makeText(AddProductActivity.this,ex.getMessage(),Toast.LENGTH_LONG).show();
            pb_productname.setVisibility(View.GONE);
        }
    }

    /**
     * Stores whichever entry is now selected, placeholders included, into the field for that
     * spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.spBOM){
            bom = (ProductModel) parent.getItemAtPosition(position);
            // The ID is parsed as an integer, so the placeholder's "0" keeps the box disabled.
            // Once enabled, the box stays enabled, because the placeholder cannot be picked again
            // from the dropdown.
            if (Integer.valueOf(bom.getProductID()) > 0) {
                txtBOMQuantity.setEnabled(true);
            }
        }
        else if(parent.getId() == R.id.spDrainPipe){
            drainpipe = (ProductModel) parent.getItemAtPosition(position);
            if(Integer.valueOf(drainpipe.getProductID()) > 0) {
                txtDrainPipeQuantity.setEnabled(true);
            }
        }
        else if(parent.getId() == R.id.spWire){
            wire = (ProductModel) parent.getItemAtPosition(position);
            if(Integer.valueOf(wire.getProductID()) > 0) {
                txtWireQuantity.setEnabled(true);
            }
        }
        else if(parent.getId() == R.id.spbracket){
            bracket = (ProductModel) parent.getItemAtPosition(position);
            if(Integer.valueOf(bracket.getProductID()) > 0) {
                txtBracketQuantity.setEnabled(true);
            }
        }
    }

    /**
     * With nothing selected, the stored fields keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
