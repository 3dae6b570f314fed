/*
 * Wraps one SharedPreferences entry as a Kotlin property delegate that also exposes the value as a
 * Flow. Subclasses supply readStored and writeStored. Reads use a cache filled on first access,
 * and writes store, cache, then publish the value. The flow exists only after the first invoke,
 * seeded with the current value.
 */
package obnotix.android.shared.minipiano.preferences

import android.content.SharedPreferences
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal abstract class FlowPreference<T>(val prefs: SharedPreferences, val key: String, val defaultValue: T) {

    /**
     * Null means not yet read, so a stored null is read again on every access.
     */
    private var cachedValue: T? = null
    private var mutableFlow : MutableSharedFlow<T>? = null
    private var scope: CoroutineScope? = null

    operator fun invoke() : Flow<T> {
        if(mutableFlow == null){
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
            // Replay 1 with DROP_OLDEST keeps only the latest value, so tryEmit always has room
            // and new collectors get the current value first.
            mutableFlow = MutableSharedFlow<T>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
            if (cachedValue == null) cachedValue = readStored()
            emitValue(cachedValue as T)
        }
        return mutableFlow!!
    }

    fun getValue(property: KProperty<*>): T {
        if (cachedValue == null) cachedValue = readStored()
        return cachedValue as T
    }

    fun setValue(property: KProperty<*>, value: T) {
        writeStored(value)
        cachedValue = value
        emitValue(value)
    }

    /** The value as a flow, for Java callers; same as invoke(). */
    fun getValue(): Flow<T> = invoke()

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = getValue(property)

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = setValue(property, value)

    private fun emitValue(value: T) {
        mutableFlow?.also { flow ->
            flow.tryEmit(value)
        }
    }

    protected abstract fun readStored(): T
    protected abstract fun writeStored(value: T)
}
