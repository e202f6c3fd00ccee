package sky.india.MoneyTransfer3;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import sky.india.R;

/** Saved beneficiaries (name, account, bank, IFSC); a tap opens Send_Money1 for that beneficiary. */
public class Beneficiry_CardAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<Beneficiary_Items1> beneficiary_items;

    public Beneficiry_CardAdapter1(Context context, List<Beneficiary_Items1> beneficiary_items) {
        this.context = context;
        this.beneficiary_items = beneficiary_items;
    }

    /** Shows the rows that match the search box. */
    public void UpdateList(List<Beneficiary_Items1> list) {
        beneficiary_items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return beneficiary_items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.report_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Beneficiary_Items1 item = beneficiary_items.get(position);
        ((TextView) holder.itemView).setText(item.getBeneficiry_name() + "\n" + item.getAccountno() + "\n" + item.getBank() + " (" + item.getIfsc() + ")");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Send_Money1.class);
                intent.putExtra("DATA", item);
                intent.putExtra("senderid", Saved_benificiary_Fragment1.senderid);
                intent.putExtra("sender_number", Saved_benificiary_Fragment1.sender_number);
                context.startActivity(intent);
            }
        });
    }
}
