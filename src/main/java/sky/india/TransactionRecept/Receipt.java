package sky.india.TransactionRecept;

import sky.india.Review_Activity;

/** Result of a money transfer. */
public class Receipt extends Review_Activity {
    public Receipt() {
        keys = new String[]{"name", "amount", "status", "message"};
    }
}
