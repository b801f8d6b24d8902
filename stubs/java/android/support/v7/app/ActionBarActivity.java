package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for appcompat's ActionBarActivity, which no registry serves: a plain FragmentActivity
 * whose action bar is the framework's own.
 */
public class ActionBarActivity extends FragmentActivity {
}
