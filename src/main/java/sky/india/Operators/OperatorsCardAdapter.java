/*
 * Shows a grid of operators in a RecyclerView and, when one is tapped, opens the screen for the
 * chosen service. onBindViewHolder fills each cell with the operator name and either a downloaded
 * logo or the name's first letter in upper case. The click listener set up in ViewHolder reads the
 * static OperatorActivity.activity_name to pick which activity to start. It passes the operator's
 * id, name and image on as the extras "provider_id", "provider_name" and "provider_image". For the
 * wallet case it calls back into the hosting Wallet screen instead.
 */
package sky.india.Operators;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import sky.india.DTH_recharges;
import sky.india.Datacard__Recharge;
import sky.india.Electricity;
import sky.india.Gas;
import sky.india.Mobile_Recharge;
import sky.india.Postpaid;
import sky.india.R;
import sky.india.Telephone;
import sky.india.Wallet;
import sky.india.Water;

/**
 * One adapter serves every service type, because the choice of target screen happens at click time
 * from static state rather than being fixed when the adapter is built.
 */
public class OperatorsCardAdapter extends RecyclerView.Adapter<OperatorsCardAdapter.ViewHolder> {

    /**
     * Used both for Picasso loads and for starting activities, and in the wallet branch it is cast
     * to Wallet, so for that branch it must be a Wallet instance.
     */
    Context context;
    /**
     * Held by reference, so changes to the caller's list show up here, but only after the adapter
     * is told that its data changed.
     */
    List<Operators_Items> operators_items;

