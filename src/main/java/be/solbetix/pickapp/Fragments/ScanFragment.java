/*
 * Hosts the scan screen, which takes codes from the camera, from a Zebra device or from typed
 * entry and passes each one to MainActivity.processScan together with the selection set through
 * setScanType. onCreateView picks a layout and an init routine from the stored scan method, then
 * arms a 60-second timer that calls the activity's back action. Every accepted scan, dialog
 * submit, codeScanned callback and onResume re-arms that timer, and onPause cancels it. The
 * activity reports each scan result through executeFromActivity, which updates the counters and
 * flashes a blue or red result panel for one second.
 */
package be.solbetix.pickapp.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import be.solbetix.pickapp.Activities.CustomFragment;
import be.solbetix.pickapp.CustomElements.FontAwesomeTextView;
import be.solbetix.pickapp.CustomElements.FragmentStore;
import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.MainActivity;
import be.solbetix.pickapp.Models.V2.ScannedCode;
import be.solbetix.pickapp.R;
import be.solbetix.pickapp.Static.GeneralHelper;
import be.solbetix.pickapp.Static.LogUtils;
import be.solbetix.pickapp.Static.StaticVariables;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.util.Date;
import java.util.List;

public class ScanFragment extends CustomFragment {
    //region Variables
    private DecoratedBarcodeView barcodeView;
    /**
     * Set in onCreateView from getContext() and used for helpers, dialogs and the input method
     * service, so it is only valid after the view has been created.
     */
    private Context context;
    private MainActivity activity;
    private int color;
    private BeepManager beepManager;
    /**
     * Last code handed to processScan. parseData compares against it to drop repeated reads of the
     * same code.
     */
    private String lastText;
    private Date lastTextReadValidTill;
    private View root;
    private FragmentSelection fragmentSelection;
    /**
     * Idle time before the fragment leaves itself. It is multiplied by 1000 wherever it is posted,
     * giving 60000 ms.
     */
    private final int SCREEN_TIMEOUT_SECONDS = 60;
    private final int AUTO_FOCUS_TIME_SECONDS = 1;
    /**
     * Camera to use, toggled between 0 and 1 by the camera icon and stored through GeneralHelper
     * so the next view starts with the same camera.
     */
    private int currentCameraID = 0;
    /**
     * Inactivity action built in onCreateView. It is posted on handler, and each re-arm removes
     * the pending copy first so that only one is queued.
     */
    private Runnable runnable = null;
    private Handler handler = null;
    private Handler handlerAutoFocus = null;
    //endregion

