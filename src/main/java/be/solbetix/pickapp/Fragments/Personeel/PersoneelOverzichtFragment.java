/*
 * Shows the employees of the selected plukgroep in a list and lets scanned employee codes add them
 * to that group on the server or remove them from it. When the view is created, it binds a
 * ListItemAdapter to a new shared StaticVariables.PersoneelListitems list and calls LoadData.
 * LoadData's asynchronous Retrofit callback fills that list with a header row and then one row per
 * employee. The start and stop buttons switch the activity to a scan fragment, and scan results
 * come back through codeScanned, which sends an add or remove request and updates the lists when
 * the server accepts it. Two lists are kept in step: personeelArrayList holds the Personeel
 * models, and the shared list holds the displayed rows, one place further down because of the
 * header.
 */
package be.solbetix.pickapp.Fragments.Personeel;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import be.solbetix.pickapp.Activities.CustomFragment;
import be.solbetix.pickapp.CustomElements.FontAwesomeTextView;
import be.solbetix.pickapp.CustomViews.ListItem;
import be.solbetix.pickapp.CustomViews.ListItemAdapter;
import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.MainActivity;
import be.solbetix.pickapp.Models.V2.Personeel.Personeel;
import be.solbetix.pickapp.Models.V2.ResponseWrapper;
import be.solbetix.pickapp.Models.V2.ScannedCode;
import be.solbetix.pickapp.Models._BaseStatus;
import be.solbetix.pickapp.R;
import be.solbetix.pickapp.Static.SolbetixClientV2Helper;
import be.solbetix.pickapp.Static.GeneralHelper;
import be.solbetix.pickapp.Static.LogUtils;
import be.solbetix.pickapp.Static.StaticVariables;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersoneelOverzichtFragment extends CustomFragment {

    private View view;
    private MainActivity activity;
    private Context context;
    private GeneralHelper helper;

    //Table items
    private ArrayList<Personeel> personeelArrayList = new ArrayList<>();
    private final int CELL_PADDING_LEFT = 5;
    private final int CELL_HEADER_PADDING_TOP = 10;
    private final int CELL_HEADER_PADDING_BOTTOM = 10;
    private final int TIME_BETWEEN_SERVER_CHECKS_IN_SECONDS = 60;
    private float CELL_DATA_TEXTSIZE = 12;

    private ProgressDialog dialog;

    /**
     * Position number of the next data row, used only to alternate row colours;
     * generatePersoneelTable resets it to 1.
     */
    private int currentNumberPersoneelTable;
    private boolean tableRefreshBusy = false;

    private ListView personeelListview = null;
    private ListItemAdapter personeelAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.overzicht_personeel, container, false);
        activity = (MainActivity)getActivity();
        context = getContext();
        personeelListview = view.findViewById(R.id.overzicht_listview_personeel_container);

        // The adapter is built on this exact list instance, so rows appended to
        // StaticVariables.PersoneelListitems later appear once the adapter is notified.
        StaticVariables.PersoneelListitems = new ArrayList<>();
        personeelAdapter = new ListItemAdapter(this.getActivity(), StaticVariables.PersoneelListitems);
        personeelListview.setAdapter(personeelAdapter);

        helper = new GeneralHelper(context);

        FontAwesomeTextView startButton = view.findViewById(R.id.overzicht_fontawesometextview_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // codeScanned sends results tagged SCAN_ADD to the add request and results tagged
                // SCAN_REMOVE to the remove request.
                activity.changeFragment(FragmentSelection.SCAN_ADD, R.string.title_start);
            }
        });
        FontAwesomeTextView stopButton = view.findViewById(R.id.overzicht_fontawesometextview_stop);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.changeFragment(FragmentSelection.SCAN_REMOVE, R.string.title_stop);
            }
        });
        // When the helper reports that delete is not visible, the stop button is gone, so removal
        // cannot be started from this screen.
        if (!helper.getDeleteButtonVisible()){
            stopButton.setVisibility(View.GONE);
        }
        // Runs last because its callbacks use the activity, context and adapter assigned above.
        LoadData();

        return view;
    }

    private void LoadData(){
        // The add and remove callbacks also check and dismiss this dialog field, so it has to be
        // assigned here before any scan result arrives.
        dialog = GeneralHelper.loadingDialog(context, "Gegevens worden opgehaald");
        dialog.show();
        // StaticVariables.SelectedPlukgroep must already be set when this runs, since its ID
        // selects which group's employees are fetched.
        Call<ResponseWrapper<ArrayList<Personeel>>> call =
                SolbetixClientV2Helper.getAPIClientWithAgroHeaders(activity)
                        .getPersoneelInPlukgroep(StaticVariables.SelectedPlukgroep.getPlukgroepID());
        call.enqueue(new Callback<ResponseWrapper<ArrayList<Personeel>>>() {
            @Override
            public void onResponse(Call<ResponseWrapper<ArrayList<Personeel>>> call, Response<ResponseWrapper<ArrayList<Personeel>>> response) {
                LogUtils.debug("SUCCESS!");
                // The dialog is closed before the response is inspected, so it closes for both a
                // successful result and a failure reported by the server.
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
                // processResponse wraps the HTTP response, and isSuccess decides between building
                // the table and passing the failure to processFailure.
                ResponseWrapper wrapper = ResponseWrapper.processResponse(response);
                if (wrapper.isSuccess()){
                    generatePersoneelTable((ArrayList<Personeel>)wrapper.getData());
                } else{
                    wrapper.processFailure((MainActivity)getActivity());
                }
            }
            @Override
            public void onFailure(Call<ResponseWrapper<ArrayList<Personeel>>> call, Throwable t) {
                // A cancelled request sends the user back instead of showing the generic web
                // error.
                if(call.isCanceled()){
                    LogUtils.debug("Request canceled");
                    getActivity().onBackPressed();
                } else {
                    LogUtils.debug("FAIL!");
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                    GeneralHelper.webError((MainActivity) getActivity());
                }
            }
        });
    }


    /**
     * Clears the model list and adds the header row, which sits at index 0 because onCreateView
     * starts the shared list empty. It then resets the colour counter and appends each employee
     * through generatePersoneelTableRow, and finally notifies the adapter once for the whole
     * batch. An empty list from the server leaves only the header showing.
     */
    public void generatePersoneelTable(ArrayList<Personeel> personeels) {
        if(personeelArrayList == null) {
            personeelArrayList = new ArrayList<>();
        } else{
            personeelArrayList.clear();
        }
        //Add the column headers of the table
        ListItem item = new ListItem(getString(R.string.id), 
                getString(R.string.name), 
                getString(R.string.state), 
                null, 
                ContextCompat.getColor(getContext(), R.color.table_text_color_main), 
                ContextCompat.getColor(getContext(), R.color.table_row_even));
        // The header has to come before any data row, because the remove path expects a model at
        // index i to be shown at row i + 1.
        StaticVariables.PersoneelListitems.add(item);
        
        // Starting at 1 makes the first data row odd-coloured, so it differs from the header,
        // which uses the even colour.
        currentNumberPersoneelTable = 1;
        //Set the data records
        for (Personeel personeel : personeels) {
            generatePersoneelTableRow(personeel);
        }
        personeelAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one employee to the end of both the shown rows and personeelArrayList in the same
     * order, which keeps the one-place offset intact. It is also called by the add callback for a
     * single new employee. It does not notify the adapter itself; generatePersoneelTable does that
     * after its loop.
     */
    public void generatePersoneelTableRow(Personeel personeel) {
        //Detect colors for even and odd rows
        int colorEvenRows =  ContextCompat.getColor(getContext(), R.color.table_row_even);
        int colorOddRows = ContextCompat.getColor(getContext(), R.color.table_row_oneven);
        //Set the color for the row
        int rowColor = ((currentNumberPersoneelTable++ % 2) == 0) ? colorEvenRows : colorOddRows;
        int textColor = ContextCompat.getColor(getContext(), R.color.table_text_color_main);
        //create a new row item
        ListItem rowItem = new ListItem(personeel, textColor, rowColor);
        StaticVariables.PersoneelListitems.add(rowItem);
        // Must be added together with the shown row so that the indexes of the two lists stay
        // matched.
        personeelArrayList.add(personeel);
    }

    @Override
    public void codeScanned(ScannedCode scanResult, FragmentSelection calledFromFragment) {
        LogUtils.debug("Overzicht Fragment code scanned");
        // A code that is not an employee code is rejected with status -1 whichever scan fragment
        // sent it.
        if (scanResult.isPersonCode()){
            if (calledFromFragment == FragmentSelection.SCAN_ADD){
                codeScannedAddPersoneel(scanResult);
            } else if (calledFromFragment == FragmentSelection.SCAN_REMOVE){
                codeScannedRemovePersoneel(scanResult);
            } else {
                // not possible
                activity.showStatus(new _BaseStatus(-1, "Unknown fragement type. should not happen"));
            }
        } else{
            activity.showStatus(new _BaseStatus(-1, "The scanned code is not a valid employee code"));
        }
    }

    private void codeScannedAddPersoneel(ScannedCode scanResult){
        // A null result means no employee ID could be read from the code, so no request is sent.
        Integer personeelID = scanResult.getPersoneelIDFromCode();
        if (personeelID == null){
            activity.showStatus(new _BaseStatus(-1, "Invalid scan"));
        } else{
            Call<ResponseWrapper<Personeel>> call =
                    SolbetixClientV2Helper.getAPIClientWithAgroHeaders(activity)
                            .addPersoneelToPlukgroep(StaticVariables.SelectedPlukgroep.getPlukgroepID(), personeelID);
            call.enqueue(new Callback<ResponseWrapper<Personeel>>() {
                @Override
                public void onResponse(Call<ResponseWrapper<Personeel>> call, Response<ResponseWrapper<Personeel>> response) {
                    LogUtils.debug("SUCCESS!");
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                    ResponseWrapper wrapper = ResponseWrapper.processResponse(response);
                    if (wrapper.isSuccess()){
                        LogUtils.debug("Request succesfull");
                        _BaseStatus status = wrapper.getBaseStatus();
                        // The server status is shown to the user before its code is checked, so it
                        // appears whether or not the employee is added.
                        activity.showStatus(status);
                        // Only codes from 0 to 99 count as accepted. For example, 0 adds the
                        // returned employee as a new row and reports true, while 100 or -1 adds
                        // nothing and reports false.
                        if (status.getStatusCode() >= 0 && status.getStatusCode() < 100){
                            // all ok
                            generatePersoneelTableRow((Personeel)wrapper.getData());
                            activity.executeOnCurrentFragment(true);
                        } else{
                            activity.executeOnCurrentFragment(false);
                        }
                    } else{
                        wrapper.processFailure((MainActivity) getActivity());
                    }
                }
                @Override
                public void onFailure(Call<ResponseWrapper<Personeel>> call, Throwable t) {
                    if(call.isCanceled()){
                        LogUtils.debug("Request canceled");
                        getActivity().onBackPressed();
                    } else {
                        LogUtils.debug("FAIL!");
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                        GeneralHelper.webError((MainActivity) getActivity());
                    }
                }
            });
        }

    }

    private void codeScannedRemovePersoneel(ScannedCode scanResult){
        Integer personeelID = scanResult.getPersoneelIDFromCode();
        if (personeelID == null){
            // Same guard as the add path: an unreadable employee ID sends no request and only
            // shows status -1.
            activity.showStatus(new _BaseStatus(-1, "Ongeldige scan"));
        } else{
            Call<ResponseWrapper<Personeel>> call =
                    SolbetixClientV2Helper.getAPIClientWithAgroHeaders(activity)
                            .removePersoneelFromPlukgroep(StaticVariables.SelectedPlukgroep.getPlukgroepID(), personeelID);
            call.enqueue(new Callback<ResponseWrapper<Personeel>>() {
                @Override
                public void onResponse(Call<ResponseWrapper<Personeel>> call, Response<ResponseWrapper<Personeel>> response) {
                    LogUtils.debug("SUCCESS!");
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                    ResponseWrapper wrapper = ResponseWrapper.processResponse(response);
                    if (wrapper.isSuccess()){
                        LogUtils.debug("Request succesfull");
                        _BaseStatus status = wrapper.getBaseStatus();
                        activity.showStatus(status);
                        // The removed employee's row sits one below its place in the backing list,
                        // under the header row.
                        for (int i = 0; i < personeelArrayList.size(); i++){
                            // Looks for the employee that matches the scanned ID in the model
                            // list; the row index is then worked out from where it was found.
                            if (personeelArrayList.get(i).getPersonnelID() == personeelID){
                                personeelArrayList.remove(i);
                                StaticVariables.PersoneelListitems.remove(i + 1);
                                // Stops at the first match, so one scan removes at most one row;
                                // if nothing matches, both lists stay unchanged.
                                break;
                            }
                        }
                        // Reports true to the activity once the server call succeeds, even when no
                        // matching row was found locally.
                        activity.executeOnCurrentFragment(true);
                    } else{
                        wrapper.processFailure((MainActivity) getActivity());
                    }
                }
                @Override
                public void onFailure(Call<ResponseWrapper<Personeel>> call, Throwable t) {
                    if(call.isCanceled()){
                        LogUtils.debug("Request canceled");
                        getActivity().onBackPressed();
                    } else {
                        LogUtils.debug("FAIL!");
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                        GeneralHelper.webError((MainActivity) getActivity());
                    }
                }
            });
        }
    }


    @Override
    public void generateIdInputDialog(){
        LogUtils.debug("Overzicht Fragment generate input fragment");
    }


    @Override
    public void executeFromActivity(Object object){
        LogUtils.debug("Overzicht Fragment execute from Main");
    }
}
