package obnotix.android.shared.visualpiano.implementations.pianos;

import android.content.Context;
import android.util.AttributeSet;

public class SingleTouchPiano extends TouchPiano {

    /**
     * Construtor.
     *
     * @param context - Contexto.
     * @param attrs - atributos
     */
    public SingleTouchPiano(final Context context, final AttributeSet attrs) {

        super(context, attrs);

        // Only one key is held at a time, taken from the first pointer's position.
        this.setTouchManager(new SingleTouchHandler(this));
    }
}
