/*
 * Stand-in for the translator-credits library (served by no registry). It reads the app's asset
 * "translators.txt", lines of "language tag: names" ('#' starts a comment), and adds one
 * preference per language to the given group, titled with the language's name in the given
 * locale; the locale's own language comes first.
 */
package translation.credits.about.preference.loader;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TranslatorCredits {
    private final Locale locale;

    public TranslatorCredits(Locale locale) {
        this.locale = locale;
    }

    public void addTranslators(Context context, PreferenceGroup group) throws IOException {
        List<Preference> entries = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getAssets().open("translators.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                int colon = line.indexOf(':');
                if (line.trim().startsWith("#") || colon < 0) {
                    continue;
                }
                Locale language = Locale.forLanguageTag(line.substring(0, colon).trim());
                Preference entry = new Preference(context);
                entry.setTitle(language.getDisplayLanguage(locale));
                entry.setSummary(line.substring(colon + 1).trim());
                entry.setSelectable(false);
                entries.add(language.getLanguage().equals(locale.getLanguage()) ? 0 : entries.size(), entry);
            }
        }
        for (Preference entry : entries) {
            group.addPreference(entry);
        }
    }
}
