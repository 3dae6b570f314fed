// Stand-in for the Amplify rating-prompt library (com.github.stkent.amplify), served by no
// registry: an event rule that lets the prompt show only while the event never happened.
package com.github.stkent.amplify.c.c;

public final class b_2 {
    public boolean a(int eventCount) {
        return eventCount == 0;
    }
}
