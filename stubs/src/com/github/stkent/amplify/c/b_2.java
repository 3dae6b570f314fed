// Stand-in for the Amplify rating-prompt library (com.github.stkent.amplify), served by no
// registry: the user's answers in the prompt.
package com.github.stkent.amplify.c;

import com.github.stkent.amplify.c.a.d_2;

public enum b_2 implements d_2 {
    USER_INDICATED_POSITIVE_OPINION,
    USER_INDICATED_CRITICAL_OPINION,
    USER_GAVE_POSITIVE_FEEDBACK,
    USER_GAVE_CRITICAL_FEEDBACK,
    USER_DECLINED_POSITIVE_FEEDBACK,
    USER_DECLINED_CRITICAL_FEEDBACK
}