    //region Overrides
    //region Camera
    private BarcodeCallback callback = new BarcodeCallback() {

        // Called by the camera view for each decode, because decodeContinuous keeps scanning. A
        // null result or null text is ignored, and repeats are filtered in parseData.
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result != null && result.getText() != null)
                parseData(result.getText(), true);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };
    //endregion

    //region Normal
    public void parseData(String result, boolean autoReadCheck) {
        //region Double Read
        if (result.equals(lastText) && autoReadCheck) {
            // With autoReadCheck set, the same code read again in a row is dropped, so a barcode
            // held in front of the camera fires only once. A different code in between resets
            // this, and a call with autoReadCheck false always goes through.
            LogUtils.debug("Read but skipped");
            return;
        }
        //endregion
        lastText = result;
        // Sound and vibration come before processScan, so the user gets feedback even if
        // processing takes a while.
        beepManager.playBeepSoundAndVibrate();
        activity.processScan(lastText, fragmentSelection);

        // Re-arms the inactivity timer: the pending back action is removed and posted again for a
        // full 60 seconds from now.
        if(handler != null){
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, SCREEN_TIMEOUT_SECONDS * 1000);
        }

    }
    //endregion

    //region Fragment
    //region Creation
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the host is MainActivity, and the later calls to processScan,
        // getCurrentFragment and the toolbar methods rely on it.
        activity = (MainActivity) getActivity();
        context = getContext();

        GeneralHelper generalHelper = new GeneralHelper(context);
        int scannerType = generalHelper.getScanMethod();

        // Scan method 1 uses the Zebra layout only on a Zebra device; on any other device it falls
        // through to the camera. Methods 2 and 3 both get the Zebra layout with text input, and
        // any other value also gets the camera.
        if(scannerType == 1 && GeneralHelper.isZebraDevice()){
            root = inflater.inflate(R.layout.scan_zebra, container, false);
            initWithZebra();
        }
        else if(scannerType == 2){
            root = inflater.inflate(R.layout.scan_zebra, container, false);
            initWithTextInput();
        }
        else if(scannerType == 3){
            root = inflater.inflate(R.layout.scan_zebra, container, false);
            initWithTextInput();
        }
        else {
            root = inflater.inflate(R.layout.scan_camera, container, false);
            initWithCamera();
        }

        // After 60 seconds without a scan this runs the activity's back action. Any exception from
        // it is logged and swallowed, so the timer can never crash the app.
        runnable = new Runnable() {
            public void run() {
                LogUtils.debug("Ja hier ben ik dan");
                try{
                    activity.onBackPressed();
                }
                catch(Exception e){
                    LogUtils.debug("Failed to auto back out of scanfrag");
                }
            }
        };

        // Created after the init routine runs, so the handler null checks in parseData and the
        // dialogs matter only for calls made before this point.
        handler = new Handler();
        handler.postDelayed(runnable, SCREEN_TIMEOUT_SECONDS * 1000);

        // Fills the counters right away, so they show current totals before the first scan result
        // arrives.
        updateDisplayCount();

        return root;
    }

    /**
     * Sets up camera mode: continuous decoding into callback, the chosen camera, torch on and off,
     * the counter panel and the button that acts for everyone.
     */
    private void initWithCamera(){
        barcodeView = root.findViewById(R.id.barcode_scanner);
        barcodeView.decodeContinuous(callback);
        barcodeView.setStatusText("");

        // Only camera and text-input modes create the beep manager that parseData calls.
        beepManager = new BeepManager(this.getActivity());

        GeneralHelper helper = new GeneralHelper(context);

        // Restores the camera chosen last time through GeneralHelper before it is opened.
        currentCameraID = helper.getCameraId();

        setCamera(currentCameraID);

        final ImageView cameraImageView = root.findViewById(R.id.scan_imageview_camera);
        cameraImageView.setOnClickListener(new View.OnClickListener() {
            // toggle between the back and the front camera
            @Override
            public void onClick(View v) {
                // Flips between IDs 0 and 1. Any other stored ID becomes 0 on the first tap.
                if(currentCameraID == 0){
                    currentCameraID = 1;
                }
                else {
                    currentCameraID = 0;
                }

                // Saved before switching, so the choice also carries over to the next time this
                // screen opens.
                helper.setCameraId(currentCameraID);
                setCamera(currentCameraID);
            }
        });

        final ImageView flashOffImageview = root.findViewById(R.id.scan_imageview_flashoff);
        final ImageView flashOnImageview = root.findViewById(R.id.scan_imageview_flashon);
        // Two icons stand for the torch state. Tapping the visible one switches the torch and
        // swaps which icon is shown, so the icon shown always matches the torch.
        flashOffImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeView.setTorchOn();
                flashOffImageview.setVisibility(View.GONE);
                flashOnImageview.setVisibility(View.VISIBLE);
            }
        });

        flashOnImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeView.setTorchOff();
                flashOnImageview.setVisibility(View.GONE);
                flashOffImageview.setVisibility(View.VISIBLE);
            }
        });

        // The counter panel is hidden while the activity's current fragment is LINK_DEVICE or
        // SCAN_LINK_DEVICE. If there is no current fragment store, it stays visible.
        LinearLayout counterLinearLayout = root.findViewById(R.id.scan_camera_counter_container);
        FragmentStore currentFragmentStore = activity.getCurrentFragment();
        if(currentFragmentStore != null){
            if(currentFragmentStore.getCurrentFragmentSelection() == FragmentSelection.LINK_DEVICE || currentFragmentStore.getCurrentFragmentSelection() == FragmentSelection.SCAN_LINK_DEVICE){
                counterLinearLayout.setVisibility(View.GONE);
            }
        }

        // Hands the action for everyone to the activity, the same action as the Zebra and
        // text-input buttons.
        ImageView everyoneImageview = root.findViewById(R.id.scan_imageview_everyone);
        everyoneImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.updateStatusForEveryone();
            }
        });

        handlerAutoFocus = new Handler();
        handlerAutoFocus.postDelayed(new Runnable() {
            public void run() {
                handler.postDelayed(this, AUTO_FOCUS_TIME_SECONDS * 1000);
            }
        }, AUTO_FOCUS_TIME_SECONDS * 1000);
    }

    /**
     * Sets up Zebra mode, which has no camera view. It only wires the button for everyone and
     * gives it the background the activity supplies.
     */
    private void initWithZebra(){
        FontAwesomeTextView fontAwesomeTextView = root.findViewById(R.id.zebra_fontawesometextview_iedereen);
        fontAwesomeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.updateStatusForEveryone();
            }
        });

        // The drawable resource ID comes from the activity, so the button background follows
        // whatever the activity returns.
        fontAwesomeTextView.setBackground(ContextCompat.getDrawable(context, activity.getFontAwesomeScanBackground()));
    }

    /**
     * Sets up typed input. It is the same as the Zebra setup but also creates the beep manager.
     */
    private void initWithTextInput(){
        beepManager = new BeepManager(this.getActivity());

        FontAwesomeTextView fontAwesomeTextView = root.findViewById(R.id.zebra_fontawesometextview_iedereen);
        fontAwesomeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.updateStatusForEveryone();
            }
        });

        fontAwesomeTextView.setBackground(ContextCompat.getDrawable(context, activity.getFontAwesomeScanBackground()));

        handlerAutoFocus = new Handler();
        handlerAutoFocus.postDelayed(new Runnable() {
            public void run() {
                handler.postDelayed(this, AUTO_FOCUS_TIME_SECONDS * 1000);
            }
        }, AUTO_FOCUS_TIME_SECONDS * 1000);
    }

    /**
     * Pauses an active preview before changing the requested camera ID, then writes the settings
     * back and resumes so the preview reopens with that camera. Called once during setup and again
     * on each toggle.
     */
    private void setCamera(int id){
        CameraSettings settings = barcodeView.getBarcodeView().getCameraSettings();
        if (barcodeView.getBarcodeView().isPreviewActive()) {
            barcodeView.pause ();
        }
        settings.setRequestedCameraId (id);
        barcodeView.getBarcodeView().setCameraSettings (settings);
        barcodeView.resume ();
    }

    public void setScannerColor(int color){
        this.color = color;
    }
    /**
     * The selection is passed along with every processScan call from this fragment, so it should
     * be set before any scan arrives.
     */
    public void setScanType(FragmentSelection fragmentSelection){
        this.fragmentSelection = fragmentSelection;
    }

    /**
     * Shows a dialog for typing an ID by hand. OK or enter send it to processScan in the form
     * text, five semicolons, text.
     */
    @Override
    public void generateIdInputDialog(){
        // The builder uses the fragment's context, set in onCreateView, so this dialog can only be
        // opened after the view exists.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        final View dialogView = activity.getLayoutInflater().inflate(R.layout.personeel_id_manueel, null);

        final EditText editText = dialogView.findViewById(R.id.personeel_id_manueel_textview_input);
        dialogBuilder.setView(dialogView);
        // The dialog can still be closed with back, but setCanceledOnTouchOutside below stops a
        // stray tap from closing it.
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                LogUtils.debug("Clicked ok");
                dialog.dismiss();
                // As with enter, an empty input sends nothing.
                if(editText.getText().length() == 0)
                    return;
                // The typed value appears on both sides of the separator. For example "1234" is
                // sent as "1234;;;;;1234".
                activity.processScan(editText.getText().toString()  + ";;;;;" + editText.getText().toString(), fragmentSelection);
                if(handler != null){
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, SCREEN_TIMEOUT_SECONDS * 1000);
                }
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                LogUtils.debug("Clicked cancel");
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = dialogBuilder.create();
        // Button text sizes are set in onShow, because the dialog buttons can only be reached once
        // the dialog is showing.
        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize( TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen._12sdp));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize( TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen._12sdp));
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();

        // The message view can only be looked up after show() has built the dialog content. This
        // dialog sets no message, so the view may have been removed.
        TextView tv = alertDialog.findViewById(android.R.id.message);
        if(tv != null)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen._12sdp));

        // When the field gains focus the soft keyboard is forced open, so the user can type
        // without tapping again.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                {
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the "enter" key was pressed on a non-empty input
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && editText.isFocused() && editText.getText().length() != 0) {
                    // Perform action on key press
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                    alertDialog.dismiss();

                    // Enter has the same effect as OK, but it also hides the keyboard first. It
                    // returns true so the key is consumed, and any other key returns false and
                    // falls through to the field.
                    activity.processScan(editText.getText().toString()  + ";;;;;" + editText.getText().toString(), fragmentSelection);
                    if(handler != null){
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, SCREEN_TIMEOUT_SECONDS * 1000);
                    }

                    return true;
                }
                return false;

            }
        });
    }

    /**
     * Shows a dialog for typing an ID and a colli code. Both are sent to processScan joined by
     * five percent signs, for example "12" and "AB9" as "12%%%%%AB9".
     */
    public void generateColliCodeInputDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        final View dialogView = activity.getLayoutInflater().inflate(R.layout.colli_code_manueel, null);

        final EditText editTextPersoneelId = dialogView.findViewById(R.id.colli_code_manueel_edittext_personeelid);
        final EditText editTextColliCode = dialogView.findViewById(R.id.colli_code_manueel_edittext_collicode);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                LogUtils.debug("Clicked ok");
                dialog.dismiss();
                // Unlike the enter path, OK does not check for empty fields. With both left empty
                // it sends "%%%%%".
                activity.processScan(editTextPersoneelId.getText().toString()  + "%%%%%" + editTextColliCode.getText().toString(), fragmentSelection);
                if(handler != null){
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, SCREEN_TIMEOUT_SECONDS * 1000);
                }
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                LogUtils.debug("Clicked cancel");
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize( TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen._12sdp));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize( TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen._12sdp));
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();

        TextView tv = alertDialog.findViewById(android.R.id.message);
        if(tv != null)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen._12sdp));

        // Only the ID field forces the keyboard open on focus. The colli code field gets the enter
        // handling below.
        editTextPersoneelId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                {
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        // Enter is taken only in the colli code field, and only when both fields hold text.
        // Otherwise it returns false and the key falls through.
        editTextColliCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the "enter" key was pressed and both inputs are filled in
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && editTextColliCode.isFocused() && editTextColliCode.getText().length() != 0 && editTextPersoneelId.getText().length() != 0) {
                    // Perform action on key press
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                    alertDialog.dismiss();

                    activity.processScan(editTextPersoneelId.getText().toString()  + "%%%%%" + editTextColliCode.getText().toString(), fragmentSelection);
                    if(handler != null){
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, SCREEN_TIMEOUT_SECONDS * 1000);
                    }

                    return true;
                }
                return false;

            }
        });
    }

    /**
     * Writes the people, code and colli code totals from StaticVariables into the counter views,
     * for example "3 people".
     */
    private void updateDisplayCount(){
        if(root == null)
            return;

        // Without a selected pick group there are no totals to show, so the counters are left as
        // they are.
        if(StaticVariables.SelectedPlukgroep == null)
            return;

        TextView counterPersoneelTextview = root.findViewById(R.id.overzicht_textview_counter_personeel);
        TextView counterCodesTextview = root.findViewById(R.id.overzicht_textview_counter_codes);
        TextView counterColliCodesTextview = root.findViewById(R.id.overzicht_textview_counter_collicode);

        // A layout that lacks any of the three counter views makes this a silent no-op instead of
        // a null dereference.
        if(counterPersoneelTextview == null || counterCodesTextview == null || counterColliCodesTextview == null)
            return;

        counterPersoneelTextview.setText(StaticVariables.GetPersoneelCount() + " " + getString(R.string.people));
        counterCodesTextview.setText(StaticVariables.GetFruitCodeCount() + " " + getString(R.string.codes));
        counterColliCodesTextview.setText(StaticVariables.GetColliCodeCount() + " " + getString(R.string.colli_codes));
    }
    //endregion
    //endregion

    //region Custom
    @Override
    public void codeScanned(ScannedCode scannedCode, FragmentSelection selection) {
        // Any scan reported by the activity counts as activity, so the auto-back timer restarts
        // from a full 60 seconds.
        LogUtils.debug("Scan Fragment code scanned");
        if(handler != null){
            LogUtils.debug("Remove callback to auto go to start and adding it again.");
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, SCREEN_TIMEOUT_SECONDS * 1000);
        }
    }

    /**
     * Returning to the fragment restarts the full timeout and resumes the camera. In Zebra or text
     * mode barcodeView is null, so only the timer is touched.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(handler != null){
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, SCREEN_TIMEOUT_SECONDS * 1000);
        }
        if(barcodeView != null)
            barcodeView.resume();
    }

    /**
     * Cancels the pending back action so it cannot fire while the fragment is not visible.
     * onResume posts it again.
     */
    @Override
    public void onPause() {
        if(handler != null){
            handler.removeCallbacks(runnable);
        }
        if(barcodeView != null)
            barcodeView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The auto-focus runnable reposts itself on handler until the view is gone; onCreateView
        // posts it again.
        if(handlerAutoFocus != null)
            handlerAutoFocus.removeCallbacksAndMessages(null);
        // Clears every pending message on the timer handler, including the inactivity runnable, so
        // nothing runs against a destroyed view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Shows the outcome of the last scan: blue with the success icon, or red with the error icon,
     * then after 1000 ms it returns to the scan view.
     */
    @Override
    public void executeFromActivity(Object object) {
        LogUtils.debug("Scan Fragment execute from Main");
        // The activity must pass a Boolean here. Any other object throws ClassCastException, and
        // null throws NullPointerException when unboxed.
        boolean success = (boolean)object;
        updateDisplayCount();

        final ViewFlipper viewFlipper = root.findViewById(R.id.scan_viewflipper);
        final LinearLayout scanLayout = root.findViewById(R.id.scan_linearLayout_result);
        final EditText editText = root.findViewById(R.id.scan_textinput);

        final FontAwesomeTextView success_fontAwesomeTextView = root.findViewById(R.id.scan_fontawesometextview_success);
        final FontAwesomeTextView warning_fontAwesomeTextView = root.findViewById(R.id.scan_fontawesometextview_error);

        // Without the flipper or the result layout, only the counters are updated and no result
        // panel is shown.
        if(viewFlipper != null && scanLayout != null) {
            if (success) {
                //success color
                scanLayout.setBackgroundColor(getResources().getColor(R.color.activity_blue));
                if (success_fontAwesomeTextView != null){
                    success_fontAwesomeTextView.setVisibility(View.VISIBLE);
                }
            } else {
                //error color
                scanLayout.setBackgroundColor(getResources().getColor(R.color.activity_red));
                if (warning_fontAwesomeTextView != null){
                    warning_fontAwesomeTextView.setVisibility(View.VISIBLE);
                }
            }
            // Moves to the result child and hides the toolbar so the colored panel takes the whole
            // screen.
            viewFlipper.showNext();

            activity.hideToolbar();

            // A fresh handler is used for each result, so it is not cleared by onDestroyView. Its
            // runnable still holds the views and the activity.
            Handler handlerFlipBack = new Handler();
            handlerFlipBack.postDelayed(new Runnable() {
                public void run() {
                    // Advances once more instead of going back, so the flipper wraps round to its
                    // first child. It also restores the toolbar, resets the color to gray and
                    // hides both icons.
                    viewFlipper.showNext();
                    activity.showToolbar();
                    scanLayout.setBackgroundColor(Color.GRAY);
                    if (success_fontAwesomeTextView != null){
                        success_fontAwesomeTextView.setVisibility(View.GONE);
                    }
                    if (warning_fontAwesomeTextView != null){
                        warning_fontAwesomeTextView.setVisibility(View.GONE);
                    }

                    // Focus returns to the text input when the layout has one, so the next typed
                    // or wedge scan goes straight in.
                    if(editText != null){
                        editText.requestFocus();
                    }
                }
            }, 1 * 1000);
        }
    }
    //endregion
}
