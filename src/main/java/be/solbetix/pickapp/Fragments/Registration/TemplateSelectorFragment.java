/*
 * Shows the templates of the selected picking group as a selectable list and turns button presses
 * and scanned codes into registration or removal requests to the server. loadOverview fetches the
 * templates and builds two lists that share the same order: templates, with a people entry first
 * and a scan-code entry last, and values, the list items. selectedTemplate stores the choice in
 * StaticVariables.SelectedTemplate and highlights the matching item, and the add, remove and scan
 * paths all read that choice. codeScanned sends a code to codeScannedRemove while the remove
 * dialog flag is set or the remove scan screen is active, and to codeScannedAdd otherwise. Every
 * request shows a progress dialog that its callbacks dismiss, and a failure goes to processFailure
 * or webError.
 */
package be.solbetix.pickapp.Fragments.Registration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import be.solbetix.pickapp.Activities.CustomAppCompatActivity;
import be.solbetix.pickapp.Activities.CustomFragment;
import be.solbetix.pickapp.CustomViews.ListItemSelector;
import be.solbetix.pickapp.CustomViews.ListItemSelectorAdapter;
import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.Interfaces.RemoveCodeDialogInterface;
import be.solbetix.pickapp.MainActivity;
import be.solbetix.pickapp.Models.V2.Plukgroep.Plukgroep;
import be.solbetix.pickapp.Models.V2.Registration.HarvestDeleteResult;
import be.solbetix.pickapp.Models.V2.Registration.HarvestGroupTemplate;
import be.solbetix.pickapp.Models.V2.Registration.HarvestRegistrationModel;
import be.solbetix.pickapp.Models.V2.Registration.HarvestRegistrationResult;
import be.solbetix.pickapp.Models.V2.Registration.TemplateLookupRequest;
import be.solbetix.pickapp.Models.V2.Registration.TemplateLookupResponse;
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

public class TemplateSelectorFragment extends CustomFragment {

	/**
	 * The progress dialog of the template load. Each request for a scanned code keeps its own
	 * dialog, so its callbacks dismiss that one even while another scan is pending.
	 */
	private ProgressDialog dialog;
	/**
	 * Root view inflated in onCreateView. loadOverview finds the list view through this field, so
	 * it must be set before the load starts.
	 */
	private View view;
	/**
	 * Host activity, cast once. It supplies the API client headers, status messages and fragment
	 * changes.
	 */
	private CustomAppCompatActivity activity;
	/**
	 * Holds the people entry, then the server templates, then the scan-code entry, and stays null
	 * until the first successful load. Index i here always matches index i in values.
	 */
	private ArrayList<HarvestGroupTemplate> templates;
	/**
	 * Created in the load callback. selectedTemplate calls notifyDataSetChanged on it, which is
	 * why the default selection in that callback is made after the adapter is assigned.
	 */
	private ListItemSelectorAdapter adapter;
	/**
	 * One list item per entry in templates, at the same index. selectedTemplate finds the item to
	 * highlight through templates.indexOf.
	 */
	private ArrayList<ListItemSelector> values = new ArrayList<>();
	/**
	 * While this is true, codeScanned treats every code as a removal, even when the scan does not
	 * come from the remove screen.
	 */
	private boolean removeCodeDialogOpen = false;
	/**
	 * Kept so that a successful delete can close the dialog without the user pressing cancel.
	 */
	private AlertDialog removeCodeDialog = null;

	/**
	 * Passed to the remove dialog. It clears the flag and the reference so that later scans
	 * register again, and codeScannedRemove also calls it directly after a successful delete.
	 */
	RemoveCodeDialogInterface removeCodeDialogInterface = new RemoveCodeDialogInterface() {
		@Override
		public void removeCodeCancelClicked() {
			LogUtils.debug("remove was canceled");
			removeCodeDialogOpen = false;
			removeCodeDialog = null;
		}
	};

