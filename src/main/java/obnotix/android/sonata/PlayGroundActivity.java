/*
 * Activity that inflates the main layout and switches its staff view to the jazz glyph font.
 */
package obnotix.android.sonata;

import android.app.Activity;
import android.os.Bundle;

import obnotix.android.keychord.R;

public class PlayGroundActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        StaffView view = (StaffView) findViewById(R.id.testview);
        view.setFont(StaffView.Font.Jazz);
    }
}
