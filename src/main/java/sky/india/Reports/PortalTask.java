/*
 * Posts form data to a URL in the background and passes the parsed JSON answer to the subclass's
 * done. call prepends the URL and the stored credentials to the caller's name/value pairs and then
 * starts the task. onPreExecute shows a blocking progress dialog, doInBackground does the POST,
 * and onPostExecute closes the dialog and parses the answer. An AsyncTask runs only once, so each
 * request needs a new PortalTask.
 */
package sky.india.Reports;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/** Posts the signed-in username and password plus name/value pairs to a URL, then hands the JSON answer to done. */
public abstract class PortalTask extends AsyncTask<String, String, String> {
    Activity activity;
    ProgressDialog dialog;
    HttpURLConnection urlConnection;

    public PortalTask(Activity activity) {
        this.activity = activity;
    }

    public void call(String url, String... params) {
        SharedPreferences prefs = activity.getSharedPreferences("user", Activity.MODE_PRIVATE);
        // The array holds the URL followed by name/value pairs. For example, call(u, "type", "x")
        // gives [u, "username", name, "password", pw, "type", "x"], so params must come in pairs.
        String[] args = new String[params.length + 5];
        args[0] = url;
        args[1] = "username";
        args[2] = prefs.getString("username", "");
        args[3] = "password";
        args[4] = prefs.getString("password", "");
        System.arraycopy(params, 0, args, 5, params.length);
        execute(args);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Please wait...");
        dialog.show();
        dialog.setCancelable(false);
    }

    @Override
    protected String doInBackground(String... args) {
        StringBuilder result = new StringBuilder();
        try {
            StringBuilder body = new StringBuilder();
            // The loop steps over the pairs from index 1 and builds, for example,
            // "username=a&password=b". Only the values are URL-encoded, so a space in a value
            // becomes "+".
            for (int i = 1; i < args.length; i += 2) {
                body.append(i > 1 ? "&" : "").append(args[i]).append("=").append(URLEncoder.encode(args[i + 1], "UTF-8"));
            }
            urlConnection = (HttpURLConnection) new URL(args[0]).openConnection();
            // Writing to the output stream is what turns the request into a POST.
            urlConnection.setDoOutput(true); // a POST: the password goes in the body, not the URL
            urlConnection.getOutputStream().write(body.toString().getBytes("UTF-8"));
            BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(urlConnection.getInputStream())));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // urlConnection stays null when the URL fails to parse before the connection opens.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        dialog.dismiss();
        Log.e("response", result);
        try {
            // An empty or non-JSON answer, or a JSONException thrown inside done, ends in the same
            // toast.
            done(new JSONObject(result));
        } catch (JSONException e) {
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    protected abstract void done(JSONObject json) throws JSONException;

    /** For actions: shows the server's message; true when it succeeded. */
    public static boolean showMessage(Activity activity, JSONObject json) {
        Toast.makeText(activity, json.optString("message"), Toast.LENGTH_SHORT).show();
        // The status must be exactly "success". A missing message shows an empty toast.
        return json.optString("status").equals("success");
    }
}
