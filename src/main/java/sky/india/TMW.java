package sky.india;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the shared text layout under the title "TMW"; its text is not set here.
 */
public class TMW extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setTitle("TMW");
    }
}
