/*
 * A ReportList of complaints, each row showing id, subject, status and date.
 */
package sky.india.Reports;

import sky.india.R;

public class Complaint_History extends ReportList {
    public Complaint_History() {
        super(R.string.funds_complaint_history, "https://portal.example/api/v1/complaint-history",
                "id", "subject", "status", "date");
    }
}
