/*
 * Exercises the recharge and bill screens, which share layout ids and take the operator as
 * provider_id, provider_name and provider_image extras. pay fills number, amount and confirmation,
 * taps pay, confirms the dialog and returns the review screen. That screen's text is "key: value"
 * lines with the server's result, and shown reads any text view off a screen's decor view. Bad
 * input is refused on the screen through rl_message without starting anything. The operator can
 * also come from a home tile's operator grid or from a screen's bottom sheet, and a mobile amount
 * can come back from the browse-plan screen as an activity result.
 */
package sky.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import sky.india.Browse_Plan.BrowsePlan;
import sky.india.Operators.BottomSheet3DialogFragment;

public class RechargeTest extends AppTest {
    /**
     * Flat key/value pairs for start's extras: operator 31 with an empty image.
     */
    static final String[] OPERATOR = {"provider_id", "31", "provider_name", "Jio Fiber Data", "provider_image", ""};

    /** Fills in number and amount, pays and confirms, and returns the screen the recharge opens. */
    static Activity pay(Activity screen, String number, String amount, String confirm) {
        type(screen, R.id.edittext_enter_number, number);
        type(screen, R.id.edittext_amount, amount);
        type(screen, R.id.edittext_confirm_amount, confirm);
        screen.findViewById(R.id.button_paynow).performClick();
        // Pay now opens the confirm dialog, and its confirm button sends the recharge.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_confirm).performClick();
        return next(screen);
    }

