package sky.india;

import android.os.Bundle;

public class ContactUs extends HelpDesk {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Contact Us");
    }
}
