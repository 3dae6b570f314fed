/*
 * Shows FeedbackDialog as a fragment when the Amplify library asks this collector to collect
 * feedback. It returns whether the dialog could be shown.
 */
package obnotix.android.shared.minipiano.ratings;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.github.stkent.amplify.a.c_2;
import com.github.stkent.amplify.d_2;
import com.github.stkent.amplify.e_2;
import com.github.stkent.amplify.f;

public final class FeedbackDialogCollector implements c_2
{
    @Override
    public final boolean a(final Activity activity, final d_2 app, final f environment, final e_2 device) {
        // Only a FragmentActivity has the support fragment manager. For any other Activity nothing
        // is shown and false is returned.
        if (activity instanceof FragmentActivity) {
            final FragmentTransaction transaction = ((FragmentActivity)activity).getSupportFragmentManager().beginTransaction();
            final FeedbackDialog dialog = FeedbackDialog.newInstance();
            transaction.setReorderingAllowed(true);
            // The "feedbackDialog" tag lets the fragment be found by tag later, and the back stack
            // entry lets Back dismiss it.
            transaction.add(dialog, "feedbackDialog").addToBackStack((String)null);
            // commit runs the transaction later on the main thread. It throws
            // IllegalStateException if the activity's state has already been saved.
            transaction.commit();
            return true;
        }
        return false;
    }
}
