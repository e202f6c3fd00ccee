package sky.india;

import android.support.v7.app.AppCompatActivity;

/** Wallet top-up: nothing in the app opens it yet; OperatorsCardAdapter hands it the operator picked in its list. */
public class Wallet extends AppCompatActivity {
    public void GetData(String operator_code, String operator) {
        setTitle(operator);
    }
}
