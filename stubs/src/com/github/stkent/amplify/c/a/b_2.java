// Stand-in for the Amplify rating-prompt library (com.github.stkent.amplify), served by no
// registry: a rule on the environment that must hold before the prompt shows.
package com.github.stkent.amplify.c.a;

import com.github.stkent.amplify.f;

public interface b_2 {
    boolean a(f environment);

    /** The rule's name. */
    String a();
}
