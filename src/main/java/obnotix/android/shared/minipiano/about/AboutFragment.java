/*
 * Builds the about screen from the about_new layout and wires each item to an outside action. A
 * Customization is resolved lazily once, and its isChina() flag decides what appears. When the
 * flag is false, credits are read from a raw resource, sorted and added as item views, and the
 * website and email items get click handlers. When it is true, the credits and translate sections
 * and the other-apps item are hidden. Store items open listings with referrer data through
 * MarketLinks, and the version item shows this package's versionName and versionCode.
 */
package obnotix.android.shared.minipiano.about;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import b.a.b.a.a.a_2;
import b.a.b.a.a.b_2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.apache.commons.io.IOUtils;

import obnotix.android.keychord.R;
import obnotix.android.shared.AppEnums;
import obnotix.android.shared.MarketLinks;
import obnotix.android.shared.minipiano.binding.AboutBinding;
import obnotix.android.shared.minipiano.config.Customization;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.BaseSettingsFragment;
import obnotix.android.shared.minipiano.visualisation.AboutItemView;

/**
 * A {@link BaseSettingsFragment} subclass.
 */
public final class AboutFragment extends BaseSettingsFragment {

    static {
        new Companion((byte) 0);
    }

    /**
     * Resolved through SettingsProvider on the first getValue() and cached after that, so every
     * isChina() check below reads the same Customization; SYNCHRONIZED makes concurrent first
     * reads share one instance.
     */
    private final Lazy settings =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new SettingsProvider(this, null, null));

    @SuppressWarnings("ConstantConditions")
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup group, final Bundle state) {
        // Inflated with attachToRoot false because the fragment manager adds the returned root
        // view to the container itself.
        final AboutBinding binding = AboutBinding.bind(inflater.inflate(R.layout.about_new, group, false));

        final LinearLayout creditsContainer = binding.creditsContainer;

        //Credits and the translate section are only shown when the flag is not set
        if (!((Customization) settings.getValue()).isChina()) {
            // The default locale is read once and passed to b_2 together with the raw text.
            final Locale currentLocale = Locale.getDefault();
            try {
                final Resources r = AboutFragment.this.requireContext().getResources();
                final String rawJson;
                // Try-with-resources closes the raw stream even when reading fails, and
                // IOUtils.toString reads the whole stream into one string.
                try (InputStream inputStream = r.openRawResource(R.raw.minipiano_credits)) {
                    rawJson = IOUtils.toString(inputStream);
                }
                b_2 parser = new b_2(currentLocale);
                ArrayList<a_2> entries = parser.a(rawJson);
                // CreditsComparator orders the elements by their b() value with nulls first, so
                // the views below are added in that order.
                final List<a_2> sortedList = CollectionsKt.sortedWith((Iterable)entries, new CreditsComparator());
                for (final a_2 entry : sortedList) {
                    final AboutItemView itemView =
                            new AboutItemView(requireContext());
                    // A new view is made for each element; b() becomes its title and a() its
                    // summary.
                    itemView.setTitle(entry.b());
                    itemView.setSummary(entry.a());

                    creditsContainer.addView(itemView);
                }
            } catch (IOException e) {
                // On an IOException the stack trace is printed and the rest of the screen is still
                // built.
                e.printStackTrace();
            }
        }
        else {
            creditsContainer.setVisibility(View.GONE);
            final LinearLayout translateContainer = binding.translateContainer;
            translateContainer.setVisibility(View.GONE);
        }

        final String rawSummaryText = this.getString(R.string.keychord_ad_message);
        // Newlines become spaces so the summary reads as one line, e.g. "Line one\nLine two"
        // becomes "Line one Line two".
        final String summaryText = StringsKt.replace(rawSummaryText, "\n", " ", false);
        binding.keychordItem.setSummary(summaryText);

        // The invite link is appended to whatever summary the item already holds from the layout.
        String summary = binding.helpTranslateItem.getSummary() + " http://crowdin.net/project/sample-project/invite";
        binding.helpTranslateItem.setSummary(summary);
        // The target address comes from string resources, and the chooser lets the user pick the
        // app that opens it.
        binding.helpTranslateItem.setOnClickListener((v) -> {
            final Context context = requireContext();
            Intrinsics.checkNotNullParameter(context, "");

            final Intent myIntent = new Intent(Intent.ACTION_VIEW);
            final String crowdinUrl = context.getString(R.string.crowdin_url);
            Intrinsics.checkNotNullExpressionValue(crowdinUrl, "");

            myIntent.setData(Uri.parse(crowdinUrl));
            startActivity(Intent.createChooser(myIntent, AboutFragment.this.getString(R.string.open_website)));
        });

        // The website item gets a listener only when the flag is false; otherwise none is attached
        // here.
        if (!((Customization) settings.getValue()).isChina()) {
            binding.bosendorferItem.setOnClickListener((v -> {
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse("http://www.sample-site.example"));
                startActivity(Intent.createChooser(myIntent, AboutFragment.this.getString(R.string.open_website)));
            }));
        }

        // The summary is set for every edition, but the email action below is attached only when
        // isChina() is false.
        binding.feedbackItem.setSummary(((Customization) settings.getValue()).getFeedbackSummaryText());
        if (!((Customization) settings.getValue()).isChina()) {
            binding.feedbackItem.setOnClickListener((v) -> {
                // The message/rfc822 type limits the chooser to mail apps; the recipient is read
                // from Customization at tap time, and the subject is the app name plus " Android".
                final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("message/rfc822");
                sendIntent
                        .putExtra(Intent.EXTRA_EMAIL,
                                new String[]{((Customization) settings.getValue()).getFeedbackEmailAddress()});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                        AboutFragment.this.getString(R.string.app_name) + " Android");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(sendIntent,
                        AboutFragment.this.getString(R.string.send_email)));
            });
        }

        binding.keychordItem.setOnClickListener(v -> {
            final String packageName =
                    MarketLinks.addReferrer(
                            "obnotix.android.keychord", AppEnums.AppEdition.MiniPianoLite,
                            AppEnums.AdType.UpgradeToPaid, AppEnums.EntryPoint.MenuItem, "RemoveAds");

            MarketLinks.openStoreWithFallback((Activity) this.getActivity(), "n/a", packageName);
        });

        // Passing null instead of a referrer-tagged package name is the only way this call differs
        // from the upgrade items.
        binding.otherAppsItem.setOnClickListener((v) ->
                MarketLinks.openStoreWithFallback((Activity) this.getActivity(), "n/a", null));

        binding.otherAppsItem.setVisibility(((Customization) settings.getValue()).isChina() ?  View.GONE : View.VISIBLE);

        // Uses the same edition, ad type, entry point and "RemoveAds" label as the item above;
        // only the target package differs.
        binding.minipianoProItem.setOnClickListener((v -> {
            final String packageName =
                    MarketLinks.addReferrer(
                            "obnotix.android.minipiano_pro", AppEnums.AppEdition.MiniPianoLite,
                            AppEnums.AdType.UpgradeToPaid, AppEnums.EntryPoint.MenuItem, "RemoveAds");

            MarketLinks.openStoreWithFallback((Activity) this.getActivity(), "n/a", packageName);
        }));

        // The remove-ads section shows only when the running package is one of the two listed
        // names; any other package name hides it.
        final boolean offersRemoveAds = AboutFragment.this.requireContext().getPackageName()
                .equals("obnotix.android.minipiano")
                || AboutFragment.this.requireContext().getPackageName()
                .equals("obnotix.android.keychord_lite");
        binding.removeAdsContainer.setVisibility(offersRemoveAds ? View.VISIBLE : View.GONE);

        final PackageInfo packageInfo;
        try {
            // Flags 0 asks for no extra details, because only the version fields and the package
            // name are read below.
            packageInfo = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Writing throw lets this branch end without assigning packageInfo, since sneakyThrow
            // itself always throws.
            throw sneakyThrow(e);
        }

        // For example, versionName 2.1 and versionCode 45 give the title "2.1 - 45".
        final String version = packageInfo.versionName + " - " + packageInfo.versionCode;
        binding.versionItem.setTitle(version);
        binding.versionItem.setSummary(packageInfo.packageName);

        return binding.getRoot();
    }

    @Override
    public final String getScreenName() {
        return "About";
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable object is thrown with no
        // ClassCastException; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Holds no state; the static initializer makes one instance through the byte constructor,
     * which only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(final byte marker) {
            this();
        }
    }
}
