/*
 * Fills PayoutAddBeneficiary's bank picker with one text row per bank name. The tap handler writes
 * straight into that screen's static fields, so the screen and its dialog must already exist when
 * a row is tapped. UpdateList swaps in a new list, for example a filtered one, and redraws every
 * row.
 */
package sky.india.Operators;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import sky.india.PayoutServices.PayoutAddBeneficiary;
import sky.india.R;

/** Bank names in PayoutAddBeneficiary's bank dialog; a tap fills the bank and its IFSC there. */
public class PayoutBankListCardAdapter extends RecyclerView.Adapter<PayoutBankListCardAdapter.ViewHolder> {

    List<BankListItems> bank_items;

    public PayoutBankListCardAdapter(Context context, List<BankListItems> bank_items) {
        this.bank_items = bank_items;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to it show on the next redraw.
     */
    public void UpdateList(List<BankListItems> list) {
        bank_items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bank_items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout's root must be a TextView, because binding casts itemView to one.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.payout_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(bank_items.get(position).getBank());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition reads the row's current place, so after UpdateList a tap
                    // still maps to the bank now shown there.
                    BankListItems item = bank_items.get(getAdapterPosition());
                    // The bank id is set first and the dialog is dismissed last, so the bank name
                    // and IFSC fields are both filled before the picker closes.
                    PayoutAddBeneficiary.bank_id = item.getId();
                    PayoutAddBeneficiary.textview_bank_name.setText(item.getBank());
                    PayoutAddBeneficiary.editext_ifcs.setText(item.getIfsc());
                    PayoutAddBeneficiary.alertDialog.dismiss();
                }
            });
        }
    }
}