	/**
	 * Needs StaticVariables.SelectedPlukgroep to be set beforehand. The group name is rendered as
	 * HTML in the header, and the template load starts before the button listeners are attached.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.template_selector, container, false);

		activity = (CustomAppCompatActivity) getActivity();
		Plukgroep plukgroep = StaticVariables.SelectedPlukgroep;
		TextView templateText = view.findViewById(R.id.templateselectordialog_textview_groepen);
		templateText.setText(Html.fromHtml(plukgroep.getPlukgroepName()));

		// Runs after view is assigned, because loadOverview finds the list view through that
		// field.
		loadOverview();

		view.findViewById(R.id.template_selector_fontawesometextview_add).setOnClickListener(buttonListener);
		view.findViewById(R.id.template_selector_fontawesometextview_remove).setOnClickListener(buttonListener);

		return view;
	}

	/**
	 * onClickListener for the add and remove icons.
	 */
	View.OnClickListener buttonListener = new View.OnClickListener() {
		// The people entry is cleared first, so it counts as no selection. Both buttons therefore
		// need a real template or the scan-code entry to be selected.
		public void onClick(View v) {
			//If the selected template is the people template, set to null to reset this.
			if (StaticVariables.SelectedTemplate != null && StaticVariables.SelectedTemplate.isPeopleButton()) {
				StaticVariables.SelectedTemplate = null;
			}

			//If no template is selected return an error message.
			if (StaticVariables.SelectedTemplate == null) {
				Toast.makeText(getContext(), "Please first select an option from the list", Toast.LENGTH_LONG).show();
				return;
			}

			GeneralHelper generalHelper = new GeneralHelper(getContext());


			// Add with a VRK-type template registers at once, with no code. With scan method 0 it
			// opens the add scan screen. With any other method it only shows a hint, and the
			// registration happens when a code reaches codeScanned.
			switch (v.getId()) {
				case R.id.template_selector_fontawesometextview_add:
					if (StaticVariables.SelectedTemplate != null) {
						if (StaticVariables.SelectedTemplate.isVRKType()) {
							triggerRegistrationFlow(null);
						} else if (generalHelper.getScanMethod() == 0) {
							activity.changeFragment(FragmentSelection.SCAN_ADD, "TITLE ?");

						} else {
							Toast.makeText(getContext(), "Please scan a code to trigger the registration", Toast.LENGTH_LONG).show();

						}
					}
					break;

				// With scan method 0, removal goes through the SCAN_REMOVE screen, whose scans
				// arrive with that tab. Otherwise a dialog is built for VRK or colli/pallet
				// templates. Other types only get a toast and leave the flag false.
				case R.id.template_selector_fontawesometextview_remove:
					if (StaticVariables.SelectedTemplate == null) {
						Toast.makeText(getContext(), "Please select a template first!", Toast.LENGTH_LONG).show();
					} else if (generalHelper.getScanMethod() == 0) {
						activity.changeFragment(FragmentSelection.SCAN_REMOVE, "Remove registration");
					} else {

						// Set only where a dialog is built. It is cleared only by the cancel
						// callback or by a successful delete.
						if(StaticVariables.SelectedTemplate.isVRKType())
						{
							removeCodeDialogOpen = true;
							removeCodeDialog = GeneralHelper.removeCodeDialog("Registration", "Scan the big box code to remvoe", getString(R.string.cancel), getContext(), activity, removeCodeDialogInterface);
						}
						else if(StaticVariables.SelectedTemplate.isColliPalletType()){
							removeCodeDialogOpen = true;
							removeCodeDialog = GeneralHelper.removeCodeDialog("Registration", "Scan the colli code/Personnel badge to remvoe", getString(R.string.cancel), getContext(), activity, removeCodeDialogInterface);
						}
						else {
							Toast.makeText(getContext(), "This type is not supported for delete", Toast.LENGTH_LONG).show();
						}
					}
					break;
			}
		}
	};

	/**
	 * The activity can pass an object here, but this fragment does nothing with it.
	 */
	@Override
	public void executeFromActivity(Object object) {

	}

	/**
	 * No id input dialog is offered on this screen.
	 */
	@Override
	public void generateIdInputDialog() {

	}


