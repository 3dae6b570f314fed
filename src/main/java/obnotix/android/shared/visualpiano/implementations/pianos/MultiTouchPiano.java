/*
 * A TouchPiano whose constructor installs a MultiTouchManager, letting several pointers each hold
 * a key at the same time.
 */
package obnotix.android.shared.visualpiano.implementations.pianos;

import android.content.Context;
import android.util.AttributeSet;

public class MultiTouchPiano extends TouchPiano {

    /**
     * Construtor.
     *
     * @param context - Contexto.
     * @param attrs - atributos
     */
    public MultiTouchPiano(final Context context, final AttributeSet attrs) {

        super(context, attrs);

        this.setTouchManager(new MultiTouchManager(this));
    }
}
