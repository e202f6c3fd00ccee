/*
 * A ReportList of account statement rows showing date, description, debit, credit and balance.
 */
package sky.india.Reports;

import sky.india.R;

public class Account_Statement extends ReportList {
    public Account_Statement() {
        super(R.string.funds_account_statement, "https://portal.example/api/v1/account-statement",
                "date", "description", "debit", "credit", "balance");
    }
}
