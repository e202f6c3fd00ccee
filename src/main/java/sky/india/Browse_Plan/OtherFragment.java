/*
 * Fetches the "other" plans for one provider and circle over HTTP and shows them as a vertical
 * list of cards. newInstance stores provider and circle in the arguments and onCreate reads them
 * back. onCreateView builds the RecyclerView and, when a connection is detected, starts the inner
 * getPlans task with a query URL built from those two values. The task shows a progress dialog and
 * parses a JSON array into Plan_Items on a background thread. Back on the main thread it stores
 * the list in plan_items and calls ShowPlans. The task writes the outer fields dialog, finalJSON
 * and plan_items, so it is tied to the fragment instance that started it.
 */
package sky.india.Browse_Plan;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sky.india.DetectConnection;
import sky.india.R;

public class OtherFragment extends Fragment {

    RecyclerView recyclerview_plan;
    LinearLayout ll_contain_listview, ll_contain_norecepient_found;
    ProgressDialog dialog;
    List<Plan_Items> plan_items;
    String finalJSON;
    Context context;
    String type, operator, circle;
    RecyclerView.LayoutManager layoutManager;


    /**
     * The arguments Bundle is what onCreate reads, so creating the fragment any other way leaves
     * getArguments() null there.
     */
    public static OtherFragment newInstance(String provider, String circle) {
        OtherFragment fragment = new OtherFragment();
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


        if (DetectConnection.checkInternetConnection(getActivity())) {

            // operator and circle are inserted as they are, without URL encoding; a null value
            // appears in the query as the text "null".
            new OtherFragment.getPlans().execute("https://plans.example/app-get-plan-info?provider=" + operator + "&circle=" + circle + "&type=other");

        } else {
            // Offline, no task is started, so no adapter is ever set and the list stays empty.
            Toast.makeText(getContext(), "No Connection", Toast.LENGTH_SHORT).show();
        }
        return view;
    }



    protected void ShowPlans() {
        BrowseCardAdapter browseCardAdapter = new BrowseCardAdapter(getActivity(), plan_items);
        recyclerview_plan.setAdapter(browseCardAdapter);

    }

    /**
     * An inner, non-static class so that it can reach the fragment's fields. The single String
     * parameter is the URL, the progress type is unused, and the result is either the parsed list
     * or null.
     */
    public class getPlans extends AsyncTask<String, String, List<Plan_Items>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground. The dialog is kept in the outer field
            // so that onPostExecute can dismiss it, and setCancelable(true) lets the user close it
            // with back.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Please wait...");
            dialog.show();
            dialog.setCancelable(true);
        }

        @Override
        protected void onPostExecute(List<Plan_Items> result) {
            super.onPostExecute(result);
            // Dismissed before the null check, so the dialog closes on both the success path and
            // the failure path.
            dialog.dismiss();
            // The result is null when any exception was caught in doInBackground: the list is left as it was.
            if (result == null) {
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                return;
            }
            // onPostExecute runs on the main thread, which is why the views can be updated here
            // and not in doInBackground.
            plan_items = result;
            ShowPlans();


        }

        @Override
        protected List<Plan_Items> doInBackground(String... params) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();


                // For an HTTP error status this throws an IOException, which ends in the null
                // result.
                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                // readLine drops line breaks and the lines are joined without separators. This
                // keeps JSON valid, because raw line breaks can only appear between tokens.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                // Written from the background thread into the outer field and logged at error
                // level under the tag "plans".
                finalJSON = buffer.toString();
                Log.e("plans", finalJSON);

                List<Plan_Items> list = new ArrayList<>();
                // The body must be a top-level array of objects, each with id, recharge_amount,
                // recharge_talktime, recharge_long_desc and recharge_validity. A missing key in
                // any element throws, and the whole response is discarded. An empty array "[]"
                // returns an empty, non-null list, so ShowPlans still runs with zero cards.
                JSONArray parentArray = new JSONArray(finalJSON);


                for (int i = 0; i < parentArray.length(); i++) {
                    JSONObject finalObject = parentArray.getJSONObject(i);

                    String id= finalObject.getString("id");
                    String amount = finalObject.getString("recharge_amount");
                    String talktime = finalObject.getString("recharge_talktime");
                    String description= finalObject.getString("recharge_long_desc");
                    String validity= finalObject.getString("recharge_validity");

                    Plan_Items items = new Plan_Items();
                    items.setId(id);
                    items.setAmount(amount);
                    items.setTalktime(talktime);
                    items.setDescription(description);
                    items.setValidity(validity);
                    list.add(items);
                }

                return list;


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached only after one of the catches above.
            return null;
        }
    }//end Asyntask
}
