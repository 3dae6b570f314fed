/*
 * Wraps a Kotlin one-argument function as a LiveData Observer, so each onChanged value goes
 * straight to the function. Equality and hashing use the wrapped function rather than the wrapper,
 * so two wrappers of the same function compare equal and hash alike.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts a Kotlin function to a LiveData observer.
 */
final class FunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    @Override
    public final void onChanged(Object value) {
        this.function.invoke(value);
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return (Function) function;
    }

    @Override
    public final boolean equals(Object other) {
        // Equal only to objects that are both an Observer and a FunctionAdapter and whose delegate
        // functions are equal.
        return other instanceof Observer && other instanceof FunctionAdapter ? Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter)other).getFunctionDelegate()) : false;
    }

    FunctionObserver(Function1 function) {
        // Rejects a null function immediately.
        Intrinsics.checkNotNullParameter(function, "");

        this.function = function;

    }

    @Override
    public final int hashCode() {
        return this.getFunctionDelegate().hashCode();
    }
}
