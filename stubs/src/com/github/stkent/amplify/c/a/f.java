// Stand-in for the Amplify rating-prompt library (com.github.stkent.amplify), served by no
// registry: a listener of prompt events.
package com.github.stkent.amplify.c.a;

public interface f {
    void a(d_2 event);
}
