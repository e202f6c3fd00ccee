package sky.india;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import sky.india.ToGetIPAddress.Utils;

public class Login_Activity extends AppCompatActivity {
    EditText edittext_username, edittext_password;
    Button button_login;
    String username, password, ipaddress, otp;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        if (!prefs.getString("username", "").equals("")) {
            startActivity(new Intent(Login_Activity.this, MainActivity.class));
            finish();
            return;
        }
        otp = prefs.getString("otp", "");
        ipaddress = Utils.getIPAddress(true);
        edittext_username = findViewById(R.id.edittext_username);
        edittext_password = findViewById(R.id.edittext_password);
        button_login = findViewById(R.id.button_login);
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                username = edittext_username.getText().toString();
                password = edittext_password.getText().toString();
                if (username.equals("")) {
                    Toast.makeText(Login_Activity.this, "Please enter username", Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {
                    Toast.makeText(Login_Activity.this, "Please enter password", Toast.LENGTH_SHORT).show();
                } else {
                    mLogin();
                }
            }
        });
    }

    private void mLogin() {
        class getJSONData extends AsyncTask<String, String, String> {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(Login_Activity.this);
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected String doInBackground(String... args) {
                StringBuilder result = new StringBuilder();
                try {
                    URL url = new URL("https://portal.example/api/v1/login");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true); // a POST: the password goes in the body, not the URL
                    urlConnection.getOutputStream().write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&ip_address=" + ipaddress + "&otp=" + otp).getBytes("UTF-8"));
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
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
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("0") && jsonObject.getString("otp").equals("0")) {
                        SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
                        editor.putString("username", username);
                        editor.putString("password", password);
                        for (String key : new String[]{"name", "balance", "aeps_balance", "email", "news", "role", "money",
                                "recharge", "pancard", "aeps", "payout", "user_id", "otp"}) {
                            editor.putString(key, jsonObject.getString(key));
                        }
                        editor.putString("commission_balance", jsonObject.optString("commission_balance"));
                        editor.putString("photo", jsonObject.optString("photo"));
                        editor.commit();
                        startActivity(new Intent(Login_Activity.this, MainActivity.class));
                        finish();
                    } else {
                        Toast.makeText(Login_Activity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        new getJSONData().execute();
    }
}
