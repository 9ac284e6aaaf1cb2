/*
 * Gathers device checks, saved app settings, audio feedback, permission checks, dialog builders
 * and deprecated scan-code parsers. An instance wraps a Context, and each instance getter/setter
 * pair opens the settings or API preferences file named in StaticVariables. Each pair reads one
 * key with a default and writes it back with apply(). That write reaches disk in the background,
 * but the next read in the same process already sees the new value. The static methods need no
 * instance. The info, debug and remove-code dialogs are shown before they are returned, while the
 * loading dialogs are returned unshown. The deprecated parsers tell code kinds apart by fixed
 * marker substrings and return null when a number can't be parsed.
 */
package be.solbetix.pickapp.Static;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import be.solbetix.pickapp.Activities.CustomAppCompatActivity;
import be.solbetix.pickapp.CustomElements.CustomAlertDialog;
import be.solbetix.pickapp.Enum.Day;
import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.Enum.PauseType;
import be.solbetix.pickapp.Interfaces.RemoveCodeDialogInterface;
import be.solbetix.pickapp.MainActivity;
import be.solbetix.pickapp.Models.PlukgroekColliCode.ColliCode;
import be.solbetix.pickapp.Models.TimePickerResult;
import be.solbetix.pickapp.R;

import retrofit2.Call;

public class GeneralHelper {

    /**
     * Only the instance settings methods use this, and each calls getSharedPreferences on it, so
     * it must be non-null before any of them runs; the static methods take their own Context
     * instead.
     */
    private Context context;


    public GeneralHelper(Context context) {
        this.context = context;
    }

    /**
     * Matching is by substring of the manufacturer string, so any manufacturer value containing
     * either name counts; getScanMethod uses the result to choose its default.
     */
    public static boolean isZebraDevice(){
        if (Build.MANUFACTURER.contains("Zebra Technologies")) {
            return true;
        }

        if (Build.MANUFACTURER.contains("Motorola Solutions")){
            return true;
        }

        return false;
    }

