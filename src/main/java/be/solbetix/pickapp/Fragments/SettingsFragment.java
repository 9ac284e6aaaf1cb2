/*
 * Builds the settings screen: each stored preference is read through GeneralHelper, shown in a
 * button group, spinner or text field, and written back from that control's listener as soon as it
 * changes. Creating or editing the pincode goes to MainActivity.askSettingsPincode, while deleting
 * it clears it locally. The public pincodeSaved switches the pincode buttons using the root view
 * stored by onCreateView, so it depends on that method having run. Some listeners also call
 * MainActivity so that a change takes effect at once: manual input, orientation and screen
 * always-on. Scan, input-dialog and execute callbacks from the activity only log.
 */
package be.solbetix.pickapp.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import be.solbetix.pickapp.Activities.CustomFragment;
import be.solbetix.pickapp.Enum.Day;
import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.Enum.PauseType;
import be.solbetix.pickapp.Enum.ToolbarIcon;
import be.solbetix.pickapp.MainActivity;
import be.solbetix.pickapp.Models.V2.ScannedCode;
import be.solbetix.pickapp.R;
import be.solbetix.pickapp.Static.GeneralHelper;
import be.solbetix.pickapp.Static.LogUtils;

public class SettingsFragment extends CustomFragment {
    /**
     * Context, activity and root are assigned in onCreateView; pincodeSaved and askPincode use
     * them afterwards, so neither may run before the view is created.
     */
    private Context context;
    private MainActivity activity;
    private GeneralHelper helper;
    /**
     * The inflated layout is kept so pincodeSaved can find the pincode buttons again outside
     * onCreateView.
     */
    private View root;
    private String pincode;
    private TextView openTimepickerTextView;
    private Day openTimepickerDay;
    private CheckBox openTimepickerCheckboxDay;
    private PauseType openTimepickerPauseType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity, which the toolbar, pincode and display calls below all need.
        activity = (MainActivity) getActivity();
        context = getContext();
        helper = new GeneralHelper(context);

        root = inflater.inflate(R.layout.settings, container, false);

        activity.setToolbar(ContextCompat.getColor(context, R.color.activity_blue), "Instellingen", ToolbarIcon.BACK_ICON, null);

        // This final local shadows the helper field, and the anonymous listeners below capture it,
        // so every write goes through this instance.
        final GeneralHelper helper = new GeneralHelper(context);

        final Button createPincode = root.findViewById(R.id.settings_pincode_create);
        final Button editPincode = root.findViewById(R.id.settings_pincode_edit);
        final Button removePincode = root.findViewById(R.id.settings_pincode_delete);
        // A null pincode means none is set, so only the create button is offered; otherwise only
        // edit and delete are offered.
        if (helper.getPincode() == null) {
            createPincode.setVisibility(View.VISIBLE);
            editPincode.setVisibility(View.GONE);
            removePincode.setVisibility(View.GONE);
        } else {
            createPincode.setVisibility(View.GONE);
            editPincode.setVisibility(View.VISIBLE);
            removePincode.setVisibility(View.VISIBLE);
        }

