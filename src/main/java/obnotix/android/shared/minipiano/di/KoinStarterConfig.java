/*
 * Configures Koin at start-up. It turns off Koin's Android logging, binds the application context
 * and registers the shared and app modules. It then reflectively creates
 * obnotix.android.koin.ActualKoin and calls loadModules on it as a ModuleLoader. Any exception
 * from these steps, including checked reflection exceptions, reaches the caller of startKoin
 * unchanged.
 */
package obnotix.android.shared.minipiano.di;

import android.content.Context;

import java.lang.reflect.Constructor;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.logger.Level;

import obnotix.android.shared.region.SharedModule;

final class KoinStarterConfig extends Lambda<Unit> implements Function1<KoinApplication, Unit> {
  private Context context;

  KoinStarterConfig(Context context) {
    super(1);
    this.context = context;
  }

  @Override
  public final Unit invoke(KoinApplication application) {
    try {
      Intrinsics.checkNotNullParameter(application, "");
      KoinExtKt.androidLogger(application, Level.NONE);
      // Binding the application context rather than the given one keeps a short-lived context,
      // such as an activity, from being held by the container.
      Context context = this.context.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(context, "");
      KoinExtKt.androidContext(application, context);
      application.modules(SharedModule.INSTANCE.getModule());
      application.modules(AppModuleKt.getAppModule());
      // The app-specific modules are loaded from a class that only exists in the final app.
      Class<?> loaderClass = this.context.getClassLoader().loadClass("obnotix.android.koin.ActualKoin");
      Intrinsics.checkNotNullExpressionValue(loaderClass, "");
      Constructor[] constructors = loaderClass.getDeclaredConstructors();
      Intrinsics.checkNotNullExpressionValue(constructors, "");
      // Takes the first declared constructor and calls it with no arguments, so newInstance fails
      // if that constructor expects parameters.
      Constructor<?> constructor = (Constructor<?>) ArraysKt.first((Object[]) constructors);
      Object object = constructor.newInstance(new Object[0]);
      Intrinsics.checkNotNull(object);
      ((ModuleLoader)object).loadModules();
      return Unit.INSTANCE;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions unchanged without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
