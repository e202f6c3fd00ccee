package sky.india.MoneyPaytm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import sky.india.MoneyTransfer3.Saved_benificiary_Fragment1;
import sky.india.R;

/** Money transfer: the sender's mobile number, then that sender's saved beneficiaries. */
public class Money_Transfer2 extends AppCompatActivity {
    EditText edittext_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edittext_mobile = findViewById(R.id.edittext_mobile);
        findViewById(R.id.button_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = edittext_mobile.getText().toString();
                if (number.length() != 10) {
                    Toast.makeText(Money_Transfer2.this, "Please enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
                } else {
                    // The customer look-up gives no sender id.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, Saved_benificiary_Fragment1.newInstance(number, "")).commit();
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
