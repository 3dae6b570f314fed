/*
 * An Amplify environment rule that passes when the environment's b() or a() check is true. Its
 * description is a fixed label.
 */
package obnotix.android.shared.minipiano.ratings;

import com.github.stkent.amplify.c.a.b_2;
import com.github.stkent.amplify.f;

public final class GooglePlayOrAmazonRule implements b_2
{
    @Override
    public final boolean a(final f environment) {
        return environment.b() || environment.a();
    }
    
    @Override
    public final String a() {
        return "Google play or Amazon";
    }
}
