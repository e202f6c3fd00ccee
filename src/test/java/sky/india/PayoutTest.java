/*
 * Tests the payout screen, its add-beneficiary screen and the bank picker against the server. add
 * runs the full round trip: Payout starts the add screen, and the Payout controller is paused
 * while the form is filled and a bank picked. Resuming it after the form finishes lets row find
 * the new entry in ll_beneficiary. submit clears earlier toasts before a click, so the toast it
 * returns belongs to that click. Names carry System.nanoTime so that entries from earlier runs
 * never match.
 */
package sky.india;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.math.BigDecimal;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import sky.india.PayoutServices.Payout;
import sky.india.PayoutServices.PayoutAddBeneficiary;

public class PayoutTest extends AppTest {

    /** A beneficiary added with a bank picked from the searched list and a many-label e-mail is listed by Payout on return. */
    @Test
    public void addedBeneficiaryIsListed() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        // The payout button sits in the drawer's first header view.
        View payout = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.button_payout);
        assertEquals(View.VISIBLE, payout.getVisibility());
        payout.performClick();
        // Payout is built from the intent the home screen started, so it receives whatever extras
        // that click put in it.
        ActivityController<Payout> c = Robolectric.buildActivity(Payout.class, shadowOf(main).getNextStartedActivity()).setup();
        String name = "Asha " + System.nanoTime();
        // The account is "55" plus the name's digits, and substring(5) drops "Asha ", so for "Asha
        // 123" the row must end with "HDFC Bank 55123".
        assertTrue(add(c, name).endsWith("HDFC Bank 55" + name.substring(5)));
    }

    /** A missing name, a malformed e-mail and, on a later add screen, no bank picked are refused with their messages. */
    @Test
    public void missingFieldBadEmailAndNoBankAreRefused() {
        signIn(RETAILER, RETAILER_PASSWORD);
        PayoutAddBeneficiary a = start(PayoutAddBeneficiary.class);
        View ok = a.findViewById(R.id.button_add_beneficiary);
        type(a, R.id.editext_account, "123456");
        type(a, R.id.editext_Address, "Delhi");
        // Account and address are filled but the name is empty, so the name is the refusal
        // reported.
        assertEquals("Please enter beneficiary name", submit(ok));
        type(a, R.id.editext_beneficiary_name, "Ram");
        pickBank(a);
        type(a, R.id.editext_email, "ram@mail");
        // "ram@mail" is refused, while the "Asha.K@mail-2.Example.co.in" used by add is accepted.
        assertEquals("Please enter a valid email id", submit(ok));
        // A fresh screen with the IFSC typed by hand but no bank picked is refused: typing the
        // code does not count as picking the bank.
        PayoutAddBeneficiary second = start(PayoutAddBeneficiary.class);
        type(second, R.id.editext_beneficiary_name, "Irfan Ali");
        type(second, R.id.editext_account, "123456");
        type(second, R.id.editext_ifcs, "PUNB0123400");
        assertEquals("Please select bank name", submit(second.findViewById(R.id.button_add_beneficiary)));
    }

    /** A payout to a listed beneficiary debits the balance; one over it is refused by the server. */
    @Test
    public void payoutDebitsBalanceAndOverBalanceIsRefused() {
        signIn(RETAILER, RETAILER_PASSWORD);
        BigDecimal before = balance();
        ActivityController<Payout> c = Robolectric.buildActivity(Payout.class).setup();
        String name = "Vikram " + System.nanoTime();
        add(c, name);
        Payout p = c.get();
        type(p, R.id.edittext_amount, "12.50");
        // With an amount typed, tapping the beneficiary's row sends the payout.
        assertEquals("Payout successful", submit(row(p, name)));
        BigDecimal after = balance();
        // assertEquals uses BigDecimal.equals, so the difference must be 12.50 in scale as well as
        // value.
        assertEquals(new BigDecimal("12.50"), before.subtract(after));
        // One rupee over the remaining balance, for example 987.50 becomes "988.50"; toPlainString
        // avoids exponent notation.
        type(p, R.id.edittext_amount, after.add(BigDecimal.ONE).toPlainString());
        assertEquals("Insufficient balance", submit(row(p, name)));
        // The refused payout leaves the balance unchanged.
        assertEquals(after, balance());
    }

    static String add(ActivityController<Payout> c, String name) {
        Payout p = c.get();
        p.findViewById(R.id.button_add_beneficiary).performClick();
        PayoutAddBeneficiary a = next(p);
        // Pausing Payout while the add screen is in front, and resuming it once that screen
        // finishes, gives the lifecycle the row lookup relies on to see the new beneficiary.
        c.pause();
        type(a, R.id.editext_beneficiary_name, name);
        // \D strips all non-digits, so "Vikram 987654" gives account "55987654".
        type(a, R.id.editext_account, "55" + name.replaceAll("\\D", ""));
        type(a, R.id.editext_Address, "12 MG Road");
        type(a, R.id.editext_email, "Asha.K@mail-2.Example.co.in");
        pickBank(a);
        a.findViewById(R.id.button_add_beneficiary).performClick();
        waitFor(a::isFinishing);
        c.resume();
        return row(p, name).getText().toString();
    }

    static void pickBank(PayoutAddBeneficiary a) {
        // The picker dialog is held in a static field that outlives each screen, so the previous
        // one is remembered to avoid accepting a stale dialog.
        AlertDialog old = PayoutAddBeneficiary.alertDialog;
        a.findViewById(R.id.rl_bank_name).performClick();
        waitFor(() -> PayoutAddBeneficiary.alertDialog != old && PayoutAddBeneficiary.alertDialog.isShowing());
        AlertDialog d = PayoutAddBeneficiary.alertDialog;
        RecyclerView rv = d.findViewById(R.id.recyclerview_operator);
        // The unfiltered list holds three banks.
        assertEquals(3, rv.getAdapter().getItemCount());
        ((EditText) d.findViewById(R.id.edittext_search)).setText("hdfc");
        // The item count drops to one before layout does, so the wait also needs a single laid-out
        // child to click.
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1);
        rv.getChildAt(0).performClick();
        // Picking a bank closes the dialog and fills both the bank name and its IFSC.
        assertFalse(d.isShowing());
        View v = a.findViewById(android.R.id.content);
        assertEquals("HDFC Bank", text(v, R.id.textview_bank_name));
        assertEquals("HDFC0000001", text(v, R.id.editext_ifcs));
    }

    static TextView row(Payout p, String name) {
        LinearLayout l = p.findViewById(R.id.ll_beneficiary);
        TextView[] r = new TextView[1];
        // Polls until a child starts with the name plus a newline, so "Asha 12" cannot match "Asha
        // 123". The last match wins, and it is kept in a one-element array because the lambda
        // needs an effectively final holder.
        waitFor(() -> {
            for (int i = 0; i < l.getChildCount(); i++) {
                TextView t = (TextView) l.getChildAt(i);
                if (t.getText().toString().startsWith(name + "\n")) r[0] = t;
            }
            return r[0] != null;
        });
        return r[0];
    }

    static String submit(View v) {
        // Clears earlier toasts so the wait ends only on the toast this click shows.
        ShadowToast.reset();
        v.performClick();
        waitFor(() -> toast() != null);
        return toast();
    }
}