    /**
     * Returns null until setApiUrl has stored a value.
     */
    public String getApiUrl(){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.ApiPreferenceFile, Context.MODE_PRIVATE);
        return sharedPref.getString("apiUrl", null);
    }

    public void setApiUrl(String apiUrl){
        // Null or empty input returns early and leaves the previously stored URL untouched.
        if (apiUrl == null || apiUrl.equals("")){
            return;
        }

        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.ApiPreferenceFile, Context.MODE_PRIVATE);

        // Only input with no dot at all is expanded into a full host name; anything containing a
        // dot, such as an already complete host, is stored exactly as given.
        if (!apiUrl.contains(".")){
            // "example" => "api.example.harvest-cloud.example"
            apiUrl = "api." + apiUrl + ".harvest-cloud.example";
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("apiUrl", apiUrl);
        editor.apply();
    }


    public int getCameraId(){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);
        // Defaults to 0 when no camera has been chosen yet.
        return sharedPref.getInt("CameraID", 0);
    }

    public void setCameraId(int id){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("CameraID", id);
        editor.apply();
    }


    public int getScanMethod(){
        // The device-based value is only the fallback used while no ScanMethodV2 value is stored;
        // once one is stored it wins, e.g. a Zebra device with a stored 0 returns 0.
        int scanMethod = 0;
        if (GeneralHelper.isZebraDevice()){
            scanMethod = 1;
        }

        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);
        return sharedPref.getInt("ScanMethodV2", scanMethod);
    }

    public void setScanMethod(int id){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("ScanMethodV2", id);
        editor.apply();
    }

    public boolean getShowManualInput(){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);
        return sharedPref.getBoolean("ShowManualInput", false);
    }

    public void setShowManualInput(boolean show){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("ShowManualInput", show);
        editor.apply();
    }

    public int getScreenOrientation(){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);
        int result = sharedPref.getInt("ScreenOrientation", 0);
        // A stored 2 is reported as 0, so callers see 0 for either; e.g. a stored 1 returns 1,
        // while a stored 2 returns 0.
        if (result == 2) result = 0;
        return result;
    }

    public void setScreenOrientation(int orientationID){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("ScreenOrientation", orientationID);
        editor.apply();
    }

    public boolean getScreenAlwaysOn(){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);
        return sharedPref.getBoolean("ScreenAlwaysOn", false);
    }

    public void setScreenAlwaysOn(boolean screenOn){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("ScreenAlwaysOn", screenOn);
        editor.apply();
    }

    public boolean getDeleteButtonVisible(){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);
        // Defaults to visible when never set.
        return sharedPref.getBoolean("DeleteButtonVisible", true);
    }

    public void setDeleteButtonVisible(boolean visible){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("DeleteButtonVisible", visible);
        editor.apply();
    }

    public boolean getSkipGroupDetails(){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);
        // The stored key OpenAddWhenOpeningGroup differs from the method names; keep the key
        // unchanged when renaming these methods, or values saved on devices are no longer read.
        return sharedPref.getBoolean("OpenAddWhenOpeningGroup", false);
    }

    public void setSkipGroupDetails(boolean skip){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("OpenAddWhenOpeningGroup", skip);
        editor.apply();
    }

    public int getCloseAddAfterAmountScans(){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);
        // Returns -1 when no amount has been stored, a value distinct from every count of zero or
        // more.
        return sharedPref.getInt("CloseAddAfterScansInt", -1);
    }

    public void setCloseAddAfterAmountScans(int amount){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("CloseAddAfterScansInt", amount);
        editor.apply();
    }

    public boolean getBluetoothScaleEnabled(){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);
        // Off until a scale has been enabled.
        return sharedPref.getBoolean("BluetoothScaleEnabled", false);
    }

    public void setBluetoothScaleEnabled(boolean setting){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("BluetoothScaleEnabled", setting);
        editor.apply();
    }

    public String getBluetoothScaleName(){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);
        // Returns null until a scale name has been saved.
        return sharedPref.getString("BluetoothScaleName", null);
    }

    public void setBluetoothScaleName(String name){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("BluetoothScaleName", name);
        editor.apply();
    }

    public String getBluetoothServiceUuid(){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);
        // Returns null until a service UUID has been saved.
        return sharedPref.getString("BluetoothServiceUuid", null);
    }

    public void setBluetoothServiceUuid(String uuid){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("BluetoothServiceUuid", uuid);
        editor.apply();
    }

    public boolean getEveryoneButtonVisibility(){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);
        // Defaults to visible when never set.
        return sharedPref.getBoolean("EveryoneButtonVisibility", true);
    }

    public void setEveryoneButtonVisibility(boolean visible){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("EveryoneButtonVisibility", visible);
        editor.apply();
    }

    public boolean getAllowScanWithoutStartStopSelection(){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);
        // Off by default, so scanning needs a start/stop selection unless this is switched on.
        return sharedPref.getBoolean("AllowScanWithoutStartStopSelection", false);
    }

    public void setAllowScanWithoutStartStopSelection(boolean allow){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("AllowScanWithoutStartStopSelection", allow);
        editor.apply();
    }

    public String getAutoPause(Day day, PauseType pauseType){
        // -BEGIN-, -EINDE- or time

        SharedPreferences sharedPref = context
                .getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        // Picks the value returned when no time is stored for this day and pause type: END gives
        // -EINDE-, START gives -BEGIN-, and any other PauseType falls through to an empty string.
        String def = "";
        switch (pauseType){
            case END:
                def = "-EINDE-";
                break;

            case START:
                def = "-BEGIN-";
                break;

        }

        // The key joins both enum Value fields, e.g. values 1 and 2 give autopause_time_1_2, so
        // setAutoPause must build exactly the same key for the pair to match.
        return sharedPref.getString(
                "autopause_time_" + day.Value + "_" + pauseType.Value,
                def);
    }

    public void setAutoPause(TimePickerResult result, Day day, PauseType pauseType){
        SharedPreferences sharedPref = context
                .getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        // Stores the text form produced by TimePickerResult.toString under the key getAutoPause
        // reads, replacing its -BEGIN-/-EINDE- default for that day and pause type.
        editor.putString(
                "autopause_time_" + day.Value + "_" + pauseType.Value,
                result.toString());
        editor.apply();
    }

    public Boolean getAutoPauseEnabled(Day day){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);
        // Each day has its own flag under its own key, off until set.
        return sharedPref.getBoolean("autopause_enabled_" + day.Value, false);
    }

    public void setAutoPauseEnabled(boolean enabled, Day day){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("autopause_enabled_" + day.Value, enabled);
        editor.apply();
    }

    public String getPincode(){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);
        // Null means no pincode has been saved.
        return sharedPref.getString("settings_pincode", null);
    }

    public void setPincode(String pincode){
        SharedPreferences sharedPref = context.getSharedPreferences(StaticVariables.SettingsPreferenceFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("settings_pincode", pincode);
        editor.apply();
    }

    public static void playSuccesSong(Context context){
        // The tone plays while the calling thread sleeps for 500 ms, so this blocks its caller for
        // that long; releasing before the sleep ends would cut the tone short.
        ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 500);
        toneGenerator.startTone(90);
        SystemClock.sleep(500);

        // always release your ToneGenerator instances
        // so the system can reclaim audio resources
        toneGenerator.release();
    }

    public static void playFailSong(Context context){
        // Same pattern as playSuccesSong with a different tone, but the caller is blocked for 900
        // ms before the generator is released.
        ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 500);
        toneGenerator.startTone(93);
        SystemClock.sleep(900);

        // always release your ToneGenerator instances
        // so the system can reclaim audio resources
        toneGenerator.release();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context, null permissions or an empty list all yield true; otherwise the loop
        // returns false at the first permission that is not granted.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Back presses and outside touches can't close it, so the caller must show it and later
     * dismiss it.
     */
    public static ProgressDialog loadingDialog(Context context, String message){
        ProgressDialog builder = new ProgressDialog(context);
        builder.setMessage(message);
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);

        return builder;
    }

    public static ProgressDialog loadingDialog(Context context, String message, boolean showCancelButton){
        // Delegates with no call attached, so the cancel button, if shown, only dismisses the
        // dialog.
        return loadingDialog(context, message, null, showCancelButton);
    }

    public static ProgressDialog loadingDialog(Context context, String message, Call call, boolean showCancelButton){
        ProgressDialog builder = new ProgressDialog(context);
        builder.setMessage(message);
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);

        if (!showCancelButton){
            builder.setCancelable(false);
        }else{
            builder.setButton(AlertDialog.BUTTON_NEGATIVE, "Annuleren", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (call != null) {
                        call.cancel();
                    }
                }
            });
        }

        return builder;
    }

    public static void webError(MainActivity activity){
        // Replaces the current screen with the general error fragment under the default title.
        activity.changeFragment(FragmentSelection.ERROR_GENERAL, R.string.title_default);
    }

    public static void versionError(MainActivity activity){
        // Shows the version-number error fragment, passing false as the extra changeFragment
        // argument that webError leaves out.
        activity.changeFragment(FragmentSelection.ERROR_VERSION_NUMBER, R.string.title_default, false);
    }

    /**
     * Inflates dialog_info, fills title and message, shows the dialog and returns it so the caller
     * can dismiss it; it can be cancelled and its single button only dismisses.
     */
    public static AlertDialog infoDialog(String title, String message, String buttonText, Context context, final FragmentActivity activity){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_info, null);
        dialogBuilder.setView(dialogView);

        TextView title_textview = dialogView.findViewById(R.id.dialog_info_textview_title);
        TextView message_textview = dialogView.findViewById(R.id.dialog_info_textview_message);

        title_textview.setText(title);
        message_textview.setText(message);

        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = dialogBuilder.create();

        // The button text size is set in the show listener because getButton returns null until
        // the dialog has been shown and its buttons exist.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getDimension already returns pixels, hence COMPLEX_UNIT_PX; passing the same
                // number as sp would scale it a second time.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._12sdp));
            }
        });

        alertDialog.show();

        return alertDialog;
    }

    /**
     * Same steps as the FragmentActivity overload, for CustomAppCompatActivity callers; a change
     * to one should be mirrored in the other.
     */
    public static AlertDialog infoDialog(String title, String message, String buttonText, Context context, final CustomAppCompatActivity activity){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_info, null);
        dialogBuilder.setView(dialogView);

        TextView title_textview = dialogView.findViewById(R.id.dialog_info_textview_title);
        TextView message_textview = dialogView.findViewById(R.id.dialog_info_textview_message);

        title_textview.setText(title);
        message_textview.setText(message);

        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = dialogBuilder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._12sdp));
            }
        });

        alertDialog.show();

        return alertDialog;
    }

    /**
     * Shows a dialog built from dialog_debug with the fixed title DEBUG and a Sluiten button,
     * using the same show-time button sizing as infoDialog.
     */
    public static AlertDialog debugDialog(String message, Context context, final MainActivity activity){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_debug, null);
        dialogBuilder.setView(dialogView);

        TextView title_textview = dialogView.findViewById(R.id.dialog_debug_textview_title);
        TextView message_textview = dialogView.findViewById(R.id.dialog_debug_textview_message);

        title_textview.setText("DEBUG");
        message_textview.setText(message);

        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton("Sluiten", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = dialogBuilder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._12sdp));
            }
        });

        alertDialog.show();

        return alertDialog;
    }

    public static AlertDialog removeCodeDialog(String title, String message, String buttonText, Context context, final FragmentActivity activity, final RemoveCodeDialogInterface customDialogInterface){
        // activity is cast to CustomAppCompatActivity, so passing any other FragmentActivity
        // throws ClassCastException; cancelable is off, and the only button reports back through
        // removeCodeCancelClicked.
        AlertDialog dialog = new CustomAlertDialog
            .Builder(context, (CustomAppCompatActivity) activity)
            .initRemoveCodeDialogView(title, message)
            .setCancelable(false)
            .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {
                    customDialogInterface.removeCodeCancelClicked();
                }
            }).
            attachScanListener()
            .create();

        dialog.show();

        return dialog;
    }

    /**
     * Controleert of de code een persoonscode is: geen collicode en bevat ";;;;;".
     *
     * @param code <- de gescande/ingetypte code
     */
    @Deprecated
    public static boolean isPersonCode(String code){
        // code must be non-null; a colli link is never treated as a person code, even if it also
        // contains the ;;;;; marker.
        if (!GeneralHelper.isCodeColliCode(code)){
            return code.contains(";;;;;");
        }else{
            return false;
        }
    }

    @Deprecated
    public static Integer getPersoneelIDFromCode(String code){
        // The ID is the text before the first ;;;;; marker, e.g. 42;;;;;abc gives 42; without the
        // marker the whole code must be a number, and any non-numeric text gives null instead of
        // throwing.
        if (code.contains(";;;;;")){
            String[] temp = code.split(";;;;;");
            try {
                return Integer.parseInt(temp[0]);
            }catch (NumberFormatException e){
                return null;
            }
        }else{
            try {
                return Integer.parseInt(code);
            }catch (NumberFormatException e){
                return null;
            }
        }
    }

    @Deprecated
    public static boolean isCodeColliCode(String code){
        // Any code containing the fixed link prefix counts, wherever in the string it appears.
        if (code.contains("https://qr-link.example")){
            return true;
        }else{
            return false;
        }
    }

    @Deprecated
    public static ColliCode getColliCodeFromCode(String code, Double colliAmount){
        if (GeneralHelper.isCodeColliCode(code)){
            // After the prefix is removed, the path needs at least two slash-separated parts and a
            // last part with exactly one dash, e.g. a/12-XY gives colli code XY with group ID 12;
            // a last part like 12-X-Y or a non-numeric ID gives null, and colliAmount is passed
            // through unchanged.
            String newcode = code.replace("https://qr-link.example/", "");
            String[] split = newcode.split("/");
            if (split.length > 1){
                String[] subsplit = split[split.length - 1].split("-");
                if (subsplit.length == 2){
                    String collicode = subsplit[1];
                    int plukgroepID;
                    try {
                        plukgroepID = Integer.parseInt(subsplit[0]);
                    } catch (NumberFormatException ex){
                        return null;
                    }

                    return new ColliCode(collicode, plukgroepID, colliAmount);
                }
            }
        }

        return null;
    }

    @Deprecated
    public static boolean isGroupCode(String code){
        // Only the ##### marker is checked; text around it is not validated here.
        if (code.contains("#####")){
            return true;
        }else{
            return false;
        }
    }

    @Deprecated
    public static Integer getGroepIDFromGroupCode(String code){
        // The ID is the text before the first #####, e.g. 7#####x gives 7; a code that starts with
        // the marker has an empty first part and so yields null.
        if (GeneralHelper.isGroupCode(code)){
            if (code.contains("#####")) {
                try {
                    String[] temp = code.split("#####");
                    return Integer.parseInt(temp[0]);
                }catch (NumberFormatException e){
                    return null;
                }
            }else{
                try {
                    return Integer.parseInt(code);
                }catch (NumberFormatException e){
                    return null;
                }
            }
        }else{
            return null;
        }
    }

    @Deprecated
    public static boolean isFruitcode(String code){
        // Only the ;;;;; and %%%%% markers are checked, so a group code like 7#####x or a colli
        // link also returns true here.
        if (!code.contains(";;;;;") && !code.contains("%%%%%")){
            return true;
        }else{
            return false;
        }
    }

}
