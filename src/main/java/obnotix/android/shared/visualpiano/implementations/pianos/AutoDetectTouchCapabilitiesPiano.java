/*
 * A TouchPiano whose constructor installs a MultiTouchManager, so several pointers can each hold a
 * key at once.
 */
package obnotix.android.shared.visualpiano.implementations.pianos;

import android.content.Context;
import android.util.AttributeSet;

public class AutoDetectTouchCapabilitiesPiano extends TouchPiano {

    /**
     * Construtor.
     *
     * @param context - Contexto.
     * @param attrs - atributos
     */
    public AutoDetectTouchCapabilitiesPiano(final Context context, final AttributeSet attrs) {

        super(context, attrs);

        this.setTouchManager(new MultiTouchManager(this));
    }

}
