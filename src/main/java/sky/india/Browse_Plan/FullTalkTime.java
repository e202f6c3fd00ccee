/*
 * Shows the "full_talktime" section of a plan JSON string already held in BrowsePlan.plans_data as
 * a vertical list of cards. newInstance stores provider and circle in the arguments; onCreate
 * reads them back and copies the JSON string into the static brows_data. onCreateView builds the
 * RecyclerView and calls mGetBrowsPlanData, which parses that string into Plan_Items and passes
 * them to ShowPlans to set a BrowseCardAdapter. No request is sent from here; the connection check
 * only decides whether a toast appears.
 */
package sky.india.Browse_Plan;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sky.india.DetectConnection;
import sky.india.R;

public class FullTalkTime extends Fragment {

    RecyclerView recyclerview_plan;
    LinearLayout ll_contain_listview, ll_contain_norecepient_found;
    ProgressDialog dialog;
    List<Plan_Items> plan_items;
    String finalJSON;
    Context context;
    /**
     * Static, so it is shared by every FullTalkTime instance; the instance that last ran onCreate
     * sets the value that all of them parse.
     */
    public static String brows_data="";
    String type, operator, circle;
    RecyclerView.LayoutManager layoutManager;


    /**
     * The fragment has to be created through this method, because onCreate reads both keys from
     * the arguments Bundle and getArguments() returns null otherwise.
     */
    public static FullTalkTime newInstance(String provider, String circle) {
        FullTalkTime fragment = new FullTalkTime();
        Bundle args= new Bundle();
        args.putString("provider",provider);
        args.putString("circle",circle);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args= getArguments();
        operator= args.getString("provider");
        circle= args.getString("circle");
        // Copied once per onCreate, so later changes to BrowsePlan.plans_data are not seen until
        // the fragment is created again.
        brows_data=BrowsePlan.plans_data;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top_up_fragment, container, false);
        recyclerview_plan = view.findViewById(R.id.recyclerview_plan);
        recyclerview_plan.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerview_plan.setLayoutManager(layoutManager);
        ll_contain_listview = view.findViewById(R.id.ll_contain_listview);
        ll_contain_norecepient_found = view.findViewById(R.id.ll_contain_norecepient_found);
        // The data is already in memory, so it is shown offline too, after the toast.
        if (!DetectConnection.checkInternetConnection(getActivity())) {
            Toast.makeText(getContext(), "No Connection", Toast.LENGTH_SHORT).show();
        }
        mGetBrowsPlanData();
        return view;
    }


    /**
     * Expects an object shaped like
     * {"status":"success","full_talktime":[{"rs":...,"desc":...,"validity":...}]}. An empty string
     * skips all parsing and no adapter is set. A status other than "success" also shows nothing. A
     * missing key raises JSONException, which is printed, and ShowPlans is not reached.
     */
    protected void mGetBrowsPlanData() {
        if (!brows_data.equals("")) {
            try {
                JSONObject mainJSONObject = new JSONObject(brows_data);
                if (mainJSONObject.getString("status").equals("success")) {
                    List<Plan_Items> list = new ArrayList<>();
                    JSONArray plans = mainJSONObject.getJSONArray("full_talktime");


                    // Each element maps "rs" to amount, "desc" to description and "validity" to
                    // validity; id and talktime are left unset. For example, two elements give a
                    // list of two cards in array order.
                    for (int i = 0; i < plans.length(); i++) {
                        JSONObject mainobj = plans.getJSONObject(i);
                        Plan_Items items = new Plan_Items();
                        items.setAmount(mainobj.getString("rs"));
                        items.setDescription(mainobj.getString("desc"));
                        items.setValidity(mainobj.getString("validity"));
                        list.add(items);
                        // plan_items is assigned only inside the loop. With an empty array it keeps
                        // its previous value.
                        plan_items = list;

                    }
                    ShowPlans();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void ShowPlans() {
        // A new adapter is built on each call and replaces any adapter already on the
        // RecyclerView.
        BrowseCardAdapter browseCardAdapter = new BrowseCardAdapter(getActivity(), plan_items);
        recyclerview_plan.setAdapter(browseCardAdapter);

    }

}
