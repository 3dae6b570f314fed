package obnotix.android.shared.minipiano.fragments.redesign2018.tab;

import android.os.Bundle;

import pelrofen.SynthManager;
import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.MiniPianoActivity;
import obnotix.android.shared.minipiano.helper.AppUtils;

/**
 * Subclasses supply the fragment shown in R.id.fragment_container. A new one is requested only on
 * the first onCreate; after recreation the restored fragment is kept.
 */
public abstract class TabbedActivity extends MiniPianoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tabbed_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, getTabbedFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        android.view.Window window = getWindow();
        if (window != null) {
            // Passing false means the system bars are hidden only when the user's fullscreen
            // setting asks for it.
            AppUtils.setImmersive(window, false);
        }

        // The sampler is stopped every time this screen comes back to the foreground.
        SynthManager.stopSampler();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public abstract TabbedFragment getTabbedFragment();
}
