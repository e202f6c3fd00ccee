/*
 * Checks sign-in, the home screen's refresh, logout and drawer navigation. The app keeps username,
 * password and balance in the "user" preferences. The tests write into them directly, then start
 * MainActivity and poll until its refresh has overwritten the balance, which marks the refresh as
 * done. A refused refresh, like logout, clears the saved username and returns to Login_Activity.
 */
package sky.india;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import sky.india.Fund_Transfer.GetAllMemebers;
import sky.india.FundReques.FundRequest;
import sky.india.Reports.*;
import sky.india.ScanPay.QR_Code;

public class HomeTest extends AppTest {

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, the same file FundsTest reads the balance from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
    }

    /** Empty fields and a wrong password are refused; a saved user skips the form. */
    @Test
    public void signInRefusals() {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        // With nothing typed, the username is the first field refused.
        login.findViewById(R.id.button_login).performClick();
        assertEquals("Please enter username", toast());
        type(login, R.id.edittext_username, RETAILER);
        type(login, R.id.edittext_password, "wrong");
        login.findViewById(R.id.button_login).performClick();
        waitFor(() -> "Wrong Login Detail".equals(toast()));
        // A wrong password starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        signIn(RETAILER, RETAILER_PASSWORD);
        // Once a user is saved, a freshly created sign-in screen forwards straight to home without
        // a click.
        assertTrue(next(Robolectric.buildActivity(Login_Activity.class).setup().get()) instanceof MainActivity);
    }

    /** A user with an empty name gets the home screen, before and after its refresh. */
    @Test
    public void emptyNameShowsHome() {
        signIn("kiosk", "kiosk123");
        // "stale" is a marker no server balance equals; commit writes synchronously, so the
        // activity started next reads it.
        prefs().edit().putString("balance", "stale").commit();
        MainActivity main = start(MainActivity.class);
        // The name view is checked only after the refresh, so both the first draw and the
        // refreshed one have run with the empty name.
        waitFor(() -> !"stale".equals(prefs().getString("balance", "")));
        assertEquals("", text(main.getWindow().getDecorView(), R.id.textView_namefirstlettercapital));
    }

    /** A saved password the server no longer accepts sends home back to the sign-in screen. */
    @Test
    public void refusedRefreshSendsBackToSignIn() {
        signIn(RETAILER, RETAILER_PASSWORD);
        // A changed saved password makes the home refresh fail.
        prefs().edit().putString("password", "changed").commit();
        assertTrue(next(start(MainActivity.class)) instanceof Login_Activity);
        assertEquals("Something went wrong please relogin to use services", toast());
        // The refusal clears the saved username, so the next launch shows the form.
        assertEquals("", prefs().getString("username", ""));
    }

    /** The home refresh replaces a stale balance with the server's and shows the panel of the user's role. */
    @Test
    public void homeShowsServerBalanceRolePanelAndBanners() {
        // Runs for both roles; the logout at the end of each pass clears the saved user before the
        // next sign-in.
        for (String[] user : new String[][] {{RETAILER, RETAILER_PASSWORD}, {DISTRIBUTOR, DISTRIBUTOR_PASSWORD}}) {
            signIn(user[0], user[1]);
            prefs().edit().putString("balance", "stale").commit();
            MainActivity main = start(MainActivity.class);
            waitFor(() -> !"stale".equals(prefs().getString("balance", "")));
            // The drawer header shows the refreshed balance, for example "Wallet Rs 1000.00".
            assertEquals("Wallet Rs " + prefs().getString("balance", ""), text(main.getWindow().getDecorView(), R.id.textView_balance_nav));
            boolean distributor = user[0].equals(DISTRIBUTOR);
            // Exactly one role panel is visible: the distributor panel for the distributor, the
            // retailer card otherwise.
            assertEquals(distributor, main.findViewById(R.id.cardview_distributer_pannel).getVisibility() == View.VISIBLE);
            assertEquals(!distributor, main.findViewById(R.id.cardview_retailer).getVisibility() == View.VISIBLE);
            ViewPager banners = main.findViewById(R.id.viewpager_banners);
            waitFor(() -> banners.getAdapter() != null);
            // The banner pager is filled asynchronously and then holds two pages.
            assertEquals(2, banners.getAdapter().getCount());
            // A RoboMenuItem carrying only the id is enough for logout here.
            main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_logout));
            assertTrue(next(main) instanceof Login_Activity);
            assertEquals("", prefs().getString("username", ""));
        }
    }

    /** Each drawer item and the profile action open their screen. */
    @Test
    public void navItemsOpenTheirScreens() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        // Pairs of drawer id and expected screen class. The recharge and AEPS reports share one
        // class, as do fund transfer and member report.
        Object[][] items = {{R.id.nav_qr_code, QR_Code.class}, {R.id.nav_recharge_report, Recharge_reports.class},
                {R.id.nav_money_transfer_report, Money_Transfer_Reports.class}, {R.id.nav_account_statement, Account_Statement.class},
                {R.id.nav_payment_request_report, Payment_request_report.class}, {R.id.nav_aeps_reports, Recharge_reports.class},
                {R.id.nav_add_funds, FundRequest.class}, {R.id.nav_fund_transfer, GetAllMemebers.class},
                {R.id.nav_member_report, GetAllMemebers.class}, {R.id.nav_complaint_history, Complaint_History.class},
                {R.id.nav_about, AboutUs.class}, {R.id.nav_contact, ContactUs.class}, {R.id.nav_help_desk, HelpDesk.class},
                {R.id.nav_mycommision, My_Comission.class}, {R.id.nav_add_member, Add_Memeber.class}, {R.id.nav_tmw, TMW.class}};
        NavigationView nav = main.findViewById(R.id.nav_view);
        for (Object[] item : items) {
            main.onNavigationItemSelected(nav.getMenu().findItem((Integer) item[0]));
            // main stays the launching activity, so each item is selected from home again.
            Activity screen = next(main);
            assertEquals(item[1], screen.getClass());
            // The QR screen must also have drawn its code image.
            if (screen instanceof QR_Code) assertNotNull(((ImageView) screen.findViewById(R.id.imageview_qr_code)).getDrawable());
        }
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_profile));
        Activity profile = next(main);
        // The profile screen lists the retailer's name and username first.
        assertTrue(text(profile.getWindow().getDecorView(), R.id.textview_text).startsWith("Name: Ravi Kumar\nUsername: retailer"));
    }
}
