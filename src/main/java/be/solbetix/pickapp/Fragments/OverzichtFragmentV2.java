/*
 * Shows three switchable lists for the group in StaticVariables.SelectedPlukgroep (personnel,
 * fruit codes and colli codes). It fills the fruit-code list from the server when the view is
 * created, and its buttons open the SCAN_ADD and SCAN_REMOVE fragments through MainActivity. Each
 * list is a static ListItem list in StaticVariables that its adapter wraps, so the table builders
 * and request callbacks add and remove rows there. Scan handlers send Retrofit requests and report
 * the result with activity.showStatus and executeOnCurrentFragment(true or false). Colli
 * registration with a scale hands this fragment to BluetoothScaleUtils as the receiver, and
 * messageReceived then turns the weight text into the request.
 */
package be.solbetix.pickapp.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import be.solbetix.pickapp.Activities.CustomFragment;
import be.solbetix.pickapp.CustomElements.BluetoothScaleUtils;
import be.solbetix.pickapp.CustomElements.FontAwesomeTextView;
import be.solbetix.pickapp.CustomViews.ListItem;
import be.solbetix.pickapp.CustomViews.ListItemAdapter;
import be.solbetix.pickapp.Enum.ColliCodeScanType;
import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.Enum.OverzichtSelectedItem;
import be.solbetix.pickapp.Enum.ToolbarIcon;
import be.solbetix.pickapp.Interfaces.TcpClientMessageReceived;
import be.solbetix.pickapp.MainActivity;
import be.solbetix.pickapp.Models.PlukgroekColliCode.ColliCode;
import be.solbetix.pickapp.Models.PlukgroepFruit.FruitCode;
import be.solbetix.pickapp.Models.PlukgroepFruit.GetResponse;
import be.solbetix.pickapp.Models.PlukgroepFruit.PutRequestColliFix;
import be.solbetix.pickapp.Models.PlukgroepPersoneel.DeleteResponse;
import be.solbetix.pickapp.Models.PlukgroepPersoneel.Personeel;
import be.solbetix.pickapp.Models.PlukgroepPersoneel.PutRequest;
import be.solbetix.pickapp.Models.PlukgroepPersoneel.PutResponse;
import be.solbetix.pickapp.Models.V2.ScannedCode;
import be.solbetix.pickapp.Models._BaseStatus;
import be.solbetix.pickapp.R;
import be.solbetix.pickapp.Static.SolbetixClientHelper;
import be.solbetix.pickapp.Static.GeneralHelper;
import be.solbetix.pickapp.Static.LogUtils;
import be.solbetix.pickapp.Static.StaticVariables;

import com.google.zxing.client.android.BeepManager;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements TcpClientMessageReceived so that it can be passed to
 * BluetoothScaleUtils.requestCurrentWeight as the receiver; messageReceived takes the weight text
 * together with the scanned code and scan type and continues the colli registration.
 */
public class OverzichtFragmentV2 extends CustomFragment implements TcpClientMessageReceived  {

    private final int CELL_PADDING_LEFT = 5;
    private final int CELL_HEADER_PADDING_TOP = 10;
    private final int CELL_HEADER_PADDING_BOTTOM = 10;
    private final int TIME_BETWEEN_SERVER_CHECKS_IN_SECONDS = 60;

    private float CELL_DATA_TEXTSIZE = 12;
    private View view;
    /**
     * Tab that onCreateView re-selects with performClick; it starts as PERSONEEL and each tab
     * listener overwrites it, so the last chosen tab returns when the view is recreated on the
     * same fragment instance.
     */
    private OverzichtSelectedItem selectedIndex = OverzichtSelectedItem.PERSONEEL;

    private boolean tableRefreshBusy = false;
    private ListView personeelListview = null;
    /**
     * Holds the Personeel objects behind the personnel rows; generatePersoneelTable empties it and
     * generatePersoneelTableRow appends one entry for each row it adds.
     */
    private ArrayList<Personeel> personeelArrayList = new ArrayList<>();
    private ListView fruitCodeListview = null;
    private ListView colliCodeListview = null;
    EditText scanInput = null;

    private MainActivity activity;
    private Runnable detectRefreshRunnable = null;
    private Handler detectRefreshHandler = null;
    private Context context;
    /**
     * Loading dialog created and shown by LoadData; the response and failure callbacks of every
     * request in this class dismiss it if it is still showing.
     */
    private ProgressDialog dialog;
    /**
     * Running row numbers for the three tables, used only to alternate row colors; each
     * generate*Table resets its counter to 1 after adding the header, and each added row
     * post-increments it.
     */
    private int currentNumberPersoneelTable;
    private int currentNumberColliCodeTable;
    private int currentNumberFruitCodeTable;
    private GeneralHelper helper;

    /**
     * Each adapter wraps the same list instance that onCreateView stores in StaticVariables, so
     * rows added to or removed from those static lists are what the list views display after
     * notifyDataSetChanged.
     */
    private ListItemAdapter personeelAdapter;
    private ListItemAdapter fruitCodeAdapter;
    private ListItemAdapter colliCodeAdapter;
    /**
     * Counts fruit-code registrations answered with a status of 0 or more;
     * codeScannedRegisterFruitCode compares it with getCloseAddAfterAmountScans to decide when to
     * go back.
     */
    private int successCount = 0;

    private BeepManager beepManager;
    /**
     * Source of scale weights for colli registration; when it is null,
     * codeScannedRegisterColliCode sends the request without a weight.
     */
    private BluetoothScaleUtils bluetoothScaleUtils;

    /**
     * Only stores the scale helper; the views, activity, context and GeneralHelper are set up in
     * onCreateView, so the request methods depend on that having run first.
     */
    public OverzichtFragmentV2(BluetoothScaleUtils bluetoothScaleUtils)
    {
        this.bluetoothScaleUtils = bluetoothScaleUtils;
    }

