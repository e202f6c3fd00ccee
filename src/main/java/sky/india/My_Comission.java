package sky.india;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class My_Comission extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setTitle("My Commission");
        TextView textview_text = findViewById(R.id.textview_text);
        textview_text.setText("Commission Rs " + getSharedPreferences("user", MODE_PRIVATE).getString("commission_balance", ""));
    }
}
