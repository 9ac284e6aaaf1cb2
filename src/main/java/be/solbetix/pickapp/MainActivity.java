/*
 * Starts the app and runs its screens, toolbar, scanner, scale and location tracking. onCreate
 * applies the settings, sets up the scanner and the scale, starts or requests location tracking,
 * and then opens the link screen or the group selection. Every screen change goes through the
 * private changeFragment. It checks the settings pincode and the camera permission, builds the
 * screen, pushes a FragmentStore together with a back stack entry, and updates the toolbar;
 * onBackPressed pops both again. Codes reach processScan from the scanner's dataScanned or from
 * typed keys, and go first to the screen that opened a scan screen. The screens share the
 * StaticVariables flags DisableBack and ForceTextinputToScanInputField with this class.
 */
package be.solbetix.pickapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import be.solbetix.pickapp.Activities.CustomAppCompatActivity;
import be.solbetix.pickapp.Activities.CustomFragment;
import be.solbetix.pickapp.BaseClasses.ScannerBase;
import be.solbetix.pickapp.CustomElements.BluetoothScaleUtils;
import be.solbetix.pickapp.CustomElements.FragmentStore;
import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.Enum.ScaleState;
import be.solbetix.pickapp.Enum.ToolbarIcon;
import be.solbetix.pickapp.Fragments.ErrorFragment;
import be.solbetix.pickapp.Fragments.LinkDeviceFragment;
import be.solbetix.pickapp.Fragments.OverzichtFragmentV2;
import be.solbetix.pickapp.Fragments.Personeel.PersoneelOverzichtFragment;
import be.solbetix.pickapp.Fragments.Plukgroep.PlukgroepCreateFragment;
import be.solbetix.pickapp.Fragments.Plukgroep.PlukgroepSelectorFragment;
import be.solbetix.pickapp.Fragments.Registration.TemplateSelectorFragment;
import be.solbetix.pickapp.Fragments.ScanFragment;
import be.solbetix.pickapp.Fragments.SettingsFragment;
import be.solbetix.pickapp.Models.Authentication.AuthenticationData;
import be.solbetix.pickapp.Models.V2.ScannedCode;
import be.solbetix.pickapp.Models._BaseStatus;
import be.solbetix.pickapp.Services.LocationTrackerService;
import be.solbetix.pickapp.Static.GeneralHelper;
import be.solbetix.pickapp.Static.StaticVariables;

import java.util.ArrayList;

/**
 * The app's start and the hub of its screens. Each screen is kept in a FragmentStore on this
 * activity's stack, the top one last; the FragmentManager back stack holds the same screens, so a
 * covered screen stays attached and can still handle the codes of the scan screen above it.
 */
public class MainActivity extends CustomAppCompatActivity {

    /**
     * Built once in onCreate. Whether it reports the scanner as linked decides the first screen.
     */
    private AuthenticationData authenticationData;
    /**
     * Reads the saved settings each time one is needed, so a changed setting counts from the next
     * call.
     */
    private GeneralHelper helper;
    /**
     * Stays null unless the scale was enabled in the settings at onCreate. It is handed as it is
     * to the overview screen and stopped in onDestroy.
     */
    private BluetoothScaleUtils bluetoothScaleUtils;
    /**
     * Kept in step with the FragmentManager back stack: the first store has no back stack entry
     * and each later one adds one, so there are always one fewer entries than stores. The last
     * store is the current screen.
     */
    private final ArrayList<FragmentStore> fragmentStores = new ArrayList<>();

    private View toolbar;
    private TextView toolbarTitle;
    private TextView toolbarLeft;
    private TextView toolbarRight;
    private TextView toolbarManualInput;
    private TextView toolbarScale;

