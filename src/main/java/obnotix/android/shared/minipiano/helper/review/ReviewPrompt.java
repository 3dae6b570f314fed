/*
 * Reads remotely configured flags and a cooldown from AudioConfig, and starts a review request
 * through it. Each getter falls back to a fixed default when its key has no value. When
 * requestReview's callback reports true, the cooldown in days is passed to the object returned by
 * a_2.b(), and any error there is logged instead of being thrown.
 */
package obnotix.android.shared.minipiano.helper.review;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import obnotix.android.shared.region.AudioConfig;
import obnotix.android.shared.region.ErrorLogger;

public final class ReviewPrompt {
  private final AudioConfig settings;

  static {
    new ReviewPrompt.ReviewPromptCompanion((byte) 0);
  }

  public final void requestReview() {
    this
      .settings.requestReview(new Function1<Boolean, Unit>() {
        @Override
        public Unit invoke(Boolean result) {
          // Only a true result goes on to apply the cooldown. A false result just returns Unit.
          if (result) {
            try {
              com.github.stkent.amplify.c.a_2 amplify = com.github.stkent.amplify.c.a_2.b();
              // The chained calls are skipped when no object is returned, and each one receives
              // the same cooldown day count.
              if (amplify != null) {
                amplify.a(getCooldownDays()).b(getCooldownDays());
              }
            } catch (Exception e) {
              ErrorLogger.log((Throwable) e);
            }
          }
          return Unit.INSTANCE;
        }
      });
  }

  public final boolean shouldDisplayFullscreenOption() {
    Boolean value = this.settings.getBoolean("rmc_display_fullscreen_option");
    // When the key is not set, this defaults to true.
    return value != null ? value.booleanValue() : true;
  }

  public final boolean isFullscreenEnabled() {
    Boolean value = this.settings.getBoolean("rmc_enable_fullscreen");
    // When the key is not set, this defaults to true.
    return value != null ? value.booleanValue() : true;
  }

  public final boolean shouldUseDialogForTour() {
    Boolean value = this.settings.getBoolean("rmc_use_dialog_for_tour");
    // When the key is not set, this defaults to false.
    return value != null ? value.booleanValue() : false;
  }

  /**
   * Unset, zero or negative values give 3 days, and a configured 7 gives 7. The cast to int keeps
   * only the low 32 bits of a very large configured value.
   */
  public final int getCooldownDays() {
    Long configured = this.settings.getLong("rmc_cooldown_days_review");
    long days = 3L;
    if (configured != null && configured.longValue() > 0L) {
      days = configured.longValue();
    }

    return (int) days;
  }

  public ReviewPrompt(AudioConfig settings) {

    this.settings = settings;
  }

  public static final class ReviewPromptCompanion {
    private ReviewPromptCompanion() {
    }

    /**
     * Public entry to the private constructor. The static block above uses it.
     */
    public ReviewPromptCompanion(byte marker) {
      this();
    }
  }
}
