package sky.india;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class AboutUs extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setTitle("About Us");
        TextView textview_text = findViewById(R.id.textview_text);
        textview_text.setText(R.string.home_about);
    }
}
