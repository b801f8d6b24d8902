package com.valmevia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows the splash layout full screen for two seconds, then opens MainActivity.
 */
public class SplashScreen extends ActionBarActivity {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle SavedInstance) {
        // hiding the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature has to be requested before the content is set, or the window
        // feature request throws.
        super.onCreate(SavedInstance);
        // Making the activity begin in a full screen (hiding status bar)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setting the current view to the Activity
        setContentView(R.layout.splashscreen_layout);
        // The handler is bound to the main looper, so the runnable runs on the UI thread; finish()
        // takes the splash off the back stack. A splash left before then opens nothing (onDestroy).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // using the application context to build the intent
                Intent ToMainMenu = new Intent(getApplicationContext(), MainActivity.class);
                // starting our new created activity
                startActivity(ToMainMenu);
                // finishing this activity after starting the new one
                finish();

            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
