// Stand-in for the Amplify rating-prompt library (com.github.stkent.amplify), served by no
// registry: a feedback collector, tried after the user answered the prompt.
package com.github.stkent.amplify.a;

import android.app.Activity;

import com.github.stkent.amplify.d_2;
import com.github.stkent.amplify.e_2;
import com.github.stkent.amplify.f;

public interface c_2 {
    /** True when the collector took the feedback. */
    boolean a(Activity activity, d_2 app, f environment, e_2 device);
}
