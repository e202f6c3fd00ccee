/*
 * Shows the signed-in user's stored profile and balances as text lines, read from the "user"
 * preferences when the screen opens.
 */
package sky.india;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class ProfileView extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setTitle("Profile");
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        TextView textview_text = findViewById(R.id.textview_text);
        // A key that was never saved shows as an empty value. Balances appear exactly as their
        // stored strings, with no formatting, and they do not update while the screen stays open.
        textview_text.setText("Name: " + prefs.getString("name", "")
                + "\nUsername: " + prefs.getString("username", "")
                + "\nEmail: " + prefs.getString("email", "")
                + "\nRole: " + prefs.getString("role", "")
                + "\nWallet Rs " + prefs.getString("balance", "")
                + "\nAEPS Rs " + prefs.getString("aeps_balance", "")
                + "\nCommission Rs " + prefs.getString("commission_balance", ""));
    }
}
