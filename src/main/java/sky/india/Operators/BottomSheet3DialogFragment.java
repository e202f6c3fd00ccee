package sky.india.Operators;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sky.india.Datacard__Recharge;
import sky.india.Electricity;
import sky.india.R;
import sky.india.Reports.PortalTask;

/** Operator list of a recharge or bill screen (args "type" and "activity"); a tap hands the operator back to the screen's GetData, which dismisses this. */
public class BottomSheet3DialogFragment extends BottomSheetDialogFragment {
    public static BottomSheet3DialogFragment dialogFragment;
    public static String activity_name = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogFragment = this;
        activity_name = getArguments().getString("activity");
        View view = inflater.inflate(R.layout.top_up_fragment, container, false);
        final RecyclerView recyclerview_plan = view.findViewById(R.id.recyclerview_plan);
        recyclerview_plan.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        new PortalTask(getActivity()) {
            @Override
            protected void done(JSONObject json) throws JSONException {
                final List<Operators_Items> items = Operators_Items.list(json);
                recyclerview_plan.setAdapter(new OperatorsCardAdapter(getActivity(), items) {
                    @Override
                    public void onBindViewHolder(ViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        final Operators_Items item = items.get(position);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getActivity() instanceof Electricity) {
                                    ((Electricity) getActivity()).GetData(item.getOperator_id(), item.getOperator_name(), item.getOperator_image());
                                } else {
                                    ((Datacard__Recharge) getActivity()).GetData(item.getOperator_id(), item.getOperator_name(), item.getOperator_image());
                                }
                            }
                        });
                    }
                });
            }
        }.call("https://portal.example/api/v1/get-operator?type=" + getArguments().getString("type"));
        return view;
    }
}
