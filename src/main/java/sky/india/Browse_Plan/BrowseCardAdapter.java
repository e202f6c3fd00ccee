package sky.india.Browse_Plan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import sky.india.R;

/** Plan rows (amount, validity, description); a tap hands the plan's amount back to the screen that opened BrowsePlan. */
public class BrowseCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<Plan_Items> plan_items;

    public BrowseCardAdapter(Context context, List<Plan_Items> plan_items) {
        this.context = context;
        this.plan_items = plan_items;
    }

    @Override
    public int getItemCount() {
        return plan_items != null ? plan_items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.report_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Plan_Items item = plan_items.get(position);
        ((TextView) holder.itemView).setText("Rs " + item.getAmount() + "  " + item.getValidity() + "\n" + item.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) context;
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("amount", item.getAmount()));
                activity.finish();
            }
        });
    }
}
