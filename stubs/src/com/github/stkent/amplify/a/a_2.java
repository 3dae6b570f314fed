// Stand-in for the Amplify rating-prompt library (com.github.stkent.amplify), served by no
// registry: collects feedback on the Amazon Appstore page.
package com.github.stkent.amplify.a;

public final class a_2 extends StoreCollector {
    public a_2() {
        super("amzn://apps/android?p=");
    }
}
