/*
 * Shows a result screen with one "key: value" line for each listed intent extra that is present.
 * Subclasses change keys in their constructors before onCreate reads them, as Receipt does, and
 * the up arrow closes the screen.
 */
package sky.india;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

/** Result of a recharge or bill payment: the extras the screen passes, one line each. */
public class Review_Activity extends AppCompatActivity {
    /**
     * The order of keys is the order of the lines on screen.
     */
    protected String[] keys = {"activity", "status", "operator_ref"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            String value = getIntent().getStringExtra(key);
            // Absent extras are skipped, so no empty lines appear. Underscores become spaces in
            // labels, so "operator_ref" shows as "operator ref: value".
            if (value != null) {
                text.append(key.replace('_', ' ')).append(": ").append(value).append("\n");
            }
        }
        TextView textview_text = findViewById(R.id.textview_text);
        textview_text.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
