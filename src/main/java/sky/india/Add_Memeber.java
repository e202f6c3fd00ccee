package sky.india;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import sky.india.Reports.PortalTask;

/** A distributor adds a retailer under itself. */
public class Add_Memeber extends AppCompatActivity {
    EditText edittext_name, edittext_mobile, edittext_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edittext_name = findViewById(R.id.edittext_name);
        edittext_mobile = findViewById(R.id.edittext_mobile);
        edittext_email = findViewById(R.id.edittext_email);

        findViewById(R.id.button_add_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edittext_name.getText().toString();
                String mobile = edittext_mobile.getText().toString();
                String email = edittext_email.getText().toString();
                if (!DetectConnection.checkInternetConnection(Add_Memeber.this)) {
                    Toast.makeText(Add_Memeber.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else if (name.equals("")) {
                    Toast.makeText(Add_Memeber.this, "Please enter name", Toast.LENGTH_SHORT).show();
                } else if (mobile.length() != 10) {
                    Toast.makeText(Add_Memeber.this, "Please enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
                } else if (email.equals("")) {
                    Toast.makeText(Add_Memeber.this, "Please enter email", Toast.LENGTH_SHORT).show();
                } else {
                    new PortalTask(Add_Memeber.this) {
                        @Override
                        protected void done(JSONObject json) {
                            if (showMessage(Add_Memeber.this, json)) finish();
                        }
                    }.call("https://portal.example/api/v1/add-member", "name", name, "mobile", mobile, "email", email);
                }
            }
        });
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
