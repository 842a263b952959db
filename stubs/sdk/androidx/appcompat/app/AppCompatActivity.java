// Stand-in for androidx.appcompat's AppCompatActivity, which is not served here:
// the screens call only android.app.Activity's members, so it adds nothing.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
