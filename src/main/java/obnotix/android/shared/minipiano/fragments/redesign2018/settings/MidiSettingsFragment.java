/*
 * Builds the MIDI settings tab, which holds switches for auto-connect, velocity, screen-off
 * support and auto-sustain, a list of MIDI devices, and an entry for pairing Bluetooth devices.
 * onCreateView inflates the binding and wires the switches to PianoDefaults.keyMapping or
 * AppPreferences. It also observes the keyMapping devices and selected-device LiveData. Each
 * emission stores the new value in a field and calls refreshDeviceList, which rebuilds every row.
 * Tapping a row connects or disconnects that device. Bluetooth pairing starts a companion
 * association, and onActivityResult turns the device it returns into a connected
 * BluetoothDeviceEntry.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.koin.core.qualifier.Qualifier;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.PianoDefaults;
import obnotix.android.shared.minipiano.binding.SettingsMidiBinding;
import obnotix.android.shared.minipiano.devices.CompanionPairing;
import obnotix.android.shared.minipiano.devices.MidiDeviceManager;
import obnotix.android.shared.minipiano.midi.devices.BluetoothDeviceEntry;
import obnotix.android.shared.minipiano.midi.devices.DeviceEntry;
import obnotix.android.shared.minipiano.preferences.AppPreferences;

public final class MidiSettingsFragment extends BaseSettingsFragment {
    /**
     * Request code passed to startAssociation in openDevicePicker; onActivityResult looks for it
     * to receive the chosen device.
     */
    private final static int REQUEST_DEVICE_PICKER = 500;

    /**
     * Matched in onActivityResult; a RESULT_OK result with this code re-runs the Bluetooth
     * container's click.
     */
    private final static int REQUEST_ENABLE_BLUETOOTH = 501;

    /**
     * Matched in onRequestPermissionsResult, where it re-runs the Bluetooth container's click.
     */
    private final static int REQUEST_LOCATION_PERMISSION = 502;

    static {
        new Companion((byte) 0);
    }

    /**
     * Resolved on the first getValue call through PreferencesProvider, under a lock, and then
     * cached.
     */
    private final Lazy preferences;

    /**
     * Null until onCreateView runs; DeviceScanCallback and the result handlers dereference it.
     */
    private SettingsMidiBinding binding;

    private LinearLayout itemContainer;

    /**
     * Latest list from devicesState; starts empty, so the first refresh shows the no-devices
     * message.
     */
    private List<? extends DeviceEntry<?>> devices;

    /**
     * Latest value from selectedDeviceState; null means no row is checked.
     */
    private DeviceEntry<?> selectedDevice;

    @Override
    public final String getScreenName() {
        return "MidiSettings";
    }

    public MidiSettingsFragment() {
        // Preferences are resolved lazily from the Koin scope of this fragment
        this.preferences = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, (Function0) new PreferencesProvider(this, (Qualifier) null, (Function0) null));
        this.devices = (List) (new ArrayList());
    }

    /**
     * Static accessors used by the local callback classes and by DeviceScanCallback.
     */
    public static final List getDevices(MidiSettingsFragment fragment) {
        return fragment.devices;
    }

    public static final void setDevices(MidiSettingsFragment fragment, List devices) {
        fragment.devices = devices;
    }

    public static final void setSelectedDevice(MidiSettingsFragment fragment, DeviceEntry selectedDevice) {
        fragment.selectedDevice = selectedDevice;
    }

    public static final DeviceEntry getSelectedDevice(MidiSettingsFragment fragment) {
        return fragment.selectedDevice;
    }

    public static final SettingsMidiBinding getBinding(MidiSettingsFragment fragment) {
        return fragment.binding;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "");

        // The binding is stored before any listener or observer is registered, because those read
        // it later.
        this.binding = SettingsMidiBinding.inflate(inflater, container);
        final SettingsMidiBinding binding = this.binding;

        this.itemContainer = binding.midiLinearLayoutContainer;

        // Auto-connect is offered only on API 23 and above; on older versions the switch is
        // hidden.
        if (Build.VERSION.SDK_INT >= 23) {
            binding.autoConnectSwitch.setChecked(PianoDefaults.keyMapping.isAutoConnectEnabled());
            binding.autoConnectSwitch.setOnCheckedChangeListener(MidiSettingsFragment::onDetectUsbChanged);
        } else {
            binding.autoConnectSwitch.setVisibility(View.GONE);
        }

        // On older versions the legacy row shows the USB detection text instead.
        if (Build.VERSION.SDK_INT < 23) {
            binding.legacyTextView.setText(R.string.detect_usb_midi_device);
        }

        binding.velocitySwitch.setChecked(PianoDefaults.keyMapping.isVelocitySensitive());
        binding.velocitySwitch.setOnCheckedChangeListener(MidiSettingsFragment::onVelocitySwitchChanged);

        binding.screenOffSupportSwitch.setChecked(PianoDefaults.keyMapping.isKeepDeviceActive());
        binding.screenOffSupportSwitch.setOnCheckedChangeListener(MidiSettingsFragment::onScreenOffSupportChanged);

        // The switch shows the inverse of the stored flag: checked means auto-sustain for MIDI is
        // off.
        binding.autoSustainSwitch.setChecked(!((AppPreferences) this.preferences.getValue()).isAutoSustainEnabledForMidi());
        binding.autoSustainSwitch.setOnCheckedChangeListener(
                (CompoundButton button, boolean isChecked) -> MidiSettingsFragment.onPreferenceToggled(this, button, isChecked));

        // Observed with the view's lifecycle owner, so updates stop when the view is destroyed and
        // do not reach a dead itemContainer.
        final LiveData devicesState = PianoDefaults.keyMapping.getDevicesState();
        final LifecycleOwner viewLifecycleOwner = this.getViewLifecycleOwner();

        // Stores the emitted device list, then rebuilds the rows, keeping the current selection.
        final class DevicesCallback extends Lambda implements Function1 {
            private MidiSettingsFragment fragment;

            @Override
            public final Object invoke(Object p1) {
                List devices = (List) p1;
                MidiSettingsFragment.setDevices(this.fragment, devices);

                final MidiSettingsFragment fragment = this.fragment;
                MidiSettingsFragment.refreshDeviceList(fragment, MidiSettingsFragment.getDevices(fragment), MidiSettingsFragment.getSelectedDevice(fragment));

                return Unit.INSTANCE;
            }

            DevicesCallback(MidiSettingsFragment fragment) {
                super(1);
                this.fragment = fragment;
            }
        }

        // FunctionObserver adapts the Kotlin lambda to the LiveData Observer interface.
        devicesState.observe(viewLifecycleOwner, new FunctionObserver((Function1) (new DevicesCallback(this))));

        final LiveData selectedDeviceState = PianoDefaults.keyMapping.getSelectedDeviceState();
        final LifecycleOwner viewLifecycleOwner1 = this.getViewLifecycleOwner();

        // Stores the emitted selection, then rebuilds the rows, so the checkboxes and row click
        // handlers pick up the new selection.
        final class SelectedDeviceCallback extends Lambda implements Function1 {
            private MidiSettingsFragment fragment;

            @Override
            public final Object invoke(Object p1) {
                DeviceEntry device = (DeviceEntry) p1;
                MidiSettingsFragment.setSelectedDevice(this.fragment, device);


                final MidiSettingsFragment fragment = this.fragment;
                MidiSettingsFragment.refreshDeviceList(fragment, fragment.devices, MidiSettingsFragment.getSelectedDevice(fragment));

                return Unit.INSTANCE;
            }

            SelectedDeviceCallback(MidiSettingsFragment fragment) {
                super(1);

                this.fragment = fragment;
            }
        }

        selectedDeviceState.observe(viewLifecycleOwner1, new FunctionObserver((Function1) (new SelectedDeviceCallback(this))));

        // The Bluetooth pairing entry is shown only on API 30 and above.
        if (Build.VERSION.SDK_INT >= 30) {
            binding.bluetoothContainer.setVisibility(View.VISIBLE);
            binding.bluetoothContainer.setOnClickListener
                    (view -> MidiSettingsFragment.openDevicePicker(this, view));
        } else {
            binding.bluetoothContainer.setVisibility(View.GONE);
        }

        // The legacy row restarts the key mapping's background work instead of opening a picker.
        binding.legacyContainer.setOnClickListener((r) -> MidiSettingsFragment.onResetClicked(r));

        return binding.getRoot();
    }

    private static void onDetectUsbChanged(CompoundButton button, boolean isChecked) {
        PianoDefaults.keyMapping.setAutoConnectEnabled(isChecked);
    }

    private static void onVelocitySwitchChanged(CompoundButton button, boolean isChecked) {
        PianoDefaults.keyMapping.setVelocityEnabled(isChecked);
    }

    private static void onScreenOffSupportChanged(CompoundButton button, boolean isChecked) {
        PianoDefaults.keyMapping.setKeepDeviceActive(isChecked);
    }

    /**
     * Stores the inverse of the switch: checking it (true) saves false for auto-sustain, matching
     * the inverted initial state above.
     */
    private static void onPreferenceToggled(MidiSettingsFragment fragment, CompoundButton button, boolean isChecked) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "");
        ((AppPreferences) fragment.preferences.getValue()).setAutoSustainEnabledForMidi(!isChecked);
    }

    /**
     * Starts companion association with REQUEST_DEVICE_PICKER. The DeviceScanCallback shows and
     * hides the progress bar, and the chosen device arrives in onActivityResult.
     */
    private static void openDevicePicker(MidiSettingsFragment fragment, View it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "");
        final CompanionPairing.Companion companion = CompanionPairing.Companion;
        CompanionPairing.Companion.startAssociation((Fragment) fragment, MidiSettingsFragment.REQUEST_DEVICE_PICKER, (CompanionPairing.PairingCallback) (new DeviceScanCallback(fragment)));
    }

    private static void onResetClicked(View it) {
        PianoDefaults.keyMapping.restartBackground();
    }

    /**
     * selectedDevice is the selection captured when the row was built. Because every selection
     * change rebuilds the rows, it matches the latest emission.
     */
    private static void onDeviceClicked(DeviceEntry selectedDevice, DeviceEntry device, View it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(device, "");

        Object tag = it.getTag();
        // Throws if the row has no tag; refreshDeviceList tags every row with its entry.
        kotlin.jvm.internal.Intrinsics.checkNotNull(tag);

        DeviceEntry deviceEntry = (DeviceEntry) tag;
        // Clicking the connected device disconnects it, any other device gets connected
        if (selectedDevice != null && kotlin.jvm.internal.Intrinsics.areEqual(deviceEntry, selectedDevice)) {
            PianoDefaults.keyMapping.disconnectDevice(deviceEntry);
        } else {
            PianoDefaults.keyMapping.connectDevice(deviceEntry);
            // Also remembers the device description as the auto-connect target.
            PianoDefaults.keyMapping.setAutoConnectDeviceName(device.getDescription());
        }

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(permissions, "");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(grantResults, "");

        // Only the location request code is handled, and then only by re-running the Bluetooth
        // click handler.
        if (requestCode == MidiSettingsFragment.REQUEST_LOCATION_PERMISSION) {
            binding.bluetoothContainer.callOnClick();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MidiSettingsFragment.REQUEST_ENABLE_BLUETOOTH) {
            // -1 is Activity.RESULT_OK; other results are only passed to super.
            if (resultCode == -1) {
                binding.bluetoothContainer.callOnClick();
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // Everything except a successful device-picker result goes to super unchanged.
            if (requestCode != MidiSettingsFragment.REQUEST_DEVICE_PICKER || resultCode != -1) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }

            ScanResult deviceToPair = null;
            if (data != null) {
                // The companion-device extra is read as a BLE ScanResult; a missing intent or
                // extra leaves it null and nothing is connected.
                Object obj = data.getParcelableExtra("android.companion.extra.DEVICE");
                deviceToPair = (ScanResult) obj;
            }

            if (deviceToPair != null) {
                MidiDeviceManager manager = PianoDefaults.keyMapping;
                BluetoothDevice device = deviceToPair.getDevice();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(device, "");
                // The selected-device LiveData is what updates the checkmarks afterwards; this
                // method only starts the connection.
                manager.connectDevice((DeviceEntry) (new BluetoothDeviceEntry(device)));
            }
        }
    }

    /**
     * Removes all rows and inflates one per device, in list order. It needs a live view, because
     * requireView throws once the view is gone.
     */
    public static final void refreshDeviceList(MidiSettingsFragment fragment, List devices, DeviceEntry selectedDevice) {
        fragment.itemContainer.removeAllViews();

        // An empty list shows the no-devices message; any entry hides it.
        if (devices.isEmpty()) {
            fragment.requireView().findViewById(R.id.midi_no_devices_message).setVisibility(View.VISIBLE);
        } else fragment.requireView().findViewById(R.id.midi_no_devices_message).setVisibility(View.GONE);

        Iterator iterator = devices.iterator();

        while (iterator.hasNext()) {
            final DeviceEntry device = (DeviceEntry) iterator.next();

            // Inflated with attachToRoot false so the layout params come from itemContainer, and
            // the row is added explicitly below.
            final View view = fragment.getLayoutInflater().inflate(R.layout.settings_fragment_midi_item, fragment.itemContainer, false);

            final ViewGroup container = (ViewGroup) view;
            final TextView nameView = (TextView) container.findViewById(R.id.item_name);
            nameView.setText(device.getDescription());
            final View checkBoxView = container.findViewById(org.koin.android.R.id.checkbox);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(checkBoxView, "");
            final AppCompatCheckBox checkBox = (AppCompatCheckBox) checkBoxView;
            // Checked only for the entry equal to the selection; a null selection leaves every box
            // unchecked.
            checkBox.setChecked(selectedDevice != null && kotlin.jvm.internal.Intrinsics.areEqual(device, selectedDevice));
            // The tag is what onDeviceClicked reads to find which device was tapped.
            container.setTag(device);
            container.setOnClickListener((view2) -> MidiSettingsFragment.onDeviceClicked(selectedDevice, device, view2));
            fragment.itemContainer.addView(container);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
