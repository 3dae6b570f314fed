/*
 * Base activity that gives the app's screens a shared options menu and helpers for the status
 * bar's two text views. The menu always has preferences and other-apps items, and lite builds also
 * get an upgrade item. onOptionsItemSelected maps the numeric item ids back to actions and passes
 * unknown ids to the superclass.
 */
package obnotix.android.shared.keychord;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import obnotix.android.keychord.R;
import obnotix.android.shared.AppEnums;
import obnotix.android.shared.MarketLinks;
import obnotix.android.shared.minipiano.DolbyActivity;

public class KeyChordActivity extends DolbyActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!GlobalFlags.isFullVersion) {
            // Ids 13, 12 and 4 must match the cases in onOptionsItemSelected. If only one side
            // changes, the item falls through to the superclass and does nothing here.
            menu.add(0, 13, 0, R.string.full_version).setIcon(android.R.drawable.ic_menu_upload);
        }
        menu.add(0, 12, 0, R.string.preferences).setIcon(android.R.drawable.ic_menu_preferences);
        // Passing CATEGORY_SECONDARY as the order value places this item after the items added
        // with order 0.
        menu.add(0, 4, Menu.CATEGORY_SECONDARY, R.string.other_apps).setIcon(android.R.drawable.ic_menu_search);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case 12:
                // preferences
                startActivity(new Intent(this, Preferences.class));
                return true;
            case 4:
                MarketLinks.openStore(this);
                return true;
            case 13: // full version
                MarketLinks.openStoreForPackage(
                        this,
                        MarketLinks.addReferrer(
                                "obnotix.android.keychord",
                                AppEnums.AppEdition.KeyChordLite,
                                AppEnums.AdType.UpgradeToPaid,
                                AppEnums.EntryPoint.MenuItem,
                                "Full Version"));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.getClass().getSimpleName();
    }

    public final void setStatusLeftText(CharSequence text) {
        // In left-to-right layouts the left view gets the text. In right-to-left layouts the views
        // swap, so this text always appears on the reading-start side.
        TextView textView = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? (TextView) this.findViewById(R.id.statusbar_textview_left) : (TextView) this.findViewById(R.id.statusbar_textview_right);
        textView.setText(text);
    }

    /**
     * Mirror of setStatusLeftText: the text lands on the reading-end side, which is the right side
     * in left-to-right layouts.
     */
    public final void setStatusRightText(CharSequence text) {
        TextView textView = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? (TextView) this.findViewById(R.id.statusbar_textview_right) : (TextView) this.findViewById(R.id.statusbar_textview_left);
        textView.setText(text);
    }
}
