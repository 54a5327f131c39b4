/*
 * Opens a screen with no content view that only titles its action bar, so its theme must supply
 * one.
 */
package tellezo.moteapp.act;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Payment");
    }
}
