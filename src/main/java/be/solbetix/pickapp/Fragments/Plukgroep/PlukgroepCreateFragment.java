/*
 * Shows a form for naming a new Plukgroep and sends it to the server when the confirm icon is
 * tapped. onCreateView inflates the layout, resets a shared static scan flag and wires two click
 * handlers: one validates the name and enqueues an asynchronous create call, the other moves focus
 * to the name field when its row is tapped. The call's callbacks first dismiss the loading dialog.
 * On success they show the server's message, hide the soft keyboard and switch to the group
 * selection screen; on any error they hand it to the host activity.
 */
package be.solbetix.pickapp.Fragments.Plukgroep;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import be.solbetix.pickapp.Activities.CustomAppCompatActivity;
import be.solbetix.pickapp.Activities.CustomFragment;
import be.solbetix.pickapp.CustomElements.FontAwesomeTextView;
import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.MainActivity;
import be.solbetix.pickapp.Models.V2.Plukgroep.Plukgroep;
import be.solbetix.pickapp.Models.V2.ResponseWrapper;
import be.solbetix.pickapp.Models.V2.ScannedCode;
import be.solbetix.pickapp.R;
import be.solbetix.pickapp.Static.SolbetixClientV2Helper;
import be.solbetix.pickapp.Static.GeneralHelper;
import be.solbetix.pickapp.Static.LogUtils;
import be.solbetix.pickapp.Static.StaticVariables;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlukgroepCreateFragment extends CustomFragment {

    private View view;
    private CustomAppCompatActivity activity;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.plukgroep_create, container, false);
        this.context = this.getContext();
        this.activity = (CustomAppCompatActivity)this.getActivity();

        // Set on every view creation, so whatever value an earlier screen left in this shared
        // static flag does not carry over into this form.
        StaticVariables.ForceTextinputToScanInputField = false;

        final EditText plukgroepNameEditText = this.view.findViewById(R.id.plukgroep_create_edittext_name);
        final Context context = this.getContext();

        FontAwesomeTextView confirmButton = this.view.findViewById(R.id.plukgroep_create_fontawesometextview_create);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("Clicked create");

                // getText().toString() yields an empty string rather than null for an empty field,
                // so the empty check below is the one that matters.
                String name = plukgroepNameEditText.getText().toString();

                // Only an exactly empty name is rejected; a name of only spaces passes and is sent
                // unchanged.
                if (name == null || name.equals("")) {
                    Toast.makeText(context, "Gelieve een naam in te vullen", Toast.LENGTH_SHORT).show();
                } else {
                    Plukgroep _plukgroep = new Plukgroep(name);
                    // Each click creates and shows a new dialog, which its own callbacks dismiss.
                    ProgressDialog dialog = GeneralHelper.loadingDialog(getContext(), "De groep wordt aangemaakt");
                    dialog.show();
                    // enqueue runs the request off the main thread, and Retrofit on Android
                    // delivers both callbacks back on the main thread, so they may touch views and
                    // show toasts.
                    Call<ResponseWrapper<Plukgroep>> call = SolbetixClientV2Helper.getAPIClientWithAgroHeaders(activity).createPlukgroep(_plukgroep);

                    call.enqueue(new Callback<ResponseWrapper<Plukgroep>>() {
                        @Override
                        public void onResponse(Call<ResponseWrapper<Plukgroep>> call, Response<ResponseWrapper<Plukgroep>> response) {
                            LogUtils.debug("SUCCESS!");
                            // The guard keeps dismiss from being called on a dialog that is no
                            // longer showing.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            // processResponse folds the HTTP result and the body's own status into
                            // one wrapper, and isSuccess alone decides which branch runs.
                            ResponseWrapper<Plukgroep> responseWrapper = ResponseWrapper.processResponse(response);
                            if(responseWrapper.isSuccess()) {
                                Toast.makeText(context, responseWrapper.getStatusMessage(), Toast.LENGTH_LONG).show();

                                // The keyboard is hidden through the window token of the focused
                                // view; when nothing has focus this step is skipped.
                                View _view = activity.getCurrentFocus();
                                if (_view != null) {
                                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null) imm.hideSoftInputFromWindow(_view.getWindowToken(), 0);
                                }

                                ((CustomAppCompatActivity) getActivity()).changeFragment(FragmentSelection.GROEP_SELECTIE, R.string.title_default);
                            } else {
                                // Needs the host activity to be a MainActivity, as does the
                                // network failure path below.
                                responseWrapper.processFailure((MainActivity) getActivity());
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseWrapper<Plukgroep>> call, Throwable t) {
                            LogUtils.debug("FAIL!");
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            GeneralHelper.webError((MainActivity) getActivity());
                        }
                    });
                }
            }
        });

        // Tapping anywhere on the name row focuses the edit text, so the user does not have to hit
        // the small input itself.
        LinearLayout nameField = this.view.findViewById(R.id.plukgroep_create_linearlayout_name);
        nameField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plukgroepNameEditText.requestFocus();
            }
        });

        return this.view;
    }

    /**
     * Scanned codes have no effect on this screen beyond a log line.
     */
    @Override
    public void codeScanned(ScannedCode scannedCode, FragmentSelection returnToSelection) {
        LogUtils.debug("Code scanned in create groep");
    }

    /**
     * No ID input dialog is offered here.
     */
    @Override
    public void generateIdInputDialog() {

    }

    /**
     * Results passed in from the activity are ignored on this screen.
     */
    @Override
    public void executeFromActivity(Object result) {

    }

}
