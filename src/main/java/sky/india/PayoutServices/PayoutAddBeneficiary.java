/*
 * Lets a signed-in user register a payout beneficiary. The form is prefilled from the "user"
 * preferences. Tapping the bank row downloads a bank list and shows it in a searchable dialog. The
 * add button checks the fields before posting them. The bank choice is held in the static bank_id,
 * which onCreate clears and the add button requires to be non-empty, so a bank must be chosen
 * after each launch before submitting. The add request runs on an AsyncTask behind a blocking
 * progress dialog and closes the screen only on status "success"; bank lists go through one Volley
 * queue that is created once and reused.
 */
package sky.india.PayoutServices;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sky.india.DetectConnection;
import sky.india.Operators.BankListItems;
import sky.india.Operators.PayoutBankListCardAdapter;
import sky.india.R;

public class PayoutAddBeneficiary extends AppCompatActivity {
    /**
     * Holds the most recently built bank list dialog; being static it can be reached without an
     * instance, and the cancel icon dismisses whichever dialog it holds at the moment of the tap.
     */
    public static AlertDialog alertDialog;
    EditText editext_mobile_number, editext_beneficiary_name, editext_account;
    /**
     * Static, so code outside this activity can reach the IFSC field and bank label without
     * holding the activity; onCreate reassigns both each time, so they point at the newest
     * instance's views.
     */
    public static EditText editext_ifcs;
    public static TextView textview_bank_name;
    /**
     * Being public static, it can be written without an instance; within this class it is only
     * cleared in onCreate, and the add button refuses to submit while it is empty.
     */
    public static String bank_id = "";
    EditText editext_email, editext_Address;
    RelativeLayout rl_bank_name;
    Button button_add_beneficiary;

    /**
     * Read from preferences in onCreate; username also prefills the mobile field and, with
     * password, is sent with every add request.
     */
    String username, password, email;

    /**
     * Regex text of the platform email pattern; String.matches needs the whole input to match, so
     * stray text around an address fails validation.
     */
    String emailpattern = Patterns.EMAIL_ADDRESS.pattern();

