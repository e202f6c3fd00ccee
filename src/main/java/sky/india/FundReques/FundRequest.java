package sky.india.FundReques;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import sky.india.DetectConnection;
import sky.india.R;
import sky.india.Reports.PortalTask;

public class FundRequest extends AppCompatActivity {
    EditText edittext_amount, edittext_payment_mode, edittext_reference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edittext_amount = findViewById(R.id.edittext_amount);
        edittext_payment_mode = findViewById(R.id.edittext_payment_mode);
        edittext_reference = findViewById(R.id.edittext_reference);

        findViewById(R.id.button_fund_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = edittext_amount.getText().toString();
                String payment_mode = edittext_payment_mode.getText().toString();
                String reference = edittext_reference.getText().toString();
                if (!DetectConnection.checkInternetConnection(FundRequest.this)) {
                    Toast.makeText(FundRequest.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else if (amount.equals("")) {
                    Toast.makeText(FundRequest.this, "Please enter amount", Toast.LENGTH_SHORT).show();
                } else if (payment_mode.equals("")) {
                    Toast.makeText(FundRequest.this, "Please enter payment mode", Toast.LENGTH_SHORT).show();
                } else if (reference.equals("")) {
                    Toast.makeText(FundRequest.this, "Please enter reference", Toast.LENGTH_SHORT).show();
                } else {
                    new PortalTask(FundRequest.this) {
                        @Override
                        protected void done(JSONObject json) {
                            if (showMessage(FundRequest.this, json)) finish();
                        }
                    }.call("https://portal.example/api/v1/fund-request", "amount", amount, "payment_mode", payment_mode, "reference", reference);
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
