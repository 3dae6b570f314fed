/*
 * createFlow returns a new MutableStateFlow, typed as a plain Flow, whose initial value is a
 * zero-delay ResumeWithDelay; validate only rejects a null item.
 */
package obnotix.android.shared.minipiano.flows;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlowKt;

import obnotix.android.shared.minipiano.config.SettingsMenuItem;

public abstract class ResumeFlows {
  public static Flow<ResumeState> createFlow() {
    return (Flow)StateFlowKt.MutableStateFlow(new ResumeState.ResumeWithDelay());
  }

  public static void validate(SettingsMenuItem item) {
    Intrinsics.checkNotNullParameter(item, "");
  }
}
