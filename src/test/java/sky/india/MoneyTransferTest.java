package sky.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MoneyTransferTest extends AppTest {
    /** Opens money transfer from the home tile and looks the sender up; returns the beneficiary list's screen. */
    static Activity sender(MainActivity main, String number) {
        main.findViewById(R.id.ll_money_transfer).performClick();
        Activity screen = next(main);
        type(screen, R.id.edittext_mobile, number);
        screen.findViewById(R.id.button_search).performClick();
        return screen;
    }

    static RecyclerView list(Activity screen) {
        waitFor(() -> screen.findViewById(R.id.recyclerview_plan) != null);
        return screen.findViewById(R.id.recyclerview_plan);
    }

    static String rowText(RecyclerView list, int position) {
        return ((TextView) row(list, position)).getText().toString();
    }

    /** A known sender's saved beneficiaries are listed, not logged, and the search box narrows them. */
    @Test
    public void knownSenderListsBeneficiaries() {
        Activity screen = sender(signIn(RETAILER, RETAILER_PASSWORD), "9876543210");
        RecyclerView list = list(screen);
        assertEquals("Meena Iyer\n123456789012\nState Bank of India (SBIN0001234)", rowText(list, 0));
        assertEquals(2, list.getAdapter().getItemCount());
        for (org.robolectric.shadows.ShadowLog.LogItem log : org.robolectric.shadows.ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("123456789012"));
        }
        type(screen, R.id.edittext_search, "hdfc");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Karan Patel\n998877665544\nHDFC Bank (HDFC0000456)", rowText(list, 0));
    }

    /** A short number is refused; an unknown sender shows the no-recipient view. */
    @Test
    public void unknownSenderHasNoBeneficiaries() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        Activity screen = sender(main, "98765");
        assertEquals("Please enter 10 digit mobile number", toast());
        type(screen, R.id.edittext_mobile, "9111111111");
        screen.findViewById(R.id.button_search).performClick();
        waitFor(() -> screen.findViewById(R.id.ll_contain_norecepient_found) != null
                && screen.findViewById(R.id.ll_contain_norecepient_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_contain_listview).getVisibility());
    }

    /** Opens the first beneficiary's send screen, sends the amount by the mode checked and returns the receipt's text. */
    static String send(MainActivity main, String amount, int mode) {
        Activity screen = sender(main, "9876543210");
        row(list(screen), 0).performClick();
        Activity send = next(screen);
        send.findViewById(R.id.button_send_money_send_now).performClick();
        assertEquals("Enter amount", toast());
        type(send, R.id.editText_send_money_amount, amount);
        ((android.widget.RadioButton) send.findViewById(mode)).setChecked(true);
        send.findViewById(R.id.button_send_money_send_now).performClick();
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("Money Transfer State Bank of India", text(dialog, R.id.textview_operator));
        dialog.findViewById(R.id.button_confirm).performClick();
        return text(next(send).getWindow().getDecorView(), R.id.textview_text);
    }

    /** The transfer report's first row: the server lists the newest first. */
    static String newestTransfer(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_money_transfer_report));
        return rowText(list(next(main)), 0);
    }

    /** Money sent to a beneficiary reaches the receipt, debits the wallet and shows in the transfer report; no amount is refused. */
    @Test
    public void sendMoneyToABeneficiary() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        BigDecimal before = balance();
        assertEquals("name: Meena Iyer\namount: 137\nstatus: success\nmessage: Transaction successful\n",
                send(main, "137", R.id.radiobutton_imps));
        assertEquals(before.subtract(new BigDecimal("137")), balance());
        String last = newestTransfer(main);
        assertTrue(last, last.startsWith("Bene name: Meena Iyer\nBank account: 123456789012\nIfsc: SBIN0001234\nAmount: 137.00\nTransfer mode: IMPS\nStatus: success"));
    }

    /** A transfer sent by NEFT is reported with that mode. */
    @Test
    public void neftTransferIsReportedWithItsMode() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        send(main, "41", R.id.radiobutton_neft);
        String last = newestTransfer(main);
        assertTrue(last, last.contains("Amount: 41.00\nTransfer mode: NEFT\n"));
    }
}
