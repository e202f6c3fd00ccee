package sky.india;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import sky.india.Browse_Plan.BrowsePlan;

/** Prepaid mobile recharge; its plans can be browsed for the operator and a chosen circle. */
public class Mobile_Recharge extends ServiceRecharge {
    Spinner spinner_circle;

    public Mobile_Recharge() {
        super("1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spinner_circle = findViewById(R.id.spinner_circle);
        spinner_circle.setVisibility(View.VISIBLE);
        View button_browse_plan = findViewById(R.id.button_browse_plan);
        button_browse_plan.setVisibility(View.VISIBLE);
        button_browse_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mobile_Recharge.this, BrowsePlan.class);
                intent.putExtra("provider", provider);
                intent.putExtra("circle", spinner_circle.getSelectedItem().toString());
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            edittext_amount.setText(data.getStringExtra("amount"));
        }
    }
}
