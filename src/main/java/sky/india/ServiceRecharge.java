/*
 * Reuses the Datacard__Recharge screen for another service type. The type given by each subclass
 * is passed to the operator bottom sheet together with the current activity name. onCreate lets
 * the parent build the screen first and then replaces the operator row's click handler.
 */
package sky.india;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;

import sky.india.Operators.BottomSheet3DialogFragment;
import sky.india.Operators.OperatorActivity;

/** The recharge flow of Datacard__Recharge for another service, whose operator list shows that service's type. */
public class ServiceRecharge extends Datacard__Recharge {
    final String type;

    ServiceRecharge(String type) {
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the service name from OperatorActivity's static field, so that field must be set
        // before this screen opens.
        service = OperatorActivity.activity_name;
        // Set after super.onCreate, so this listener replaces any earlier one on ll_operator.
        ll_operator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialogFragment modalbottomSheet = new BottomSheet3DialogFragment();
                Bundle args = new Bundle();
                args.putString("type", type);
                args.putString("activity", OperatorActivity.activity_name);
                modalbottomSheet.setArguments(args);
                modalbottomSheet.show(getSupportFragmentManager(), modalbottomSheet.getTag());
            }
        });
    }
}