    /**
     * Inflates the layout, binds the three lists to fresh static item lists, wires the navigation
     * and tab buttons, restores the selected tab and then starts LoadData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.overzicht, container, false);
        activity = (MainActivity)getActivity();
        context = getContext();

        // Reads the group name from StaticVariables.SelectedPlukgroep, which must already be set;
        // the same object supplies the group ID for every request in this class.
        activity.setToolbar(ContextCompat.getColor(context, R.color.activity_blue), StaticVariables.SelectedPlukgroep.getPlukgroepName(), ToolbarIcon.BACK_ICON, null);
        personeelListview = view.findViewById(R.id.overzicht_listview_personeel_container);
        // Replacing the static list here discards rows from an earlier view; the adapter created
        // next wraps this exact instance, so later adds through StaticVariables reach this list
        // view.
        StaticVariables.PersoneelListitems = new ArrayList<ListItem>();
        personeelAdapter = new ListItemAdapter(getActivity(), StaticVariables.PersoneelListitems);
        personeelListview.setAdapter(personeelAdapter);

        fruitCodeListview = view.findViewById(R.id.overzicht_listview_code_container);
        StaticVariables.FruitCodeListitems = new ArrayList<ListItem>();
        fruitCodeAdapter = new ListItemAdapter(getActivity(), StaticVariables.FruitCodeListitems,R.layout.listitem_code);
        fruitCodeListview.setAdapter(fruitCodeAdapter);

        colliCodeListview = view.findViewById(R.id.overzicht_listview_collicode_container);
        StaticVariables.ColliCodeListitems = new ArrayList<>();
        colliCodeAdapter = new ListItemAdapter(getActivity(), StaticVariables.ColliCodeListitems, R.layout.listitem_collicode);
        colliCodeListview.setAdapter(colliCodeAdapter);

        helper = new GeneralHelper(context);

        // The six buttons open only two fragments, SCAN_ADD or SCAN_REMOVE; the start, fruit and
        // colli variants differ here only in the title resource passed to changeFragment.
        FontAwesomeTextView startButton = view.findViewById(R.id.overzicht_fontawesometextview_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.changeFragment(FragmentSelection.SCAN_ADD, R.string.title_start );
            }
        });

        FontAwesomeTextView stopButton = view.findViewById(R.id.overzicht_fontawesometextview_stop);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.changeFragment(FragmentSelection.SCAN_REMOVE, R.string.title_stop);
            }
        });

        FontAwesomeTextView registerFruitButton = view.findViewById(R.id.overzicht_fontawesometextview_scancode);
        registerFruitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.changeFragment(FragmentSelection.SCAN_ADD, R.string.title_scan_kist);
            }
        });

        FontAwesomeTextView unregisterFruitButton = view.findViewById(R.id.overzicht_fontawesometextview_unregisterfruitcode);
        unregisterFruitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.changeFragment(FragmentSelection.SCAN_REMOVE, R.string.title_scan_kist);
            }
        });

        FontAwesomeTextView registerColliButton = view.findViewById(R.id.overzicht_fontawesometextview_scancollicode);
        registerColliButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.changeFragment(FragmentSelection.SCAN_ADD, R.string.title_scan_colli);
            }
        });

        FontAwesomeTextView unregisterColliButton = view.findViewById(R.id.overzicht_fontawesometextview_unregistercollicode);
        unregisterColliButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.changeFragment(FragmentSelection.SCAN_REMOVE, R.string.title_scan_colli);
            }
        });

        // When the GeneralHelper setting turns delete buttons off, the three buttons that open
        // SCAN_REMOVE are removed from the layout, leaving only the add actions.
        if(!helper.getDeleteButtonVisible()){
            stopButton.setVisibility(View.GONE);
            unregisterFruitButton.setVisibility(View.GONE);
            unregisterColliButton.setVisibility(View.GONE);
        }
        // Container
        LinearLayout personeelContainer = view.findViewById(R.id.overzicht_linearlayout_personeel);
        LinearLayout fruitcodeContainer = view.findViewById(R.id.overzicht_linearlayout_fruitcode);
        LinearLayout colliCodeContainer = view.findViewById(R.id.overzicht_linearlayout_collicode);


        // Font awesome tekst
        FontAwesomeTextView personeelIcon = view.findViewById(R.id.overzicht_fontawesome_personeel);
        FontAwesomeTextView codesIcon = view.findViewById(R.id.overzicht_fontawesome_codes);

        // Teksten quantity
        TextView personenAantal = view.findViewById(R.id.overzicht_textview_counter_personeel);
        TextView fruitcodeAantal = view.findViewById(R.id.overzicht_textview_counter_codes);
        TextView colliCodeAantal = view.findViewById(R.id.overzicht_textview_counter_collicode);

        // Each of the three counter views acts as a tab: it shows its own container, hides the
        // other two, styles itself as selected and the other two as unselected, then records the
        // choice in selectedIndex.
        personenAantal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personeelContainer.setVisibility(View.VISIBLE);
                colliCodeContainer.setVisibility(View.GONE);
                fruitcodeContainer.setVisibility(View.GONE);

                // Unselected tabs get the unselected drawable, gray text and alpha 0.54, while the
                // selected tab gets full opacity and the selected foreground color.
                fruitcodeAantal.setBackground(getResources().getDrawable(R.drawable.overzicht_button_unselected));
                fruitcodeAantal.setTextColor(Color.GRAY);
                fruitcodeAantal.setAlpha(0.54f);

                colliCodeAantal.setBackground(getResources().getDrawable(R.drawable.overzicht_button_unselected));
                colliCodeAantal.setTextColor(Color.GRAY);
                colliCodeAantal.setAlpha(0.54f);

                personenAantal.setBackground(getResources().getDrawable(R.drawable.overzicht_button_selected));
                personenAantal.setTextColor(getResources().getColor(R.color.button_overzicht_selected_foreground));
                personenAantal.setAlpha(1f);
                selectedIndex = OverzichtSelectedItem.PERSONEEL;
            }
        });
        colliCodeAantal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personeelContainer.setVisibility(View.GONE);
                colliCodeContainer.setVisibility(View.VISIBLE);
                fruitcodeContainer.setVisibility(View.GONE);

                fruitcodeAantal.setBackground(getResources().getDrawable(R.drawable.overzicht_button_unselected));
                fruitcodeAantal.setTextColor(Color.GRAY);
                fruitcodeAantal.setAlpha(0.54f);


                personenAantal.setBackground(getResources().getDrawable(R.drawable.overzicht_button_unselected));
                personenAantal.setTextColor(Color.GRAY);
                personenAantal.setAlpha(0.54f);

                colliCodeAantal.setBackground(getResources().getDrawable(R.drawable.overzicht_button_selected));
                colliCodeAantal.setTextColor(getResources().getColor(R.color.button_overzicht_selected_foreground));
                colliCodeAantal.setAlpha(1f);
                selectedIndex = OverzichtSelectedItem.COLLI_CODES;
            }
        });

        fruitcodeAantal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personeelContainer.setVisibility(View.GONE);
                colliCodeContainer.setVisibility(View.GONE);
                fruitcodeContainer.setVisibility(View.VISIBLE);

                personenAantal.setBackground(getResources().getDrawable(R.drawable.overzicht_button_unselected));
                personenAantal.setTextColor(Color.GRAY);
                personenAantal.setAlpha(0.54f);

                colliCodeAantal.setBackground(getResources().getDrawable(R.drawable.overzicht_button_unselected));
                colliCodeAantal.setTextColor(Color.GRAY);
                colliCodeAantal.setAlpha(0.54f);

                fruitcodeAantal.setBackground(getResources().getDrawable(R.drawable.overzicht_button_selected));
                fruitcodeAantal.setTextColor(getResources().getColor(R.color.button_overzicht_selected_foreground));
                fruitcodeAantal.setAlpha(1f);
                selectedIndex = OverzichtSelectedItem.FRUIT_CODES;
            }
        });

        // performClick runs the matching listener, so both the container visibility and the tab
        // styling follow selectedIndex instead of the layout defaults.
        switch (selectedIndex){
            case PERSONEEL:
                personenAantal.performClick();
                break;
            case COLLI_CODES:
                colliCodeAantal.performClick();
                break;
            case FRUIT_CODES:
                fruitcodeAantal.performClick();
                break;
        }
        // Called last, so the counter views and the fruit-code adapter that the response callback
        // uses are already set up.
        LoadData();
        return view;
    }

    /**
     * Shows the loading dialog and asynchronously fetches the group's fruit codes; on success it
     * sets the fruit-code counter text and builds the fruit-code table, otherwise it shows a -1
     * status.
     */
    private void LoadData() {
        dialog = GeneralHelper.loadingDialog(context, "Gegevens worden opgehaald");
        dialog.show();

        TextView personeelCounter = view.findViewById(R.id.overzicht_textview_counter_personeel);
        TextView fruitcodeAantal = view.findViewById(R.id.overzicht_textview_counter_codes);
        TextView colliCodeCounter = view.findViewById(R.id.overzicht_textview_counter_collicode);

        // The group ID comes from StaticVariables.SelectedPlukgroep; enqueue runs the request off
        // the main thread and delivers the callbacks afterwards.
        Call<GetResponse> call = SolbetixClientHelper.getAPIClientWithAgroHeaders(activity).getFruitcodesVanVandaag(StaticVariables.SelectedPlukgroep.getPlukgroepID());

        call.enqueue(new Callback<GetResponse>() {
            @Override
            public void onResponse(Call<GetResponse> call, Response<GetResponse> response) {
                LogUtils.debug("SUCCESS!");

                // The dialog is dismissed before the success check so that it closes whether the
                // server returns an error code or a body.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (response.isSuccessful()) {
                    LogUtils.debug("Request succesfull - codes");
                    GetResponse getResponse = response.body();

                    LogUtils.debug("Count: " + getResponse.getCodes().size());

                    // The counter shows the number of codes followed by the R.string.codes text,
                    // for example 3 codes give "3 " plus that string.
                    fruitcodeAantal.setText(getResponse.getCodes().size() + " " + getString(R.string.codes));

                    // Appends a header row and one row per code to
                    // StaticVariables.FruitCodeListitems, then refreshes the fruit-code adapter.
                    generateFruitCodeTable(getResponse.getCodes());

                } else {
                    LogUtils.debug("Failed to load codes");
                    // A -1 status code is the error status used throughout this class for failed
                    // requests.
                    activity.showStatus(new _BaseStatus(-1, "Er liep iets mis tijdens het ophalen van de code gegevens"));

                }
            }

            @Override
            public void onFailure(Call<GetResponse> call, Throwable t) {
                LogUtils.debug("FAIL!");

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                activity.showStatus(new _BaseStatus(-1, "Er liep iets mis tijdens het ophalen van de code gegevens"));
                LogUtils.debug("Failed to load codes");

            }
        });
    }


    /**
     * Rebuilds the backing Personeel list, appends a header row and one row per person to
     * StaticVariables.PersoneelListitems, then refreshes the adapter once at the end.
     */
    public void generatePersoneelTable(ArrayList<Personeel> dataObjects)
    {
        // personeelArrayList is created when null and emptied otherwise, so it holds only the
        // people passed in this call.
        if(personeelArrayList == null)
        {
            personeelArrayList = new ArrayList<>();
        }
        else {
            personeelArrayList.clear();
        }

        String number = getString(R.string.id);
        String name = getString(R.string.name);
        String status = getString(R.string.state);

        // The header uses the string resources for ID, name and state as column titles, no fourth
        // column, the main text color and the even-row background.
        ListItem header = new ListItem(number, name, status, null, ContextCompat.getColor(getContext(), R.color.table_text_color_main), ContextCompat.getColor(getContext(), R.color.table_row_even) );
        StaticVariables.PersoneelListitems.add(header);

        // Starting at 1 gives the first data row the odd color, so it contrasts with the
        // even-colored header.
        currentNumberPersoneelTable = 1;

        for (Personeel dataObject: dataObjects) {
            generatePersoneelTableRow(dataObject);
        }
        personeelAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one personnel row to the static list and the matching object to personeelArrayList,
     * without notifying the adapter; generatePersoneelTable notifies after its loop.
     */
    public void generatePersoneelTableRow(Personeel dataObject) {

        int rowColorHasData = ContextCompat.getColor(getContext(), R.color.table_row_even);
        int rowColorHasDataBlurr = ContextCompat.getColor(getContext(), R.color.table_row_oneven);
        // The counter is read and then incremented: with the counter at 1 the row gets
        // table_row_oneven (1 % 2 = 1), the next row table_row_even (2 % 2 = 0), and so on.
        int rowColor = currentNumberPersoneelTable++ % 2 == 0 ? rowColorHasData : rowColorHasDataBlurr;

        int mainColor = ContextCompat.getColor(getContext(), R.color.table_text_color_main);


        StaticVariables.PersoneelListitems.add(new ListItem(dataObject, mainColor, rowColor));
        personeelArrayList.add(dataObject);
    }

    /**
     * Builds the colli-code header and rows in StaticVariables.ColliCodeListitems and refreshes
     * the colli adapter; the weight column only appears when the Bluetooth scale setting is on.
     */
    public void generateColliCodeTable(ArrayList<ColliCode> dataObjects)
    {
        String number = getString(R.string.id);
        String naam = getString(R.string.code);
        String weightText = null;
        // weightText stays null with the scale off, which leaves the header without a weight
        // column title.
        if(helper.getBluetoothScaleEnabled()){
            weightText = getString(R.string.weight);
        }

        ListItem header = new ListItem(number,naam,"",weightText, ContextCompat.getColor(getContext(), R.color.table_text_color_main), ContextCompat.getColor(getContext(), R.color.table_row_even) );
        StaticVariables.ColliCodeListitems.add(header);

        currentNumberColliCodeTable = 1;

        for (ColliCode dataObject: dataObjects) {
            generateColliCodeTableRow(dataObject);
        }

        colliCodeAdapter .notifyDataSetChanged();
    }

    /**
     * Appends one colli-code row with the alternating background, using the same odd/even scheme
     * as the other tables; it does not notify the adapter itself.
     */
    public void generateColliCodeTableRow(ColliCode dataObject){
        int rowColorHasData = ContextCompat.getColor(getContext(), R.color.table_row_even);
        int rowColorHasDataBlurr = ContextCompat.getColor(getContext(), R.color.table_row_oneven);
        int rowColor = currentNumberColliCodeTable++ % 2 == 0 ? rowColorHasData : rowColorHasDataBlurr;

        int mainColor = ContextCompat.getColor(getContext(), R.color.table_text_color_main);

        // With the scale off the weight is cleared on the object before the row is built, keeping
        // the rows in line with a header that has no weight column.
        if(!helper.getBluetoothScaleEnabled()){
            dataObject.clearWeight();
        }

        ListItem colliCodeItem = new ListItem(dataObject, mainColor, rowColor);
        StaticVariables.ColliCodeListitems.add(colliCodeItem);
    }

    /**
     * Appends a header whose number column is left blank and whose second column is titled with
     * R.string.code, then one row per fruit code, and refreshes the fruit-code adapter.
     */
    public void generateFruitCodeTable(ArrayList<FruitCode> dataObjects)
    {
        String number = "";
        String naam = getString(R.string.code);

        ListItem header = new ListItem(number,naam,"",null, ContextCompat.getColor(getContext(), R.color.table_text_color_main), ContextCompat.getColor(getContext(), R.color.table_row_even) );
        StaticVariables.FruitCodeListitems.add(header);

        currentNumberFruitCodeTable = 1;

        for (FruitCode dataObject: dataObjects) {
            generateFruitCodeTableRow(dataObject);
        }

        fruitCodeAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one fruit-code row with the alternating background from currentNumberFruitCodeTable;
     * codeScannedRegisterFruitCode builds its rows the same way and continues this counter.
     */
    public void generateFruitCodeTableRow(FruitCode dataObject) {

        int rowColorHasData = ContextCompat.getColor(getContext(), R.color.table_row_even);
        int rowColorHasDataBlurr = ContextCompat.getColor(getContext(), R.color.table_row_oneven);
        int rowColor = currentNumberFruitCodeTable++ % 2 == 0 ? rowColorHasData : rowColorHasDataBlurr;

        int mainColor = ContextCompat.getColor(getContext(), R.color.table_text_color_main);

        ListItem fruitcodeItem = new ListItem(dataObject, mainColor, rowColor);
        StaticVariables.FruitCodeListitems.add(fruitcodeItem);
    }

    /**
     * Builds and shows a yes/no dialog with the stop-everyone text; the no button dismisses it,
     * and the yes button's listener has an empty body, so that button only closes the dialog.
     */
    public void iedereenClicked(FragmentSelection selection) {
        String dialogString = getString(R.string.dialig_stop_everyone);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(dialogString);

        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();

        // The buttons are set up while the dialog is being shown, so their text size is applied in
        // onShow, where getButton returns them, using the _12sdp dimension in pixels.
        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._12sdp));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._12sdp));
            }
        });

        alertDialog.show();

        // The message view is looked up after show(), once the dialog's content views exist, and
        // gets the same _12sdp text size as the buttons.
        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._12sdp));
    }

    /**
     * Every scan routed to this fragment through this entry point only shows a -1 status with the
     * not-supported message; nothing is sent to the server.
     */
    @Override
    public void codeScanned(ScannedCode scannedCode, FragmentSelection selection) {
        LogUtils.debug("Overzicht Fragment code scanned");
        activity.showStatus(new _BaseStatus(-1, "Dit groep type is niet ondersteund in deze versie van de app!"));
    }

    /**
     * Turns a scanned personnel code into an ID and asks the server to add that person to the
     * selected group; the returned status decides whether a row is appended and whether success or
     * failure is reported.
     */
    private void codeScannedAddPersoneel(String scannedCode_Personeel)
    {
        // A null ID means the code could not be read as a personnel code; the method reports
        // "Invalid scan" and sends no request.
        Integer personeelID = GeneralHelper.getPersoneelIDFromCode(scannedCode_Personeel);

        if(personeelID == null)
        {
            activity.showStatus(new _BaseStatus(-1, "Invalid scan"));
            return;
        }

        Call<PutResponse> call = SolbetixClientHelper.getAPIClientWithAgroHeaders(activity).addPersoneelToGroup(new PutRequest(StaticVariables.SelectedPlukgroep.getPlukgroepID(), personeelID));

        call.enqueue(new Callback<PutResponse>() {
            @Override
            public void onResponse(Call<PutResponse> call, Response<PutResponse> response) {
                LogUtils.debug("SUCCESS!");

                // The dialog field is the one created by LoadData; this request does not create
                // its own.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (response.isSuccessful()) {
                    LogUtils.debug("Request succesfull");

                    PutResponse putResponse = response.body();

                    _BaseStatus status = putResponse.getBaseStatus();

                    if(status.getStatusCode() == -3){
                        status.setStatusCode(100); // status -3 is handled like status 100
                    }

                    activity.showStatus(status);

                    // After the -3 mapping above, codes 0 to 99 append the returned person and
                    // report success, 100 (or -3) reports success without a new row, and any other
                    // code such as -1 or 150 reports failure.
                    if (status.getStatusCode() >= 0 && status.getStatusCode() < 100) {
                        generatePersoneelTableRow(putResponse.getPersoneel());
                        activity.executeOnCurrentFragment(true);
                    } else if(status.getStatusCode() == 100){
                        activity.executeOnCurrentFragment(true);
                    }
                    else{
                        activity.executeOnCurrentFragment(false);
                    }

                } else {
                    LogUtils.debug("Failed to add personeel to group");
                    activity.showStatus(new _BaseStatus(-1, "Er liep iets mis bij het toevoegen van de persoon aan de groep"));
                    activity.executeOnCurrentFragment(false);

                }
            }

            @Override
            public void onFailure(Call<PutResponse> call, Throwable t) {
                LogUtils.debug("FAIL!");

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                LogUtils.debug("Failed to add personeel to group");
                activity.showStatus(new _BaseStatus(-1, "Er was een netwerk probleem bij het toevoegen van de persoon aan de groep"));
                activity.executeOnCurrentFragment(false);
            }
        });
    }
    /**
     * Turns a scanned personnel code into an ID and asks the server to remove that person from the
     * group; on success it drops a list item and either goes back or reports success.
     */
    private void codeScannedRemovePersoneel(String scannedCode_Personeel)
    {
        final Integer personeelID = GeneralHelper.getPersoneelIDFromCode(scannedCode_Personeel);
        if(personeelID == null){
            activity.showStatus(new _BaseStatus(-1, "Ongeldige scan"));
            return;
        }

        Call<DeleteResponse> call = SolbetixClientHelper.getAPIClientWithAgroHeaders(activity).removePersoneelFromGroup(StaticVariables.SelectedPlukgroep.getPlukgroepID(), personeelID);

        call.enqueue(new Callback<DeleteResponse>() {
            @Override
            public void onResponse(Call<DeleteResponse> call, Response<DeleteResponse> response) {
                LogUtils.debug("SUCCESS!");

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (response.isSuccessful()) {
                    LogUtils.debug("Request succesfull");
                    DeleteResponse data = response.body();
                    _BaseStatus status = data.getBaseStatus();

                    activity.showStatus(status);

                    // An ID of -1 is handled before the status check: the activity goes back and
                    // the personnel list is emptied, whatever status the server returned.
                    if(personeelID == -1 ){
                        activity.onBackPressed();
                        StaticVariables.PersoneelListitems.clear();

                    }
                    else if (status.getStatusCode() >= 0) {
                        // The item at index 0 is removed only when the list is not empty, which
                        // avoids an IndexOutOfBoundsException.
                        if (StaticVariables.PersoneelListitems.size() > 0) {
                            StaticVariables.PersoneelListitems.remove(0);
                        }

                        // When StaticVariables reports no people left, the activity goes back
                        // instead of reporting success.
                        if (StaticVariables.GetPersoneelCount() == 0)  {
                            activity.onBackPressed();
                        }
                        else{
                            activity.executeOnCurrentFragment(true);
                        }

                    } else {
                        activity.executeOnCurrentFragment(false);

                    }

                } else {
                    LogUtils.debug("Failed to load open uurregistraties");
                    activity.showStatus(new _BaseStatus(-1, "Er liep iets mis tijdens het verwijderen van de persoon uit de groep"));
                    activity.executeOnCurrentFragment(false);

                }
            }



            @Override
            public void onFailure(Call<DeleteResponse> call, Throwable t) {
                LogUtils.debug("FAIL!");

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                LogUtils.debug("Failed to load open uurregistraties");
                activity.showStatus(new _BaseStatus(-1, "Er was een netwerk probleem bij het verwijderen van de persoon uit de groep"));
                activity.executeOnCurrentFragment(false);
            }
        });
    }

    /**
     * With the scale setting on and a scale helper present, the weight is requested first and the
     * request is sent later from messageReceived; otherwise the request is sent straight away with
     * a null weight.
     */
    private void codeScannedRegisterColliCode(final String scannedCode, final ColliCodeScanType scanType) {
        if(helper.getBluetoothScaleEnabled() && bluetoothScaleUtils != null){
            // The scanned code and scan type travel with the weight request so that
            // messageReceived gets them back with the weight text.
            bluetoothScaleUtils.requestCurrentWeight(scannedCode, scanType, this);
        } else {
            codeScannedRegisterColliCode(scannedCode,scanType,null);
        }
    }

    /**
     * Builds the link request from the scan type: a COLLICODE scan is parsed into a ColliCode that
     * carries the weight, and a PERSONEEL scan is parsed into an ID sent together with the weight.
     */
    public void codeScannedRegisterColliCode(final String scannedCode, final ColliCodeScanType scanType, Double weight) {
        be.solbetix.pickapp.Models.PlukgroekColliCode.PutRequest putRequest = null;
        ColliCode colliCode = null;

        switch (scanType) {
            case COLLICODE:
                colliCode = GeneralHelper.getColliCodeFromCode(scannedCode, weight);

                // A code that GeneralHelper cannot parse reports "Invalid scan" and stops before
                // any request is built.
                if (colliCode == null) {
                    activity.showStatus(new _BaseStatus(-1, "Invalid scan"));
                    return;
                }

                putRequest = new be.solbetix.pickapp.Models.PlukgroekColliCode.PutRequest(StaticVariables.SelectedPlukgroep.getPlukgroepID(),  colliCode);
                break;
            case PERSONEEL:
                Integer personeelID = GeneralHelper.getPersoneelIDFromCode(scannedCode);
                if (personeelID == null) {
                    activity.showStatus(new _BaseStatus(-1, "Invalid scan"));
                    return;
                }

                // For personnel scans the weight goes into the request next to the ID, since there
                // is no ColliCode object to carry it.
                putRequest = new be.solbetix.pickapp.Models.PlukgroekColliCode.PutRequest(StaticVariables.SelectedPlukgroep.getPlukgroepID(), personeelID, weight);
                break;
        }
        if (weight != null) {
            LogUtils.debug("Weight: " + weight);
        } else {
            LogUtils.debug("Weight = NULL");
        }

        // Both scan types use the same linkColliCodeToGroup endpoint and the same response
        // handling.
        Call<be.solbetix.pickapp.Models.PlukgroekColliCode.PutResponse> call = SolbetixClientHelper.getAPIClientWithAgroHeaders(activity).linkColliCodeToGroup(putRequest);

        call.enqueue(new Callback<be.solbetix.pickapp.Models.PlukgroekColliCode.PutResponse>() {
            @Override
            public void onResponse(Call<be.solbetix.pickapp.Models.PlukgroekColliCode.PutResponse> call, Response<be.solbetix.pickapp.Models.PlukgroekColliCode.PutResponse> response) {
                LogUtils.debug("SUCCESS!");

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (response.isSuccessful()) {
                    LogUtils.debug("Request succesfull");
                    be.solbetix.pickapp.Models.PlukgroekColliCode.PutResponse putResponse = response.body();
                    _BaseStatus status = putResponse.getBaseStatus();

                    activity.showStatus(status);

                    // A status of 0 or more appends the ColliCode returned by the server, which
                    // carries the server's values rather than the local parse, and reports
                    // success; a negative status reports failure.
                    if (status.getStatusCode() >= 0) {
                        generateColliCodeTableRow(putResponse.getColliCode());

                        activity.executeOnCurrentFragment(true);

                    } else {
                        activity.executeOnCurrentFragment(false);

                    }

                } else {
                    LogUtils.debug("Failed to add personeel to group");
                    activity.showStatus(new _BaseStatus(-1, "Er liep iets mis bij het toevoegen van de colli code aan de groep"));
                    activity.executeOnCurrentFragment(false);
                }
            }

            @Override
            public void onFailure(Call<be.solbetix.pickapp.Models.PlukgroekColliCode.PutResponse> call, Throwable t) {
                LogUtils.debug("FAIL!");

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                LogUtils.debug("Failed to add personeel to group");
                activity.showStatus(new _BaseStatus(-1, "Er was een netwerk probleem bij het toevoegen van de colli code aan de groep"));
                activity.executeOnCurrentFragment(false);
            }
        });
    }

    /**
     * Works out the ID, code text and kind to send for removal from the scan type, then asks the
     * server to remove the colli code from the group and drops a list item on success.
     */
    private void codeScannedUnregisterColliCode(final String scannedCode,  final ColliCodeScanType scanType) {
        int id = -1;
        int soort = -1;
        String code = "";

        switch (scanType) {
            case COLLICODE:
                ColliCode colliCode = GeneralHelper.getColliCodeFromCode(scannedCode, null);

                if(colliCode == null){
                    activity.showStatus(new _BaseStatus(-1, "Invalid scan"));
                    return;
                }

                // For a colli scan the ID sent is the personnel ID stored in the parsed colli
                // code, with kind 0 and the parsed code text; no weight is needed for removal.
                id = colliCode.getPersoneelID();
                soort = 0;
                code = colliCode.getCode();
                break;
            case PERSONEEL:
                Integer personeelID = GeneralHelper.getPersoneelIDFromCode(scannedCode);
                if(personeelID == null){
                    activity.showStatus(new _BaseStatus(-1, "Invalid scan"));
                    return;
                }

                id = personeelID;
                // Personnel scans are sent with kind 1 and the fixed code text "PERSONEEL_CODE"
                // instead of a scanned code.
                soort = 1;
                code = "PERSONEEL_CODE";
                break;
        }

        // The parsing steps above return early on invalid input, so this request is only sent with
        // id, code and kind taken from a successful parse.
        Call<be.solbetix.pickapp.Models.PlukgroekColliCode.DeleteResponse> call = SolbetixClientHelper.getAPIClientWithAgroHeaders(activity).removeColliCodeFromGroup(StaticVariables.SelectedPlukgroep.getPlukgroepID(), id, code, soort);

        call.enqueue(new Callback<be.solbetix.pickapp.Models.PlukgroekColliCode.DeleteResponse>() {
            @Override
            public void onResponse(Call<be.solbetix.pickapp.Models.PlukgroekColliCode.DeleteResponse> call, Response<be.solbetix.pickapp.Models.PlukgroekColliCode.DeleteResponse> response) {
                LogUtils.debug("SUCCESS!");

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (response.isSuccessful()) {
                    LogUtils.debug("Request succesfull");
                    be.solbetix.pickapp.Models.PlukgroekColliCode.DeleteResponse data = response.body();
                    _BaseStatus status = data.getBaseStatus();

                    activity.showStatus(status);

                    if (status.getStatusCode() >= 0) {
                        // On a status of 0 or more the item at index 0 is removed if the list is
                        // not empty, and success is reported.
                        if(StaticVariables.ColliCodeListitems.size() > 0){
                            StaticVariables.ColliCodeListitems.remove(0);
                        }
                        activity.executeOnCurrentFragment(true);

                    } else {
                        activity.executeOnCurrentFragment(false);

                    }

                } else {
                    LogUtils.debug("Er liep iets mis bij het verwijderen van de colli code uit de groep");
                    activity.showStatus(new _BaseStatus(-1, "Er liep iets mis bij het verwijderen van de colli code uit de groep"));
                    activity.executeOnCurrentFragment(false);
                }
            }

            @Override
            public void onFailure(Call<be.solbetix.pickapp.Models.PlukgroekColliCode.DeleteResponse> call, Throwable t) {
                LogUtils.debug("FAIL!");

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                LogUtils.debug("Er was een netwerk probleem bij het verwijderen van de colli code uit de groep");
                activity.showStatus(new _BaseStatus(-1, "Er was een netwerk probleem bij het verwijderen van de colli code uit de groep"));
                activity.executeOnCurrentFragment(false);
            }
        });
    }

    /**
     * Registers a fruit code without a colli-count correction, which is the first attempt before
     * any mismatch dialog.
     */
    private void codeScannedRegisterFruitCode(final String scannedCode) {
        codeScannedRegisterFruitCode(scannedCode, PutRequestColliFix.NONE);
    }

    /**
     * Sends the scanned fruit code with the group ID, the best known location and the chosen
     * colli-count fix mode; showColliFixResult calls this again with a fix mode after a -11 reply.
     */
    private void codeScannedRegisterFruitCode(final String scannedCode, PutRequestColliFix colliCodeFix) {
        // The position comes from StaticVariables.LocationTracking.getBestPosition() when the
        // request is built, so it reflects the location at send time, not at scan time.
        be.solbetix.pickapp.Models.PlukgroepFruit.PutRequest putRequest = new be.solbetix.pickapp.Models.PlukgroepFruit.PutRequest(StaticVariables.SelectedPlukgroep.getPlukgroepID(), scannedCode, StaticVariables.LocationTracking.getBestPosition(), colliCodeFix);
        final Call<be.solbetix.pickapp.Models.PlukgroepFruit.PutResponse> call = SolbetixClientHelper.getAPIClientWithAgroHeaders(activity).registerFruitCode(putRequest);

        // This local GeneralHelper shadows the field of the same name; the callback uses it to
        // read the close-after-scans setting.
        final GeneralHelper helper = new GeneralHelper(getContext());

        call.enqueue(new Callback<be.solbetix.pickapp.Models.PlukgroepFruit.PutResponse>() {
            @Override
            public void onResponse(Call<be.solbetix.pickapp.Models.PlukgroepFruit.PutResponse> call, Response<be.solbetix.pickapp.Models.PlukgroepFruit.PutResponse> response) {
                LogUtils.debug("SUCCESS!");

                // Unlike the other callbacks, this one checks dialog for null, so it works even
                // when LoadData has not created a dialog.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (response.isSuccessful()) {
                    LogUtils.debug("Request succesfull");
                    be.solbetix.pickapp.Models.PlukgroepFruit.PutResponse data = response.body();

                    _BaseStatus status = data.getBaseStatus();

                    // Three outcomes: 0 or more appends the code and reports success, -11 means
                    // the colli counts disagree and opens the choice dialog, and any other code
                    // shows the status and reports failure.
                    if (status.getStatusCode() >= 0) {

                        if (StaticVariables.FruitCodeListitems != null) {
                            int secRowcolorHasData = ContextCompat.getColor(getContext(), R.color.table_row_even);
                            int secRowcolorHasDataBlurr = ContextCompat.getColor(getContext(), R.color.table_row_oneven);
                            // The row continues the fruit-code counter from
                            // generateFruitCodeTable, so the new row alternates color correctly
                            // with the ones before it.
                            int secRowcolor = currentNumberFruitCodeTable++ % 2 == 0 ? secRowcolorHasData : secRowcolorHasDataBlurr;

                            int secRowcolorAvailable = ContextCompat.getColor(getContext(), R.color.table_text_color_main);

                            ListItem fruitCodeItem = new ListItem(data.getCode(), secRowcolorAvailable, secRowcolor);
                            StaticVariables.FruitCodeListitems.add(fruitCodeItem);
                        }
                        activity.showStatus(data.getBaseStatus());
                        activity.executeOnCurrentFragment(true);

                        successCount++;

                        // For example, with the setting at 3, the third successful registration
                        // leads to onBackPressed; with 0 or less the count is ignored and the
                        // screen stays open.
                        int closeActivityAfterXScans = helper.getCloseAddAfterAmountScans();
                        if (successCount >= closeActivityAfterXScans && closeActivityAfterXScans > 0) {
                            //Close activity
                            activity.onBackPressed();
                        }

                    } else if (status.getStatusCode() == -11) {
                        // No failure is reported here; the dialog decides whether the same code is
                        // sent again with a fix mode or dropped.
                        showColliFixResult(scannedCode, data);
                    } else {
                        activity.showStatus(data.getBaseStatus());
                        activity.executeOnCurrentFragment(false);
                    }

                } else {
                    LogUtils.debug("Failed to add code");
                    activity.showStatus(new _BaseStatus(-1, "Er liep iets mis tijdens het registeren van de code"));
                    activity.executeOnCurrentFragment(false);
                    // The server's error body is read only for the debug log; an IOException while
                    // reading it is logged and does not change the status already shown.
                    try {
                        LogUtils.debug(response.errorBody().string());
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        LogUtils.debug("Failed to read error body");
                    }
                }
            }

            // A network failure only shows a -1 status and does not call executeOnCurrentFragment.
            @Override
            public void onFailure(Call<be.solbetix.pickapp.Models.PlukgroepFruit.PutResponse> call, Throwable t) {
                LogUtils.debug("FAIL!");

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                LogUtils.debug("Error message: " + t.getMessage());
                activity.showStatus(new _BaseStatus(-1, "Er liep iets mis tijdens het registeren van de code"));

                LogUtils.debug("Failed to add code");

            }
        });

    }

    /**
     * Shows a dialog that cannot be cancelled, comparing the scanned colli count with the
     * registered count, and lets the user resend the same code with either count or give up.
     */
    private void showColliFixResult(final String scannedCode, be.solbetix.pickapp.Models.PlukgroepFruit.PutResponse data) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.colli_aantal, null);

        final TextView title = dialogView.findViewById(R.id.colli_aantal_textview_title);
        final FontAwesomeTextView buttonTakeColliCode = dialogView.findViewById(R.id.colliaantal_fontawesometextview_takecollicodeamount);
        final FontAwesomeTextView buttonTakeOriginal = dialogView.findViewById(R.id.colliaantal_fontawesometextview_takeoriginalamount);
        final FontAwesomeTextView buttonCancel = dialogView.findViewById(R.id.colliaantal_fontawesometextview_cancel);

        dialogBuilder.setView(dialogView);

        // Html.fromHtml renders the <b> tags, so both counts appear in bold inside the sentence.
        String titleText = "Het aantal gescande colli's (<b>" + data.getAmountColliCodes() + " stuks</b>) wijkt af van het aantal geregistreerde colli's (<b>" + data.getAmountColliOrVrkFruitCode() + " stuks</b>)";
        title.setText(Html.fromHtml(titleText));

        // Not cancelable, so back or tapping outside does not close it; one of the three buttons
        // has to be chosen.
        dialogBuilder.setCancelable(false);

        final AlertDialog alertDialog = dialogBuilder.create();

        buttonTakeColliCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("Clicked on Colli Code");
                // The dialog is dismissed before the resend so that a new -11 reply can open a
                // fresh dialog without this one still on screen.
                alertDialog.dismiss();
                codeScannedRegisterFruitCode(scannedCode, PutRequestColliFix.TAKE_COLLI_CODE_AMOUNT);
            }
        });

        buttonTakeOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("Clicked on original");
                alertDialog.dismiss();
                codeScannedRegisterFruitCode(scannedCode, PutRequestColliFix.TAKE_FRUIT_CODE_AMOUNT);
            }
        });

        // Cancel only closes the dialog; the fruit code stays unregistered and no status is
        // reported.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("Cancel");
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Asks the server to unlink the scanned fruit code from the group; on success it drops a list
     * item and reports success, and on a negative status it only shows the status.
     */
    private void codeScannedUnregisterFruitCode(final String scannedCode) {

        Call<be.solbetix.pickapp.Models.PlukgroepFruit.DeleteResponse> call = SolbetixClientHelper.getAPIClientWithAgroHeaders(activity).unregisterFruitCode(StaticVariables.SelectedPlukgroep.getPlukgroepID(), scannedCode);

        call.enqueue(new Callback<be.solbetix.pickapp.Models.PlukgroepFruit.DeleteResponse>() {
            @Override
            public void onResponse(Call<be.solbetix.pickapp.Models.PlukgroepFruit.DeleteResponse> call, Response<be.solbetix.pickapp.Models.PlukgroepFruit.DeleteResponse> response) {
                LogUtils.debug("SUCCESS!");

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (response.isSuccessful()) {
                    LogUtils.debug("Request succesfull");
                    be.solbetix.pickapp.Models.PlukgroepFruit.DeleteResponse data = response.body();

                    // The item at index 0 is removed only when the list is not empty, and success
                    // is reported afterwards.
                    if (data.getBaseStatus().getStatusCode() >= 0) {
                        if (StaticVariables.FruitCodeListitems.size() > 0) {
                            StaticVariables.FruitCodeListitems.remove(0);
                        }

                        activity.showStatus(data.getBaseStatus());
                        activity.executeOnCurrentFragment(true);

                    } else {
                        // A negative status is shown but does not call executeOnCurrentFragment,
                        // unlike the failure path of the colli removal.
                        activity.showStatus(data.getBaseStatus());
                    }

                } else {
                    LogUtils.debug("Failed to add code");
                    activity.showStatus(new _BaseStatus(-1, "Er liep iets mis tijdens het ontkoppelen van de code"));

                    // As in registration, the error body is read only for the debug log, and read
                    // errors are caught so the callback finishes.
                    try {
                        LogUtils.debug(response.errorBody().string());
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        LogUtils.debug("Failed to read error body");
                    }
                }
            }

            @Override
            public void onFailure(Call<be.solbetix.pickapp.Models.PlukgroepFruit.DeleteResponse> call, Throwable t) {
                LogUtils.debug("FAIL!");

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                LogUtils.debug("Error message: " + t.getMessage());
                activity.showStatus(new _BaseStatus(-1, "Er liep iets mis tijdens het ontkoppelen van de code"));
                LogUtils.debug("Failed to add code");

            }
        });
    }

    /**
     * Required by CustomFragment; here it only writes a debug line.
     */
    @Override
    public void generateIdInputDialog() {
        LogUtils.debug("Overzicht Fragment generate input fragment");
    }

    /**
     * Required by CustomFragment; the data passed by the activity is ignored apart from a debug
     * line.
     */
    @Override
    public void executeFromActivity(Object data) {
        LogUtils.debug("Overzicht Fragment execute from Main");
    }

    /**
     * Receives a weight reading as text together with the scanned code and scan type, converts the
     * text to a Double and sends the colli registration with that weight.
     */
    @Override
    public void messageReceived(String weightText, String scannedCode, ColliCodeScanType scanType) {
        Double weight = null;

        try{
            weight = Double.parseDouble(weightText);
        } catch (NumberFormatException ex){
            // weight stays null when the text is not a number
        }

        // The three-argument overload is called directly, so the scale is not asked again; for
        // example "12.5" is sent as 12.5, while text such as "abc" is sent as a null weight.
        codeScannedRegisterColliCode(scannedCode, scanType, weight);
    }
}
