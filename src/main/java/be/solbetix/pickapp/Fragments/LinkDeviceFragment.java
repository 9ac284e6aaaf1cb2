/*
 * Links this device to a backend by reading a scanned QR code. onCreateView hides the host
 * toolbar, shows or hides the on-screen scan entry depending on the stored scan method, and wires
 * the settings button. When the activity passes a code to codeScanned, the raw text is split into
 * a base URL and a secret. The URL is saved and a linkScanner call is sent without an
 * authentication token. The asynchronous reply plays a success or fail sound and shows a toast. On
 * a non-negative status it stores the secret, restores the toolbar and opens group selection.
 */
package be.solbetix.pickapp.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import be.solbetix.pickapp.Activities.CustomFragment;
import be.solbetix.pickapp.CustomElements.FontAwesomeTextView;
import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.MainActivity;
import be.solbetix.pickapp.Models.Authentication.AuthenticationData;
import be.solbetix.pickapp.Models.LinkScannerGetResponse;
import be.solbetix.pickapp.Models.V2.ScannedCode;
import be.solbetix.pickapp.R;
import be.solbetix.pickapp.Static.SolbetixClientHelper;
import be.solbetix.pickapp.Static.GeneralHelper;
import be.solbetix.pickapp.Static.LogUtils;

import com.google.zxing.client.android.BeepManager;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LinkDeviceFragment extends CustomFragment {
    /**
     * context and activity are set in onCreateView, and codeScanned reads both, so a scan handled
     * before the view exists would find them null.
     */
    private Context context;
    private MainActivity activity;
    private boolean stopped = false;
    private BeepManager beepManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.link_device, container, false);
        //Hide toolbar
        activity = (MainActivity) getActivity();
        activity.hideToolbar();
        //context mapping
        context = getContext();

        //View mappings & onclick listeners
        FontAwesomeTextView scanner = rootView.findViewById(R.id.link_fontawesometextview_scan);
        GeneralHelper generalHelper = new GeneralHelper(context);
        // Any positive scan method hides the scan entry; only zero or a negative value wires it to
        // open the camera scan screen.
        if (generalHelper.getScanMethod() > 0) {
            //Hide scanner option
            scanner.setVisibility(View.GONE);
        } else {
            scanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Set toolbar
                    activity.setToolbar(ContextCompat.getColor(context, R.color.activity_green), getString(R.string.title_link), null, null);
                    //Make toolbar visible
                    activity.showToolbar();
                    activity.changeFragment(FragmentSelection.SCAN_LINK_DEVICE, R.string.title_link);
                }
            });
        }


        FontAwesomeTextView settings = rootView.findViewById(R.id.link_fontawesometextview_settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.changeFragment(FragmentSelection.SETTINGS, R.string.title_default);
            }
        });

        //Initialize
        initWithTextInput(rootView);


        return rootView;
    }


    private void initWithTextInput(View rootView) {
    }

    @Override
    public void codeScanned(ScannedCode scannedCode, FragmentSelection fragmentSelection) {
        String readerResult = scannedCode.getCodeRaw();
        //if qr code is valid
        if (readerResult.contains(";;;;;") && readerResult.contains(".api.")) {
            final String baseUrl = readerResult.split(";;;;;")[0];
            final String secret = readerResult.split(";;;;;")[1];
            final GeneralHelper generalHelper = new GeneralHelper(context);
            final AuthenticationData authenticationData = activity.getAuthenticationData();
            // The new base URL is stored in the helper before the client is built from that same
            // helper.
            generalHelper.setApiUrl(baseUrl);
            //Create API Call
            Call<LinkScannerGetResponse> call = SolbetixClientHelper.getAPIClientWithoutAuthenticationToken(generalHelper, true)
                    .linkScanner(secret, authenticationData.getClientID());
            // enqueue returns at once, and the result arrives later in onResponse or onFailure.
            call.enqueue(new Callback<LinkScannerGetResponse>() {
                @Override
                public void onResponse(Call<LinkScannerGetResponse> call, Response<LinkScannerGetResponse> response) {
                    LogUtils.debug("SUCCESS!");
                    // A non-2xx HTTP status lands here rather than in onFailure; the toast shows
                    // the HTTP reason text and the error body is logged.
                    if (!response.isSuccessful()) {
                        LogUtils.debug("FAIL in success!");
                        GeneralHelper.playFailSong(context);
                        Toast.makeText(context, "Error: " + response.message(), Toast.LENGTH_SHORT).show();
                        if (response.errorBody() != null) {
                            try {
                                LogUtils.debug("Error: " + response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        LinkScannerGetResponse linkScannerGetResponse = response.body();
                        LogUtils.debug("response: " + linkScannerGetResponse.getStatus());
                        // Status mapping: zero or higher means linked, -1 means the client is
                        // unknown, -2 means the QR code was already used, and any other negative
                        // value such as -3 gives the generic error toast.
                        if (linkScannerGetResponse.getStatus() >= 0) {
                            //Device is linked
                            GeneralHelper.playSuccesSong(context);
                            //Set clientsecret
                            authenticationData.setClientSecret(secret);
                            //Make toolbar visible
                            activity.showToolbar();
                            //Change fragment to group selection
                            activity.changeFragment(FragmentSelection.GROEP_SELECTIE, R.string.title_default);
                        } else if (linkScannerGetResponse.getStatus() == -1) {
                            //Client not found in database of solbetix
                            GeneralHelper.playFailSong(context);
                            Toast.makeText(context, "Client not found in your solbetix database", Toast.LENGTH_LONG).show();
                        } else if (linkScannerGetResponse.getStatus() == -2) {
                            //Scanned QR code was already used
                            GeneralHelper.playFailSong(context);
                            Toast.makeText(context, "De gescande QR code is reeds gebruikt", Toast.LENGTH_LONG).show();
                        } else {
                            GeneralHelper.playFailSong(context);
                            Toast.makeText(context, "Onbekende error", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<LinkScannerGetResponse> call, Throwable e) {
                    LogUtils.debug("FAIL!");
                    GeneralHelper.playFailSong(context);
                    Toast.makeText(context, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void generateIdInputDialog() {
        LogUtils.debug("Link device fragment generate input fragment");
    }

    @Override
    public void executeFromActivity(Object data) {
        LogUtils.debug("Link device Fragment execute from Main");
    }


}
