/*
 * Gathers device entries from every injected DeviceManager into LiveData and tracks which single
 * entry is selected, driven by DeviceHost callbacks. On construction each manager gets this object
 * as its host, and a main-thread coroutine collects that manager's getDevices() flow, so each
 * emission becomes the selected device, with toasts and an analytics report. Availability
 * callbacks rebuild the combined list and may run autoConnect, which picks the stored preferred
 * device by description or else the first listed one. Autoconnect, preferred name, keep-active and
 * velocity settings live in default shared preferences, and notes reach keyboard listeners through
 * one composite listener.
 */
package obnotix.android.shared.minipiano.devices

import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import androidx.lifecycle.MutableLiveData
import app.synth.CompositeListener
import app.synth.NoteListener
import app.synth.engine.audio.notes.listeners.adapters.KeyboardNoteAdapter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pelrofen.PelroFen
import pelrofen.SynthManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import obnotix.android.keychord.R
import obnotix.android.shared.minipiano.helper.AppUtils
import obnotix.android.shared.minipiano.midi2.DeviceManager
import obnotix.android.shared.minipiano.midi2.UsbMidiDeviceManager
import obnotix.android.shared.minipiano.midi.devices.BluetoothDeviceEntry
import obnotix.android.shared.minipiano.midi.devices.DeviceEntry
import obnotix.android.shared.minipiano.midi.devices.MidiDeviceInfoEntry
import obnotix.android.shared.minipiano.midi.devices.UsbDeviceEntry
import obnotix.android.shared.minipiano.preferences.BooleanPreference
import obnotix.android.shared.region.ErrorLogger
import obnotix.android.shared.analytics.AnalyticsReporter
import obnotix.android.shared.visualpiano.abstracts.KeyboardListener

/**
 * Collects the devices offered by the registered device managers and keeps track of
 * the selected MIDI device connection.
 */
