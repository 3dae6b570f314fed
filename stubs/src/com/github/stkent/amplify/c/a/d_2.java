// Stand-in for the Amplify rating-prompt library (com.github.stkent.amplify), served by no
// registry: an event of the prompt.
package com.github.stkent.amplify.c.a;

public interface d_2 {
}
