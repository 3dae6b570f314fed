/*
 * Holds typed references to the views of an about screen whose root is a ScrollView, so callers
 * can reach each item without repeated lookups. The static bind method takes a view that is
 * already inflated and looks up each required child by resource id in a fixed order. It builds a
 * binding through the private constructor only when every lookup succeeds. The first lookup that
 * returns null ends the chain, and bind throws a NullPointerException naming that id, so a partial
 * binding is never returned. All references are set once, at construction.
 */
package obnotix.android.shared.minipiano.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.visualisation.AboutItemView;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class AboutBinding {
    @NonNull
    private final ScrollView root;
    /**
     * Returns the view that was passed to bind, cast to ScrollView.
     */
    @NonNull
    public final ScrollView getRoot() {
        return root;
    }
    @NonNull
    public final AboutItemView bosendorferItem;
    @NonNull
    public final AboutItemView feedbackItem;
    @NonNull
    public final AboutItemView helpTranslateItem;
    @NonNull
    public final AboutItemView keychordItem;
    @NonNull
    public final AboutItemView minipianoProItem;
    @NonNull
    public final LinearLayout translateContainer;
    @NonNull
    private TextView translateTitle;
    @NonNull
    public final LinearLayout creditsContainer;
    @NonNull
    public final AboutItemView otherAppsItem;
    @NonNull
    public final LinearLayout removeAdsContainer;
    @NonNull
    public final AboutItemView versionItem;

    /**
     * Stores each view as given and does no checks of its own. The non-null guarantee rests on
     * bind having tested every argument first.
     */
    private AboutBinding(@NonNull ScrollView root, @NonNull AboutItemView bosendorferItem, @NonNull AboutItemView feedbackItem,
                         @NonNull AboutItemView helpTranslateItem, @NonNull AboutItemView keychordItem,
                         @NonNull AboutItemView minipianoProItem, @NonNull LinearLayout translateContainer,
                         @NonNull TextView translateTitle, @NonNull LinearLayout creditsContainer,
                         @NonNull AboutItemView otherAppsItem, @NonNull LinearLayout removeAdsContainer,
                         @NonNull AboutItemView versionItem) {
        this.root = root;
        this.bosendorferItem = bosendorferItem;
        this.feedbackItem = feedbackItem;
        this.helpTranslateItem = helpTranslateItem;
        this.keychordItem = keychordItem;
        this.minipianoProItem = minipianoProItem;
        this.translateContainer = translateContainer;
        this.translateTitle = translateTitle;
        this.creditsContainer = creditsContainer;
        this.otherAppsItem = otherAppsItem;
        this.removeAdsContainer = removeAdsContainer;
        this.versionItem = versionItem;
    }
    /**
     * The view must be the layout root and must be a ScrollView: children are searched under it,
     * and the final cast throws ClassCastException for any other type. Each child found is also
     * cast to its declared type. A view with the right id but a different class therefore fails
     * with ClassCastException, not with the missing-view error.
     */
    @NonNull
    public static AboutBinding bind(@NonNull View view) {
        // id is updated before every lookup, so when a lookup fails it still holds the id that was
        // just searched. For example, if about_feedback is absent, the chain stops with id equal
        // to R.id.about_feedback, and that is the name reported.
        int id = R.id.about_bosendorfer;
        AboutItemView bosendorferItem = (AboutItemView) ViewBindings.findChildViewById(view, R.id.about_bosendorfer);
        if (bosendorferItem != null) {
            id = R.id.about_feedback;
            AboutItemView feedbackItem = (AboutItemView) ViewBindings.findChildViewById(view, R.id.about_feedback);
            if (feedbackItem != null) {
                id = R.id.about_help_translate;
                AboutItemView helpTranslateItem = (AboutItemView) ViewBindings.findChildViewById(view, R.id.about_help_translate);
                if (helpTranslateItem != null) {
                    id = R.id.about_keychord;
                    AboutItemView keychordItem = (AboutItemView) ViewBindings.findChildViewById(view, R.id.about_keychord);
                    if (keychordItem != null) {
                        id = R.id.about_minipiano_pro;
                        AboutItemView minipianoProItem = (AboutItemView) ViewBindings.findChildViewById(view, R.id.about_minipiano_pro);
                        if (minipianoProItem != null) {
                            id = R.id.about_translate_container;
                            LinearLayout translateContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.about_translate_container);
                            if (translateContainer != null) {
                                id = R.id.about_translate_title;
                                TextView translateTitle = (TextView) ViewBindings.findChildViewById(view, R.id.about_translate_title);
                                if (translateTitle != null) {
                                    id = R.id.credits_container;
                                    LinearLayout creditsContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.credits_container);
                                    if (creditsContainer != null) {
                                        id = R.id.other_apps;
                                        AboutItemView otherAppsItem = (AboutItemView) ViewBindings.findChildViewById(view, R.id.other_apps);
                                        if (otherAppsItem != null) {
                                            id = R.id.remove_ads_container;
                                            LinearLayout removeAdsContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.remove_ads_container);
                                            if (removeAdsContainer != null) {
                                                id = R.id.version_item_view;
                                                AboutItemView versionItem = (AboutItemView) ViewBindings.findChildViewById(view, R.id.version_item_view);
                                                if (versionItem != null) {
                                                    return new AboutBinding((ScrollView) view, bosendorferItem, feedbackItem,
                                                            helpTranslateItem, keychordItem, minipianoProItem, translateContainer
                                                            , translateTitle, creditsContainer, otherAppsItem, removeAdsContainer, versionItem);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // This line is reached only when some lookup returned null. getResourceName turns the
        // numeric id into its full resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        // The message is the fixed prefix followed by the resource name of the first view that
        // could not be found.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
