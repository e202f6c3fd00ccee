/*
 * A ReportList of fund requests showing amount, payment mode, reference, status and date.
 */
package sky.india.Reports;

import sky.india.R;

public class Payment_request_report extends ReportList {
    public Payment_request_report() {
        super(R.string.funds_payment_request_report, "https://portal.example/api/v1/fund-request-report",
                "amount", "payment_mode", "reference", "status", "date");
    }
}
