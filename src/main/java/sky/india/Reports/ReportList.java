/*
 * A base screen that fetches a JSON report and lists its "data" rows. Each subclass passes a title
 * resource, a URL and the field names, in the order they appear in each row. onCreate finds the
 * views and then calls load, which posts the stored credentials through PortalTask. done shows the
 * server message on a non-success status, still lists any rows, and switches between the list and
 * the empty-state layout. url() and onRowClick are hooks that subclasses may override.
 */
package sky.india.Reports;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sky.india.DetectConnection;
import sky.india.R;

/** A screen listing the rows of a {"status","data":[...]} answer, each row showing the chosen fields. */
public abstract class ReportList extends AppCompatActivity {
    final int title;
    final String url;
    final String[] fields;
    RecyclerView recyclerview_plan;
    LinearLayout ll_contain_listview, ll_contain_norecepient_found;

    /**
     * Subclasses fix these values in their no-argument constructors, before any lifecycle method
     * runs.
     */
    protected ReportList(int title, String url, String... fields) {
        this.title = title;
        this.url = url;
        this.fields = fields;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_up_fragment);
        setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerview_plan = findViewById(R.id.recyclerview_plan);
        recyclerview_plan.setLayoutManager(new LinearLayoutManager(this));
        ll_contain_listview = findViewById(R.id.ll_contain_listview);
        ll_contain_norecepient_found = findViewById(R.id.ll_contain_norecepient_found);
        // load runs last because its answer writes to the views found above.
        load();
    }

    /**
     * Read inside load rather than in the constructor, so an override can use getIntent.
     */
    protected String url() {
        return url;
    }

    protected void load() {
        // With no connection, the request is skipped and neither layout is switched.
        if (!DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "No Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        new PortalTask(this) {
            @Override
            protected void done(JSONObject json) throws JSONException {
                // A non-success status still falls through, so rows sent alongside an error
                // message are shown.
                if (!json.optString("status").equals("success")) {
                    Toast.makeText(ReportList.this, json.optString("message"), Toast.LENGTH_SHORT).show();
                }
                JSONArray data = json.optJSONArray("data");
                // A missing or empty array shows the empty-state layout and gives the adapter an
                // empty array, so the count is zero.
                boolean empty = data == null || data.length() == 0;
                ll_contain_listview.setVisibility(empty ? View.GONE : View.VISIBLE);
                ll_contain_norecepient_found.setVisibility(empty ? View.VISIBLE : View.GONE);
                recyclerview_plan.setAdapter(new RowAdapter(empty ? new JSONArray() : data));
            }
        }.call(url());
    }

    /** A tap on a row; nothing by default. */
    protected void onRowClick(JSONObject row) {
    }

    class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final JSONArray rows;

        RowAdapter(JSONArray rows) {
            this.rows = rows;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.report_row, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final JSONObject row = rows.optJSONObject(position);
            StringBuilder text = new StringBuilder();
            for (String field : fields) {
                if (text.length() > 0) text.append("\n");
                // Builds a label from the field name, so "operator_ref" becomes "Operator ref: "
                // followed by its value. optString gives "" for a missing field, and each field
                // name must be non-empty for charAt(0).
                text.append(Character.toUpperCase(field.charAt(0))).append(field.substring(1).replace('_', ' '))
                        .append(": ").append(row.optString(field));
            }
            ((TextView) holder.itemView).setText(text);
            // The listener is set again on each bind, so a recycled view always reports its
            // current row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowClick(row);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.length();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