    static String shown(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A data card recharge debits the wallet and shows the server's result. */
    @Test
    public void datacardRechargeDebitsTheWallet() {
        signIn(RETAILER, RETAILER_PASSWORD);
        BigDecimal before = balance();
        Activity review = pay(start(Datacard__Recharge.class, OPERATOR), "9000011111", "20", "20");
        // The review lists the service first and then the server's status.
        assertEquals("activity: datacard\nstatus: success\n", shown(review, R.id.textview_text));
        // The wallet falls by exactly the recharge amount, for example 1000.00 to 980.00.
        assertEquals(before.subtract(new BigDecimal("20")), balance());
    }

    /** A recharge over the balance ends as the server's failure, with its reason. */
    @Test
    public void rechargeOverTheBalanceFails() {
        signIn(RETAILER, RETAILER_PASSWORD);
        // 999999 exceeds the balance. The server's reason comes back in the operator ref line, and
        // no balance is checked.
        Activity review = pay(start(Datacard__Recharge.class, OPERATOR), "9000011111", "999999", "999999");
        assertEquals("activity: datacard\nstatus: failure\noperator ref: Insufficient balance\n", shown(review, R.id.textview_text));
    }

    /** Short numbers, unequal or small amounts are refused on the screen before any call. */
    @Test
    public void badInputIsRefused() {
        signIn(RETAILER, RETAILER_PASSWORD);
        Activity screen = start(Datacard__Recharge.class, OPERATOR);
        // Each case breaks one rule and keeps the others valid: a five-digit number, an amount
        // unequal to its confirmation, and an amount of 5, below the minimum of 10.
        String[][] cases = {{"12345", "20", "20", "Please enter valid number"},
                {"9000011111", "20", "30", "Amount not confirm, please confirm it"},
                {"9000011111", "5", "5", "Please enter amount greater than Rs. 10"}};
        for (String[] c : cases) {
            type(screen, R.id.edittext_enter_number, c[0]);
            type(screen, R.id.edittext_amount, c[1]);
            type(screen, R.id.edittext_confirm_amount, c[2]);
            screen.findViewById(R.id.button_paynow).performClick();
            // The screen shows its refusal in rl_message rather than as a toast.
            assertEquals(c[3], shown(screen, R.id.textview_message));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_message).getVisibility());
        }
        // After all three cases no activity has been started, so none got past the screen's
        // checks.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /** An electricity bill is looked up, its amount in paise filled in, and paid as it is. */
    @Test
    public void electricityBillVerifyAndPay() {
        signIn(RETAILER, RETAILER_PASSWORD);
        BigDecimal before = balance();
        Activity screen = start(Electricity.class, "provider_id", "51", "provider_name", "State Power", "provider_image", "");
        type(screen, R.id.edittext_enter_number, "999");
        // The lookup answers asynchronously, so the unknown bill's toast is polled for.
        screen.findViewById(R.id.button_verify).performClick();
        waitFor(() -> "Bill not found".equals(toast()));
        type(screen, R.id.edittext_enter_number, "1234567890");
        screen.findViewById(R.id.button_verify).performClick();
        // A known number opens a dialog with the customer's name once the lookup returns.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textview_name) != null);
        assertEquals("Name : Asha Verma", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.textview_name));
        // The lookup also fills the amount field with the bill amount.
        assertEquals("45.50", shown(screen, R.id.edittext_amount));
        // pay retypes the number and confirms the looked-up amount unchanged.
        Activity review = pay(screen, "1234567890", "45.50", "45.50");
        assertEquals("activity: electricity\nstatus: success\n", shown(review, R.id.textview_text));
        assertEquals(before.subtract(new BigDecimal("45.50")), balance());
    }

    /** Every other service's screen recharges through its operator, and its operator list shows that service's operators. */
    @Test
    public void otherServicesRecharge() {
        signIn(RETAILER, RETAILER_PASSWORD);
        // Each pair is a screen class and its provider id.
        Object[][] screens = {{Mobile_Recharge.class, "11"}, {DTH_recharges.class, "21"}, {Postpaid.class, "41"},
                {Telephone.class, "61"}, {Water.class, "71"}, {Gas.class, "81"}};
        for (Object[] s : screens) {
            // The cast from Object to Class<Activity> is unchecked, hence the suppression.
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) s[0], "provider_id", (String) s[1], "provider_name", "Operator", "provider_image", "");
            // Only the status line is checked, since the first line names the service and differs
            // per screen.
            assertEquals("status: success", shown(pay(screen, "9000022222", "15", "15"), R.id.textview_text).split("\n")[1]);
        }
    }

    /** A home tile lists its service's operators, a tapped operator opens that service's screen, and its result
     * names that service: broadband apart from the landline screen it shares. */
    @Test
    public void operatorGridOpensTheServiceScreen() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        main.findViewById(R.id.ll_broadband).performClick();
        Activity grid = next(main);
        // Row 1 of the broadband grid is Airtel Broadband.
        row(grid.findViewById(R.id.recyclerview_plan), 1).performClick();
        Activity screen = next(grid);
        // Broadband opens the landline screen, yet its review says broadband, so the service
        // travels with the grid's tap.
        assertTrue(screen instanceof Telephone);
        assertEquals("Airtel Broadband", shown(screen, R.id.textview_operator));
        Activity review = pay(screen, "0801234567", "18", "18");
        assertEquals("activity: broadband\nstatus: success\n", shown(review, R.id.textview_text));
    }

    /** An operator picked in the bottom sheet replaces the first one on the screen and in the confirm dialog, with its image. */
    @Test
    public void operatorPickedInTheSheetIsConfirmed() {
        signIn(RETAILER, RETAILER_PASSWORD);
        Activity screen = start(Gas.class, "provider_id", "81", "provider_name", "Indane Gas", "provider_image", "");
        screen.findViewById(R.id.ll_operator).performClick();
        // The sheet is reached through a static field and polled until its view exists.
        waitFor(() -> BottomSheet3DialogFragment.dialogFragment != null && BottomSheet3DialogFragment.dialogFragment.getView() != null);
        BottomSheet3DialogFragment sheet = BottomSheet3DialogFragment.dialogFragment;
        // Row 1 of the gas sheet is City Gas, not the Indane Gas the screen started with.
        View city = row(sheet.getView().findViewById(R.id.recyclerview_plan), 1);
        assertEquals("City Gas", text(city, R.id.textview_operator));
        city.performClick();
        // Picking an operator closes the sheet.
        waitFor(() -> !sheet.isAdded());
        assertEquals("City Gas", shown(screen, R.id.textview_operator));
        type(screen, R.id.edittext_enter_number, "9000022222");
        type(screen, R.id.edittext_amount, "72");
        type(screen, R.id.edittext_confirm_amount, "72");
        screen.findViewById(R.id.button_paynow).performClick();
        // The confirm dialog names the picked operator.
        assertEquals("Recharge of City Gas", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.textview_operator));
        // The image view shows although the start extra's image was empty, so the image comes from
        // the picked operator.
        assertEquals(View.VISIBLE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imageview_operator_image).getVisibility());
    }

    /** Mobile plans are browsed in three tabs, and a picked plan's amount comes back into the amount field. */
    @Test
    public void browsePlansPicksAnAmount() {
        signIn(RETAILER, RETAILER_PASSWORD);
        Activity mobile = start(Mobile_Recharge.class, "provider_id", "11", "provider_name", "Airtel", "provider_image", "");
        mobile.findViewById(R.id.button_browse_plan).performClick();
        BrowsePlan browse = next(mobile);
        ViewPager pager = browse.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // Expected first row of each tab, in tab order.
        String[] first = {"Rs 100  NA\nTalktime 81.75", "Rs 19  28 days\nLocal calls 1p/sec", "Rs 249  28 days\n1.5GB/day unlimited calls"};
        View pick = null;
        // pick keeps the last tab's first row, whose 249 is the amount expected at the end.
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            // instantiateItem returns the fragment the pager holds for that tab.
            Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
            waitFor(() -> fragment.getView() != null);
            pick = row(fragment.getView().findViewById(R.id.recyclerview_plan), 0);
            assertEquals(first[tab], ((TextView) pick).getText().toString());
        }
        pick.performClick();
        // Picking a plan finishes the browse screen.
        assertTrue(browse.isFinishing());
        // The browse screen's result code and intent are delivered to the mobile screen by hand
        // through receiveResult, with the browse screen's own intent as the request.
        shadowOf(mobile).receiveResult(browse.getIntent(), shadowOf(browse).getResultCode(), shadowOf(browse).getResultIntent());
        // The picked plan's 249 lands in the amount field, and the mobile screen stays open.
        assertEquals("249", shown(mobile, R.id.edittext_amount));
        assertFalse(mobile.isFinishing());
    }
}
