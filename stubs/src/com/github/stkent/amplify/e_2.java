// Stand-in for the Amplify rating-prompt library (com.github.stkent.amplify), served by no
// registry: the device the feedback comes from.
package com.github.stkent.amplify;

public final class e_2 {
}
