package sky.india.Operators;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import org.json.JSONException;
import org.json.JSONObject;

import sky.india.R;
import sky.india.Reports.PortalTask;

/** The operators of one service (extras "type" and "activity"); OperatorsCardAdapter opens that service's screen. */
public class OperatorActivity extends AppCompatActivity {
    public static String activity_name = "";
    RecyclerView recyclerview_plan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_up_fragment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity_name = getIntent().getStringExtra("activity");
        recyclerview_plan = findViewById(R.id.recyclerview_plan);
        recyclerview_plan.setLayoutManager(new GridLayoutManager(this, 3));
        new PortalTask(this) {
            @Override
            protected void done(JSONObject json) throws JSONException {
                recyclerview_plan.setAdapter(new OperatorsCardAdapter(OperatorActivity.this, Operators_Items.list(json)));
            }
        }.call("https://portal.example/api/v1/get-operator?type=" + getIntent().getStringExtra("type"));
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