	/**
	 * Loads the OverView
	 */
	private void loadOverview() {
		//GEBRUIK POSITIE SYSTEEM VAN LIST ITEMS
		final ListView listview = view.findViewById(R.id.templateselectordialog_listview_groepen);
		// Requests the templates for the selected group id. The shared dialog field stays on
		// screen until a callback dismisses it.
		Call<ResponseWrapper<ArrayList<HarvestGroupTemplate>>> call = SolbetixClientV2Helper.getAPIClientWithAgroHeaders(activity).getTemplatesForPlukgroep(StaticVariables.SelectedPlukgroep.getPlukgroepID());
		LogUtils.debug("Templates worden opgehaald");
		dialog = GeneralHelper.loadingDialog(getContext(), "Templates worden opgehaald");
		dialog.show();

		call.enqueue(new Callback<ResponseWrapper<ArrayList<HarvestGroupTemplate>>>() {
			@Override
			public void onResponse(Call<ResponseWrapper<ArrayList<HarvestGroupTemplate>>> call, Response<ResponseWrapper<ArrayList<HarvestGroupTemplate>>> response) {
				LogUtils.debug("SUCCESS!");

				// Dismissed before the result is checked, so the dialog also closes when the
				// server reports a failure.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Process data
				ResponseWrapper<ArrayList<HarvestGroupTemplate>> responseWrapper = ResponseWrapper.processResponse(response);
				if (responseWrapper.isSuccess()) {

					// Kept in a variable because it is both added as the last entry and selected
					// by default after the list is built.
					HarvestGroupTemplate scanButton = HarvestGroupTemplate.getScanCodeButton(getContext());

					//fill the templates object with the people item first,
					//than the templates we got from the server,
					//and finally the scan code item
					templates = new ArrayList<>();
					templates.add(HarvestGroupTemplate.getPeopleButton(getContext()));
					templates.addAll(responseWrapper.getData());
					templates.add(scanButton);
					values = new ArrayList<ListItemSelector>();

					if (templates != null) {
						for (HarvestGroupTemplate template : templates) {
							values.add(new ListItemSelector(template));
							LogUtils.debug("FustTypeID: " + template.getFustTypeID());
						}
					}

					adapter = new ListItemSelectorAdapter(getActivity(), values);
					listview.setAdapter(adapter);
					// A click position maps straight to templates because values was built from it
					// in the same order.
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							HarvestGroupTemplate selectedTemplate = templates.get(position);

							selectedTemplate(selectedTemplate, null);
						}
					});

					// The scan-code entry is selected by default, so the screen waits for a scan.
					// Selecting the people entry here would move to the personnel overview.
					selectedTemplate(scanButton, null);
				} else {
					MainActivity activity = (MainActivity) getActivity();
					responseWrapper.processFailure(activity);
				}
			}