class MidiDeviceManager(
    private val context: Context,
    private val devices: List<DeviceManager>
) : KoinComponent, DeviceHost {

    /**
     * Set by setConnectionMode; only Background changes behaviour, in disconnectDevice, where
     * together with keep-active it pauses the synth and stops all scans.
     */
    enum class ConnectionMode { Foreground, Background }

    // LiveData properties
    val devicesState = MutableLiveData<List<DeviceEntry<*>>>(emptyList())
    /**
     * Null means nothing is selected; it is written with setValue from the getDevices()
     * collectors, so those writes must happen on the main thread.
     */
    val selectedDeviceState = MutableLiveData<DeviceEntry<*>?>()

    private var started = false
    fun isStarted(): Boolean = started

    var mode: ConnectionMode? = null

    fun setConnectionMode(connectionMode: ConnectionMode) {
        mode = connectionMode
    }

    /**
     * Snapshot of all managers' entries from the last refreshDeviceList call; autoConnect scans
     * this list, so it is only as fresh as the last refresh.
     */
    private var connectedDevices: List<DeviceEntry<*>> = mutableListOf()
    /**
     * Single fan-out point for note events; it is stopped whenever disconnectDevice runs.
     */
    private val keyboardNotifier = CompositeListener()

    private val midiConnector: AnalyticsReporter by inject()

    /**
     * Backs isKeepDeviceActive under the key midi_keep_active with default false.
     */
    private val keepActivePreference =
        BooleanPreference(PreferenceManager.getDefaultSharedPreferences(context), "midi_keep_active", false)
    var isKeepDeviceActive by keepActivePreference

    /**
     * Backs isVelocityEnabled under the key midi_velocity with default true, which
     * isVelocitySensitive reports to managers.
     */
    private val velocityPreference =
        BooleanPreference(PreferenceManager.getDefaultSharedPreferences(context), "midi_velocity", true)
    var isVelocityEnabled by velocityPreference

    init {
        devices.forEach {
            it.setHost(this)
            // One coroutine per manager on the main dispatcher; no reference to the scope is kept,
            // so nothing here cancels these collectors.
            MainScope().launch {
                // Order matters: the previous value is read before being overwritten. Example:
                // selection A then emission null shows a disconnected toast for A and clears the
                // selection, while emission B after A only shows a connected toast for B.
                val disconnector: (DeviceEntry<*>?) -> Unit = {
                    val previousDevice = selectedDeviceState.value
                    if (it == null && previousDevice != null) {
                        notifyDisconnected(previousDevice)
                    }
                    selectedDeviceState.value = it
                    if (it != null) {
                        notifyConnected(it)
                    }

                    it?.let {
                        // Reporting errors are logged and swallowed so a reporting problem never
                        // stops selection updates.
                        try {
                            reportConnection(this@MidiDeviceManager, it)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ErrorLogger.log(e)
                        }
                    }
                }
                it.getDevices()
                    .onEach { device -> disconnector(device) }
                    .collect()
            }
        }
    }


    /**
     * Stops scanning on every manager, then republishes the list so observers see what remains.
     */
    fun suspendAll() {
        devices.forEach { it.stopScan() }
        refreshDeviceList()
    }

    /**
     * Restarts scanning only for UsbMidiDeviceManager instances, stopping first if already
     * started; other managers are left as they are.
     */
    fun restartBackground() {
        devices.forEach {
            if (it is UsbMidiDeviceManager) {
                if (it.isStarted())
                    it.stopScan()
                it.startScan()
            }
        }
    }

    /**
     * Starts scanning on any manager not already scanning, then refreshes the list and tries
     * autoConnect.
     */
    fun disconnectAll() {
        devices.forEach {
            if (!it.isScanning()) {
                it.startScan()
            }
        }
        refreshDeviceList()
        autoConnect()
    }

    /**
     * Called when a device becomes available.
     */
    override fun onDeviceConnected(device: DeviceEntry<*>) {
        // With autoconnect off the user is only told the device is available; with it on,
        // autoConnect below may select it instead.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("midi_autoconnect", true)) {
            AppUtils.showToast(
                context,
                context.getString(R.string.device_available_message).format(device.description)
            )
        }
        refreshDeviceList()
        autoConnect()
    }

    override fun onDeviceDisconnected(device: DeviceEntry<*>) {
        // Only the selected device leads to disconnectDevice; other removals just refresh the
        // list.
        if (device == selectedDeviceState.value) {
            selectedDeviceState.value?.let { d: DeviceEntry<*> -> disconnectDevice(d) }
        }
        refreshDeviceList()
    }

    private fun findOwner(device: DeviceEntry<*>): DeviceManager? {
        // The first manager whose accepts() is true owns the entry; null means no owner, and
        // callers then do nothing.
        return devices.firstOrNull { it.accepts(device) }
    }

    private fun autoConnect() {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("midi_autoconnect", true)) {
            // Returns early when a device is already selected, so a new arrival never replaces the
            // current one.
            if (selectedDeviceState.value != null) return  // ok, already connected
            val autoconnectDeviceName =
                PreferenceManager.getDefaultSharedPreferences(context).getString("midi_autoconnect_device_name", null)
            for (d in connectedDevices) {
                // Matched by description, not identity. Example: stored name Keys and list [Pad,
                // Keys] selects Keys; with no match, Pad is chosen as first.
                if (d.description == (autoconnectDeviceName)) {
                    connectDevice(d)
                    return
                }
            }
            // No matching device, just use the first one
            if (!connectedDevices.isEmpty()) {
                connectDevice(connectedDevices[0])
            }
        }
    }

    private fun refreshDeviceList() {
        val deviceList = mutableListOf<DeviceEntry<*>>()
        // Concatenated in manager order, which decides the first-device fallback in autoConnect.
        devices.forEach { deviceList.addAll(it.getDeviceList()) }
        connectedDevices = deviceList
        // postValue, so observers may see the list later than connectedDevices changes, and this
        // can be called off the main thread.
        devicesState.postValue(deviceList)
    }

    /**
     * Does nothing if no manager accepts the entry; otherwise hands it to the owner, logs any
     * exception, stops the keyboard notifier and refreshes the list.
     */
    fun disconnectDevice(d: DeviceEntry<*>) {
        findOwner(d)?.apply {
            try {
                connect(d)
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
            keyboardNotifier.stop()

            if (mode == ConnectionMode.Background) {
                if (isKeepDeviceActive) {
                    val synth: PelroFen? = SynthManager.getInstance()
                    synth?.pauseAsync()
                    suspendAll()
                }
            }
            refreshDeviceList()
        }
    }

    /**
     * Any current selection is released first, and the description is stored as the preferred
     * autoconnect name; selectedDeviceState is not set here but changes when a getDevices() flow
     * emits.
     */
    fun connectDevice(d: DeviceEntry<*>) {
        val currentlyConnected = selectedDeviceState.value
        if (currentlyConnected != null) {
            disconnectDevice(currentlyConnected)
        }
        findOwner(d)?.apply {
            disconnect(d)
            val name = d.description
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("midi_autoconnect_device_name", name).apply()
        }
    }

    fun isAutoConnectEnabled(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("midi_autoconnect", true)
    }

    fun setAutoConnectDeviceName(s: String?) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putString("midi_autoconnect_device_name", s)
            .apply()
    }

    /**
     * apply() updates the in-memory preferences at once, so the autoConnect call below reads the
     * new value.
     */
    fun setAutoConnectEnabled(b: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean("midi_autoconnect", b)
            .apply()
        // Changing this preference can initiate a connection
        autoConnect()
    }

    /**
     * True only with a selected device and keep-active set.
     */
    fun shouldKeepAlive(): Boolean {
        val sel = selectedDeviceState.value
        return sel != null && isKeepDeviceActive
    }

    override fun isVelocitySensitive(): Boolean = isVelocityEnabled

    /**
     * Add a keyboard note listener.
     */
    fun addListener(l: KeyboardListener) {
        keyboardNotifier.addListener(KeyboardNoteAdapter(l))
    }

    fun removeListener(l: KeyboardListener) {
        keyboardNotifier.removeListener(KeyboardNoteAdapter(l))
    }

    /**
     * Managers receive this composite through DeviceHost; it forwards notes to every added
     * KeyboardNoteAdapter.
     */
    override fun getListener(): NoteListener = keyboardNotifier

    fun notifyConnected(device: DeviceEntry<*>) {
        AppUtils.showToast(context, context.getString(R.string.device_connected_message).format(device.description))
    }

    fun notifyDisconnected(device: DeviceEntry<*>) {
        AppUtils.showToast(context, context.getString(R.string.device_disconnected_message).format(device.description))
    }

    @Suppress("DEPRECATION")
    companion object {
        /**
         * Maps the entry class to a connection type; any other class throws, onFailure logs it and
         * nothing is tracked.
         */
        private fun reportConnection(midi: MidiDeviceManager, device: DeviceEntry<*>) {
            runCatching {
                var type = when (device) {
                    is UsbDeviceEntry -> AnalyticsReporter.ConnectionType.LegacyUsb
                    is BluetoothDeviceEntry -> AnalyticsReporter.ConnectionType.Bluetooth
                    is MidiDeviceInfoEntry -> AnalyticsReporter.ConnectionType.Usb
                    else -> throw IllegalArgumentException()
                }

                // On API 23 and later, a MidiDeviceInfoEntry with any property key containing
                // bluetooth, in any letter case, is reported as Bluetooth instead of Usb.
                if (device is MidiDeviceInfoEntry && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val keys = device.device2.properties.keySet()
                    val containsWord = keys.count { it.lowercase().contains("bluetooth") }
                    if (containsWord > 0) {
                        type = AnalyticsReporter.ConnectionType.Bluetooth
                    }
                }

                midi.midiConnector.trackMidiConnection(
                    device.manufacturer,
                    device.name,
                    device.description,
                    type
                )
            }.onFailure {
                it.printStackTrace()
                ErrorLogger.log(it)
            }
        }
    }
}