    // The characters a keyboard-wedge scanner typed before its Enter.
    private final StringBuilder typedScan = new StringBuilder();
    // Set by the right pincode, so the next change to SETTINGS passes the pincode gate once.
    private boolean settingsUnlocked = false;
    /**
     * These hold the requested scan screen while the camera permission dialog is open, so the
     * launcher can open it afterwards.
     */
    private FragmentSelection pendingCameraSelection;
    private String pendingCameraTitle;

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity is started. On a grant, changeFragment runs again and now passes the permission
     * check; on a refusal the camera error screen opens.
     */
    private final ActivityResultLauncher<String> cameraPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) {
                    changeFragment(pendingCameraSelection, pendingCameraTitle);
                } else {
                    changeFragment(FragmentSelection.ERROR_CAMERA, R.string.title_default);
                }
            });

    /**
     * A refusal changes nothing, so the location flags keep their earlier values.
     */
    private final ActivityResultLauncher<String> locationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) {
                    startLocationTracking();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screens are not restored: several of them need data that only changeFragment gives.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        helper = new GeneralHelper(this);
        authenticationData = new AuthenticationData(this);

        toolbar = findViewById(R.id.main_toolbar);
        toolbarTitle = findViewById(R.id.main_toolbar_title);
        toolbarLeft = findViewById(R.id.main_toolbar_left);
        toolbarRight = findViewById(R.id.main_toolbar_right);
        toolbarManualInput = findViewById(R.id.main_toolbar_manual_input);
        toolbarScale = findViewById(R.id.main_toolbar_scale);
        // A single listener serves every icon: the ToolbarIcon tag, which setToolbarIcon sets (or
        // which is fixed here for manual input), picks the action in toolbarIconClicked.
        View.OnClickListener iconListener = v -> toolbarIconClicked((ToolbarIcon) v.getTag());
        toolbarLeft.setOnClickListener(iconListener);
        toolbarRight.setOnClickListener(iconListener);
        toolbarManualInput.setTag(ToolbarIcon.MANUAL_INPUT_ICON);
        toolbarManualInput.setOnClickListener(iconListener);

        // These three apply the saved orientation, keep-screen-on and manual-input settings.
        setScreenOrientation();
        setScreenAlwaysOn();
        setShowManualInput(helper);

        // The scanner is kept in a static field so that the lifecycle methods below can forward to
        // it.
        StaticVariables.Scanner = ScannerBase.getInstance(this, this);

        // The enable request of the scale registers an activity result, so it must run before
        // the activity starts.
        if (helper.getBluetoothScaleEnabled()) {
            bluetoothScaleUtils = new BluetoothScaleUtils(this, this);
            bluetoothScaleUtils.initBluetoothConnectionToScale(this);
        } else {
            // With no scale, the toolbar's scale indicator is hidden.
            updateScaleState(ScaleState.UNUSED);
        }

        // When the permission is already held, tracking starts at once; otherwise the launcher
        // starts it once permission is granted.
        if (GeneralHelper.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocationTracking();
        } else {
            locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // A linked device opens the group selection, and any other device opens the link screen.
        // Both of these clear the screen stack.
        changeFragment(authenticationData.isScannerLinkedToServer() ? FragmentSelection.GROEP_SELECTIE : FragmentSelection.LINK_DEVICE, R.string.title_default);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scanner may be null, so each lifecycle call is guarded. Resume registers its
        // receiver and pause releases it before super.onPause.
        if (StaticVariables.Scanner != null) {
            StaticVariables.Scanner.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (StaticVariables.Scanner != null) {
            StaticVariables.Scanner.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (StaticVariables.Scanner != null) {
            StaticVariables.Scanner.onDestroy();
        }
        // The scale is stopped before its broadcast receiver is released and discovery is ended.
        if (bluetoothScaleUtils != null) {
            bluetoothScaleUtils.stop();
            bluetoothScaleUtils.unregisterBluetoothBroadcastReceiver();
            bluetoothScaleUtils.stopBluetoothDiscovery();
        }
        super.onDestroy();
    }

    /**
     * Both flags are set before the foreground service starts.
     */
    private void startLocationTracking() {
        StaticVariables.LocationAllowed = true;
        StaticVariables.DoLocationTracking = true;
        ContextCompat.startForegroundService(this, new Intent(this, LocationTrackerService.class));
    }

    @Override
    public AuthenticationData getAuthenticationData() {
        return authenticationData;
    }

    //region Screens
    @Override
    public void changeFragment(FragmentSelection selection, int titleResId) {
        // The public overloads all lead to the private changeFragment. Any overload without
        // backAllowed allows back.
        changeFragment(selection, getString(titleResId));
    }

    /**
     * backAllowed false keeps the back key and icon on the new screen until the next change.
     */
    public void changeFragment(FragmentSelection selection, int titleResId, boolean backAllowed) {
        changeFragment(selection, getString(titleResId), backAllowed);
    }

    @Override
    public void changeFragment(FragmentSelection selection, String title) {
        changeFragment(selection, title, true);
    }

    private void changeFragment(FragmentSelection selection, String title, boolean backAllowed) {
        // A stored pincode sends the user through askSettingsPincode, which comes back here with
        // settingsUnlocked set once the code is right.
        if (selection == FragmentSelection.SETTINGS && helper.getPincode() != null && !settingsUnlocked) {
            askSettingsPincode(false);
            return;
        }
        // Cleared on every change that passes the gate, so one unlock opens the settings only
        // once.
        settingsUnlocked = false;

        // A scan screen that will use the camera waits for the permission. The selection and title
        // are saved for cameraPermissionLauncher, and this call ends.
        if (isScanScreen(selection) && usesCamera() && !GeneralHelper.hasPermissions(this, Manifest.permission.CAMERA)) {
            pendingCameraSelection = selection;
            pendingCameraTitle = title;
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
            return;
        }

        // By default a screen is green and shows the back icon. The cases below change the color,
        // the left icon or both.
        int color = ContextCompat.getColor(this, R.color.activity_green);
        ToolbarIcon left = ToolbarIcon.BACK_ICON;
        Fragment fragment;
        // Error screens are red. The link and group selection screens show the settings icon
        // instead of back. The overview gets the scale helper, which may be null. The remove scan
        // is red. A selection with no case here leaves the screens untouched.
        switch (selection) {
            case ERROR_GENERAL:
            case ERROR_CAMERA:
            case ERROR_VERSION_NUMBER:
                ErrorFragment errorFragment = new ErrorFragment();
                errorFragment.setData(selection, this, this);
                fragment = errorFragment;
                color = ContextCompat.getColor(this, R.color.activity_red);
                break;
            case LINK_DEVICE:
                fragment = new LinkDeviceFragment();
                left = ToolbarIcon.SETTINGS_ICON;
                break;
            case GROEP_SELECTIE:
                fragment = new PlukgroepSelectorFragment();
                left = ToolbarIcon.SETTINGS_ICON;
                break;
            case GROEP_CREATE:
                fragment = new PlukgroepCreateFragment();
                break;
            case TEMPLATE_SELECTIE:
                fragment = new TemplateSelectorFragment();
                break;
            case OVERZICHT_PERSONEEL:
                fragment = new PersoneelOverzichtFragment();
                break;
            case OVERZICHT:
                fragment = new OverzichtFragmentV2(bluetoothScaleUtils);
                color = ContextCompat.getColor(this, R.color.activity_blue);
                break;
            case SCAN_ADD:
            case SCAN_REMOVE:
            case SCAN_LINK_DEVICE:
                if (selection == FragmentSelection.SCAN_REMOVE) {
                    color = ContextCompat.getColor(this, R.color.activity_red);
                }
                ScanFragment scanFragment = new ScanFragment();
                scanFragment.setScanType(selection);
                scanFragment.setScannerColor(color);
                fragment = scanFragment;
                break;
            case SETTINGS:
                fragment = new SettingsFragment();
                color = ContextCompat.getColor(this, R.color.activity_blue);
                break;
            default:
                return;
        }

        // Typed text goes to the scan field again. DisableBack keeps the value given here until
        // the next change, because onBackPressed returns early while it is set.
        StaticVariables.ForceTextinputToScanInputField = true;
        StaticVariables.DisableBack = !backAllowed;

        FragmentManager manager = getSupportFragmentManager();
        // The start screens begin a fresh stack.
        if (selection == FragmentSelection.LINK_DEVICE || selection == FragmentSelection.GROEP_SELECTIE) {
            // Both the store list and every back stack entry are emptied, so the start screen
            // becomes the single bottom screen.
            fragmentStores.clear();
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // The store's tag names both the fragment and its back stack entry.
        FragmentStore store = new FragmentStore(fragment, selection, color, title, left, null);
        FragmentTransaction transaction = manager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.main_container, fragment, store.getTag());
        // The first screen gets no back stack entry, so the invariant on fragmentStores holds.
        // This check must run before the store is added.
        if (!fragmentStores.isEmpty()) {
            transaction.addToBackStack(store.getTag());
        }
        fragmentStores.add(store);
        transaction.commit();

        // The link screen hides the toolbar again in its own onCreateView.
        showToolbar();
        // The right icon is passed as null, so it keeps its current state.
        setToolbar(color, title, left, null);
    }

    /**
     * Returns null before the first screen is opened.
     */
    public FragmentStore getCurrentFragment() {
        return fragmentStores.isEmpty() ? null : fragmentStores.get(fragmentStores.size() - 1);
    }

    /**
     * The screen beneath the current one: for a scan screen, the screen that opened it.
     */
    private FragmentStore getOpeningFragment() {
        // With the stores [GROEP_SELECTIE, OVERZICHT, SCAN_ADD] this returns the OVERZICHT store.
        return fragmentStores.size() < 2 ? null : fragmentStores.get(fragmentStores.size() - 2);
    }

    private static boolean isScanScreen(FragmentSelection selection) {
        return selection == FragmentSelection.SCAN_ADD || selection == FragmentSelection.SCAN_REMOVE || selection == FragmentSelection.SCAN_LINK_DEVICE;
    }

    /**
     * The same choice as ScanFragment makes between its camera and its other layouts.
     */
    private boolean usesCamera() {
        // Gives true for every scan method except 2, 3, and 1 on a device for which
        // isZebraDevice() is true. For example, 0 gives true and 2 gives false.
        int scanMethod = helper.getScanMethod();
        return !(scanMethod == 1 && GeneralHelper.isZebraDevice()) && scanMethod != 2 && scanMethod != 3;
    }

    @Override
    public void onBackPressed() {
        // This stops the back key and also the back icon, because the icon calls this method.
        if (StaticVariables.DisableBack) {
            return;
        }
        // With one screen or none left, the activity closes instead of popping.
        if (fragmentStores.size() < 2) {
            finish();
            return;
        }

        // Exactly one store and one back stack entry are removed, which keeps the two stacks in
        // step.
        fragmentStores.remove(fragmentStores.size() - 1);
        getSupportFragmentManager().popBackStack();
        StaticVariables.ForceTextinputToScanInputField = true;

        FragmentStore store = getCurrentFragment();
        // The toolbar is restored from the store that is now on top, including the right icon it
        // saved.
        setToolbar(store.getColor(), store.getTitle(), store.getLeftToolbarText(), store.getRightToolbarText());
    }
    //endregion

    //region Toolbar
    /**
     * A null icon leaves that icon as it is.
     */
    public void setToolbar(int color, String title, ToolbarIcon left, ToolbarIcon right) {
        toolbar.setBackgroundColor(color);
        toolbarTitle.setText(title);
        if (left != null) {
            setToolbarIcon(toolbarLeft, left);
        }
        if (right != null) {
            setToolbarIcon(toolbarRight, right);
        }
    }

    private void setToolbarIcon(TextView iconView, ToolbarIcon icon) {
        iconView.setTag(icon);
        // Only back and settings get a glyph. Every other icon is hidden and returns early, so it
        // stays GONE.
        switch (icon) {
            case BACK_ICON:
                iconView.setText(R.string.icon_back);
                break;
            case SETTINGS_ICON:
                iconView.setText(R.string.icon_settings);
                break;
            default:
                // No screen gives the other icons an action.
                iconView.setVisibility(View.GONE);
                return;
        }
        iconView.setVisibility(View.VISIBLE);
    }

    private void toolbarIconClicked(ToolbarIcon icon) {
        switch (icon) {
            case BACK_ICON:
                onBackPressed();
                break;
            case SETTINGS_ICON:
                // This goes through the pincode gate in changeFragment.
                changeFragment(FragmentSelection.SETTINGS, R.string.icon_settings);
                break;
            case MANUAL_INPUT_ICON:
                // The current screen is asked to show its own ID input dialog.
                getCurrentFragment().getCurrentCustomFragment().generateIdInputDialog();
                break;
        }
    }

    @Override
    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    public void setShowManualInput(GeneralHelper generalHelper) {
        toolbarManualInput.setVisibility(generalHelper.getShowManualInput() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateScaleState(ScaleState state) {
        // The scale reports its states from its own threads.
        runOnUiThread(() -> {
            if (state == ScaleState.UNUSED) {
                toolbarScale.setVisibility(View.GONE);
                return;
            }
            // CONNECTED is shown green, CONNECTING orange, and every other state red.
            int color = state == ScaleState.CONNECTED ? R.color.activity_green
                    : state == ScaleState.CONNECTING ? R.color.selector_label_orange : R.color.activity_red;
            toolbarScale.setTextColor(ContextCompat.getColor(this, color));
            toolbarScale.setVisibility(View.VISIBLE);
        });
    }
    //endregion

    //region Scans
    /**
     * A code read on a scan screen goes to the screen that opened it, then to the scan screen
     * itself, which restarts its idle countdown unless the code moved the app to another screen.
     */
    public void processScan(String raw, FragmentSelection selection) {
        FragmentStore current = getCurrentFragment();
        // Scans that arrive before any screen is open are dropped.
        if (current == null) {
            return;
        }
        ScannedCode scannedCode = new ScannedCode(raw);
        // The opener handles the code first. If that moves the app to another screen, the current
        // store is no longer the same object, and the scan screen is skipped.
        if (isScanScreen(current.getCurrentFragmentSelection()) && getOpeningFragment() != null) {
            getOpeningFragment().getCurrentCustomFragment().codeScanned(scannedCode, selection);
            if (getCurrentFragment() != current) {
                return;
            }
        }
        current.getCurrentCustomFragment().codeScanned(scannedCode, selection);
    }

    @Override
    public void dataScanned(String rawData) {
        // The current screen's selection is passed along as the scan type.
        FragmentStore current = getCurrentFragment();
        if (current != null) {
            processScan(rawData, current.getCurrentFragmentSelection());
        }
    }

    /**
     * Scan method 2: a keyboard-wedge scanner types the code and Enter. While the screen takes no
     * typed text of its own, the typed characters are gathered here and scanned on Enter.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean enter = event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        // Only method 2 with typed text routed to the scan field is intercepted, and only Enter or
        // keys that yield a character. Both key down and key up are consumed, so the screen never
        // sees them.
        if (helper.getScanMethod() == 2 && StaticVariables.ForceTextinputToScanInputField && (enter || event.getUnicodeChar() != 0)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!enter) {
                    // Typing A, B, 3 and then Enter calls dataScanned("AB3"). An Enter with
                    // nothing typed is ignored.
                    typedScan.append((char) event.getUnicodeChar());
                } else if (typedScan.length() > 0) {
                    String raw = typedScan.toString();
                    typedScan.setLength(0);
                    dataScanned(raw);
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void executeOnCurrentFragment(Object data) {
        CustomFragment fragment = getCurrentFragment().getCurrentCustomFragment();
        fragment.executeFromActivity(data);
    }

    public int getFontAwesomeScanBackground() {
        // SCAN_REMOVE gets the remove button background, and every other screen gets the add
        // background.
        return getCurrentFragment().getCurrentFragmentSelection() == FragmentSelection.SCAN_REMOVE ? R.drawable.button_remove : R.drawable.button_add;
    }

    public void updateStatusForEveryone() {
        // Only an overview lying beneath the current screen is refreshed. It gets the current
        // screen's selection.
        FragmentStore opener = getOpeningFragment();
        if (opener != null && opener.getCurrentFragment() instanceof OverzichtFragmentV2) {
            ((OverzichtFragmentV2) opener.getCurrentFragment()).iedereenClicked(getCurrentFragment().getCurrentFragmentSelection());
        }
    }
    //endregion

    //region Status and settings
    @Override
    public void showStatus(_BaseStatus status) {
        // A status code of 0 or more plays the success sound, and a negative one plays the fail
        // sound. The wrong-pincode status, -1, fails.
        runOnUiThread(() -> {
            Toast.makeText(this, status.getStatusMessage(), Toast.LENGTH_LONG).show();
            if (status.getStatusCode() >= 0) {
                GeneralHelper.playSuccesSong(this);
            } else {
                GeneralHelper.playFailSong(this);
            }
        });
    }

    public void setScreenOrientation() {
        // Orientation 1 gives landscape and any other value portrait.
        setRequestedOrientation(helper.getScreenOrientation() == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setScreenAlwaysOn() {
        if (helper.getScreenAlwaysOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * newPincode true stores a new pincode for the settings screen; false asks for the stored one
     * and opens the settings when it is right.
     */
    public void askSettingsPincode(boolean newPincode) {
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(this)
                .setTitle(newPincode ? R.string.pincode_new : R.string.pincode)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String pincode = input.getText().toString();
                    if (newPincode) {
                        // The current screen must be the settings screen, because it is cast to
                        // SettingsFragment to report the save.
                        helper.setPincode(pincode);
                        ((SettingsFragment) getCurrentFragment().getCurrentFragment()).pincodeSaved();
                    } else if (pincode.equals(helper.getPincode())) {
                        settingsUnlocked = true;
                        changeFragment(FragmentSelection.SETTINGS, R.string.icon_settings);
                    } else {
                        showStatus(new _BaseStatus(-1, getString(R.string.pincode_wrong)));
                    }
                })
                .show();
    }
    //endregion
}
