/*
 * Lets the user pay an electricity bill. It reads stored credentials and takes an account number,
 * an operator and an amount. The bill can optionally be looked up first to prefill the amount, and
 * after a confirmation dialog the payment is posted and its outcome handed to Review_Activity. The
 * operator comes from the launching Intent's extras and can be replaced through GetData. Payment
 * runs button_paynow validation, then mShowDialog, then getData on confirm, then Showdata. Both
 * network calls run in local AsyncTasks that share the fields dialog and myJSON, and each
 * onPostExecute writes myJSON on the UI thread before anything parses it.
 */
package sky.india;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import sky.india.Operators.BottomSheet3DialogFragment;

/**
 * Activity hosting the bill form; all state lives in fields that the click handlers and the two
 * AsyncTasks read and write across callbacks.
 */
public class Electricity extends AppCompatActivity {
    TextView textview_operator, edittext_amount, edittext_confirm_amount, edittext_10_digit_mobileno, textview_message,
            textview_capital_latter_operator;
    EditText editText_cycle, editText_billing_unit;
    TextInputLayout textinputlayout_cycle, textinputlayout_billing;
    RelativeLayout rl_message;
    /**
     * Holds the bill-details dialog built in mVerify so its OK button can dismiss it; mShowDialog
     * declares its own local of the same name and never touches this field.
     */
    AlertDialog alertDialog;
    /**
     * number and amount are filled by the pay and verify handlers and later read by mShowDialog
     * and its confirm button, so they must be set before those run; provider, provider_name and
     * provider_image describe the selected operator.
     */
    String username, password, number, amount, balance, myJSON, token, operator_code, provider, provider_name,
            provider_image, string_service_provider, string_circle;
    ImageView imageview_operator_icon;
    Button button_paynow, button_verify;
    LinearLayout ll_operator;
    /**
     * Progress dialog shared by both requests: each task creates a fresh one in onPreExecute and
     * dismisses it in onPostExecute.
     */
    ProgressDialog dialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the datacard_recharge_fragment layout; every findViewById below depends on the
        // ids in that layout.
        setContentView(R.layout.datacard_recharge_fragment);
        button_paynow = findViewById(R.id.button_paynow);
        edittext_10_digit_mobileno = findViewById(R.id.edittext_enter_number);
        // Shows the verify button only once the account number is long enough, so a lookup is not
        // offered for a near-empty field.
        edittext_10_digit_mobileno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // More than three characters is needed: "1234" shows the button, "123" hides it.
                // button_verify is only looked up near the end of onCreate, which works because
                // this runs on edits made after onCreate returns.
                if (editable.toString().length() > 3) {
                    button_verify.setVisibility(View.VISIBLE);
                } else {
                    button_verify.setVisibility(View.GONE);
                }

            }
        });
        edittext_amount = findViewById(R.id.edittext_amount);
        edittext_confirm_amount = findViewById(R.id.edittext_confirm_amount);
        rl_message = findViewById(R.id.rl_message);
        textview_message = findViewById(R.id.textview_message);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Credentials and token come from the private "user" preferences; any missing key reads as
        // "", so these fields are never null.
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        username = sharedPreferences.getString("username", "");
        password = sharedPreferences.getString("password", "");
        balance = sharedPreferences.getString("balance", "");
        token = sharedPreferences.getString("token", "");
        ll_operator = findViewById(R.id.ll_operator);
        textview_operator = findViewById(R.id.textview_operator);
        // Opens the operator picker sheet, passing type "5" and activity "electricity" as
        // arguments.
        ll_operator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomSheetDialogFragment bottomSheetDialogFragment = new BottomSheet3DialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", "5");
                bundle.putString("activity", "electricity");
                bottomSheetDialogFragment.setArguments(bundle);
                bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
            }
        });
        imageview_operator_icon = findViewById(R.id.imageview_operator_icon);
        textview_capital_latter_operator = findViewById(R.id.textview_capital_latter_operator);
        //
        // get selected operator
        //
        provider = getIntent().getStringExtra("provider_id");
        provider_name = getIntent().getStringExtra("provider_name");
        provider_image = getIntent().getStringExtra("provider_image");
        textview_operator.setText(provider_name);
        // An image URL takes precedence; without one, the operator's first letter is shown in
        // place of the icon, e.g. "tata power" gives "T". If both image and name are "", the view
        // is left as laid out.
        if (!provider_image.equals("")) {
            Picasso.with(this).load(provider_image).into(imageview_operator_icon);
        } else {
            if (!provider_name.equals("")) {
                textview_capital_latter_operator.setText(provider_name.substring(0, 1).toUpperCase());
                imageview_operator_icon.setVisibility(View.GONE);
                textview_capital_latter_operator.setVisibility(View.VISIBLE);
            }
        }

        // The checks run in a fixed order and only the first failure is reported: connection,
        // empty number, operator text still "Select Operator", empty amount, empty confirmation,
        // mismatch, then the minimum amount.
        button_paynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Animation animation = AnimationUtils.loadAnimation(Electricity.this, R.anim.animation_left);
                if (DetectConnection.checkInternetConnection(Electricity.this)) {
                    if (edittext_10_digit_mobileno.getText().toString().equals("")) {
                        textview_message.setText("Please enter mobileno");
                        rl_message.setVisibility(View.VISIBLE);
                        // The banner stays for 3000 ms and is then hidden; the same show-and-hide
                        // pattern repeats for every validation message below.
                        rl_message.postDelayed(new Runnable() {
                            public void run() {
                                rl_message.setAnimation(animation);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else if (textview_operator.getText().toString().equals("Select Operator")) {
                        textview_message.setText("Please select operator");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            public void run() {
                                rl_message.setAnimation(animation);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else if (edittext_amount.getText().toString().equals("")) {
                        textview_message.setText("Please enter amount");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            public void run() {
                                rl_message.setAnimation(animation);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else if (edittext_confirm_amount.getText().toString().equals("")) {
                        textview_message.setText("Please confirm recharge amount");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            public void run() {
                                rl_message.setAnimation(animation);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else if (!edittext_amount.getText().toString().equals(edittext_confirm_amount.getText().toString())) {
                        textview_message.setText("Amount not confirm, please confirm it");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            public void run() {
                                rl_message.setAnimation(animation);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else if (Double.parseDouble(edittext_amount.getText().toString()) < 10) {
                        textview_message.setText("Please enter amount greater than Rs. 10");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            public void run() {
                                rl_message.setAnimation(animation);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else {
                        // Stores the validated values in fields because mShowDialog and its
                        // confirm button read them from there, not from the inputs.
                        number = edittext_10_digit_mobileno.getText().toString();
                        amount = edittext_amount.getText().toString();
                        mShowDialog("Please confirm operator, number and amount, wrong bill payments will not reverse at any circumstances.");
                    }
                } else {
                    textview_message.setText("No Internet Connection");
                    rl_message.setVisibility(View.VISIBLE);
                    rl_message.postDelayed(new Runnable() {
                        public void run() {
                            rl_message.setAnimation(animation);
                            rl_message.clearAnimation();
                            rl_message.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        });
        button_verify = findViewById(R.id.button_verify);
        button_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittext_10_digit_mobileno.getText().toString().equals("")) {
                    Toast.makeText(Electricity.this, "Please enter electricity account number", Toast.LENGTH_SHORT).show();
                } else if (textview_operator.getText().toString().equalsIgnoreCase("Select Operator")) {
                    Toast.makeText(Electricity.this, "PLease select operator", Toast.LENGTH_SHORT).show();
                } else {
                    number = edittext_10_digit_mobileno.getText().toString();
                    // provider holds either the Intent's provider_id or the code last passed to
                    // GetData.
                    mVerify(username, password, provider, number);
                }
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes this screen instead of navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the payment as a form body built from the arguments, shows a blocking progress dialog
     * meanwhile, and passes the raw response to Showdata through myJSON.
     */
    private void getData(final String username, final String password, final String mobileno, final String operator_code, final String amount) {
        class getJSONData extends AsyncTask<String, String, String> {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(Electricity.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                // Not cancelable, so the user cannot dismiss it while the request is in flight;
                // only onPostExecute closes it.
                dialog.setCancelable(false);

            }

            @Override
            protected String doInBackground(String... args) {
                // If any step throws, the result keeps whatever was read so far, possibly "".
                // Showdata then fails to parse it, status stays "", and the generic error banner
                // is shown.
                StringBuilder result = new StringBuilder();
                try {
                    URL url = new URL("https://recharge-api.example/api/v1/recharge");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true); // a POST: the password goes in the body, not the URL
                    urlConnection.getOutputStream().write(("username=" + encodeParam(username)
                            + "&password=" + encodeParam(password)
                            + "&amount=" + encodeParam(amount) + "&number=" + encodeParam(mobileno)
                            + "&company=" + encodeParam(operator_code)).getBytes("UTF-8"));
                    BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // readLine drops line breaks, so a multi-line response is joined into a single
                    // string before parsing.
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
            protected void onPostExecute(String result) {
                dialog.dismiss();
                // myJSON must be set before Showdata runs, since Showdata reads the field rather
                // than taking a parameter.
                myJSON = result;
                Log.e("data", myJSON);
                Showdata();
            }
        }
        new getJSONData().execute();
    }

    /**
     * Maps the payment response to the next screen: "success" passes only the status on, "failure"
     * and "pending" also pass the message as operator_ref, and each of these finishes this
     * activity. Any other status, including a parse failure, shows an error banner and keeps the
     * form open.
     */
    protected void Showdata() {
        JSONObject jsonObject;
        String status = "", order_id;
        try {
            jsonObject = new JSONObject(myJSON);
            status = jsonObject.getString("status");
            // status is read before message, so a body like {"status":"failure"} keeps status
            // "failure", sends order_id as "" through the catch, and still reaches the failure
            // branch.
            order_id = jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
            order_id = "";
        }
        if (status.equalsIgnoreCase("success")) {
            Intent intent = new Intent(Electricity.this, Review_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putString("activity", "electricity");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (status.equalsIgnoreCase("failure")) {
            Intent intent = new Intent(Electricity.this, Review_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putString("operator_ref", order_id);
            bundle.putString("activity", "electricity");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (status.toLowerCase().equalsIgnoreCase("pending")) {
            Intent intent = new Intent(Electricity.this, Review_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putString("operator_ref", order_id);
            bundle.putString("activity", "electricity");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {

            final Animation animation = AnimationUtils.loadAnimation(Electricity.this, R.anim.animation_left);
            textview_message.setText("Something went wrong please try again");
            rl_message.setVisibility(View.VISIBLE);
            rl_message.postDelayed(new Runnable() {
                public void run() {
                    rl_message.setAnimation(animation);
                    rl_message.clearAnimation();
                    rl_message.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * Form-encodes a value as UTF-8, e.g. "A B&C" becomes "A+B%26C". String.valueOf turns a null
     * argument into the text "null" rather than throwing.
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Replaces the selected operator with the given code, name and image and closes the picker
     * sheet through its static dialogFragment reference. The icon shown on the form is not
     * refreshed here.
     */
    public void GetData(String string_operator_code, String operator_name, String operator_image) {
        textview_operator.setText(operator_name);
        BottomSheet3DialogFragment.dialogFragment.dismiss();
        provider = string_operator_code;
        provider_name = operator_name;
        provider_image = operator_image;
    }

    /**
     * Builds a non-cancelable confirmation dialog that shows the number, operator and amount from
     * the fields, so only its two buttons can close it.
     */
    protected void mShowDialog(String message) {
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflaterAndroid.inflate(R.layout.custome_dialog_confirm_recharge, null);
        final TextView tv_message = mView.findViewById(R.id.textview_message);
        final Button button_confirm = mView.findViewById(R.id.button_confirm);
        final Button button_cancel = mView.findViewById(R.id.button_cancel);
        final ImageView imageview_operator_image = mView.findViewById(R.id.imageview_operator_image);
        final TextView textview_capital_latter = mView.findViewById(R.id.textview_capital_latter_operator);
        // Same icon rule as onCreate: image URL first, otherwise the operator's first letter,
        // otherwise the layout default.
        if (!provider_image.equals("")) {
            Picasso.with(this).load(provider_image).into(imageview_operator_image);
        } else {
            if (!provider_name.equals("")) {
                textview_capital_latter.setVisibility(View.VISIBLE);
                textview_capital_latter.setText(provider_name.substring(0, 1).toUpperCase());
                imageview_operator_image.setVisibility(View.GONE);
            }
        }
        final TextView textView_mobileno = mView.findViewById(R.id.textview_mobile_number);
        final TextView textView_operator = mView.findViewById(R.id.textview_operator);
        final TextView textview_amount = mView.findViewById(R.id.textview_amount);
        textView_mobileno.setText(number);
        textView_operator.setText("Recharge of " + provider_name);
        // Prefixes the amount with the rupee sign, e.g. amount "250" shows as "₹ 250".
        textview_amount.setText("\u20B9 " + amount);
        tv_message.setText(message);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(Electricity.this);
        alertDialogBuilderUserInput.setCancelable(false);
        alertDialogBuilderUserInput.setView(mView);
        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Connectivity is checked again at confirm time. When offline the dialog stays
                // open so the user can retry without re-entering anything.
                if (DetectConnection.checkInternetConnection(Electricity.this)) {
                    // Passes provider as the operator code argument, which getData sends as the
                    // company parameter.
                    getData(username, password, number, provider, amount);
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /*
    * verify bill
    * */
    private void mVerify(final String username, final String password, final String operator_code, final String number) {
        class getJSONData extends AsyncTask<String, String, String> {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(Electricity.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                dialog.setCancelable(false);

            }

            @Override
            protected String doInBackground(String... args) {
                StringBuilder result = new StringBuilder();
                try {
                    // The operator and number go in the query string, encoded by encodeParam;
                    // othervalue is sent empty and cycle is sent with no value at all.
                    URL url = new URL("https://recharge-api.example/api/v1/check-electricity-bill?company="
                            + encodeParam(operator_code) + "&number="
                            + encodeParam(number) + "&othervalue=&cycle");
                    Log.e("sending data", "https://recharge-api.example/api/v1/check-electricity-bill?company="
                            + encodeParam(operator_code) + "&number="
                            + encodeParam(number) + "&othervalue=&cycle");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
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
            protected void onPostExecute(String result) {
                dialog.dismiss();
                myJSON = result;
                Log.e("data", myJSON);
                JSONObject jsonObject;
                // Every value defaults to "", so anything not parsed stays "" instead of null.
                String status = "", message = "", amount = "", number = "", name = "", duedate = "";
                try {
                    jsonObject = new JSONObject(myJSON);
                    status = jsonObject.getString("status");
                    // Only message is optional. amount, number, name and duedate are required: if
                    // one is missing, getString throws and that field and the ones after it keep
                    // "", even though status may already be set.
                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message");
                    }
                    amount = jsonObject.getString("amount");
                    number = jsonObject.getString("number");
                    name = jsonObject.getString("name");
                    duedate = jsonObject.getString("duedate");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Status "1" means the lookup succeeded. Only the amount field is filled, so the
                // user still has to type the confirmation amount before paying.
                if (status.equals("1")) {
                    edittext_amount.setText(amount);
                    LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View mView = layoutInflaterAndroid.inflate(R.layout.custome_alert_dialog_bill_verify, null);
                    TextView textview_number = mView.findViewById(R.id.textview_number);
                    TextView textview_name = mView.findViewById(R.id.textview_name);
                    TextView textview_amount = mView.findViewById(R.id.textview_amount);
                    TextView textview_duedate = mView.findViewById(R.id.textview_duedate);
                    Button button_ok = mView.findViewById(R.id.button_ok);
                    textview_number.setText("Number : " + number);
                    textview_amount.setText("Amount : Rs " + amount);
                    textview_name.setText("Name : " + name);
                    textview_duedate.setText("Last Date : " + duedate);
                    AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(Electricity.this);
                    alertDialogBuilderUserInput.setCancelable(false);
                    alertDialogBuilderUserInput.setView(mView);
                    // Assigned to the field rather than a local so the OK listener can reach and
                    // dismiss it.
                    alertDialog = alertDialogBuilderUserInput.create();
                    //To handle  dialog operation
                    button_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else {
                    // Falls back to a generic toast when the response carries no usable message,
                    // including when it could not be parsed.
                    if (message.equals("")) {
                        Toast.makeText(Electricity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Electricity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        new getJSONData().execute();
    }
}
