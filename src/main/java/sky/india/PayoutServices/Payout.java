/*
 * Lists the signed-in user's payout beneficiaries and pays out to them. onCreate reads the stored
 * credentials, and onResume fetches the beneficiary list each time the screen shows, so a
 * beneficiary added in PayoutAddBeneficiary appears on return. Every server call goes through
 * mCall, whose one answer handler either rebuilds the rows from a "data" array or toasts
 * "message". A tap on a row sends the typed amount and that row's id as a transfer through the
 * same mCall.
 */
package sky.india.PayoutServices;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sky.india.R;

/** The user's payout beneficiaries; a tap on one pays the entered amount out to it. */
public class Payout extends AppCompatActivity {
    EditText edittext_amount;
    LinearLayout ll_beneficiary;
    String username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout);
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        // Missing keys give empty strings, and these are still posted as they are.
        username = preferences.getString("username", "");
        password = preferences.getString("password", "");

        edittext_amount = findViewById(R.id.edittext_amount);
        ll_beneficiary = findViewById(R.id.ll_beneficiary);
        findViewById(R.id.button_add_beneficiary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Payout.this, PayoutAddBeneficiary.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return to the screen, so the list is reloaded
        // each time.
        mCall("payout-get-beneficiary");
    }

    // A POST with the password in the body; a list answer fills the beneficiaries, any other answer shows its message
    void mCall(String action) {
        // The action is appended as given, so a transfer's query string rides on the URL while the
        // credentials stay in the POST body.
        String url = "https://payout.example/api/v1/" + action;
        // Builds a fresh request queue for each call.
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only the presence of "data" decides the branch, so a transfer answer that
                    // carries "data" also redraws the rows.
                    if (json.has("data")) {
                        mShowBeneficiaries(json.getJSONArray("data"));
                    } else {
                        Toast.makeText(Payout.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An answer that is not JSON, or one that lacks "message", shows nothing and
                    // leaves the rows as they were.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Payout.this, "Something wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        });
    }

    void mShowBeneficiaries(JSONArray data) throws JSONException {
        // Clearing first stops repeated loads from stacking duplicate rows.
        ll_beneficiary.removeAllViews();
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            // Captured per row, so each listener transfers to its own beneficiary.
            final String id = obj.getString("id");
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.payout_row, ll_beneficiary, false);
            // Gives two lines, for example "A\nB 123" for bene_name A, bank_name B and
            // bene_account 123.
            row.setText(obj.getString("bene_name") + "\n" + obj.getString("bank_name") + " " + obj.getString("bene_account"));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String amount = edittext_amount.getText().toString();
                    // Only an empty field is refused; any other text goes into the URL unchecked.
                    if (amount.equals("")) {
                        Toast.makeText(Payout.this, "Please enter amount", Toast.LENGTH_SHORT).show();
                    } else {
                        mCall("payout-transfer?beneficiary_id=" + id + "&amount=" + amount);
                    }
                }
            });
            ll_beneficiary.addView(row);
        }
    }
}
