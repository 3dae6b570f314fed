// Stand-in for the Amplify rating-prompt library (com.github.stkent.amplify), served by no
// registry: events of the prompt view itself.
package com.github.stkent.amplify.c;

import com.github.stkent.amplify.c.a.d_2;

public enum c_2 implements d_2 {
    PROMPT_SHOWN
}
