/*
 * Stand-in for the pre-AndroidX support FragmentActivity, which Glide 3.8.0 names in its
 * with(...) overloads; the app uses AndroidX, so nothing is ever of this type. Declared only so
 * that calls to Glide.with(...) resolve.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
