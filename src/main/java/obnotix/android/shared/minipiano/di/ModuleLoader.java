/*
 * Implemented by the class KoinStarterConfig creates reflectively; loadModules runs during Koin
 * start-up.
 */
package obnotix.android.shared.minipiano.di;

public interface ModuleLoader {
  void loadModules();
}
