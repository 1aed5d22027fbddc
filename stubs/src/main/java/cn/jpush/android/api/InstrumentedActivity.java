package cn.jpush.android.api;

import android.app.Activity;

/**
 * A stand-in for the JPush SDK's InstrumentedActivity, written from this app's calls.
 * The app's BaseActivity extends it; here it is a plain Activity.
 */
public class InstrumentedActivity extends Activity {
}