    public OperatorsCardAdapter(Context context,List<Operators_Items> operators_items) {
        this.context = context;
        this.operators_items = operators_items;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the grid shows no cells instead of failing.
        return (null != operators_items ? operators_items.size() : 0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The third argument, false, lets RecyclerView attach the inflated cell itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.operator_items_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // This local shadows the field of the same name, so within this method operators_items
        // means the single item at position.
        final Operators_Items operators_items = this.operators_items.get(position);
        holder.textview_operator.setText(operators_items.getOperator_name());

        // An empty image string selects the letter badge. Any other value is handed to Picasso as
        // the image location.
        if (operators_items.getOperator_image().equals("")) {
            holder.textview_capital_latter_operator.setVisibility(View.VISIBLE);
            // For example, a name of "airtel" shows the badge "A". The name must have at least one
            // character for substring(0, 1) to succeed.
            holder.textview_capital_latter_operator.setText(operators_items.getOperator_name().substring(0,1).toUpperCase());
            holder.imageview_operator_icon.setVisibility(View.GONE);
        }else {
            // Picasso loads the image asynchronously into the view. Both visibilities are set in
            // each branch because recycled cells keep whichever state they last had.
            Picasso.with(context).load(operators_items.getOperator_image()).into(holder.imageview_operator_icon);

            holder.textview_capital_latter_operator.setVisibility(View.GONE);
            holder.imageview_operator_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inner rather than static so the click listener can reach the adapter's list and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageview_operator_icon;
        TextView textview_operator,textview_capital_latter_operator;
        ViewHolder(View itemView) {
            super(itemView);
            imageview_operator_icon = itemView.findViewById(R.id.imageview_operator_icon);
            textview_operator = itemView.findViewById(R.id.textview_operator);
            textview_capital_latter_operator = itemView.findViewById(R.id.textview_capital_latter_operator);

            // The listener is attached once per ViewHolder and is reused across rebinds, so it
            // must look up the current item when clicked rather than capture one at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's live position so that a recycled cell opens the operator
                    // it currently shows.
                    int position = getAdapterPosition();
                    final Operators_Items operators_items = OperatorsCardAdapter.this.operators_items.get(position);

                    // The branches are tested in order and at most one runs. If none match, the
                    // tap does nothing.
                    if (OperatorActivity.activity_name.equals("mobile")) {
                        Intent i = new Intent(context, Mobile_Recharge.class);
                        i.putExtra("provider_id", operators_items.getOperator_id());
                        i.putExtra("provider_name", operators_items.getOperator_name());
                        i.putExtra("provider_image", operators_items.getOperator_image());
                        context.startActivity(i);

                    }else if (OperatorActivity.activity_name.equals("electricity")) {
                        Intent i = new Intent(context, Electricity.class);
                        i.putExtra("provider_id", operators_items.getOperator_id());
                        i.putExtra("provider_name", operators_items.getOperator_name());
                        i.putExtra("provider_image", operators_items.getOperator_image());
                        context.startActivity(i);

                    }else if (OperatorActivity.activity_name.equals("dth")) {
                        Intent i = new Intent(context, DTH_recharges.class);
                        i.putExtra("provider_id", operators_items.getOperator_id());
                        i.putExtra("provider_name", operators_items.getOperator_name());
                        i.putExtra("provider_image", operators_items.getOperator_image());
                        context.startActivity(i);

                    }else if (OperatorActivity.activity_name.equals("datacard")) {
                        Intent i = new Intent(context, Datacard__Recharge.class);
                        i.putExtra("provider_id", operators_items.getOperator_id());
                        i.putExtra("provider_name", operators_items.getOperator_name());
                        i.putExtra("provider_image", operators_items.getOperator_image());
                        context.startActivity(i);

                    }else if (OperatorActivity.activity_name.equals("postpaid")) {
                        Intent i = new Intent(context, Postpaid.class);
                        i.putExtra("provider_id", operators_items.getOperator_id());
                        i.putExtra("provider_name", operators_items.getOperator_name());
                        i.putExtra("provider_image", operators_items.getOperator_image());
                        context.startActivity(i);

                    } else if (OperatorActivity.activity_name.equals("telephone")) {
                        Intent i = new Intent(context, Telephone.class);
                        // Telephone and broadband both open Telephone, and the extra "activity" is
                        // what tells that screen which of the two flows it is in.
                        i.putExtra("activity", "telephone");
                        i.putExtra("provider_id", operators_items.getOperator_id());
                        i.putExtra("provider_name", operators_items.getOperator_name());
                        i.putExtra("provider_image", operators_items.getOperator_image());
                        context.startActivity(i);

                    } else if (OperatorActivity.activity_name.equals("broadband")) {
                        // Same target class as the telephone case. Only the "activity" extra
                        // differs, here "broadband".
                        Intent i = new Intent(context, Telephone.class);
                        i.putExtra("activity", "broadband");
                        i.putExtra("provider_id", operators_items.getOperator_id());
                        i.putExtra("provider_name", operators_items.getOperator_name());
                        i.putExtra("provider_image", operators_items.getOperator_image());
                        context.startActivity(i);

                    } else if (OperatorActivity.activity_name.equals("gas")) {
                        // Gas, like most branches, sends only the three provider extras and no
                        // "activity" marker.
                        Intent i = new Intent(context, Gas.class);
                        i.putExtra("provider_id", operators_items.getOperator_id());
                        i.putExtra("provider_name", operators_items.getOperator_name());
                        i.putExtra("provider_image", operators_items.getOperator_image());
                        context.startActivity(i);

                    } else if (OperatorActivity.activity_name.equals("water")) {
                        Intent i = new Intent(context, Water.class);
                        i.putExtra("provider_id", operators_items.getOperator_id());
                        i.putExtra("provider_name", operators_items.getOperator_name());
                        i.putExtra("provider_image", operators_items.getOperator_image());
                        context.startActivity(i);

                    } else if (BottomSheet3DialogFragment.activity_name.equals("wallet")) {
                        // The wallet screen hosts this list itself, so the choice is handed back to it
                        ((Wallet) context).GetData(operators_items.getOperator_id(), operators_items.getOperator_name());
                    }

                }
            });
        }
    }
}
