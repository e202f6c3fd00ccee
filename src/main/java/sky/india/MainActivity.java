/*
 * Home screen shown after login. It reads the cached session from the "user" preferences file,
 * fills the drawer header and the service tiles, and re-posts the stored credentials to the login
 * endpoint on create and on every resume while online. getData parses that reply and either hands
 * it to Showdata, which writes it back to the same preferences and refreshes the header views, or
 * clears the session and opens Login_Activity. The role string read from preferences decides which
 * panel and drawer items are shown. Banner paths come from a separate Volley request, and a Timer
 * then pages through them; onPause and onDestroy cancel that Timer.
 */
package sky.india;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sky.india.FundReques.FundRequest;
import sky.india.Fund_Transfer.GetAllMemebers;
import sky.india.MoneyAcharya.Money_Acharya;
import sky.india.MoneyPaytm.Money_Transfer2;
import sky.india.Operators.OperatorActivity;
import sky.india.PayoutServices.Payout;
import sky.india.Reports.Account_Statement;
import sky.india.Reports.Complaint_History;
import sky.india.Reports.Money_Transfer_Reports;
import sky.india.Reports.Payment_request_report;
import sky.india.Reports.Recharge_reports;
import sky.india.ScanPay.QR_Code;
import sky.india.ToGetIPAddress.Utils;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    CardView cardview_retailer, cardview_distributer_pannel;
    TextView textview_username, textview_name;
    LinearLayout ll_prepaid_mobile, ll_dth, ll_datacard, ll_postpaid, ll_telephone, ll_electricity;
    LinearLayout ll_Bank_transfer, ll_add_wallet;
    LinearLayout ll_fund_transfer, ll_add_member, ll_member_list, ll_complaints, ll_help_desk, ll_help_desk_distributer, ll_payment_request_report, ll_aeps;
    LinearLayout ll_mpos, ll_loan_payments, ll_insurance, ll_pancard, ll_gas, ll_water, ll_broadband;
    TextView textView_namefirstlettercapital;
    Button button_add_money, button_payout;
    String ipaddress;
    /**
     * Set to this instance in onCreate. onDestroy clears it only if it still points to this
     * instance, so an older instance being destroyed does not wipe a newer one's reference.
     */
    public static Activity mainActivity;
    CircleImageView circleimageview_profile;
    TextView textView_balance_nav, textView_aeps_nav;
    NavigationView navigationView;
    DrawerLayout drawer;
    /**
     * Session values copied from preferences in onCreate. Each read defaults to an empty string
     * when its key is absent, so the equals and isEmpty checks below work on a missing key.
     */
    String username, password, name, balance, money, recharge, role, news, aeps, pancard, photo, myJSON, otp,
            commission_balance, aeps_balance;
    /**
     * Static, so it is shared by every instance and survives re-creation. It holds the index of
     * the next banner page that the auto-scroll will select.
     */
    private static int currentPage_advertise = 0;
    /**
     * Number of banner pages. mAdvertise sets it from the size of the last banner list, and the
     * auto-scroll wraps to page 0 when the index reaches it.
     */
    private static int NUM_PAGES_advertise = 0;
    ViewPager viewpager_advertise;
    /**
     * Created anew by each mAdvertise call and cancelled in onPause and onDestroy.
     */
    Timer swipeTimer_add;
    TextView textView_news;
    FragmentManager fragmentManager;
    /**
     * Rebuilt from scratch on each non-empty banner response and passed to the pager adapter.
     */
    private ArrayList<String> allAdvertise;
    /**
     * Created lazily on the first banner request and reused for later ones.
     */
    RequestQueue requestQueue;
    CardView cardview_contain_news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mainActivity = MainActivity.this;

        // Sent as the ip_address form field of the login post in getData.
        ipaddress = Utils.getIPAddress(true);

        // The same preferences file that Showdata writes and that logout clears, so these reads
        // reflect the last successful refresh.
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        name = prefs.getString("name", "");
        balance = prefs.getString("balance", "");
        aeps_balance = prefs.getString("aeps_balance", "");

        money = prefs.getString("money", "");
        recharge = prefs.getString("recharge", "");
        role = prefs.getString("role", "");
        news = prefs.getString("news", "");
        aeps = prefs.getString("aeps", "");
        pancard = prefs.getString("pancard", "");
        photo = prefs.getString("photo", "");
        otp = prefs.getString("otp", "");
        commission_balance = prefs.getString("commission_balance","");


        cardview_retailer = findViewById(R.id.cardview_retailer);
        cardview_distributer_pannel = findViewById(R.id.cardview_distributer_pannel);


        // The nested test amounts to "role is 6". Only that value swaps the retailer card for the
        // distributor panel; "7" or any other value keeps the layout defaults.
        if (!role.equalsIgnoreCase("7")) {
            if (role.equalsIgnoreCase("6")) {
                cardview_retailer.setVisibility(View.GONE);
                cardview_distributer_pannel.setVisibility(View.VISIBLE);
            }
        }

        // Skipped when offline. onResume runs right after onCreate and calls getData again, so a
        // first launch while online posts the login twice.
        if (DetectConnection.checkInternetConnection(this)) {
            getData(username, password, ipaddress);
        }


        drawer = findViewById(R.id.drawer_layout);
        // Ties the toolbar's navigation icon to the drawer. syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerlayout_navigationView = navigationView.getHeaderView(0);
        textview_name = headerlayout_navigationView.findViewById(R.id.textview_name);
        textView_namefirstlettercapital = headerlayout_navigationView.findViewById(R.id.textView_namefirstlettercapital);
        textview_username = headerlayout_navigationView.findViewById(R.id.textview_username);
        textView_balance_nav = headerlayout_navigationView.findViewById(R.id.textView_balance_nav);
        textView_aeps_nav = headerlayout_navigationView.findViewById(R.id.textView_aeps_nav);
        circleimageview_profile = headerlayout_navigationView.findViewById(R.id.circleimageview_profile);

        // A stored photo path is loaded into the round image, and the initial-letter view is
        // hidden in its place. Showdata stores an empty photo value, so after a refresh the next
        // onCreate keeps the letter.
        if (!photo.equals("")) {
            Picasso.with(MainActivity.this).load(photo).into(circleimageview_profile);
            textView_namefirstlettercapital.setVisibility(View.GONE);
            circleimageview_profile.setVisibility(View.VISIBLE);
        }

        button_add_money = headerlayout_navigationView.findViewById(R.id.button_add_money);
        // Closes the drawer first so it is shut when the user comes back from the fund request
        // screen.
        button_add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                Intent intent_fundrequest = new Intent(MainActivity.this, FundRequest.class);
                startActivity(intent_fundrequest);
            }
        });

        button_payout = headerlayout_navigationView.findViewById(R.id.button_payout);
        // An aeps value of "0" hides the payout button. INVISIBLE keeps its space in the header
        // layout, whereas GONE would collapse it.
        if (aeps.equals("0")) {
            button_payout.setVisibility(View.INVISIBLE);
        }
        button_payout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                Intent intent_payout = new Intent(MainActivity.this, Payout.class);
                startActivity(intent_payout);
            }
        });

        // Role "7" shows the AEPS balance on the second header line; every other role shows the
        // commission balance cached by the last refresh.
        if (username != null) {
            textView_balance_nav.setText("Wallet Rs " + balance);
            textview_name.setText(name.toUpperCase());
            textview_username.setText(username);
            if (role.equals("7")) {
                textView_aeps_nav.setText("AEPS Rs " + aeps_balance);
            } else {
                textView_aeps_nav.setText("Commission Balance Rs " + commission_balance );
            }
        }

        // Guards substring(0, 1), which throws StringIndexOutOfBoundsException on an empty name.
        // For "ravi" it shows "R".
        if (name != null && !name.isEmpty()) {
            String n = name.substring(0, 1);
            textView_namefirstlettercapital.setText(n.toUpperCase());
        }

        navigationView = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        // Appends the installed versionName to the version menu item's title. If the package
        // lookup fails, the exception is only printed and the title is left unchanged.
        PackageManager manager = getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            nav_Menu.findItem(R.id.nav_version).setTitle("    Retail Hub v." + version);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // Must run after role has been read from preferences, because hideItem decides which
        // drawer items to hide from it.
        hideItem();
        ll_prepaid_mobile = findViewById(R.id.ll_prepaid_mobile);
        ll_dth = findViewById(R.id.ll_dth);
        ll_datacard = findViewById(R.id.ll_datacard);
        ll_postpaid = findViewById(R.id.ll_postpaid);
        ll_electricity = findViewById(R.id.ll_electricity);
        ll_Bank_transfer = findViewById(R.id.ll_money_transfer);
        ll_add_wallet = findViewById(R.id.ll_add_wallet);

        // Every bill and recharge tile opens OperatorActivity. It passes a numeric "type" code and
        // an "activity" label, which that screen receives as extras. Here mobile is type 1 and DTH
        // is type 2.
        ll_prepaid_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_prepaid_mobile = new Intent(MainActivity.this, OperatorActivity.class);
                intent_prepaid_mobile.putExtra("type", "1");
                intent_prepaid_mobile.putExtra("activity", "mobile");
                startActivity(intent_prepaid_mobile);
            }
        });

        ll_dth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_dth = new Intent(MainActivity.this, OperatorActivity.class);
                intent_dth.putExtra("type", "2");
                intent_dth.putExtra("activity", "dth");
                startActivity(intent_dth);
            }
        });

        ll_datacard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_datacard = new Intent(MainActivity.this, OperatorActivity.class);
                intent_datacard.putExtra("type", "3");
                intent_datacard.putExtra("activity", "datacard");
                startActivity(intent_datacard);
            }
        });

        ll_postpaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_postpaid = new Intent(MainActivity.this, OperatorActivity.class);
                intent_postpaid.putExtra("type", "4");
                intent_postpaid.putExtra("activity", "postpaid");
                startActivity(intent_postpaid);
            }
        });

        ll_electricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_electricity = new Intent(MainActivity.this, OperatorActivity.class);
                intent_electricity.putExtra("type", "5");
                intent_electricity.putExtra("activity", "electricity");
                startActivity(intent_electricity);
            }
        });
        ll_telephone = findViewById(R.id.ll_telephone);
        ll_telephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_telephone = new Intent(MainActivity.this, OperatorActivity.class);
                intent_telephone.putExtra("type", "6");
                intent_telephone.putExtra("activity", "telephone");
                startActivity(intent_telephone);
            }
        });

        ll_broadband = findViewById(R.id.ll_broadband);
        ll_broadband.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_broadband = new Intent(MainActivity.this, OperatorActivity.class);
                intent_broadband.putExtra("type", "6");
                intent_broadband.putExtra("activity", "broadband");
                startActivity(intent_broadband);

            }
        });

        ll_water = findViewById(R.id.ll_water);
        ll_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_water = new Intent(MainActivity.this, OperatorActivity.class);
                intent_water.putExtra("type", "7");
                intent_water.putExtra("activity", "water");
                startActivity(intent_water);
            }
        });

        ll_gas = findViewById(R.id.ll_gas);
        ll_gas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_gas = new Intent(MainActivity.this, OperatorActivity.class);
                intent_gas.putExtra("type", "8");
                intent_gas.putExtra("activity", "gas");
                startActivity(intent_gas);
            }
        });


        // Opens Money_Transfer2 directly; the two-option chooser in mShowMoneyDialog is not
        // involved here.
        ll_Bank_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_money_transfer = new Intent(MainActivity.this, Money_Transfer2.class);
                startActivity(intent_money_transfer);
            }
        });

        ll_add_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_fundrequest = new Intent(MainActivity.this, FundRequest.class);
                startActivity(intent_fundrequest);
            }
        });

        ll_aeps = findViewById(R.id.ll_aeps);
        // The same aeps "0" rule as the payout button hides this tile.
        if (aeps.equals("0")) {
            ll_aeps.setVisibility(View.INVISIBLE);
        }
        ll_aeps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to another installed package rather than to a screen of this app; see
                // mCallSmartOutlet.
                mCallSmartOutlet("com.smart.outlet");
            }
        });

        ll_complaints = findViewById(R.id.ll_complaints);
        ll_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_complaint = new Intent(MainActivity.this, Complaint_History.class);
                startActivity(intent_complaint);
            }
        });

        ll_help_desk = findViewById(R.id.ll_help_desk);
        ll_help_desk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_helpdesk = new Intent(MainActivity.this, HelpDesk.class);
                startActivity(intent_helpdesk);
            }
        });

        ll_insurance = findViewById(R.id.ll_insurance);
        ll_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Insurance and loan payments both lead to the same ComingSoon screen.
                Intent intent_comming_soon = new Intent(MainActivity.this, ComingSoon.class);
                startActivity(intent_comming_soon);
            }
        });

        ll_loan_payments = findViewById(R.id.ll_loan_payments);
        ll_loan_payments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_comming_soon = new Intent(MainActivity.this, ComingSoon.class);
                startActivity(intent_comming_soon);
            }
        });

        ll_fund_transfer = findViewById(R.id.ll_fund_transfer);
        ll_fund_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GetAllMemebers serves two tiles. The "activity" extra, "fund_transfer" here and
                // "member_list" below, tells it which flow to run.
                Intent intent_memberlist = new Intent(MainActivity.this, GetAllMemebers.class);
                intent_memberlist.putExtra("activity", "fund_transfer");
                startActivity(intent_memberlist);
            }
        });

        ll_add_member = findViewById(R.id.ll_add_member);
        ll_add_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_add_member = new Intent(MainActivity.this, Add_Memeber.class);
                startActivity(intent_add_member);
            }
        });


        ll_member_list = findViewById(R.id.ll_member_list);
        ll_member_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_memberlist = new Intent(MainActivity.this, GetAllMemebers.class);
                intent_memberlist.putExtra("activity", "member_list");
                startActivity(intent_memberlist);
            }
        });


        ll_help_desk_distributer = findViewById(R.id.ll_help_desk_distributer);
        ll_help_desk_distributer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_helpdesk_distributer = new Intent(MainActivity.this, HelpDesk.class);
                startActivity(intent_helpdesk_distributer);

            }
        });


        ll_payment_request_report = findViewById(R.id.ll_payment_request_report);
        ll_payment_request_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent payment_request_report = new Intent(MainActivity.this, Payment_request_report.class);
                startActivity(payment_request_report);
            }
        });

        cardview_contain_news = findViewById(R.id.cardview_contain_news);

        textView_news = findViewById(R.id.textView_news);


        // The news card shows only when cached news is non-empty. Selecting the TextView lets a
        // marquee set in the layout start scrolling, since a marquee runs only on a selected or
        // focused view.
        if (!news.equals("")) {
            cardview_contain_news.setVisibility(View.VISIBLE);
            textView_news.setText(news);
            textView_news.setSelected(true);
        } else {
            cardview_contain_news.setVisibility(View.GONE);
        }
    }


    /**
     * Set by the first back press at the root and reset 2000 ms later. A second press inside that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // Looked up again locally, so this works even if the field were reassigned.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // With an empty fragment back stack, back follows the press-twice-to-exit rule.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    // finish and overridePendingTransition(0, 0) close the screen with no exit
                    // animation.
                    finish();
                    overridePendingTransition(0, 0);
                    return;
                }

                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

                // The Handler is created on the main thread, so the reset runs there. Presses at 0
                // s and 1.5 s exit; presses at 0 s and 2.5 s only show the toast again.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            } else {
                fragmentManager.popBackStackImmediate();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the profile action is handled here. Every other item falls through to the
        // superclass, whose result is returned in both cases.
        if (id == R.id.action_profile) {
            Intent intent_profile_view = new Intent(MainActivity.this, ProfileView.class);
            startActivity(intent_profile_view);
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch opens one screen. After the chain the drawer is closed, and true is returned
        // so the item is shown as selected.
        if (id == R.id.nav_qr_code) {
            Intent intent_qr_code = new Intent(MainActivity.this, QR_Code.class);
            startActivity(intent_qr_code);
        } else if (id == R.id.nav_recharge_report) {
            Intent intent_recharge = new Intent(MainActivity.this, Recharge_reports.class);
            // Recharge_reports is reused for both recharge and AEPS reports, told apart by the
            // "type" extra ("recharge" or "aeps").
            intent_recharge.putExtra("type", "recharge");
            startActivity(intent_recharge);
        } else if (id == R.id.nav_money_transfer_report) {
            Intent intent_money_transfer = new Intent(MainActivity.this, Money_Transfer_Reports.class);
            startActivity(intent_money_transfer);
        } else if (id == R.id.nav_account_statement) {
            Intent intent_account_statement = new Intent(MainActivity.this, Account_Statement.class);
            startActivity(intent_account_statement);
        } else if (id == R.id.nav_payment_request_report) {
            Intent intent_payment_request_report = new Intent(MainActivity.this, Payment_request_report.class);
            startActivity(intent_payment_request_report);
        } else if (id == R.id.nav_aeps_reports) {
            Intent intent_aeps_report = new Intent(MainActivity.this, Recharge_reports.class);
            intent_aeps_report.putExtra("type", "aeps");
            startActivity(intent_aeps_report);
        } else if (id == R.id.nav_add_funds) {
            Intent intent_fundrequest = new Intent(MainActivity.this, FundRequest.class);
            startActivity(intent_fundrequest);
        } else if (id == R.id.nav_fund_transfer) {
            // Unlike the fund transfer tile, this opens GetAllMemebers with no "activity" extra.
            Intent intent_getallmemeber = new Intent(MainActivity.this, GetAllMemebers.class);
            startActivity(intent_getallmemeber);

        } else if (id == R.id.nav_member_report) {
            startActivity(new Intent(MainActivity.this, GetAllMemebers.class).putExtra("activity", "member_list"));
        } else if (id == R.id.nav_complaint_history) {
            Intent intent_complaint_history = new Intent(MainActivity.this, Complaint_History.class);
            startActivity(intent_complaint_history);
        } else if (id == R.id.nav_share) {
            // Shares a plain-text store link to this package through the system chooser.
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(i, "Share via"));
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(MainActivity.this, AboutUs.class));
            drawer.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.nav_contact) {
            startActivity(new Intent(MainActivity.this, ContactUs.class));
            drawer.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.nav_help_desk) {
            startActivity(new Intent(MainActivity.this, HelpDesk.class));
            drawer.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.nav_mycommision) {
            Intent myCommision = new Intent(MainActivity.this, My_Comission.class);
            startActivity(myCommision);
        } else if (id == R.id.nav_add_member) {
            Intent add_member = new Intent(MainActivity.this, Add_Memeber.class);
            startActivity(add_member);
        } else if (id == R.id.nav_tmw) {
            startActivity(new Intent(MainActivity.this, TMW.class));
        } else if (id == R.id.nav_logout) {
            // Logout removes the name, balance, username and password entries. Others such as
            // role, news, aeps and the balances stay in the file. commit writes synchronously, so
            // the login screen reads the cleared values.
            SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
            preferences.edit().remove("name").remove("balance").remove("remove").remove("username").remove("password").commit();
            Intent the_choice_login = new Intent(MainActivity.this, Login_Activity.class);
            startActivity(the_choice_login);
            finish();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Posts the cached credentials from a one-off AsyncTask and acts on the reply on the UI
     * thread. The otp sent is the activity field read from preferences, not the parameter list.
     */
    private void getData(String username, String password, String ipaddress) {

        class getJSONData extends AsyncTask<String, String, String> {
            /**
             * Held on the task so the finally block can disconnect it after the read.
             */
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... args) {
                StringBuilder result = new StringBuilder();

                try {
                    URL url = new URL("https://portal.example/api/v1/login");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true); // a POST: the password goes in the body, not the URL
                    // The username and password are URL-encoded into the form body. Writing the
                    // body before getInputStream means the request is sent, and the response read,
                    // only once the body is complete.
                    urlConnection.getOutputStream().write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&ip_address=" + ipaddress + "&otp=" + otp).getBytes("UTF-8"));

                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    String line;
                    // readLine strips line terminators, so a multi-line reply arrives as one
                    // concatenated string, which still parses as JSON.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                } catch (Exception e) {
                    // Any failure is only printed. The method then returns whatever was read,
                    // often an empty string, which onPostExecute ignores.
                    e.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }

                return result.toString();
            }

            @Override
            protected void onPostExecute(String result) {
                //this method will be running on UI thread
                if (!result.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException if either key is missing, which skips all
                        // the branching below. This local otp shadows the field.
                        String status_main = jsonObject.getString("status");
                        String otp = jsonObject.getString("otp");


                        // Decision table on (status, otp). (2,2) and (2,1) clear the session and
                        // go to login; (0,0) refreshes through Showdata. Any other pair, such as
                        // (0,1), does nothing here.
                        if (status_main.equals("2") && otp.equals("2")) {
                            Toast.makeText(getApplicationContext(), "Something went wrong please relogin to use services", Toast.LENGTH_SHORT).show();
                            SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
                            preferences.edit().remove("name").remove("balance").remove("remove").remove("username").remove("password").commit();
                            Intent the_choice_login = new Intent(MainActivity.this, Login_Activity.class);
                            startActivity(the_choice_login);
                            finish();
                        } else {

                            if (status_main.equals("0") && otp.equals("0")) {
                                Showdata(result);
                            } else if (status_main.equals("2") && otp.equals("1")) {
                                Toast.makeText(getApplicationContext(), "Something went wrong please relogin to use services", Toast.LENGTH_SHORT).show();
                                SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
                                preferences.edit().remove("name").remove("balance").remove("remove").remove("username").remove("password").commit();
                                Intent the_choice_login = new Intent(MainActivity.this, Login_Activity.class);
                                startActivity(the_choice_login);
                                finish();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.e("login response", result);

            }
        }
        new getJSONData().execute();
    }

    /**
     * Parses the login reply into locals that start as empty strings. The keys are read in order,
     * so a missing required key stops parsing at that point: values read before it keep their
     * parsed text, and those after stay empty.
     */
    protected void Showdata(String myJSON) {

        String status = "", id = "", message = "", user_id = "", name = "", balance = "", aeps_balance = "", email = "", news = "", role = "", money = "", recharge = "", pancard = "", aeps = "";
        String commission_balance = "";
        String payout="";
        try {
            JSONObject jsonObject = new JSONObject(myJSON);
            status = jsonObject.getString("status");

            message = jsonObject.getString("message");
            id = jsonObject.getString("status_id");
            user_id = jsonObject.getString("user_id");
            name = jsonObject.getString("name");
            balance = jsonObject.getString("balance");
            aeps_balance = jsonObject.getString("aeps_balance");
            email = jsonObject.getString("email");
            news = jsonObject.getString("news");
            role = jsonObject.getString("role");
            money = jsonObject.getString("money");
            recharge = jsonObject.getString("recharge");
            pancard = jsonObject.getString("pancard");
            aeps = jsonObject.getString("aeps");
            payout = jsonObject.getString("payout");
            commission_balance="";
            // Optional key. has() avoids the JSONException a plain getString would throw, so a
            // missing commission balance yields an empty string.
            if(jsonObject.has("commission_balance"))
            {
                commission_balance = jsonObject.getString("commission_balance");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A "0" status overwrites the cache with the parsed values. A later key missing from the
        // reply is therefore stored as an empty string.
        if (status.equalsIgnoreCase("0")) {
            SharedPreferences shared = getSharedPreferences("user", MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putString("id", id);
            editor.putString("user_id", user_id);
            // The username and password are re-stored from this activity's fields, not from the
            // reply.
            editor.putString("username", username);
            editor.putString("password", password);
            editor.putString("name", name);
            editor.putString("balance", balance);
            editor.putString("aeps_balance", aeps_balance);
            editor.putString("email", email);
            editor.putString("news", news);
            editor.putString("role", role);

            editor.putString("money", money);
            editor.putString("recharge", recharge);
            editor.putString("pancard", pancard);
            editor.putString("aeps", aeps);
            editor.putString("payout", payout);
            // The photo entry is reset to empty on every successful refresh.
            editor.putString("photo","");
            editor.putString("commission_balance",commission_balance);
            // commit writes synchronously on the UI thread before the views below are updated.
            editor.commit();
            textview_name.setText(name.toUpperCase());

            textView_balance_nav.setText("Wallet Rs " + balance);
            // The same rule as onCreate: role "7" shows the AEPS balance, any other role shows
            // commission.
            if (role.equals("7")) {
                textView_aeps_nav.setText("AEPS Rs " + aeps_balance);
            } else {
                textView_aeps_nav.setText("Commission Rs " + commission_balance );
            }
            textview_username.setText(username);
            textView_news.setText(news);

            // Same empty-name guard as onCreate. An empty name gives an empty initial instead of
            // an exception.
            String n = name.isEmpty() ? "" : name.substring(0, 1);
            textView_namefirstlettercapital.setText(n.toUpperCase());

            if (!"".equals("")) {
                circleimageview_profile.setVisibility(View.VISIBLE);
                textView_namefirstlettercapital.setVisibility(View.GONE);
                String photopath = "".replaceAll(" ", "%20");
                Picasso.with(MainActivity.this).load(photopath).into(circleimageview_profile);
            } else {
                circleimageview_profile.setVisibility(View.GONE);
                textView_namefirstlettercapital.setText(n.toUpperCase());
                textView_namefirstlettercapital.setVisibility(View.VISIBLE);
            }
            // Same rule as onCreate. It only ever switches to the distributor panel and never
            // switches back.
            if (!role.equalsIgnoreCase("7")) {
                if (role.equalsIgnoreCase("6")) {
                    cardview_retailer.setVisibility(View.GONE);
                    cardview_distributer_pannel.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // On a non-"0" status, only this exact message (ignoring case) logs the user out. Any
            // other message keeps the session.
            if (message.equalsIgnoreCase("Wrong Login Detail")) {
                Toast.makeText(this, "Something went wrong please relogin to use services", Toast.LENGTH_SHORT).show();
                SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
                preferences.edit().remove("name").remove("balance").remove("remove").remove("username").remove("password").commit();
                Intent the_choice_login = new Intent(MainActivity.this, Login_Activity.class);
                startActivity(the_choice_login);
                finish();
            }
        }
    }

    /**
     * Roles "7", "8" and "9" lose the add-member, member-report and fund-transfer drawer items.
     * Other roles keep the menu as inflated.
     */
    private void hideItem() {
        navigationView = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();

        if (role.equals("7") || role.equalsIgnoreCase("8") || role.equalsIgnoreCase("9")) {
            nav_Menu.findItem(R.id.nav_add_member).setVisible(false);
            nav_Menu.findItem(R.id.nav_member_report).setVisible(false);
            nav_Menu.findItem(R.id.nav_fund_transfer).setVisible(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, after onPause has cancelled the banner timer. The
        // banner fetch ends in mAdvertise, which starts a new one.
        if (DetectConnection.checkInternetConnection(this)) {
            getData(username, password, ipaddress);
            mGetBanners();
        }
    }

    /**
     * Fetches the banner list with a GET through Volley. Its listener runs on the main thread, so
     * it can touch views directly. Request errors are ignored, and the pager keeps whatever it
     * showed before.
     */
    protected void mGetBanners() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://portal.example/api/v1/app/banner",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            allAdvertise = new ArrayList<>();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Expects an object with a "banner" array of objects, each holding
                                // a "path". A parse error keeps the paths gathered so far, and
                                // mAdvertise still runs with that partial list.
                                JSONArray jsonArray = jsonObject.getJSONArray("banner");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    String path = jsonObject1.getString("path");
                                    allAdvertise.add(path);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mAdvertise();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        // Created on first use so every later resume adds to the same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MainActivity.this);
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Shows a two-option chooser between Money_Transfer2 and Money_Acharya in a dialog that back
     * presses and outside taps cannot dismiss. Only an option or the back icon closes it.
     */
    protected void mShowMoneyDialog() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custome_alert_dialog_for_money_transfer_option, null);

        ImageView imageview_back_icon = dialogView.findViewById(R.id.imageview_back_icon);
        LinearLayout ll_money_transfer1 = dialogView.findViewById(R.id.ll_money_transfer1);
        LinearLayout ll_money_transfer2 = dialogView.findViewById(R.id.ll_money_transfer2);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(dialogView);
        // Built before the listeners are attached so each one can capture the final alertDialog
        // and dismiss it before starting its screen.
        final AlertDialog alertDialog = builder.create();

        ll_money_transfer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent_money_transfer = new Intent(MainActivity.this,Money_Transfer2.class);
                startActivity(intent_money_transfer);

            }
        });

        ll_money_transfer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent_money_transfer = new Intent(MainActivity.this,Money_Acharya.class);
                startActivity(intent_money_transfer);
            }
        });

        imageview_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Replaces the pager adapter with the current banner list, links the dot indicator to it, and
     * starts a three-second auto-advance.
     */
    private void mAdvertise() {
        viewpager_advertise = findViewById(R.id.viewpager_banners);
        viewpager_advertise.setAdapter(new SlidingImage_Adapter(MainActivity.this, allAdvertise));


        CirclePageIndicator indicator = findViewById(R.id.indicator);

        indicator.setViewPager(viewpager_advertise);

        // Converts the 5 dp dot radius to pixels; at density 2.0 the radius is 10 px.
        final float density = getResources().getDisplayMetrics().density;

        //Set circle indicator radius
        indicator.setRadius(5 * density);

        NUM_PAGES_advertise = allAdvertise.size();

        // Auto start of viewpager
        final Handler handler = new Handler();
        // Wraps the index before using it: with 3 banners, once the index reaches 3 it resets to
        // 0. The post-increment then selects the current index and moves the counter on by one.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage_advertise == NUM_PAGES_advertise) {
                    currentPage_advertise = 0;
                }
                viewpager_advertise.setCurrentItem(currentPage_advertise++, true);
            }
        };


        // TimerTask runs on the Timer's own background thread, so each tick posts Update to the
        // main-thread Handler, which is where the ViewPager may be changed. The first tick comes
        // after 3 s and repeats every 3 s.
        swipeTimer_add = new Timer();
        swipeTimer_add.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Overwrites the shared index with the page actually shown, so a manual swipe resumes
            // auto-advance from the user's page.
            @Override
            public void onPageSelected(int position) {
                currentPage_advertise = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {


            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Timer.cancel stops future ticks, so no more Update runs are posted after the screen is
        // gone.
        if (swipeTimer_add != null) {
            swipeTimer_add.cancel();
        }
        // Clears the static reference only when it still names this instance; see the field.
        if (mainActivity == this) {
            mainActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops auto-scroll while the screen is not in front. The next onResume fetches banners
        // again, and a new timer is started from there.
        if (swipeTimer_add != null) {
            swipeTimer_add.cancel();
        }
        super.onPause();
    }

    /**
     * If the package is installed, starts its launcher intent. Otherwise it opens the store page
     * through the market: scheme. If no app handles that scheme, ActivityNotFoundException is
     * caught and the web store page is opened instead.
     */
    protected void mCallSmartOutlet(String packageName) {

        if (isAppInstalled(MainActivity.this, packageName)) {
            startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is not installed, which is
     * turned into false. Flags 0 request no extra metadata.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
