/*
 * Drives the fund, member, transfer, recharge and complaint screens in Robolectric, signed in as
 * the retailer or the distributor user. open selects a drawer item on the home activity and
 * returns the screen it started. switchTo logs out through the drawer and signs in as another
 * user, returning a new home activity that callers must use from then on. rows binds every adapter
 * position of a list screen into a fresh view, row picks the first whose text contains a fragment,
 * and balance reads the balance saved under the "user" preferences. Server data outlives each
 * test, so unique stamps references, mobiles and numbers with the clock to keep runs apart.
 */
package sky.india;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import sky.india.FundReques.FundRequest;

public class FundsTest extends AppTest {

    /**
     * T is inferred from the caller's variable, so FundRequest f = open(...) needs no cast. The
     * item is looked up in the real drawer menu, so an id missing from it hands null to the
     * listener.
     */
    static <T extends Activity> T open(MainActivity main, int item) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return next(main);
    }

    /**
     * The returned activity replaces the old one, which is why callers reassign main after each
     * switch.
     */
    static MainActivity switchTo(MainActivity main, String user, String password) {
        open(main, R.id.nav_logout);
        return signIn(user, password);
    }

    @SuppressWarnings("unchecked")
    static List<View> rows(Activity list) {
        RecyclerView r = list.findViewById(R.id.recyclerview_plan);
        // Waits until the list has an adapter; reading it earlier would give null on the next
        // line.
        waitFor(() -> r.getAdapter() != null);
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = r.getAdapter();
        List<View> out = new ArrayList<>();
        // Binds each position into its own new holder of view type 0 instead of reading laid-out
        // children, so off-screen items are returned too; an empty adapter returns an empty list.
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(r, 0);
            a.bindViewHolder(h, i);
            out.add(h.itemView);
        }
        return out;
    }

    static View row(Activity list, String text) {
        // Each row must be a TextView; the match is by substring and the first matching row wins.
        for (View v : rows(list)) if (((TextView) v).getText().toString().contains(text)) return v;
        throw new AssertionError(text + " not listed");
    }

    static BigDecimal balance(Activity a) {
        // A missing balance gives "" and a NumberFormatException. Since assertEquals uses
        // BigDecimal.equals, expected values must keep the scale of the saved string.
        return new BigDecimal(a.getSharedPreferences("user", Context.MODE_PRIVATE).getString("balance", ""));
    }

    static String unique(String first) {
        // floorMod keeps the stamp in 0..999999999 even for a negative nanoTime, and %09d pads it
        // to nine digits. A nanoTime of 12345678901234 with prefix "REF" gives "REF678901234", and
        // prefix "7" gives a ten-digit mobile.
        return String.format(first + "%09d", Math.floorMod(System.nanoTime(), 1_000_000_000L));
    }

    /** A fund request sent from the drawer is confirmed by the server and listed in the payment request report. */
    @Test
    public void fundRequestIsListed() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        FundRequest f = open(main, R.id.nav_add_funds);
        String ref = unique("REF");
        // The report shows the amount with two decimals, so "250" comes back as "Amount: 250.00".
        type(f, R.id.edittext_amount, "250");
        type(f, R.id.edittext_payment_mode, "UPI");
        type(f, R.id.edittext_reference, ref);
        f.findViewById(R.id.button_fund_request).performClick();
        // The form finishes on success, and the toast is read only after that.
        waitFor(f::isFinishing);
        assertEquals("Fund request sent", toast());
        row(open(main, R.id.nav_payment_request_report), "Amount: 250.00\nPayment mode: UPI\nReference: " + ref);
    }

    /** Empty fields are refused locally; an amount the server refuses shows its message and keeps the form open. */
    @Test
    public void fundRequestRefusals() {
        signIn(RETAILER, RETAILER_PASSWORD);
        FundRequest f = start(FundRequest.class);
        View send = f.findViewById(R.id.button_fund_request);
        send.performClick();
        assertEquals("Please enter amount", toast());
        // "0" is not empty, so the local checks let it through and the next refusal is about the
        // payment mode; the server refuses it later, once mode and reference are filled.
        type(f, R.id.edittext_amount, "0");
        send.performClick();
        assertEquals("Please enter payment mode", toast());
        type(f, R.id.edittext_payment_mode, "UPI");
        type(f, R.id.edittext_reference, unique("R"));
        send.performClick();
        // The server answers asynchronously, so the toast is polled for; the form must still be
        // open afterwards.
        waitFor(() -> "Invalid amount".equals(toast()));
        assertFalse(f.isFinishing());
    }

    /** A member the distributor adds is listed in the member report, where a tap opens no transfer dialog. */
    @Test
    public void addedMemberIsListed() {
        MainActivity main = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        Add_Memeber add = open(main, R.id.nav_add_member);
        // Ten digits starting with 7, reused in the name and e-mail so each run adds a distinct
        // member.
        String mobile = unique("7");
        type(add, R.id.edittext_name, "Member " + mobile);
        type(add, R.id.edittext_mobile, mobile);
        type(add, R.id.edittext_email, mobile + "@example.com");
        add.findViewById(R.id.button_add_member).performClick();
        waitFor(add::isFinishing);
        assertEquals("Member added", toast());
        row(open(main, R.id.nav_member_report), "Name: Member " + mobile + "\nMobile: " + mobile).performClick();
        // Either no dialog at all or one that is not showing counts as no transfer dialog.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d == null || !d.isShowing());
    }

    /** A mobile number that is not 10 digits is refused locally; a retailer is refused by the server. */
    @Test
    public void addMemberRefusals() {
        MainActivity main = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        // Order matters. The first case runs as the distributor and fails the local length check.
        // The switch at the end of that pass makes the second case, a valid ten-digit number, run
        // as the retailer, so the server's role check refuses it.
        String[][] cases = {{"98765", "Please enter 10 digit mobile number"}, {unique("6"), "Only a distributor can add members"}};
        for (String[] c : cases) {
            Add_Memeber add = open(main, R.id.nav_add_member);
            type(add, R.id.edittext_name, "Someone");
            type(add, R.id.edittext_mobile, c[0]);
            type(add, R.id.edittext_email, "someone@example.com");
            add.findViewById(R.id.button_add_member).performClick();
            waitFor(() -> c[1].equals(toast()));
            assertFalse(add.isFinishing());
            main = switchTo(main, RETAILER, RETAILER_PASSWORD);
        }
    }

    /** A transfer to the retailer through the member dialog debits the distributor and credits the retailer. */
    @Test
    public void fundTransferMovesBalances() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        // The retailer's balance is read before switching, since balance reflects only the user
        // last signed in.
        BigDecimal r0 = balance(main), amount = new BigDecimal(37);
        main = switchTo(main, DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        BigDecimal d0 = balance(main);
        Activity list = open(main, R.id.nav_fund_transfer);
        // The row is tapped again on each pass, so every typed value goes into a freshly shown
        // dialog; the empty pass must be refused before 37 is sent.
        for (String typed : new String[] {"", "37"}) {
            // 9000000002 is the member row this test treats as the retailer.
            row(list, "Mobile: 9000000002").performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(d).getView()).setText(typed);
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            if (typed.isEmpty()) waitFor(() -> "Please enter amount".equals(toast()));
        }
        waitFor(() -> "Fund transferred".equals(toast()));
        // Signing in again makes the saved distributor balance reflect the transfer; with d0 =
        // 1000.00 the check expects 963.00.
        main = switchTo(main, DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        assertEquals(d0.subtract(amount), balance(main));
        // Switching to the retailer last checks the credit, for example 500.00 becoming 537.00.
        assertEquals(r0.add(amount), balance(switchTo(main, RETAILER, RETAILER_PASSWORD)));
    }

    /** A data card recharge is listed in the recharge report and debited in the account statement. */
    @Test
    public void rechargeIsReportedAndStated() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        // Ten plus the number mod 90 gives an amount from 10 to 99 that varies with the number:
        // "8123456789" gives 10 + 89 = 99.
        String number = unique("8"), amount = String.valueOf(10 + Long.parseLong(number) % 90);
        Datacard__Recharge r = start(Datacard__Recharge.class,
                "provider_id", "31", "provider_name", "Jio Fiber Data", "provider_image", "");
        type(r, R.id.edittext_enter_number, number);
        type(r, R.id.edittext_amount, amount);
        type(r, R.id.edittext_confirm_amount, amount);
        r.findViewById(R.id.button_paynow).performClick();
        // Pay now opens a confirm dialog, and its confirm button sends the recharge.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_confirm).performClick();
        assertTrue(next(r) instanceof Review_Activity);
        // The same recharge must appear in both reports, with the amount in two decimals.
        row(open(main, R.id.nav_recharge_report), "Number: " + number + "\nOperator: Jio Fiber Data\nAmount: " + amount + ".00");
        row(open(main, R.id.nav_account_statement), "Recharge " + number + " Jio Fiber Data\nDebit: " + amount + ".00");
    }

    /** The retailer's seeded complaint is listed; the distributor, having none, sees the no-record view. */
    @Test
    public void complaintHistory() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        // Finds the retailer's seeded complaint by its subject and status lines.
        row(open(main, R.id.nav_complaint_history), "Subject: Recharge not received\nStatus: open");
        Activity none = open(switchTo(main, DISTRIBUTOR, DISTRIBUTOR_PASSWORD), R.id.nav_complaint_history);
        // The distributor's list has no rows and shows the no-record view instead.
        assertTrue(rows(none).isEmpty());
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_contain_norecepient_found).getVisibility());
    }
}
