/*
 * A ReportList of money transfers showing beneficiary, account, IFSC, amount, mode, status and
 * date.
 */
package sky.india.Reports;

import sky.india.R;

public class Money_Transfer_Reports extends ReportList {
    public Money_Transfer_Reports() {
        super(R.string.funds_money_transfer_report, "https://remit-service.example/api/v3/transaction-report",
                "bene_name", "bank_account", "ifsc", "amount", "transfer_mode", "status", "date");
    }
}
