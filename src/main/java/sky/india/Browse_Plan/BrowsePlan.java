package sky.india.Browse_Plan;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import org.json.JSONObject;

import sky.india.R;
import sky.india.Reports.PortalTask;

/** Plans of a provider and circle (extras) in three tabs; the first two read plans_data, fetched here first. */
public class BrowsePlan extends AppCompatActivity {
    public static String plans_data = "";
    static final String[] TITLES = {"Full Talktime", "Rate Cutter", "Other"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_plan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final String provider = getIntent().getStringExtra("provider");
        final String circle = getIntent().getStringExtra("circle");
        new PortalTask(this) {
            @Override
            protected void done(JSONObject json) {
                plans_data = json.toString();
                ViewPager viewpager = findViewById(R.id.viewpager);
                viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        if (position == 0) return FullTalkTime.newInstance(provider, circle);
                        if (position == 1) return RateCuterFragment.newInstance(provider, circle);
                        return OtherFragment.newInstance(provider, circle);
                    }

                    @Override
                    public int getCount() {
                        return TITLES.length;
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return TITLES[position];
                    }
                });
                TabLayout tabs = findViewById(R.id.tabs);
                tabs.setupWithViewPager(viewpager);
            }
        }.call("https://plans.example/app-get-plan-info", "provider", provider, "circle", circle);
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
