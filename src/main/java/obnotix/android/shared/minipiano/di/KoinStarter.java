/*
 * Returns the global Koin container, starting it with KoinStarterConfig only if none exists yet.
 * The method is synchronized, so two concurrent first callers cannot both start it.
 */
package obnotix.android.shared.minipiano.di;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import org.koin.core.Koin;
import org.koin.core.context.DefaultContextExtKt;
import org.koin.core.context.GlobalContext;

public final class KoinStarter {
  public static final KoinStarter INSTANCE = new KoinStarter();

  private KoinStarter() {
  }

  public static synchronized Koin getOrStartKoin(Context context) {
    Intrinsics.checkNotNullParameter(context, "");
    Koin orNull = GlobalContext.INSTANCE.getOrNull();
    return (orNull == null) ? DefaultContextExtKt.startKoin(new KoinStarterConfig(context)).getKoin() : orNull;
  }
}
