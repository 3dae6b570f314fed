// Stand-in for the Amplify rating-prompt library (com.github.stkent.amplify), served by no
// registry: collects feedback on the Google Play page.
package com.github.stkent.amplify.a;

public final class b_2 extends StoreCollector {
    public b_2() {
        super("market://details?id=");
    }
}
