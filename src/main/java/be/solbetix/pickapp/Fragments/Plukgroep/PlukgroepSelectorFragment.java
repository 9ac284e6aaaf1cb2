/*
 * Lists the Plukgroep entries from the server and lets the user pick one, either by tapping a row
 * or by scanning a code. onCreateView starts loadOverview, which fetches the list, keeps it in
 * plukgroepen, mirrors it position for position in values for the adapter, and installs a click
 * listener. That listener highlights the row, stores the group in
 * StaticVariables.SelectedPlukgroep and opens template selection. codeScanned reads a group ID
 * from a group code, or asks the server which group a code belongs to, then selects that group by
 * simulating a click at its index. The dialog field holds the loading dialog shown last, which the
 * callbacks dismiss.
 */
package be.solbetix.pickapp.Fragments.Plukgroep;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import be.solbetix.pickapp.Activities.CustomAppCompatActivity;
import be.solbetix.pickapp.Activities.CustomFragment;
import be.solbetix.pickapp.CustomElements.FontAwesomeTextView;
import be.solbetix.pickapp.CustomViews.ListItemSelector;
import be.solbetix.pickapp.CustomViews.ListItemSelectorAdapter;
import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.MainActivity;
import be.solbetix.pickapp.Models.PlukgroepSearch.GetResponse;
import be.solbetix.pickapp.Models.V2.Plukgroep.Plukgroep;
import be.solbetix.pickapp.Models.V2.ResponseWrapper;
import be.solbetix.pickapp.Models.V2.ScannedCode;
import be.solbetix.pickapp.Models._BaseStatus;
import be.solbetix.pickapp.R;
import be.solbetix.pickapp.Static.SolbetixClientHelper;
import be.solbetix.pickapp.Static.SolbetixClientV2Helper;
import be.solbetix.pickapp.Static.GeneralHelper;
import be.solbetix.pickapp.Static.LogUtils;
import be.solbetix.pickapp.Static.StaticVariables;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlukgroepSelectorFragment extends CustomFragment {

    private View view;
    private CustomAppCompatActivity activity;
    /**
     * Null until a load succeeds; afterwards index i here is the same group as row i in values and
     * in the list view.
     */
    private ArrayList<Plukgroep> plukgroepen;
    /**
     * Starts empty so the bounds checks in codeScanned hold before any load has finished.
     */
    private ArrayList<ListItemSelector> values = new ArrayList<>();
    /**
     * Shared by loadOverview and codeScanned; each request stores its own dialog here before
     * enqueueing.
     */
    private ProgressDialog dialog;
    /**
     * Kept as a field so the item click listener can call notifyDataSetChanged after changing
     * highlights.
     */
    private ListItemSelectorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.plukgroep_selector, container, false);
        this.activity = (CustomAppCompatActivity)this.getActivity();

        TextView chooseGroupsTextView = view.findViewById(R.id.plukgroepselectordialog_textview_groepen);
        // The first word is colored through an HTML font tag, so the title is set as parsed HTML
        // rather than plain text.
        chooseGroupsTextView.setText(Html.fromHtml("<font color=\"#18A689\">" + getString(R.string.select) + "</font> " + getString(R.string.group)));

        // Runs on every view creation, so coming back to this screen fetches the list again.
        this.loadOverview();

        FontAwesomeTextView addButton = view.findViewById(R.id.plukgroep_selector_fontawesometextview_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("Clicked add");
                // Switches to the create screen, which returns to group selection after a
                // successful create.
                activity.changeFragment(FragmentSelection.GROEP_CREATE, R.string.title_new_group);
            }
        });

        return this.view;
    }

    @Override
    public void codeScanned(ScannedCode scannedCode, FragmentSelection returnToSelection) {
        LogUtils.debug("Code scanned in groep selector");

        final ListView listViewGroepen = this.view.findViewById(R.id.plukgroepselectordialog_listview_groepen);
        // A group code is resolved on the device when the list view exists; any other code, or a
        // missing list view, goes to the server instead.
        if (scannedCode.isGroupCode() && listViewGroepen != null) {
            Integer groepID = scannedCode.getGroupIDFromCode();
            if (groepID != null) {
                boolean found = false;
                // Bounded by both lists so position i is valid for the data and for the adapter
                // rows. Stops at the first match. No list is loaded yet, or none came back, when
                // plukgroepen is null: then nothing is found.
                for (int i = 0; this.plukgroepen != null && i<this.plukgroepen.size() && i < this.values.size() && !found; i++) {
                    if (this.plukgroepen.get(i).getPlukgroepID() ==  groepID) {
                        // A click with a null view runs the listener installed in loadOverview,
                        // exactly as a user tap on row i would.
                        listViewGroepen.performItemClick(null,i, listViewGroepen.getItemIdAtPosition(i));
                        found = true;
                    }
                }
                // The ID was read but the loaded list has no group with it, for example when the
                // group belongs to another device or no load has succeeded yet.
                if (!found) { this.activity.showStatus(new _BaseStatus(-1, "Groep niet gevonden op dit toestel")); }
            } else {
                this.activity.showStatus(new _BaseStatus(-1, "GroepID kon niet in de code gevonden worden"));
            }

        } else {
            // Kind of code sent to the server: 1 for a group code (reached here only when the list
            // view is missing), 2 for a person code, 3 for anything else.
            int codeType = 3;

            if(scannedCode.isGroupCode()) {
                codeType = 1; // Group
            } else if(scannedCode.isPersonCode()) {
                codeType = 2; // Person
            }

            Call<GetResponse> call = SolbetixClientHelper.getAPIClientWithAgroHeaders(activity).getGroepForCode(scannedCode.getCodeRaw(), codeType);
            // Stored in the shared field so the callbacks below dismiss this dialog.
            dialog = GeneralHelper.loadingDialog(this.getContext(), "De groep wordt gezocht");
            dialog.show();

            call.enqueue(new Callback<GetResponse>() {
                @Override
                public void onResponse(Call<GetResponse> call, Response<GetResponse> response) {
                    LogUtils.debug("SUCCESS!");
                    if (dialog.isShowing()) dialog.dismiss();

                    if (response.isSuccessful()) {
                        GetResponse getResponse = response.body();
                        // A status code of zero or more means the server found a group; a negative
                        // one is shown to the user with the server's message.
                        if (getResponse.getStatusCode() >= 0) {

                            boolean found = false;
                            // Same search as for a locally read ID, but matching the ID the server
                            // returned.
                            for (int i = 0; plukgroepen != null && i < plukgroepen.size() && i < values.size() && !found; i++) {
                                if (plukgroepen.get(i).getPlukgroepID() == getResponse.getPlukgroepID()) {
                                    listViewGroepen.performItemClick(null, i, listViewGroepen.getItemIdAtPosition(i));
                                    found = true;
                                }
                            }
                            if (!found) activity.showStatus(new _BaseStatus(-1, "Groep niet gevonden op dit toestel"));

                        } else {
                            LogUtils.debug("Groep kon niet owrden gevonden");
                            activity.showStatus(new _BaseStatus(getResponse.getStatusCode(), getResponse.getStatusMessage()));
                        }
                    } else {
                        GeneralHelper.webError((MainActivity)getActivity());
                    }
                }

                @Override
                public void onFailure(Call<GetResponse> call, Throwable t) {
                    // A canceled call only logs and leaves the loading dialog as it is.
                    if (call.isCanceled()) {
                        LogUtils.debug("Request canceled");
                    } else {
                        LogUtils.debug("FAIL!");
                        if (dialog.isShowing()) dialog.dismiss();
                        GeneralHelper.webError((MainActivity)getActivity());
                    }
                }
            });
        }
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

    private void loadOverview() {
        // Looked up once and captured by the callback, which fills it when the response arrives.
        ListView listViewGroepen = this.view.findViewById(R.id.plukgroepselectordialog_listview_groepen);

        Call<ResponseWrapper<ArrayList<Plukgroep>>> call = SolbetixClientV2Helper.getAPIClientWithAgroHeaders(activity).getPlukgroepen();

        LogUtils.debug("Groepen worden opgehaald");
        dialog = GeneralHelper.loadingDialog(this.getContext(), "Groepen worden opgehaald");
        dialog.show();

        call.enqueue(new Callback<ResponseWrapper<ArrayList<Plukgroep>>>() {
            @Override
            public void onResponse(Call<ResponseWrapper<ArrayList<Plukgroep>>> call, Response<ResponseWrapper<ArrayList<Plukgroep>>> response) {
                LogUtils.debug("SUCCESS!");
                if (dialog.isShowing()) dialog.dismiss();

                ResponseWrapper<ArrayList<Plukgroep>> groepenResponseWrapper = ResponseWrapper.processResponse(response);
                if(groepenResponseWrapper.isSuccess()) {
                    // Both lists are replaced together; values is rebuilt even when the data is
                    // null, so the adapter then shows an empty list.
                    plukgroepen = groepenResponseWrapper.getData();

                    values = new ArrayList<>();
                    if (plukgroepen != null) {
                        for (Plukgroep groep : plukgroepen) {
                            values.add(new ListItemSelector(groep));
                        }
                    }
                    adapter = new ListItemSelectorAdapter(getActivity(), values);
                    listViewGroepen.setAdapter(adapter);
                    // The listener works on the list instance the adapter was built from; a later
                    // reload installs a new listener with its own list.
                    final ArrayList<ListItemSelector> itemsForListFinal = values;
                    listViewGroepen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view,
                                                int position, long id) {

                            // Remove all highlightings
                            final ListItemSelector item = itemsForListFinal.get(position);
                            for (ListItemSelector i : itemsForListFinal) {
                                i.setHighLight(false);
                            }

                            // Highlight the clicked item
                            itemsForListFinal.get(position).setHighLight(true);

                            // Notify the adapter to reload the items
                            adapter.notifyDataSetChanged();

                            // Safe to index plukgroepen with the row position because values was
                            // built from it in the same order.
                            StaticVariables.SelectedPlukgroep = plukgroepen.get(position);

                            // Set the chosen group and open the template selection
                            ((CustomAppCompatActivity) getActivity()).changeFragment(FragmentSelection.TEMPLATE_SELECTIE, StaticVariables.SelectedPlukgroep.getPlukgroepName());

                            LogUtils.debug("Selected: " + item.getTitle());
                        }
                    });

                    // Opens the only group without a tap. With the flag set and one group, row 0
                    // is clicked; with three groups nothing happens. The flag is cleared after
                    // every successful load, so this applies at most once per setting.
                    if (StaticVariables.OpenGroupAutomatically && plukgroepen != null && plukgroepen.size() == 1) {
                        listViewGroepen.performItemClick(null, 0, listViewGroepen.getItemIdAtPosition(0));
                    }
                    StaticVariables.OpenGroupAutomatically = false;
                } else {
                    groepenResponseWrapper.processFailure((MainActivity) getActivity());
                }
            }

            @Override
            public void onFailure(Call<ResponseWrapper<ArrayList<Plukgroep>>> call, Throwable t) {
                if (call.isCanceled()) {
                    LogUtils.debug("Request canceled");
                    // A canceled load leaves this screen through the back action and does not
                    // dismiss the loading dialog here.
                    getActivity().onBackPressed();
                } else {
                    LogUtils.debug("FAIL!");
                    // Any other failure dismisses the dialog and reports a network error through
                    // the host MainActivity.
                    if (dialog.isShowing()) dialog.dismiss();
                    GeneralHelper.webError((MainActivity) getActivity());
                }
            }
        });
    }

}
