/*
 * Runs a datacard recharge screen that collects a number, an operator and an amount, checks them,
 * asks the user to confirm, then sends the recharge to a remote API and opens Review_Activity with
 * the outcome. The operator starts from the launching intent's extras and is replaced when GetData
 * is called with a pick from the operator bottom sheet. The call order is fixed: the pay button's
 * checks capture number and amount, then mShowDialog, then getData on a background task, then
 * Showdata on the UI thread. The username and password sent with the request are read from the
 * "user" SharedPreferences in onCreate.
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
import android.support.v7.app.AppCompatActivity;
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import sky.india.Operators.BottomSheet3DialogFragment;

public class Datacard__Recharge extends AppCompatActivity {

    LinearLayout ll_operator;
    Button button_paynow;
    TextView textview_operator, textview_capital_latter_operator;
    ImageView imageview_operator_icon;
    /**
     * Typed as TextView, which is enough because only getText is read from them; EditText is a
     * subclass of TextView.
     */
    TextView edittext_10_digit_mobileno,edittext_amount,edittext_confirm_amount;
    /**
     * number and amount are copied from the fields only when every check passes, so the confirm
     * dialog and the request use those values even if the fields change afterwards. provider holds
     * the operator code that is sent as "company".
     */
    String number,amount, password, balance, token, username, provider_name, provider_image, provider;
    /**
     * Sent as the "activity" extra to Review_Activity on every routed outcome.
     */
    String service = "datacard";
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it exists only while a request
     * runs.
     */
    ProgressDialog dialog;
    /**
     * Raw response body handed from the background task to Showdata; it is an empty string when
     * the request threw before any line was read.
     */
    String myJSON;

    RelativeLayout rl_message;
    TextView textview_message;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datacard_recharge_fragment);

        button_paynow = findViewById(R.id.button_paynow);
        edittext_10_digit_mobileno = findViewById(R.id.edittext_enter_number);
        edittext_amount = findViewById(R.id.edittext_amount);
        edittext_confirm_amount = findViewById(R.id.edittext_confirm_amount);

        rl_message = findViewById(R.id.rl_message);
        textview_message = findViewById(R.id.textview_message);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Missing keys come back as "", so the request can go out with empty credentials rather
        // than failing here.
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        username = preferences.getString("username", "");
        password = preferences.getString("password", "");
        balance = preferences.getString("balance", "");
        token = preferences.getString("token", "");


        ll_operator = findViewById(R.id.ll_operator);
        textview_operator = findViewById(R.id.textview_operator);
        ll_operator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GetData dismisses this sheet through its static dialogFragment and stores the
                // chosen operator, so the sheet must be shown before GetData runs.
                BottomSheetDialogFragment modalbottomSheet = new BottomSheet3DialogFragment();
                Bundle args = new Bundle();
                args.putString("type", "3");
                args.putString("activity", "datacard");
                modalbottomSheet.setArguments(args);
                modalbottomSheet.show(getSupportFragmentManager(), modalbottomSheet.getTag());
            }
        });

        //show operator icon, or its capital letter when there is no image
        imageview_operator_icon = findViewById(R.id.imageview_operator_icon);
        textview_capital_latter_operator = findViewById(R.id.textview_capital_latter_operator);

        // getStringExtra returns null for a missing extra, and provider_image and provider_name
        // are then used with equals and substring, so the launching intent must supply both.
        provider = getIntent().getStringExtra("provider_id");
        provider_name = getIntent().getStringExtra("provider_name");
        provider_image = getIntent().getStringExtra("provider_image");


        textview_operator.setText(provider_name);
        // The image wins when its URL is non-empty; otherwise the first letter of the name is
        // shown upper-cased, e.g. "vodafone" gives "V". When both are empty neither branch runs
        // and the default icon stays.
        if (!provider_image.equals("")) {
            Picasso.with(this).load(provider_image).into(imageview_operator_icon);
        } else if (!provider_name.equals("")) {
            String capital_latter = provider_name.substring(0, 1);
            textview_capital_latter_operator.setText(capital_latter.toUpperCase());
            imageview_operator_icon.setVisibility(View.GONE);
            textview_capital_latter_operator.setVisibility(View.VISIBLE);
        }


        //validate input, then open confirm dialog
        button_paynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DetectConnection.checkInternetConnection(Datacard__Recharge.this)) {
                    // Checks run in order and only the first failure is reported; each failure
                    // shows the message banner and hides it again after 3000 ms.
                    if (edittext_10_digit_mobileno.getText().toString().equals("")) {
                        textview_message.setText("Please enter mobileno");
                        rl_message.setVisibility(View.VISIBLE);
                        // The animation is set and cleared at once before hiding, so the banner
                        // simply disappears 3 seconds after it was shown.
                        rl_message.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation anim = AnimationUtils.loadAnimation(Datacard__Recharge.this, R.anim.animation_left);
                                rl_message.setAnimation(anim);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else if (edittext_10_digit_mobileno.getText().toString().length() < 10) {
                        textview_message.setText("Please enter valid number");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation anim = AnimationUtils.loadAnimation(Datacard__Recharge.this, R.anim.animation_left);
                                rl_message.setAnimation(anim);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else if (textview_operator.getText().toString().equals("Select Operator")) {
                        textview_message.setText("Please select operator");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation anim = AnimationUtils.loadAnimation(Datacard__Recharge.this, R.anim.animation_left);
                                rl_message.setAnimation(anim);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else if (edittext_amount.getText().toString().equals("")){
                        textview_message.setText("Please enter amount");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation anim = AnimationUtils.loadAnimation(Datacard__Recharge.this, R.anim.animation_left);
                                rl_message.setAnimation(anim);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    }else if(edittext_confirm_amount.getText().toString().equals("")){
                        textview_message.setText("Please confirm recharge amount");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation anim = AnimationUtils.loadAnimation(Datacard__Recharge.this, R.anim.animation_left);
                                rl_message.setAnimation(anim);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    }else if(!edittext_amount.getText().toString().equals(edittext_confirm_amount.getText().toString())) {
                        textview_message.setText("Amount not confirm, please confirm it");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation anim = AnimationUtils.loadAnimation(Datacard__Recharge.this, R.anim.animation_left);
                                rl_message.setAnimation(anim);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    }else if(Integer.parseInt(edittext_amount.getText().toString())<10){

                        textview_message.setText("Please enter amount greater than Rs. 10");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation anim = AnimationUtils.loadAnimation(Datacard__Recharge.this, R.anim.animation_left);
                                rl_message.setAnimation(anim);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else {

                        // Snapshot used by mShowDialog and the confirm button.
                        number = edittext_10_digit_mobileno.getText().toString();
                        amount = edittext_amount.getText().toString();
                        mShowDialog("Please confirm operator, number and amount, wrong recharge will not reverse at any circumstances.");
                    }
                } else {
                    textview_message.setText("No Internet Connection");
                    rl_message.setVisibility(View.VISIBLE);
                    rl_message.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation anim = AnimationUtils.loadAnimation(Datacard__Recharge.this, R.anim.animation_left);
                            rl_message.setAnimation(anim);
                            rl_message.clearAnimation();
                            rl_message.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts the recharge request off the UI thread; operator_code goes out as the "company" field
     * and the response reaches Showdata through myJSON.
     */
    private void getData(final String username_text, final String password_text, final String mobile_number, final String operator_code, final String rechage_amount) {
        // The local task captures the final parameters directly, so execute is called with no
        // arguments.
        class getJSONData extends AsyncTask<String, String, String> {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(Datacard__Recharge.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                // Set after show, so the user cannot dismiss the spinner while the request runs.
                dialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(String... args) {
                // Stays empty if anything throws before reading, which makes Showdata fall into
                // its error banner.
                StringBuilder result = new StringBuilder();

                try {
                    URL url = new URL("https://api.example/api/v1/recharge");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true); // a POST: the password goes in the body, not the URL
                    // Builds a form-encoded body with each value URL-encoded, e.g. amount "100"
                    // becomes "amount=100". The body must be written before getInputStream, which
                    // is what sends the request and reads the reply.
                    urlConnection.getOutputStream().write(("username=" + URLEncoder.encode(username_text, "UTF-8")
                            + "&password=" + URLEncoder.encode(password_text, "UTF-8")
                            + "&amount=" + URLEncoder.encode(rechage_amount, "UTF-8")
                            + "&number=" + URLEncoder.encode(mobile_number, "UTF-8")
                            + "&company=" + URLEncoder.encode(operator_code, "UTF-8")).getBytes("UTF-8"));
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // readLine drops line breaks, so a multi-line JSON reply is joined into one
                    // line, which still parses.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Null when opening the connection failed before assignment.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                return result.toString();
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the UI thread, so the dialog and Showdata can touch views.
                dialog.dismiss();
                myJSON = result;
                Log.e("data",myJSON);
                Showdata();
            }
        }
        new getJSONData().execute();
    }

    /**
     * Parses status and message from the reply and routes on status. If "status" is present but
     * "message" is not, status_text is already set when getString throws, so routing still happens
     * with an empty op_ref_text. Empty or non-JSON input leaves status_text "" and ends in the
     * error banner.
     */
    protected void Showdata() {

        String status_text = "", op_ref_text = "";
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            status_text = jsonObj.getString("status");
            op_ref_text = jsonObj.getString("message");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Matching ignores case, so "SUCCESS" also routes here. The success bundle carries no
        // operator_ref, unlike failure and pending. Each routed branch calls finish so back does
        // not return to this form.
        if (status_text.equalsIgnoreCase("success")) {
            Intent intent_success = new Intent(Datacard__Recharge.this, Review_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("status", status_text);
            bundle.putString("activity", service);

            intent_success.putExtras(bundle);
            startActivity(intent_success);
            finish();
        } else if (status_text.equalsIgnoreCase("failure")) {
            Intent intent_failure = new Intent(Datacard__Recharge.this, Review_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("status", status_text);
            bundle.putString("operator_ref", op_ref_text);
            bundle.putString("activity", service);

            intent_failure.putExtras(bundle);
            startActivity(intent_failure);
            finish();
        } else if (status_text.toLowerCase().equalsIgnoreCase("pending")) {
            Intent intent_pending = new Intent(Datacard__Recharge.this, Review_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("status", status_text);
            bundle.putString("operator_ref", op_ref_text);
            bundle.putString("activity", service);

            intent_pending.putExtras(bundle);
            startActivity(intent_pending);
            finish();
        } else {
            textview_message.setText("Something went wrong please try again");
            rl_message.setVisibility(View.VISIBLE);
            rl_message.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation anim = AnimationUtils.loadAnimation(Datacard__Recharge.this, R.anim.animation_left);
                    rl_message.setAnimation(anim);
                    rl_message.clearAnimation();
                    rl_message.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * Called with the operator picked in the bottom sheet; it updates the label used by the
     * operator check and the three provider fields read later by mShowDialog and the request.
     */
    public void GetData(String operator_code, String operator, String operator_image) {
        BottomSheet3DialogFragment.dialogFragment.dismiss();
        textview_operator.setText(operator);
        provider = operator_code;
        provider_name = operator;
        provider_image = operator_image;
    }

    /**
     * Builds the confirmation dialog from the snapshot taken by the pay button; only the confirm
     * button starts the recharge.
     */
    protected void mShowDialog(final String message) {

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = li.inflate(R.layout.custome_dialog_confirm_recharge, null);
        // This local shadows the activity's textview_message field and refers to the dialog's own
        // text view.
        final TextView textview_message = alertLayout.findViewById(R.id.textview_message);
        final Button button_confirm = alertLayout.findViewById(R.id.button_confirm);
        final Button button_cancel = alertLayout.findViewById(R.id.button_cancel);

        final ImageView imageview_operator_image = alertLayout.findViewById(R.id.imageview_operator_image);
        final TextView textview_capital_latter = alertLayout.findViewById(R.id.textview_capital_latter_operator);

        // Same image-or-initial fallback as onCreate, using the current provider fields, which
        // GetData may have changed.
        if (!provider_image.equals("")) {
            Picasso.with(this).load(provider_image).into(imageview_operator_image);
        } else if (!provider_name.equals("")) {
            textview_capital_latter.setVisibility(View.VISIBLE);
            String capital_latter = provider_name.substring(0, 1);
            textview_capital_latter.setText(capital_latter.toUpperCase());
            imageview_operator_image.setVisibility(View.GONE);
        }

        TextView textview_mobile_number = alertLayout.findViewById(R.id.textview_mobile_number);
        TextView textview_operator = alertLayout.findViewById(R.id.textview_operator);
        TextView textview_amount = alertLayout.findViewById(R.id.textview_amount);

        textview_mobile_number.setText(number);
        textview_operator.setText("Recharge of "+provider_name);
        // Prefixes the rupee sign, so amount "100" shows as "₹ 100".
        textview_amount.setText("\u20B9 "+amount);
        textview_message.setText(message);


        AlertDialog.Builder alert = new AlertDialog.Builder(Datacard__Recharge.this);
        // Not cancelable, so the dialog closes only through the confirm or cancel buttons.
        alert.setCancelable(false);
        alert.setView(alertLayout);
        final AlertDialog alertDialog = alert.create();

        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again because time may pass while the dialog is open;
                // when offline the dialog stays up so the user can retry.
                if (DetectConnection.checkInternetConnection(Datacard__Recharge.this)) {
                    // The request starts before the dialog is dismissed; its progress dialog
                    // appears in onPreExecute.
                    getData(username, password, number, provider, amount);
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
