/*
 * Shows the default locale's language and country, named in English, on the splash layout in the
 * place of the app name. Blank names are dropped and the rest are joined with " - ", e.g. "English
 * - United States", or just "English" when the country name is empty.
 */
package obnotix.android.shared.minipiano.about;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.MiniPianoActivity;
import obnotix.android.shared.splash.SplashViews;

public final class LocaleDisplayActivity extends MiniPianoActivity {

    /**
     * Resolved through PreferencesProvider on the first getValue() and cached after that;
     * SYNCHRONIZED makes concurrent first reads share one instance.
     */
    private final Lazy preferences =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new PreferencesProvider(this, null, null));

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        /*
         * Show the default locale's language and country, skipping blank parts
         */
        final Iterable languageAndCountry = (Iterable) CollectionsKt.listOfNotNull((Object[]) new String[]{
                Locale.getDefault().getDisplayLanguage(Locale.ENGLISH),
                Locale.getDefault().getDisplayCountry(Locale.ENGLISH)});
        final List<String> countryName = new ArrayList<>();
        for (final Object part : languageAndCountry) {
            final String name = (String) part;
            // Checking the trimmed length also drops names made only of whitespace, not just empty
            // ones.
            if (StringsKt.trim((CharSequence) name).toString().length() > 0) {
                countryName.add(name);
            }
        }
        // A limit of -1 means no truncation, so the "..." marker is never added, however many
        // parts there are.
        final String text = CollectionsKt.joinToString((Iterable) countryName, (CharSequence) " - ", "", "", -1, "...", null);
        final SplashViews splashViews = new SplashViews(this);
        splashViews.showAppName(text);
    }
}
