package obnotix.android.shared.minipiano.about;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.a.q;
import kotlin.d_2;
import kotlin.e_2;
import kotlin.h_2;
import kotlin.l.l;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.MiniPianoActivity;
import obnotix.android.shared.splash.SplashViews;

/**
 * Shows the default locale's language and country names, both rendered in English, through the
 * splash layout.
 */
public final class LocaleDisplayActivity extends MiniPianoActivity {

    private final d_2 preferences =
            e_2.a(h_2.SYNCHRONIZED, new PreferencesProvider(this, null, null));

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        /*
         * Show the default locale's language and country, skipping blank parts
         */
        final Iterable languageAndCountry = (Iterable) q.a((Object[]) new String[]{
                Locale.getDefault().getDisplayLanguage(Locale.ENGLISH),
                Locale.getDefault().getDisplayCountry(Locale.ENGLISH)});
        // Language is always added before country, matching the array order, so the country never
        // appears first.
        final List<String> countryName = new ArrayList<>();
        for (final Object part : languageAndCountry) {
            final String name = (String) part;
            // An empty or blank country name is dropped, so the text then carries only the
            // language.
            if (l.b((CharSequence) name).toString().length() > 0) {
                countryName.add(name);
            }
        }
        final String text = q.a((Iterable) countryName, (CharSequence) " - ", null, null, 0, null, null, 62);
        final SplashViews splashViews = new SplashViews(this);
        splashViews.showAppName(text);
    }
}
