/*
 * A plain ContextWrapper that delegates its calls to the given base context.
 */
package obnotix.android.shared.minipiano.helper;

import android.content.Context;
import android.content.ContextWrapper;

public final class WrappedContext extends ContextWrapper {
    public WrappedContext(Context base) {
        super(base);
    }
}
