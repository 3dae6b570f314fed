package obnotix.android.shared.minipiano.fragments.redesign2018.dialogs;

import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ListPopupWindow;

import java.lang.reflect.Field;

/**
 * Opens a spinner's dropdown without taking focus from the activity, so its immersive (full
 * screen) mode stays on, as DialogShowHelper does for dialogs.
 */
public final class ImmersiveSpinnerHelper {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Call before the dropdown opens. A dropdown that is not modal is not focusable, so the
         * system bars stay hidden. Spinners in dialog mode, or without the popup field, are left
         * as they are.
         */
        public final void applyImmersiveMode(Spinner spinner) {
            if (!(spinner instanceof AppCompatSpinner)) {
                return;
            }
            try {
                Field popupField = AppCompatSpinner.class.getDeclaredField("mPopup");
                popupField.setAccessible(true);
                Object popup = popupField.get(spinner);
                if (popup instanceof ListPopupWindow) {
                    ((ListPopupWindow) popup).setModal(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
