package sky.india.Fund_Transfer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import sky.india.R;
import sky.india.Reports.PortalTask;
import sky.india.Reports.ReportList;

/** The distributor's members; with extra activity "fund_transfer" (or none) a tap moves an entered amount to the member. */
public class GetAllMemebers extends ReportList {
    public GetAllMemebers() {
        super(R.string.funds_members, "https://portal.example/api/v1/members", "name", "mobile", "balance");
    }

    @Override
    protected void onRowClick(final JSONObject row) {
        if ("member_list".equals(getIntent().getStringExtra("activity"))) return;
        final EditText edittext_amount = new EditText(this);
        edittext_amount.setInputType(InputType.TYPE_CLASS_NUMBER);
        edittext_amount.setHint(R.string.funds_amount);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.funds_transfer_to, row.optString("name")))
                .setView(edittext_amount)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.funds_transfer, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        String amount = edittext_amount.getText().toString();
                        if (amount.equals("")) {
                            Toast.makeText(GetAllMemebers.this, "Please enter amount", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        new PortalTask(GetAllMemebers.this) {
                            @Override
                            protected void done(JSONObject json) {
                                if (showMessage(GetAllMemebers.this, json)) load();
                            }
                        }.call("https://portal.example/api/v1/fund-transfer", "member_id", row.optString("id"), "amount", amount);
                    }
                }).show();
    }
}