        // Create and edit both hand off to the activity through askPincode; this fragment never
        // stores a pincode value itself.
        createPincode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPincode();
            }
        });

        editPincode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPincode();
            }
        });

        removePincode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing null puts the pincode back into the state tested above, and the buttons
                // are switched here instead of rebuilding the view.
                helper.setPincode(null);
                createPincode.setVisibility(View.VISIBLE);
                editPincode.setVisibility(View.GONE);
                removePincode.setVisibility(View.GONE);
            }
        });

        int scanMethod = helper.getScanMethod();
        Spinner scanMethodSpinner = root.findViewById(R.id.settings_spinner_scanMethod);
        ArrayAdapter<CharSequence> scanMethodAdapter = ArrayAdapter.createFromResource(getContext(), R.array.settings_scanMethod, R.layout.spinner_item_custom);
        scanMethodAdapter.setDropDownViewResource(R.layout.spinner_item_custom);
        scanMethodSpinner.setAdapter(scanMethodAdapter);
        // A stored index outside the list falls back to the first entry; for example, with three
        // entries a stored 5 or -1 selects index 0.
        scanMethodSpinner.setSelection(scanMethod >= 0 && scanMethod < scanMethodSpinner.getAdapter().getCount() ? scanMethod : 0);
        // Android normally delivers one onItemSelected for the preset selection once the spinner
        // is laid out, so these listeners also write back when the screen first opens.
        scanMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position is stored as the scan method itself, so the order of the
                // settings_scanMethod entries defines the stored values.
                helper.setScanMethod(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        Button keyboardSettingButton = root.findViewById(R.id.settings_keyboard_setting);
        // The button is made visible in code, whatever visibility the layout gives it.
        keyboardSettingButton.setVisibility(View.VISIBLE);
        keyboardSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input method service is taken from the application context; if it is
                // unavailable, the picker is not shown and only a debug line is logged.
                InputMethodManager imm = (InputMethodManager)activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.showInputMethodPicker();
                } else {
                    LogUtils.debug("Input manager was NULL !!!!!");
                }
            }
        });

        // Booleans map to spinner positions as true 1 and false 0, so the second entry of
        // settings_yesno stands for true.
        int showManualInput = helper.getShowManualInput() ? 1 : 0;
        Spinner showManualInputSpinner = root.findViewById(R.id.settings_spinner_showinput);
        ArrayAdapter<CharSequence> showManualInputAdapter = ArrayAdapter.createFromResource(getContext(), R.array.settings_yesno, R.layout.spinner_item_custom);
        showManualInputAdapter.setDropDownViewResource(R.layout.spinner_item_custom);
        showManualInputSpinner.setAdapter(showManualInputAdapter);
        showManualInputSpinner.setSelection(showManualInput);
        showManualInputSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1 is read back as true and 0 as false, the reverse of the mapping used
                // for the initial selection.
                boolean showManualInput = i == 1 ? true : false;
                helper.setShowManualInput(showManualInput);
                // The helper is passed along after the value is stored, so the activity can apply
                // the new setting immediately.
                activity.setShowManualInput(helper);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        int screenOrientation = helper.getScreenOrientation();
        Spinner orientationSpinner = root.findViewById(R.id.settings_spinner_orientation);
        ArrayAdapter<CharSequence> orientationAdapter = ArrayAdapter.createFromResource(getContext(), R.array.settings_orientation, R.layout.spinner_item_custom);
        orientationAdapter.setDropDownViewResource(R.layout.spinner_item_custom);
        orientationSpinner.setAdapter(orientationAdapter);
        // The same range check as for the scan method applies; an unknown stored orientation
        // selects entry 0.
        orientationSpinner.setSelection(screenOrientation >= 0 && screenOrientation < orientationSpinner.getAdapter().getCount() ? screenOrientation : 0);
        orientationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The value is stored before the activity call, which takes no argument, so the
                // activity applies the orientation just written.
                helper.setScreenOrientation(i);
                activity.setScreenOrientation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        int screenAlwaysOn = helper.getScreenAlwaysOn() ? 1 : 0;
        Spinner alwaysOnSpinner = root.findViewById(R.id.settings_spinner_alwaysOn);
        ArrayAdapter<CharSequence> alwaysOnAdapter = ArrayAdapter.createFromResource(getContext(), R.array.settings_yesno, R.layout.spinner_item_custom);
        alwaysOnAdapter.setDropDownViewResource(R.layout.spinner_item_custom);
        alwaysOnSpinner.setAdapter(alwaysOnAdapter);
        alwaysOnSpinner.setSelection(screenAlwaysOn);
        alwaysOnSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                boolean alwaysOn = i == 1 ? true : false;
                // Stored first and then applied by the argument-less activity call, in the same
                // order as the orientation setting.
                helper.setScreenAlwaysOn(alwaysOn);
                activity.setScreenAlwaysOn();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        int deleteButtonVisible = helper.getDeleteButtonVisible() ? 1 : 0;
        Spinner deleteButtonSpinner = root.findViewById(R.id.settings_spinner_minus_button_visible);
        ArrayAdapter<CharSequence> deleteButtonAdapter = ArrayAdapter.createFromResource(getContext(), R.array.settings_yesno, R.layout.spinner_item_custom);
        deleteButtonAdapter.setDropDownViewResource(R.layout.spinner_item_custom);
        deleteButtonSpinner.setAdapter(deleteButtonAdapter);
        deleteButtonSpinner.setSelection(deleteButtonVisible);
        deleteButtonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                boolean deleteButtonVisible = i == 1 ? true : false;
                helper.setDeleteButtonVisible(deleteButtonVisible);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        int skipGroupDetails = helper.getSkipGroupDetails() ? 1 : 0;
        Spinner skipGroupDetailsSpinner = root.findViewById(R.id.settings_spinner_skip_group_details);
        ArrayAdapter<CharSequence> skipGroupDetailsAdapter = ArrayAdapter.createFromResource(getContext(), R.array.settings_yesno, R.layout.spinner_item_custom);
        skipGroupDetailsAdapter.setDropDownViewResource(R.layout.spinner_item_custom);
        skipGroupDetailsSpinner.setAdapter(skipGroupDetailsAdapter);
        skipGroupDetailsSpinner.setSelection(skipGroupDetails);
        skipGroupDetailsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                boolean skipGroupDetails = i == 1 ? true : false;
                helper.setSkipGroupDetails(skipGroupDetails);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // A stored value of zero or less means the option is off and is shown as an empty field.
        int closeAddAfterAmountScans = helper.getCloseAddAfterAmountScans();
        EditText closeAddAfterScansEditText = root.findViewById(R.id.settings_edittext_auto_close_group_after_scans);
        if (closeAddAfterAmountScans > 0) {
            closeAddAfterScansEditText.setText(closeAddAfterAmountScans + "");
        } else {
            closeAddAfterScansEditText.setText("");
        }
        closeAddAfterScansEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                try {
                    int optionValue = Integer.parseInt(text);
                    if (optionValue > 0) {
                        helper.setCloseAddAfterAmountScans(optionValue);
                    } else {
                        helper.setCloseAddAfterAmountScans(-1);
                    }
                } catch (Exception e) {
                    helper.setCloseAddAfterAmountScans(-1);
                }
            }
        });

        // The stored flag is turned into a 0/1 spinner position and also decides whether the name
        // label and field are shown at first.
        final int bluetoothScaleEnabled = helper.getBluetoothScaleEnabled() ? 1 : 0;
        final EditText bluetoothScaleNameEdittext = root.findViewById(R.id.settings_edittext_bluetooth_scale_name);
        final TextView bluetoothScaleNameTextView = root.findViewById(R.id.settings_textview_bluetooth_scale_name);
        if(bluetoothScaleEnabled == 1) {
            bluetoothScaleNameTextView.setVisibility(View.VISIBLE);
            bluetoothScaleNameEdittext.setVisibility(View.VISIBLE);
        } else {
            bluetoothScaleNameTextView.setVisibility(View.GONE);
            bluetoothScaleNameEdittext.setVisibility(View.GONE);
            // When the scale is disabled at open, the stored name is reset to "AM-", so the field
            // filled below shows that value if the user later enables the scale.
            helper.setBluetoothScaleName("AM-");
        }
        Spinner bluetoothScaleSpinner = root.findViewById(R.id.settings_spinner_bluetoothScaleEnabled);
        ArrayAdapter<CharSequence> bluetoothScaleAdapter = ArrayAdapter.createFromResource(getContext(), R.array.settings_yesno, R.layout.spinner_item_custom);
        bluetoothScaleAdapter.setDropDownViewResource(R.layout.spinner_item_custom);
        bluetoothScaleSpinner.setAdapter(bluetoothScaleAdapter);
        bluetoothScaleSpinner.setSelection(bluetoothScaleEnabled);
        bluetoothScaleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1 enables the scale; the name field's visibility follows the choice
                // before the flag itself is stored.
                boolean enabled = i == 1 ? true:  false;
                if(enabled) {
                    bluetoothScaleNameTextView.setVisibility(View.VISIBLE);
                    bluetoothScaleNameEdittext.setVisibility(View.VISIBLE);
                    // Enabling stores the name that the field shows.
                    helper.setBluetoothScaleName(bluetoothScaleNameEdittext.getText().toString());
                } else {
                    bluetoothScaleNameTextView.setVisibility(View.GONE);
                    bluetoothScaleNameEdittext.setVisibility(View.GONE);
                    // Disabling clears the stored name.
                    helper.setBluetoothScaleName(null);
                }
                helper.setBluetoothScaleEnabled(enabled);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The text is set before the watcher is attached, so filling in the stored name does not
        // trigger a write back.
        bluetoothScaleNameEdittext.setText(helper.getBluetoothScaleName());
        bluetoothScaleNameEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String name = editable.toString();
                // Every edit is stored at once, including an empty string when the field is
                // cleared.
                helper.setBluetoothScaleName(name);
            }
        });

        return root;
    }

    /**
     * All pincode entry goes through the activity, which receives true as its only argument here.
     */
    private void askPincode() {
        activity.askSettingsPincode(true);
    }

    /**
     * Switches to the has-pincode layout of the buttons; root is only assigned in onCreateView, so
     * calling this earlier fails with a NullPointerException.
     */
    public void pincodeSaved () {
        Button createButton = root.findViewById(R.id.settings_pincode_create);
        Button editButton = root.findViewById(R.id.settings_pincode_edit);
        Button deleteButton = root.findViewById(R.id.settings_pincode_delete);

        createButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);

    }

    @Override
    public void codeScanned(ScannedCode scan, FragmentSelection selection) {
        // Scanned codes are not used on this screen; they are only logged.
        LogUtils.debug("Settings Fragment code scanned");
    }

    @Override
    public void generateIdInputDialog() {
        // No input dialog exists here; the request is only logged.
        LogUtils.debug("Scan Fragment generate input fragment");
    }

    @Override
    public void executeFromActivity(Object object) {
        // Objects passed from the activity are ignored apart from a debug log line.
        LogUtils.debug("Settings Fragment execute from Main");
    }
}