			@Override
			public void onFailure(Call<ResponseWrapper<ArrayList<HarvestGroupTemplate>>> call, Throwable t) {
				// A canceled call leaves the screen through the back action. Any other failure
				// shows the web error.
				if (call.isCanceled()) {
					LogUtils.debug("Request canceled");
					getActivity().onBackPressed();
				} else {
					LogUtils.debug("FAIL!");
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					MainActivity activity = (MainActivity) getActivity();
					GeneralHelper.webError(activity);
				}
			}
		});
	}

	/**
	 * When the code is scanned.
	 *
	 * @param scannedCode
	 * @param selectedTab
	 */
	@Override
	public void codeScanned(ScannedCode scannedCode, FragmentSelection selectedTab) {

		// While the remove dialog is open, or on the remove scan screen, every scanned code is
		// treated as a removal for the selected template instead of a registration.
		if(removeCodeDialogOpen || selectedTab == FragmentSelection.SCAN_REMOVE)
		{
			codeScannedRemove(scannedCode, selectedTab);
		}
		else {
			codeScannedAdd(scannedCode, selectedTab);
		}
	}


	/**
	 * The order of the checks matters. A personnel code reaches registration only when a
	 * colli/pallet template is selected. A colli code is rejected while only the scan-code entry
	 * is selected, because there is no template to register against. A generic code picks a
	 * template instead of registering. For example, a colli code with a VRK template passes the
	 * first two checks and is registered.
	 */
	public void codeScannedAdd(ScannedCode scannedCode, FragmentSelection selectedTab) {
		LogUtils.debug("Code scanned in template selector -> Process");
		LogUtils.debug(scannedCode.getCodeRaw());

		// Without a real selection there is no template id to send, so the scan is refused with
		// status -1.
		if (StaticVariables.SelectedTemplate == null || StaticVariables.SelectedTemplate.isPeopleButton()) {
			activity.showStatus(new _BaseStatus(-1, "Please select a template or 'Scan code'"));
			return;
		}

		ScannedCode.CodeType type = scannedCode.getType();

		if (type == ScannedCode.CodeType.PERSONEEL && !StaticVariables.SelectedTemplate.isColliPalletType()) {
			activity.showStatus(new _BaseStatus(-1, "Please select 'Persons' and than 'add' OR select a pallet template"));
		} else if (type == ScannedCode.CodeType.COLLI_CODE && StaticVariables.SelectedTemplate.isScanCodeButton()) {
			activity.showStatus(new _BaseStatus(-1, "A template selection is required for a colli code to work"));
		} else if (type == ScannedCode.CodeType.GROUP_CODE) {
			activity.showStatus(new _BaseStatus(-1, "TODO: Implement fragment change !!!!"));
		} else if (type == ScannedCode.CodeType.COLLI_CODE) {
			triggerRegistrationFlow(scannedCode);

		} else if (type == ScannedCode.CodeType.PERSONEEL) {
			triggerRegistrationFlow(scannedCode);
		} else if (type == ScannedCode.CodeType.GENERIC) {
			selectTemplateForCode(scannedCode);

		} else {
			activity.showStatus(new _BaseStatus(-1, "The scanned code is a special type that isn't support in this view"));
		}
	}

	/**
	 * Checks locally first; if no match is found, asks the server.
	 *
	 * @param scannedCode
	 */
	private void selectTemplateForCode(final ScannedCode scannedCode) {

		// The local pass compares each entry's current fruit code with the raw code. Every match
		// is selected in turn, so the last match stays selected, and any match skips the server
		// request.
		boolean found = false;

		for (HarvestGroupTemplate template : templates) {
			if (template.getCurrentFruitCode().equals(scannedCode.getCodeRaw())) {
				found = true;
				selectedTemplate(template, scannedCode);
			}
		}

		if (found) {
			return;
		}

		// Asks the server which template belongs to the code within the selected group.
		Call<ResponseWrapper<TemplateLookupResponse>> call = SolbetixClientV2Helper.getAPIClientWithAgroHeaders(activity)
						.getTemplateForCode(StaticVariables.SelectedPlukgroep.getPlukgroepID(), new TemplateLookupRequest(scannedCode));
		LogUtils.debug("Template wordt opgehaald.");
		// A local dialog, captured by the callback, so this lookup dismisses its own dialog and
		// not the one used by the overview load.
		ProgressDialog dialog = GeneralHelper.loadingDialog(getContext(), "Template wordt opgehaald.");
		dialog.show();

		call.enqueue(new Callback<ResponseWrapper<TemplateLookupResponse>>() {
			@Override
			public void onResponse(Call<ResponseWrapper<TemplateLookupResponse>> call, Response<ResponseWrapper<TemplateLookupResponse>> response) {
				LogUtils.debug("SUCCESS!");

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Process data
				ResponseWrapper<TemplateLookupResponse> responseWrapper = ResponseWrapper.processResponse(response);
				if (responseWrapper.isSuccess()) {

					TemplateLookupResponse data = responseWrapper.getData();
					LogUtils.debug(data.getScannedCode() + " - " + data.getHarvestGroupTemplate().getTemplateID());

					//check if we already have a template with this ID, if so select it
					HarvestGroupTemplate responseTemplate = data.getHarvestGroupTemplate();

					boolean found = false;

					// Templates are matched by id. The server's current fruit code is copied onto
					// the local entry, so a later scan of the same code is matched locally without
					// a request.
					for (HarvestGroupTemplate template : templates) {
						if (template.getTemplateID() == responseTemplate.getTemplateID()) {
							//mark the code as the current one
							template.setCurrentFruitCode(responseTemplate.getCurrentFruitCode());
							selectedTemplate(template, scannedCode);
							found = true;
						}
					}

					//add the template to the list and select it
					if (!found) {
						// Inserting before the last element keeps the scan-code entry last. For
						// example, with 5 entries insertInd is 4: the new template takes index 4
						// and the scan code moves to 5, in both lists. selectedTemplate then
						// refreshes the adapter.
						int insertInd = templates.size() - 1;
						templates.add(insertInd, responseTemplate);
						values.add(insertInd, new ListItemSelector(responseTemplate));

						selectedTemplate(responseTemplate, scannedCode);
					}
				} else {
					MainActivity activity = (MainActivity) getActivity();
					responseWrapper.processFailure(activity);
				}
			}

			@Override
			public void onFailure(Call<ResponseWrapper<TemplateLookupResponse>> call, Throwable t) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (call.isCanceled()) {
					LogUtils.debug("Request canceled");
					getActivity().onBackPressed();
				} else {
					LogUtils.debug("FAIL!");
					MainActivity activity = (MainActivity) getActivity();
					GeneralHelper.webError(activity);
				}
			}
		});

	}


	/**
	 * When a template is selected.
	 *
	 * @param selected
	 */
	private void selectedTemplate(HarvestGroupTemplate selected, ScannedCode scannedCode) {
		// The choice is stored globally, so the button listener and every scan handler read the
		// same template.
		LogUtils.debug("SETTING template to: " + selected.getTemplateID());
		StaticVariables.SelectedTemplate = selected;

		//Ensure the adapter only contains the right things.
		for (ListItemSelector object : values) {
			object.setHighLight(false);
		}

		int indexSelected = templates.indexOf(selected);
		if (indexSelected >= 0) {
			values.get(indexSelected).setHighLight(true);
		}
		adapter.notifyDataSetChanged();

		// Choosing the people entry moves to the personnel overview, with the group name as its
		// title. The scan-code entry only logs and waits for a code.
		if (StaticVariables.SelectedTemplate.isPeopleButton()) {
			((CustomAppCompatActivity) getActivity()).changeFragment(FragmentSelection.OVERZICHT_PERSONEEL, StaticVariables.SelectedPlukgroep.getPlukgroepName());
			return;
		} // if the scan code button is pressed, do nothing special and just wait for a code;
		else if (StaticVariables.SelectedTemplate.isScanCodeButton()) {
			LogUtils.debug("Code scanned selected");
		}
	}


	/**
	 * Posts a registration for the selected group and template. scannedCode is null when a
	 * VRK-type template registers from the add button. The selection is not changed afterwards, so
	 * repeated scans keep registering against the same template.
	 */
	private void triggerRegistrationFlow(ScannedCode scannedCode) {
		Call<ResponseWrapper<HarvestRegistrationResult>> call = SolbetixClientV2Helper.getAPIClientWithAgroHeaders(activity)
						.doRegistration(StaticVariables.SelectedPlukgroep.getPlukgroepID(), StaticVariables.SelectedTemplate.getTemplateID(), new HarvestRegistrationModel(scannedCode));
		LogUtils.debug("Doing registration.");
		// A local dialog, so each registration dismisses the dialog it opened.
		ProgressDialog dialog = GeneralHelper.loadingDialog(getContext(), "Doing registration.");
		dialog.show();

		call.enqueue(new Callback<ResponseWrapper<HarvestRegistrationResult>>() {
			@Override
			public void onResponse(Call<ResponseWrapper<HarvestRegistrationResult>> call, Response<ResponseWrapper<HarvestRegistrationResult>> response) {
				LogUtils.debug("SUCCESS!");

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Process data
				ResponseWrapper<HarvestRegistrationResult> responseWrapper = ResponseWrapper.processResponse(response);
				// On success the user only gets a toast and a sound, and the list is not reloaded.
				if (responseWrapper.isSuccess()) {

					HarvestRegistrationResult registrationResult = responseWrapper.getData();
					LogUtils.debug(registrationResult.getHarvestGroupTemplate().getTemplateID() + "");
					Toast.makeText(getContext(), "code succesfully registered", Toast.LENGTH_LONG).show();
					GeneralHelper.playSuccesSong(getContext());
				} else {
					MainActivity activity = (MainActivity) getActivity();
					responseWrapper.processFailure(activity);
				}
			}

			@Override
			public void onFailure(Call<ResponseWrapper<HarvestRegistrationResult>> call, Throwable t) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (call.isCanceled()) {
					LogUtils.debug("Request canceled");
					getActivity().onBackPressed();
				} else {
					LogUtils.debug("FAIL!");
					MainActivity activity = (MainActivity) getActivity();
					GeneralHelper.webError(activity);
				}
			}
		});
	}

	/**
	 * Sends the parsed form of the code, not the raw one, with the selected group and template
	 * ids. selectedTab is only used by codeScanned to route the call here.
	 */
	private void codeScannedRemove(ScannedCode scannedCode, FragmentSelection selectedTab) {


		Call<ResponseWrapper<HarvestDeleteResult>> call = SolbetixClientV2Helper.getAPIClientWithAgroHeaders(activity)
			.removeRegistrationFromTemplate(StaticVariables.SelectedPlukgroep.getPlukgroepID(), StaticVariables.SelectedTemplate.getTemplateID(), scannedCode.getCodeParsed());
		LogUtils.debug("Removing registration from template.");
		ProgressDialog dialog = GeneralHelper.loadingDialog(getContext(), "Removing registration from template.");
		dialog.show();

		call.enqueue(new Callback<ResponseWrapper<HarvestDeleteResult>>() {
			@Override
			public void onResponse(Call<ResponseWrapper<HarvestDeleteResult>> call, Response<ResponseWrapper<HarvestDeleteResult>> response) {
				LogUtils.debug("SUCCESS!");

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Process data
				ResponseWrapper<HarvestDeleteResult> responseWrapper = ResponseWrapper.processResponse(response);
				// After a successful delete the remove dialog is closed and its state is reset
				// through the same callback as cancel. If the removal came from the remove scan
				// screen, the flag is already false and the reference is already null, so the
				// reset changes nothing.
				if (responseWrapper.isSuccess()) {

					HarvestDeleteResult registrationResult = responseWrapper.getData();
					LogUtils.debug(registrationResult.getHarvestGroupTemplate().getTemplateID() + "");
					Toast.makeText(getContext(), "code succesfully deleted", Toast.LENGTH_LONG).show();
					GeneralHelper.playSuccesSong(getContext());
					if(removeCodeDialog != null && removeCodeDialog.isShowing())
					{
						removeCodeDialog.dismiss();
					}
					removeCodeDialogInterface.removeCodeCancelClicked();
				} else {
					// On a server-reported failure the remove dialog and flag stay as they are, so
					// the next scanned code is again treated as a removal.
					MainActivity activity = (MainActivity) getActivity();
					responseWrapper.processFailure(activity);
				}
			}

			@Override
			public void onFailure(Call<ResponseWrapper<HarvestDeleteResult>> call, Throwable t) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// A canceled call leaves the screen through the back action. Any other failure
				// shows the web error, and the remove flag is left unchanged.
				if (call.isCanceled()) {
					LogUtils.debug("Request canceled");
					getActivity().onBackPressed();
				} else {
					LogUtils.debug("FAIL!");
					MainActivity activity = (MainActivity) getActivity();
					GeneralHelper.webError(activity);
				}
			}
		});
	}
}
