/*
 * A ReportList of recharge rows whose URL adds a "type" query taken from the launching intent.
 */
package sky.india.Reports;

import sky.india.R;

/** Extra "type": "recharge" or "aeps". */
public class Recharge_reports extends ReportList {
    public Recharge_reports() {
        super(R.string.funds_recharge_report, "https://portal.example/api/v1/recharge-report",
                "number", "operator", "amount", "status", "operator_ref", "date");
    }

    @Override
    protected String url() {
        // String concatenation turns a missing extra into the text null.
        return super.url() + "?type=" + getIntent().getStringExtra("type");
    }
}
