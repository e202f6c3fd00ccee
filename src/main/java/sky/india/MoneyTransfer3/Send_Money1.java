/*
 * Sends money from a sender to one saved beneficiary. onCreate shows the beneficiary passed as the
 * Serializable "DATA" extra and loads stored credentials from the "user" preferences. The send
 * button checks the connection and the amount, copies the beneficiary fields and the selected
 * transfer mode into fields, and then opens the confirmation dialog. Confirming calls SendMoney,
 * which posts a form body in a background task. Its reply is stored in myJSON, and
 * ShowTransferMessage either opens Receipt or shows a toast. The dialog reads amount and
 * account_number, so it must only open after the click handler has filled them.
 */
package sky.india.MoneyTransfer3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import sky.india.DetectConnection;
import sky.india.R;
import sky.india.TransactionRecept.Receipt;

public class Send_Money1 extends AppCompatActivity {

    TextView textView_send_money_sender_number, textView_send_money_beneficiary_name, textView_send_money_account_number, textView_send_money_bank_name;
    EditText editText_send_money_amount;
    Button button_send_money_send_now;
    Beneficiary_Items1 beneficiary_items;
    String sender_number, senderid;
    /**
     * These fields fill at different times: bank_name, name and beneciary_id in onCreate, and
     * ifsc, recepient_id, account_number and amount in the send button handler.
     */
    String bank_name, name, ifsc, beneciary_id, recepient_id, account_number, amount;
    String username, password, balance;
    ProgressDialog dialog;
    /**
     * Replaced in the send handler with the label of the checked radio button; SendMoney reads
     * this field rather than a parameter.
     */
    StringBuilder transfer_mode;
    private RadioButton radioButton;
    RadioGroup radioGroup;
    RadioButton radiobutton_imps, radiobutton_neft;
    /**
     * Holds the raw reply body; it is an empty string when the request threw.
     */
    String myJSON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send__money);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textView_send_money_sender_number = findViewById(R.id.textView_send_money_sender_number);
        textView_send_money_beneficiary_name = findViewById(R.id.textView_send_money_beneficiary_name);
        textView_send_money_account_number = findViewById(R.id.textView_send_money_account_number);
        textView_send_money_bank_name = findViewById(R.id.textView_send_money_bank_name);
        editText_send_money_amount = findViewById(R.id.editText_send_money_amount);
        radioGroup = findViewById(R.id.radioGroup);
        radiobutton_imps = findViewById(R.id.radiobutton_imps);
        radiobutton_neft = findViewById(R.id.radiobutton_neft);
        transfer_mode = new StringBuilder();

        // Throws if the intent has no extras or no "DATA" entry.
        beneficiary_items = (Beneficiary_Items1) getIntent().getExtras().getSerializable("DATA");
        textView_send_money_beneficiary_name.setText(beneficiary_items.getBeneficiry_name());
        textView_send_money_bank_name.setText(beneficiary_items.getBank() + " (" + beneficiary_items.getIfsc() + ")");
        textView_send_money_account_number.setText(beneficiary_items.getAccountno());
        textView_send_money_sender_number.setText(beneficiary_items.getSender_number());

        // Holds the same value as recepient_id; SendMoney receives this one.
        beneciary_id = beneficiary_items.getRecepient_id();
        senderid = getIntent().getStringExtra("senderid");
        sender_number = getIntent().getStringExtra("sender_number");
        // Only spaces are replaced; for example, "State Bank" becomes "State%20Bank" in the
        // request body.
        bank_name = beneficiary_items.getBank().replaceAll(" ","%20");
        name = beneficiary_items.getBeneficiry_name().replaceAll(" ","%20");

        // Once one button is checked, the user cannot uncheck the group, so the send handler
        // always finds a checked id.
        radiobutton_imps.setChecked(true);

        // Missing preferences give empty strings, which are sent as they are.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        username = sp.getString("username", "");
        password = sp.getString("password", "");
        balance = sp.getString("balance", "");

        button_send_money_send_now = findViewById(R.id.button_send_money_send_now);

        button_send_money_send_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //fetch form data
                if (DetectConnection.checkInternetConnection(Send_Money1.this)) {
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    // Only an empty field is rejected; any other text is taken as the amount.
                    if (editText_send_money_amount.getText().toString().equals("")) {
                        Toast.makeText(Send_Money1.this, "Enter amount", Toast.LENGTH_SHORT).show();
                    } else {
                        ifsc = beneficiary_items.getIfsc();
                        // Replaces the number taken from the intent extra with the number stored
                        // on the beneficiary item.
                        sender_number = beneficiary_items.getSender_number();
                        recepient_id = beneficiary_items.getRecepient_id();
                        account_number = beneficiary_items.getAccountno();
                        radioButton = findViewById(selectedId);
                        transfer_mode = new StringBuilder(radioButton.getText());
                        amount = editText_send_money_amount.getText().toString();
                        // Nothing is sent yet; the request starts only from the dialog's confirm
                        // button.
                        mShowDialog("Please confirm Bank, Account Number and amount, wrong transfer will not reverse at any circumstances.");
                    }
                } else {
                    Toast.makeText(Send_Money1.this, "No Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Joins the values into an application/x-www-form-urlencoded style body. bank_name and name
     * already carry %20, and transfer_mode comes from the field.
     */
    protected void SendMoney(String username, String password, String ifsc, String benificiary_id, String amount, final String bank_name, String account_number, String sender_number, final String name) {
        final String url = "https://remit-service.example/api/v3/transaction";
        final String body = "username=" + username + "&password=" + password + "&bene_name=" + name + "&ifsc=" + ifsc + "&bank_account=" + account_number + "&bank_name=" + bank_name + "&mobile_number=" + sender_number + "&beneficiary_id=" + benificiary_id + "&amount=" + amount + "&transfer_mode=" + transfer_mode;

        // A local class that captures body; each call creates and runs a new task.
        class Send extends AsyncTask<String, String, String> {

            HttpURLConnection httpURLConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                dialog = new ProgressDialog(Send_Money1.this);

                dialog.setMessage("Please Wait and don't press the back or Refresh...");
                dialog.show();
                // Not cancelable, so the user cannot close the dialog while the transfer is in
                // flight.
                dialog.setCancelable(false);

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Must be set before ShowTransferMessage, which parses this field.
                myJSON = s;
                Log.e("transaction response", s);
                ShowTransferMessage();

                // Runs after ShowTransferMessage, which may already have started Receipt and
                // finished this activity.
                dialog.dismiss();
            }

            @Override
            protected String doInBackground(String... params) {

                // Stays empty if anything throws. The JSON parse then fails, and the user sees the
                // "status unknown" toast.
                StringBuilder result = new StringBuilder();
                try {

                    // params[0] is the URL passed to execute.
                    URL url = new URL(params[0]);

                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setDoOutput(true); // a POST: the password goes in the body, not the URL
                    // getResponseCode, called next, sends this body and waits for the server's
                    // reply.
                    httpURLConnection.getOutputStream().write(body.getBytes("UTF-8"));
                    // an error answer still tells how the transfer ended
                    BufferedInputStream inputStream = new BufferedInputStream(httpURLConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST
                            ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    httpURLConnection.disconnect();
                }
                return result.toString();
            }
        }
        new Send().execute(url);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Example: {"status":"Success","message":"Done"} opens Receipt with the amount and beneficiary
     * name and closes this screen. "fail" or "failure" also open Receipt. Any other status, such
     * as "pending", only toasts the message. A missing status or an unparseable body keeps the
     * user on this screen with the unknown-status toast.
     */
    protected void ShowTransferMessage() {
        String status = "", message = "";
        JSONObject response_json;
        try {
            response_json = new JSONObject(myJSON);
            if (response_json.has("status")) {
                status = response_json.getString("status");
            }
            if (response_json.has("message")) {
                message = response_json.getString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!status.equals("")) {
            if (status.equalsIgnoreCase("success")) {
                Intent i = new Intent(Send_Money1.this, Receipt.class);
                Bundle b = new Bundle();
                b.putString("status",status);
                b.putString("message",message);
                // Receipt receives the whole raw reply under "data", tagged with activity
                // "transaction".
                b.putString("data", myJSON);
                b.putString("activity", "transaction");
                b.putString("amount", amount);
                b.putString("name", beneficiary_items.getBeneficiry_name());
                i.putExtras(b);
                startActivity(i);
                // Finishing means back from Receipt does not return to this filled form.
                finish();
            } else if (status.equalsIgnoreCase("failure") || status.equalsIgnoreCase("fail")) {
                Intent i = new Intent(Send_Money1.this, Receipt.class);
                Bundle b = new Bundle();
                b.putString("status",status);
                b.putString("data", myJSON);
                b.putString("activity", "transaction");
                b.putString("amount", amount);
                b.putString("message",message);
                b.putString("name", beneficiary_items.getBeneficiry_name());
                i.putExtras(b);
                startActivity(i);
                finish();
            } else {
                Toast.makeText(Send_Money1.this, message, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(Send_Money1.this, "Transfer status unknown, please check the money transfer report before sending again", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reuses the recharge confirmation layout: the "mobile number" view shows the account number,
     * and the operator image shows the bank icon.
     */
    protected void mShowDialog(String message) {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogview = inflater.inflate(R.layout.custome_dialog_confirm_recharge, null);
        //initialisation of ui component

        ImageView imageview_operator_image = dialogview.findViewById(R.id.imageview_operator_image);
        TextView textview_capital_latter_operator = dialogview.findViewById(R.id.textview_capital_latter_operator);
        imageview_operator_image.setImageDrawable(getResources().getDrawable(R.drawable.bank_icon));

        TextView textview_mobile_number = dialogview.findViewById(R.id.textview_mobile_number);
        textview_mobile_number.setText(account_number);

        TextView textview_operator = dialogview.findViewById(R.id.textview_operator);
        textview_operator.setText("Money Transfer " + beneficiary_items.getBank());

        TextView textview_amount = dialogview.findViewById(R.id.textview_amount);
        textview_amount.setText("\u20B9" + " " + amount);

        TextView textview_message = dialogview.findViewById(R.id.textview_message);
        Button button_confirm = dialogview.findViewById(R.id.button_confirm);
        Button button_cancel = dialogview.findViewById(R.id.button_cancel);
        textview_message.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(Send_Money1.this);
        // Not cancelable, so only the confirm or cancel button closes it.
        builder.setCancelable(false);
        builder.setView(dialogview);
        final AlertDialog alertDialog = builder.create();

        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the connection again at confirm time; when offline the dialog stays open
                // so the user can retry.
                if (DetectConnection.checkInternetConnection(Send_Money1.this)) {

                    alertDialog.dismiss();
                    // Passes the activity fields filled by the send handler, not values held by
                    // the dialog.
                    SendMoney(username, password, ifsc, beneciary_id, amount, bank_name, account_number, sender_number, name);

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

}
