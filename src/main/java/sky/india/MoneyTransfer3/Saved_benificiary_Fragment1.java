/*
 * Shows the saved beneficiaries of one sender and lets the user search them. onCreate reads the
 * sender number and id from the fragment arguments. onCreateView builds the list view and, when a
 * connection exists, starts getBeneficiary. That task downloads and parses the recipient list,
 * then hands it to ShowBeneficiary, which fills a RecyclerView through Beneficiry_CardAdapter1 or
 * shows the empty panel. The search box filters the loaded list in memory and pushes the matches
 * to the same adapter. The task and the fragment share beneficiary_list, status and message.
 */
package sky.india.MoneyTransfer3;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class Saved_benificiary_Fragment1 extends Fragment {

    ProgressDialog dialog;
    String message, status;
    /**
     * These fields are static, so every instance shares them, and each onCreate overwrites them
     * with its own arguments.
     */
    public static String sender_number, senderid;
    EditText edittext_search;
    RecyclerView recyclerview_benificiary;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Stays null until the download finishes, and is set to null again when the download fails;
     * every reader checks for null first.
     */
    List<Beneficiary_Items1> beneficiary_list;
    private List<Beneficiary_Items1> beneficiaryitems;
    /**
     * Created only when the list has at least one item; the search watcher calls it under the same
     * condition, so it is set whenever it is used.
     */
    Beneficiry_CardAdapter1 beneficiry_cardAdapter = null;
    LinearLayout ll_contain_listview, ll_contain_norecepient_found;

    /**
     * Stores both values in the arguments bundle, so they survive when the system recreates the
     * fragment and onCreate can read them back.
     */
    public static Saved_benificiary_Fragment1 newInstance(String sender_number, String senderid) {
        Saved_benificiary_Fragment1 saved_benificiary_fragment = new Saved_benificiary_Fragment1();
        Bundle args = new Bundle();
        args.putString("sender_number", sender_number);
        args.putString("senderid", senderid);
        saved_benificiary_fragment.setArguments(args);
        return saved_benificiary_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment built without newInstance has no arguments, and args.getString would then
        // throw a NullPointerException.
        Bundle args = getArguments();
        sender_number = args.getString("sender_number");
        senderid = args.getString("senderid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.saved_benificiary_fragment, container, false);

        beneficiaryitems = new ArrayList<Beneficiary_Items1>();

        recyclerview_benificiary = rootView.findViewById(R.id.recyclerview_plan);
        recyclerview_benificiary.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerview_benificiary.setLayoutManager(layoutManager);

        ll_contain_listview = rootView.findViewById(R.id.ll_contain_listview);
        ll_contain_norecepient_found = rootView.findViewById(R.id.ll_contain_norecepient_found);

        // When offline, no request is made: beneficiary_list stays null, the search does nothing
        // and neither panel changes.
        if (DetectConnection.checkInternetConnection(getActivity())) {
            new Saved_benificiary_Fragment1.getBeneficiary().execute("https://remit-service.example/api/v3/get-customer?mobile_number=" + sender_number);
        } else {
            Toast.makeText(getContext(), "No Connection", Toast.LENGTH_SHORT).show();
        }

        edittext_search = rootView.findViewById(R.id.edittext_search);
        edittext_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing before a non-empty list has loaded leaves the screen unchanged.
                if (beneficiary_list != null && beneficiary_list.size() != 0) {
                    final List<Beneficiary_Items1> filteredlist = new ArrayList<>();
                    for (final Beneficiary_Items1 items1 : beneficiary_list) {
                        // Matches a case-insensitive substring in any of the listed fields; for
                        // example, the query "sbi" matches a bank named "SBI Main". An empty query
                        // is contained in every string, so clearing the box restores the full
                        // list. A null field in an item would throw here.
                        if (items1.getAccountno().toLowerCase().contains(editable.toString().toLowerCase())
                                || items1.getBank().toLowerCase().contains(editable.toString().toLowerCase())
                                || items1.getBeneficiry_name().toLowerCase().contains(editable.toString().toLowerCase())
                                || items1.getIfsc().toLowerCase().contains(editable.toString().toLowerCase())
                                || items1.getBank().toLowerCase().contains(editable.toString().toLowerCase())
                                || items1.getSender_number().toLowerCase().contains(editable.toString().toLowerCase())) {
                            filteredlist.add(items1);
                        }
                    }
                    // Only the adapter gets the filtered list; beneficiary_list keeps the full
                    // download, so deleting characters widens the results again.
                    beneficiry_cardAdapter.UpdateList(filteredlist);
                }
            }
        });

        return rootView;
    }

    /**
     * Covers three cases: a non-empty list is shown in the adapter; an empty list shows the
     * no-recipient panel, with a toast of the server message unless status is "0"; a null list,
     * meaning the download failed, shows a generic error toast.
     */
    protected void ShowBeneficiary() {
        if (beneficiary_list != null && beneficiary_list.size() > 0) {
            beneficiry_cardAdapter = new Beneficiry_CardAdapter1(getActivity(), beneficiary_list);
            recyclerview_benificiary.setAdapter(beneficiry_cardAdapter);
        } else if (beneficiary_list != null && beneficiary_list.size() == 0) {
            ll_contain_listview.setVisibility(View.GONE);
            ll_contain_norecepient_found.setVisibility(View.VISIBLE);
            if (!"0".equals(status)) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Something went wrong please check your connection and try again after sometime", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * An inner, non-static class, so it can write the fragment's dialog, status, message and
     * beneficiary_list fields directly.
     */
    public class getBeneficiary extends AsyncTask<String, String, List<Beneficiary_Items1>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Please wait...");
            dialog.show();
            // The dialog is cancelable, so the user can dismiss it while the task keeps running.
            dialog.setCancelable(true);
        }

        @Override
        protected void onPostExecute(List<Beneficiary_Items1> result) {
            super.onPostExecute(result);
            dialog.dismiss();
            if (getActivity() == null) {
                return; // the screen was left while the list loaded
            }
            beneficiary_list = result;

            ShowBeneficiary();
        }

        @Override
        protected List<Beneficiary_Items1> doInBackground(String... params) {
            BufferedReader br = null;
            HttpURLConnection con = null;
            // Cleared at the start so that an early failure does not leave the previous run's
            // message behind.
            message = "";
            List<Beneficiary_Items1> mylist = null;
            try {
                URL url = new URL(params[0]);
                con = (HttpURLConnection) url.openConnection();
                con.connect();
                InputStream stream = con.getInputStream();
                br = new BufferedReader(new InputStreamReader(stream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }
                String finalJson = buffer.toString();
                Log.e("result", "beneficiary list received"); // no account details in the system log
                // The list is created before the response code is checked. A valid reply with a
                // non-zero code therefore returns an empty list, which shows the empty panel and
                // the server message. Only the catch blocks return null.
                mylist = new ArrayList<Beneficiary_Items1>();
                JSONObject json = new JSONObject(finalJson);

                String response_code = json.getString("response_code");
                status = response_code;
                message = json.getString("message");

                // Only code "0" reads recipients. Each of the five keys is required: a missing one
                // throws JSONException, and the whole result becomes null.
                if (response_code.equalsIgnoreCase("0")) {
                    JSONArray array = json.getJSONArray("recipient");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject finalJson1 = array.getJSONObject(i);
                        String account = finalJson1.getString("account");
                        String name = finalJson1.getString("name");
                        String ifsc = finalJson1.getString("ifsccode");
                        String bank = finalJson1.getString("bank");
                        String beneid = finalJson1.getString("beneid");

                        Beneficiary_Items1 beneficiary_item = new Beneficiary_Items1();

                        beneficiary_item.setBeneficiry_name(name);
                        beneficiary_item.setAccountno(account);
                        beneficiary_item.setBank(bank);
                        beneficiary_item.setIfsc(ifsc);
                        beneficiary_item.setRecepient_id(beneid);
                        // Reads the number from the arguments bundle rather than from the shared
                        // static field.
                        beneficiary_item.setSender_number(getArguments().getString("sender_number"));

                        mylist.add(beneficiary_item);
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (con != null) {
                    con.disconnect();
                }
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return mylist;
        }
    }
}
