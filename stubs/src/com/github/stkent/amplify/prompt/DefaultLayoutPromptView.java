// Stand-in for the Amplify rating-prompt library (com.github.stkent.amplify), served by no
// registry: the in-layout rating prompt. It asks whether the user enjoys the app, then whether
// they will rate it or give feedback, reports each step to its listeners and hands the answer on.
package com.github.stkent.amplify.prompt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.stkent.amplify.c.a.d_2;
import com.github.stkent.amplify.c.a.f;
import com.github.stkent.amplify.c.a_2;
import com.github.stkent.amplify.c.b_2;
import com.github.stkent.amplify.c.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its own question text and two buttons with fixed English wording, and reads no prompt
 * attributes from the layout (Amplify's view takes its question texts from such attributes). It
 * walks two questions: each click reports its event, then asks on or hides the view, passing a
 * final yes to amplify.
 */
public class DefaultLayoutPromptView extends LinearLayout {
    private final List<f> listeners = new ArrayList<>();
    private final TextView question;
    private final Button yes;
    private final Button no;

    public DefaultLayoutPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        question = new TextView(context);
        yes = new Button(context);
        no = new Button(context);
        yes.setText("Yes");
        no.setText("No");
        addView(question);
        addView(yes);
        addView(no);
        setVisibility(GONE);
    }

    public void a(f listener) {
        listeners.add(listener);
    }

    /** Shows the first question; the amplify instance counts the events and collects feedback. */
    public void a(final a_2 amplify) {
        if (!listeners.contains(amplify)) listeners.add(amplify);
        setVisibility(VISIBLE);
        ask("Enjoying the app?",
                b_2.USER_INDICATED_POSITIVE_OPINION, () -> ask("Would you rate it?",
                        b_2.USER_GAVE_POSITIVE_FEEDBACK, () -> collect(amplify, true),
                        b_2.USER_DECLINED_POSITIVE_FEEDBACK, () -> setVisibility(GONE)),
                b_2.USER_INDICATED_CRITICAL_OPINION, () -> ask("Would you tell us what to improve?",
                        b_2.USER_GAVE_CRITICAL_FEEDBACK, () -> collect(amplify, false),
                        b_2.USER_DECLINED_CRITICAL_FEEDBACK, () -> setVisibility(GONE)));
        notify(c_2.PROMPT_SHOWN);
    }

    private void ask(String text, final b_2 yesEvent, final Runnable onYes, final b_2 noEvent, final Runnable onNo) {
        question.setText(text);
        yes.setOnClickListener(v -> answer(yesEvent, onYes));
        no.setOnClickListener(v -> answer(noEvent, onNo));
    }

    private void answer(b_2 event, Runnable next) {
        notify(event);
        next.run();
    }

    private void collect(a_2 amplify, boolean positive) {
        setVisibility(GONE);
        Activity activity = activity(getContext());
        if (activity != null) {
            amplify.a(activity, positive);
        }
    }

    private void notify(d_2 event) {
        for (f listener : new ArrayList<>(listeners)) {
            listener.a(event);
        }
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) (context instanceof Activity ? context : null);
    }
}
