/*
 * Shows the no-connection screen and lets the user leave it only through Retry. Retry calls
 * ConnectivityReceiver.isConnected, which checks through the application context, and finishes the
 * screen when that is true; otherwise a toast repeats that there is no connection and the screen
 * stays open.
 */
package alrovel.MediHub.networkconnectivity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import alrovel.MediHub.Config.Module;
import alrovel.MediHub.R;
import alrovel.MediHub.util.ConnectivityReceiver;

/**
 * Says there is no connection; Retry closes it once the device is connected again.
 */
public class NoInternetConnection extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityReceiver.isConnected()) {
                    finish();
                } else {
                    new Module(NoInternetConnection.this).showToast("No Internet Connection");
                }
            }
        });
    }
}