    /**
     * Shared with the add request's background task, which creates and dismisses it; mGetBankList
     * uses its own local dialog instead.
     */
    ProgressDialog dialog;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout_add_beneficiary);
        // Cleared on every creation so a bank picked on an earlier visit, still held in the static
        // field, is not silently reused.
        bank_id = "";
        // Missing keys fall back to empty strings, so a user with nothing stored gets a blank form
        // rather than a crash.
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        username = preferences.getString("username", "");
        password = preferences.getString("password", "");
        email = preferences.getString("email", "");

        // The up arrow's tap arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editext_mobile_number = findViewById(R.id.editext_mobile_number);
        editext_beneficiary_name = findViewById(R.id.editext_beneficiary_name);
        editext_account = findViewById(R.id.editext_account);
        editext_ifcs = findViewById(R.id.editext_ifcs);
        editext_email = findViewById(R.id.editext_email);
        editext_Address = findViewById(R.id.editext_Address);
        rl_bank_name = findViewById(R.id.rl_bank_name);
        textview_bank_name = findViewById(R.id.textview_bank_name);
        button_add_beneficiary = findViewById(R.id.button_add_beneficiary);

        // The mobile field is never read back, so the submitted username always comes from
        // preferences, not from what the user types there.
        editext_email.setText(email);
        editext_mobile_number.setText(username);

        rl_bank_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap so no request is queued while offline; the tap then only
                // shows a toast.
                if (DetectConnection.checkInternetConnection(PayoutAddBeneficiary.this)) {
                    mGetBankList();
                } else {
                    Toast.makeText(PayoutAddBeneficiary.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        button_add_beneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in screen order and only the first problem is reported; an
                // empty name with an empty account shows only the name message. Nothing is
                // trimmed, so a value of only spaces counts as filled.
                if (DetectConnection.checkInternetConnection(PayoutAddBeneficiary.this)) {
                    if (editext_beneficiary_name.getText().toString().equals("")) {
                        Toast.makeText(PayoutAddBeneficiary.this, "Please enter beneficiary name", Toast.LENGTH_SHORT).show();
                    } else if (editext_account.getText().toString().equals("")) {
                        Toast.makeText(PayoutAddBeneficiary.this, "Please enter account number", Toast.LENGTH_SHORT).show();
                    } else if (editext_ifcs.getText().toString().equals("")) {
                        Toast.makeText(PayoutAddBeneficiary.this, "Please enter IFSC", Toast.LENGTH_SHORT).show();
                    } else if (bank_id.equals("")) {
                        Toast.makeText(PayoutAddBeneficiary.this, "Please select bank name", Toast.LENGTH_SHORT).show();
                    } else if (editext_email.getText().toString().equals("")) {
                        Toast.makeText(PayoutAddBeneficiary.this, "Please enter email", Toast.LENGTH_SHORT).show();
                    } else if (!editext_email.getText().toString().matches(emailpattern)) {
                        Toast.makeText(PayoutAddBeneficiary.this, "Please enter a valid email id", Toast.LENGTH_SHORT).show();
                    } else if (editext_Address.getText().toString().equals("")) {
                        Toast.makeText(PayoutAddBeneficiary.this, "Please enter full address", Toast.LENGTH_SHORT).show();
                    } else {
                        // The local email shadows the field of the same name, so the typed
                        // address, not the stored one, is sent.
                        String name = editext_beneficiary_name.getText().toString();

                        String account = editext_account.getText().toString();

                        String ifsc = editext_ifcs.getText().toString();

                        String email = editext_email.getText().toString();

                        String address = editext_Address.getText().toString();

                        mAddBeneficiary(username, password, name, account, ifsc, email, bank_id, address);
                    }
                } else {
                    Toast.makeText(PayoutAddBeneficiary.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The parameters are final so the local task class below can read them; a fresh task is
     * executed per call because an AsyncTask instance runs only once.
     */
    private void mAddBeneficiary(final String username, final String password, final String name, final String account, 
                                 final String ifsc, final String email, final String bank_id, final String address) {

        class getJSONData extends AsyncTask<String, String, String> {

            /**
             * Kept as a field so the finally block can disconnect it after the reply is read.
             */
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Created on the UI thread before the background work starts; not cancelable, so
                // back presses cannot hide it while the request runs.
                dialog = new ProgressDialog(PayoutAddBeneficiary.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                dialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(String... args) {

                // Stays empty if any step throws, which onPostExecute treats as a failed request.
                StringBuilder result = new StringBuilder();
                try {
                    URL url = new URL("https://payout.example/api/v1/payout-add-beneficiary");

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true); // a POST: the password goes in the body, not the URL
                    // Each value is percent-encoded so an & or = inside a name or address cannot
                    // split into extra fields; the body is written as UTF-8 bytes to match the
                    // encoding used by encodeQueryValue.
                    urlConnection.getOutputStream().write(("username=" + encodeQueryValue(username) + "&password=" +
                            encodeQueryValue(password) + "&bene_name=" + encodeQueryValue(name) + "&bene_account=" + encodeQueryValue(account) + "&bene_ifsc=" +
                            encodeQueryValue(ifsc) + "&bene_email=" + encodeQueryValue(email) + "&bank_id=" + encodeQueryValue(bank_id) + "&bene_address=" + encodeQueryValue(address)).getBytes("UTF-8"));
                    // Reading the input stream sends the request and waits for the reply; an HTTP
                    // error status throws here and lands in the catch, leaving the result empty.
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // readLine drops line breaks, so a multi-line body is joined into one string;
                    // JSON parsing still works because newlines are only whitespace there.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }
                return result.toString();
            }

            @Override
            protected void onPostExecute(final String result) {
                // Runs on the UI thread after doInBackground returns, so the shared dialog is
                // always closed before the result is checked.
                dialog.dismiss();
                Log.e("add bene response", result);

                // An empty result covers both a thrown exception and an empty reply body.
                if (!result.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // getString throws JSONException when a key is missing, and message is
                        // read before status is tested, so a reply lacking message shows
                        // "Something wrong" even when status is success.
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        // Only the exact lowercase "success" closes the screen; any other status
                        // shows the server's message and keeps the form filled for another try.
                        if (status.equals("success")) {
                            finish();
                        } else {
                            Toast.makeText(PayoutAddBeneficiary.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(PayoutAddBeneficiary.this, "Something wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PayoutAddBeneficiary.this, "Something wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }

        new getJSONData().execute();
    }

    /**
     * URLEncoder uses form encoding, which turns spaces into +; replacing them gives %20 instead.
     * For "A B&C" the encoder yields "A+B%26C" and this returns "A%20B%26C". A literal + in the
     * input is already encoded as %2B, so the replace never touches it.
     */
    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes the screen like back; every other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Downloads the bank list, wraps it in a fresh adapter and opens it in a searchable dialog.
     * The bank row is made unclickable until a response or error arrives, so repeated taps cannot
     * stack requests.
     */
    protected void mGetBankList() {

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.show();
        dialog.setCancelable(false);

        rl_bank_name.setClickable(false);

        // A new list and adapter are built for each request, so each dialog shows only the latest
        // download.
        final List<BankListItems> bank_items = new ArrayList<>();
        final PayoutBankListCardAdapter bankListCardAdapter = new PayoutBankListCardAdapter(this, bank_items);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://payout.example/api/v1/payout-get-bank",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        dialog.dismiss();
                        Log.e("bank response", response);

                        // Re-enabled before parsing, so the row can be tapped again even if the
                        // body turns out to be bad.
                        rl_bank_name.setClickable(true);

                        if (!response.equals("")) {

                            try {
                                // The body must be a JSON array of objects, each with bank_id,
                                // bank_name, bank_code and ifsc; one missing key jumps to the
                                // catch, and no dialog is shown at all.
                                JSONArray array = new JSONArray(response);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);

                                    String bank_name_id = obj.getString("bank_id");
                                    String bank_name = obj.getString("bank_name");
                                    String bank_code = obj.getString("bank_code");
                                    String ifsc = obj.getString("ifsc");

                                    BankListItems bankListItems = new BankListItems();
                                    bankListItems.setId(bank_name_id);
                                    bankListItems.setBank(bank_name);
                                    bankListItems.setBank_code(bank_code);
                                    bankListItems.setIfsc(ifsc);
                                    bankListItems.setMoney("aeps");
                                    bank_items.add(bankListItems);

                                    bankListCardAdapter.notifyDataSetChanged();

                                }

                                if (bank_items != null) {

                                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View convertView = inflater.inflate(R.layout.custome_alert_bank_list, null);

                                    final EditText edittext_search = convertView.findViewById(R.id.edittext_search);
                                    // The search box is made visible in code, so it shows no
                                    // matter how the layout sets it.
                                    edittext_search.setVisibility(View.VISIBLE);
                                    RecyclerView recyclerview_operator = convertView.findViewById(R.id.recyclerview_operator);
                                    ImageView imageview_cancel = convertView.findViewById(R.id.imageview_cancel);

                                    recyclerview_operator.setHasFixedSize(true);
                                    recyclerview_operator.setLayoutManager(new LinearLayoutManager(PayoutAddBeneficiary.this));
                                    recyclerview_operator.setAdapter(bankListCardAdapter);

                                    edittext_search.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {

                                            if (bank_items != null) {

                                                // Keep banks whose name or code contains the search text
                                                final List<BankListItems> filteredModelList = new ArrayList<>();
                                                // Filters from the full downloaded list on every
                                                // keystroke, not from the last result, so deleting
                                                // characters brings banks back. Matching ignores
                                                // case: typing "sb" keeps a bank whose code is
                                                // "SBIN" even if its name lacks those letters. An
                                                // empty search keeps every bank, since every string
                                                // contains the empty string.
                                                for (BankListItems model : bank_items) {
                                                    final String text = model.getBank().toLowerCase();
                                                    String text1 = model.getBank_code().toLowerCase();
                                                    if (text.contains(s.toString().toLowerCase()) || text1.contains(s.toString().toLowerCase())) {
                                                        filteredModelList.add(model);
                                                    }
                                                }
                                                // The filtered list goes to the adapter, and
                                                // bank_items itself is not changed here, so the next
                                                // keystroke still filters from the full list.
                                                bankListCardAdapter.UpdateList(filteredModelList);
                                            }
                                        }
                                    });

                                    AlertDialog.Builder builder = new AlertDialog.Builder(PayoutAddBeneficiary.this);
                                    // Back presses and outside taps do not close it; the cancel
                                    // icon set up below does.
                                    builder.setCancelable(false);
                                    builder.setView(convertView);
                                    alertDialog = builder.create();
                                    if (!alertDialog.isShowing()) {
                                        alertDialog.show();
                                    }
                                    // Reads the static field at tap time, so it dismisses the
                                    // dialog stored there when the icon is pressed.
                                    imageview_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            alertDialog.dismiss();
                                        }
                                    });
                                } else {
                                    Toast.makeText(getApplicationContext(), "Something wrong...", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any network or HTTP error the progress dialog is closed and the row
                        // is made tappable again so the user can retry.
                        dialog.dismiss();
                        rl_bank_name.setClickable(true);
                        Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    }
                });

        // Created lazily on the first bank list request and reused for later ones instead of
        // building a new queue each time.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }
}
