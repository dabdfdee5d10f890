/*
 * Backs a ListView with the managers of either the home or the away team of a match, chosen once
 * by isLocal, and lets the user edit or delete each one through dialogs. getView binds each row
 * and, when editing is allowed, connects its edit and delete buttons to showEditEncadrantDialog
 * and showConfirmDeleteDialog. Both dialogs change the in-memory manager list and write the change
 * through DAOs built on one shared DAOBase, between beginTransaction and endTransaction. Each
 * change is then recorded through the host activity's historizeCorrection. The host must be a
 * CompositionEquipesActivity that also implements IProtocoleCorrection, and getView must have run
 * once so that listView is set.
 */
package com.norreren.ffvb.fdme.component;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.activity.CompositionEquipesActivity;
import com.norreren.ffvb.fdme.activity.FFVBActivity;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.LinkLicenseeTeamDAO;
import com.norreren.ffvb.fdme.dao.SignatureDAO;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Signature;
import com.norreren.ffvb.fdme.model.types.ECorrectionType;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.utils.LicenseeUtils;
import com.norreren.ffvb.fdme.utils.MatchUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ListViewEncadrantAdapter extends BaseAdapter {

	protected static final String LOG_PREFIX = "LVEncadrantAdapter";

	Match currentMatch = new Match();

	/**
	 * The three DAOs are built on this one DAOBase, and the adapter opens and closes transactions
	 * on it around their writes.
	 */
	DAOBase daoBase = null;
	LicenseeDAO licenseeDao = null;
	SignatureDAO signatureDao = null;
	LinkLicenseeTeamDAO linkLicenseeTeamDao = null;
	Activity activity;
	/**
	 * Chooses the team for every list operation: true reads currentMatch.getLocal(), false reads
	 * getVisitor().
	 */
	Boolean isLocal;
	/**
	 * When false, getView hides the edit and delete buttons, so neither dialog can be opened from
	 * a row.
	 */
	boolean isEditable;
	PlayersAutorisedLicence playersAutorisedLicence;

	/**
	 * Taken from the parent passed to getView; deleteListItem and editListItem set the adapter on
	 * it again, so it stays null until a row has been drawn.
	 */
	ListView listView;
	TooltipWindow tipWindow;
	/**
	 * Optional callback run after every notifyDataSetChanged call, including the ones this adapter
	 * makes itself after an edit or a delete.
	 */
	OnDataSetChangeListener listener;

	public ListViewEncadrantAdapter(Activity activity, Match m, boolean isLocal, boolean isEditable, PlayersAutorisedLicence playersAutorisedLicence) {
		super();
		this.activity = activity;
		this.currentMatch = m;
		this.isLocal = isLocal;
		this.isEditable = isEditable;
		this.playersAutorisedLicence = playersAutorisedLicence;

		this.daoBase = new DAOBase(activity);

		//DAO
		licenseeDao = new LicenseeDAO(daoBase);
		signatureDao = new SignatureDAO(daoBase);
		linkLicenseeTeamDao = new LinkLicenseeTeamDAO(daoBase);
	}


	public void setOnDataSetChangedListener(OnDataSetChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(listener != null) {
			listener.onDataSetChangeFinished();
		}
	}

	/**
	 * The manager list is read live from the match on each call, so changes made to it appear on
	 * the next refresh.
	 */
	public int getCount() {
		return isLocal ? currentMatch.getLocal().getManagers().size() : currentMatch.getVisitor().getManagers().size();
	}

	public Object getItem(int position) {
		return isLocal ? currentMatch.getLocal().getManagers().get(position) : currentMatch.getVisitor().getManagers().get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Removes the manager at position from the in-memory list and its team link row from the
	 * database; itemId is the licensee's database id captured when the row was bound. It calls
	 * clearSignaure on the host first. A position past the end of the list changes nothing but
	 * still refreshes the view.
	 */
	public void deleteListItem(int position, Long itemId) {
		((CompositionEquipesActivity) activity).clearSignaure();

		daoBase.beginTransaction();
		if (isLocal) {
			if(position < currentMatch.getLocal().getManagers().size()) {
				currentMatch.getLocal().getManagers().remove(position);
				linkLicenseeTeamDao.deleteTeamLicensee(currentMatch.getLocal().get_id(), itemId, 0);
			}
		}
		else {
			if(position < currentMatch.getVisitor().getManagers().size()) {
				currentMatch.getVisitor().getManagers().remove(position);
				linkLicenseeTeamDao.deleteTeamLicensee(currentMatch.getVisitor().get_id(), itemId, 0);
			}
		}

		daoBase.endTransaction();

		// Setting the adapter again makes the ListView rebuild its rows from the changed list
		// before the listener is notified.
		listView.setAdapter(this);
		notifyDataSetChanged();
	}

	/**
	 * Updates the manager at position in place and returns that same object, so the caller can set
	 * its id and persist it; nothing is written to the database here. The team's list is then
	 * re-sorted by sortLicensees with the tag "encadrant", so the returned licensee may now sit at
	 * a different position.
	 */
	public Licensee editListItem(int position, String role, String lastName, String firstName, String licence) {

		Licensee licensee = new Licensee();
		if (isLocal)
			licensee = currentMatch.getLocal().getManagers().get(position);
		else
			licensee = currentMatch.getVisitor().getManagers().get(position);

		licensee.setRole(role);
		licensee.setFirstName(firstName);
		licensee.setLastName(lastName);
		licensee.setLicence(licence);

		if(isLocal)
			CompositionEquipesActivity.sortLicensees(currentMatch.getLocal().getManagers(), "encadrant", playersAutorisedLicence);
		else
			CompositionEquipesActivity.sortLicensees(currentMatch.getVisitor().getManagers(), "encadrant", playersAutorisedLicence);

		listView.setAdapter(this);
		notifyDataSetChanged();

		return licensee;

	}
	
	/**
	 * Opens a modal dialog filled in from the manager at position; the modify button validates the
	 * fields and only when every check passes updates the list, the database and the correction
	 * history. No dialog is built if the activity is finishing.
	 */
	public void showEditEncadrantDialog(final int position, final Long itemId) {
		 
		if (!activity.isFinishing()) {
			final FFVBDialog dialog = new FFVBDialog(activity,R.style.cust_dialog);
			// The platform title divider is looked up by name and may be absent, hence the null
			// check before recolouring it.
			final View titleDivider = dialog.findViewById(activity.getResources().getIdentifier("titleDivider", "id", "android"));
			
			if (titleDivider != null) {
				titleDivider.setBackgroundColor(activity.getResources().getColor(R.color.whitegreyFFVB));
			}
		    dialog.setContentView(R.layout.dialog_set_encadrement);
		    dialog.setTitle(R.string.set_encadrant);
		    dialog.setCanceledOnTouchOutside(false);
		    dialog.setCancelable(false);
		    
		    final Spinner spinner = (Spinner) dialog.findViewById(R.id.encadrementTypeSet);
		    final EditText lastName = (EditText) dialog.findViewById(R.id.encadrementNomSet);
		    final EditText firstName = (EditText) dialog.findViewById(R.id.encadrementPrenomSet);
		    final EditText licence = (EditText) dialog.findViewById(R.id.encadrementLicenceSet);

			final CheckBox checkBoxPieceIdentite = (CheckBox) dialog.findViewById(R.id.checkBoxPieceIdentite);
			final RelativeLayout signViewPanelPieceIdentite = (RelativeLayout) dialog.findViewById(R.id.SignViewPanelPieceIdentite);
			final ImageView signViewPieceIdentite = (ImageView) dialog.findViewById(R.id.SignViewPieceIdentite);

			// The PieceIdentite signature panel is shown only while its checkbox is ticked.
			checkBoxPieceIdentite.setOnCheckedChangeListener((buttonView, isChecked) -> {
				if (checkBoxPieceIdentite.isChecked()) {
					signViewPanelPieceIdentite.setVisibility(View.VISIBLE);
				} else {
					signViewPanelPieceIdentite.setVisibility(View.GONE);
				}
			});

			// Tapping the image opens the shared signature dialog, which receives this ImageView.
			signViewPieceIdentite.setOnClickListener(v -> {
				FFVBActivity.showDialogSignature(activity, (ImageView) v);
			});
		    
			//Mettre en majuscule automatiquement
			InputFilter[] filterArray = lastName.getFilters();  
			// AllCaps is added after the filters already on the field instead of replacing them,
			// so those filters keep applying.
			InputFilter[] newFilterArray = new InputFilter[filterArray.length + 1];  
			
			System.arraycopy(filterArray, 0, newFilterArray, 0, filterArray.length);  
			newFilterArray[filterArray.length] = new InputFilter.AllCaps();  
			lastName.setFilters(newFilterArray);  
		    
			Licensee licensee = new Licensee();
			if (isLocal)
				licensee = currentMatch.getLocal().getManagers().get(position);
			else
				licensee = currentMatch.getVisitor().getManagers().get(position);

			String role = licensee.getRole();
			// fillSpinner lists only roles that no other manager of this team holds, plus this
			// manager's own role, and returns the index used to preselect it.
			int indexSpinner = fillSpinner(spinner, (isLocal ? currentMatch.getLocal().getManagers() : currentMatch.getVisitor().getManagers()), role);
		    spinner.setSelection(indexSpinner);
		    
		    lastName.append(licensee.getLastName());
		    firstName.append(licensee.getFirstName());
		    licence.append(licensee.getLicence());

			// Taken before anything changes so the history entry keeps the manager as it was; a
			// second summary is built after saving.
			String managerResume = LicenseeUtils.getManagerResume(this.currentMatch, this.isLocal, licensee.getRole());

			// Restores the PieceIdentite state; the stored signature bitmap is shown only when one
			// exists.
			if(licensee.getPI()) {
				checkBoxPieceIdentite.setChecked(true);
				signViewPanelPieceIdentite.setVisibility(View.VISIBLE);
				if (licensee.getSignature() != null) {
					signViewPieceIdentite.setImageBitmap(licensee.getSignature().getSignatureAsBitmap());
				}
			}
			
			Button modifier = (Button) dialog.findViewById(R.id.buttonModifierencadrementSet);
			modifier.setOnClickListener(v -> {

				View focusView = null;
				boolean cancel = false;

				((CompositionEquipesActivity) activity).clearSignaure();
				lastName.setError(null);
				firstName.setError(null);
				licence.setError(null);

				// The two arrays are parallel: the label picked in the spinner is mapped to the
				// stored role value at the same index, e.g. the label at index 2 of
				// encadrement_array saves encadrement_array_value[2].
				List<String> listRole = Arrays.asList(activity.getResources().getStringArray(R.array.encadrement_array));
				String[] rolesArray = activity.getResources().getStringArray(R.array.encadrement_array_value);
				String selectedItem = spinner.getSelectedItem().toString();
				String role1 = rolesArray[listRole.indexOf(selectedItem)];
				String nameL = lastName.getText().toString().trim();
				String nameF = firstName.getText().toString().trim();
				String nameLicence = licence.getText().toString().trim();

				// Checks run in the order licence, first name, last name, signature, and each
				// failure overwrites focusView, so focus goes to the last failing check while
				// every failing field keeps its error. The duplicate lookup among this side's
				// managers runs only for a non-empty licence and also receives the manager's
				// current licence.
				if (TextUtils.isEmpty(nameLicence)) {
					licence.setError(activity.getString(R.string.error_field_required));
					focusView = licence;
					cancel = true;
				} else if (LicenseeUtils.licenseeExists(
						MatchUtils.licenseesAlreadyAdded(currentMatch,(isLocal ? "local" : "visitor"),"encadrant"),
						nameLicence,
						(isLocal ? currentMatch.getLocal().getManagers().get(position) : currentMatch.getVisitor().getManagers().get(position)).getLicence()
				)) {
					licence.setError(activity.getString(R.string.error_exists));
					focusView = licence;
					cancel = true;
				}

				if (TextUtils.isEmpty(nameF)) {
					firstName.setError(activity.getString(R.string.error_field_required));
					focusView = firstName;
					cancel = true;
				}

				if (TextUtils.isEmpty(nameL)) {
					lastName.setError(activity.getString(R.string.error_field_required));
					focusView = lastName;
					cancel = true;
				}

				// A ticked PieceIdentite box requires an image; because an ImageView has no error
				// text, the problem is reported with a toast.
				if(checkBoxPieceIdentite.isChecked() && signViewPieceIdentite.getDrawable() == null) {
					FFVBActivity.showToastMessage(activity, R.string.error_signature, Toast.LENGTH_LONG);
					focusView = signViewPieceIdentite;
					cancel = true;
				}


				if (cancel) {
					// There was an error; focus the last field flagged with an error.
					focusView.requestFocus();
				}
				else {
					// editListItem may re-sort the list, so later steps use the returned object
					// rather than position, and itemId is set on it so the update targets the
					// existing row.
					Licensee editedLicensee = editListItem(position, role1, nameL, nameF, nameLicence);
					editedLicensee.set_id(itemId);
					Signature signature = null;

					if(checkBoxPieceIdentite.isChecked()) {
						// If the drawable is not a BitmapDrawable or the Signature cannot be
						// built, the error is only logged; PI and its date keep their old values
						// and the other edits are still saved.
						try {
							signature = new Signature(((BitmapDrawable) signViewPieceIdentite.getDrawable()).getBitmap());
							editedLicensee.setPI(true);
							editedLicensee.setDateSignature(new Date());
						}catch (Exception e) {
							Log.e(LOG_PREFIX, String.valueOf(e.getMessage()));
						}
					} else {
						editedLicensee.setPI(false);
					}

					// The new signature is inserted and attached to the licensee before the
					// licensee update, so the update can include it; the team link update follows
					// in the same transaction.
					daoBase.beginTransaction();

					if(signature != null) {
						editedLicensee.setSignature(signatureDao.add(signature));
					}

					licenseeDao.update(editedLicensee, false);

					this.linkLicenseeTeamDao.update(
							editedLicensee.get_id(),
							(isLocal ? currentMatch.getLocal().get_id() : currentMatch.getVisitor().get_id()),
							0,
							-1,
							editedLicensee.getRole()
					);

					daoBase.endTransaction();

					((IProtocoleCorrection)activity).historizeCorrection(
							ECorrectionType.EDIT,
							isLocal ? "local" : "visitor",
							managerResume,
							LicenseeUtils.getManagerResume(currentMatch, isLocal, editedLicensee.getRole()),
							"MANAGER"
					);
					// The dialog stays open while any check fails and closes only after a
					// successful save.
					dialog.dismiss();
				}

			});
			
			Button annuler = (Button) dialog.findViewById(R.id.buttonAnnulerModifencadrementSet);
			annuler.setOnClickListener(v -> dialog.dismiss());
			
			dialog.show();
		}	
	}
	
	/**
	 * Builds the role choices for one manager: a value is offered if no manager in listLicensees
	 * holds it, or if it equals role, and its label from the parallel array is shown. Example:
	 * values A, B, C, other managers hold A and B, role is B: labels for B and C are shown and 0
	 * is returned.
	 */
	public int fillSpinner(Spinner spinner, List<Licensee> listLicensees, String role) {
		List<String> rolesToShow = new ArrayList<String>();
		List<String> listRole = Arrays.asList(activity.getResources().getStringArray(R.array.encadrement_array));
		List<String> listRoleValue = Arrays.asList(activity.getResources().getStringArray(R.array.encadrement_array_value));
		List<String> rolesAlreadySelected = new ArrayList<String>();
		
		String roleToSelect = "";
		for(Licensee l : listLicensees) {
			rolesAlreadySelected.add(l.getRole());
		}
		
		for(int i=0; i<listRoleValue.size(); i++) {
			if(!rolesAlreadySelected.contains(listRoleValue.get(i)) || listRoleValue.get(i).equals(role)) {
				rolesToShow.add(listRole.get(i));
				if(listRoleValue.get(i).equals(role)) {
					roleToSelect = listRole.get(i);
				}
			}
		}


		// The dropdown layout is used both for the closed spinner and for its open list.
		SpinnerViewAdapter dataAdapter = new SpinnerViewAdapter(activity, android.R.layout.simple_spinner_dropdown_item, rolesToShow);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);

		return rolesToShow.indexOf(roleToSelect);
	}
	
	/**
	 * Asks for confirmation before deleting the manager at position; on yes it deletes, records a
	 * DELETE correction with an empty new value, then closes. Nothing is shown if the activity is
	 * finishing.
	 */
	public void showConfirmDeleteDialog(final int position, final Long itemId) {

		if (!activity.isFinishing()) {
			final FFVBDialog dialog = new FFVBDialog(activity,R.style.cust_dialog);
			final View titleDivider = dialog.findViewById(activity.getResources().getIdentifier("titleDivider", "id", "android"));

			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.dialog_confirm_event);
			dialog.setTitle(R.string.alert_event);
			dialog.setCancelable(false);

			if (titleDivider != null) {
				titleDivider.setBackgroundColor(ContextCompat.getColor(activity, R.color.whitegreyFFVB));
			}
			Button validButton = (Button) dialog.findViewById(R.id.buttonAlertValider);
			Button cancelButton = (Button) dialog.findViewById(R.id.buttonAlertAnnuler);
			TextView confirmationMessage = (TextView) dialog.findViewById(R.id.confirmationMessage);
			confirmationMessage.setText(R.string.confirm_delete_encadrant);
			validButton.setText(R.string.oui_delete);
			cancelButton.setText(R.string.non);
			validButton.setOnClickListener(v -> {
				// Summarised before deleteListItem removes the manager from the team, so the
				// history records who was deleted.
				Licensee licensee = isLocal ? currentMatch.getLocal().getManagers().get(position) : currentMatch.getVisitor().getManagers().get(position);
				String managerResume = LicenseeUtils.getManagerResume(currentMatch, isLocal, licensee.getRole());
				deleteListItem(position, itemId);
				((IProtocoleCorrection)activity).historizeCorrection(
						ECorrectionType.DELETE,
						isLocal ? "local" : "visitor",
						managerResume,
						"",
						"MANAGER"
				);
				dialog.dismiss();
			});

			cancelButton.setOnClickListener(view -> dialog.dismiss());

			dialog.show();
		}
	}

	
	/**
	 * Holds a row's child views in the row's tag so that recycled rows skip the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		Button btnFirst; 
		TextView txtSecond;
		TextView txtThird; 
		TextView txtFourth;
	}
	
	/**
	 * Binds one manager row and also stores the parent as listView, which the edit and delete
	 * paths later use.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = activity.getLayoutInflater();
		listView = (ListView) parent;
		final Licensee m = isLocal ? currentMatch.getLocal().getManagers().get(position) : currentMatch.getVisitor().getManagers().get(position);
		// itemId and fPosition are captured at each bind, so the click handlers act on the manager
		// shown when the row was last bound.
		final Long itemId = m.get_id();
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_licensee, null);
			holder = new ViewHolder();
			holder.btnFirst = (Button) convertView.findViewById(R.id.number);
			holder.txtSecond = (TextView) convertView.findViewById(R.id.firstName);
			holder.txtThird = (TextView) convertView.findViewById(R.id.lastName);
			holder.txtFourth = (TextView) convertView.findViewById(R.id.licence);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.btnFirst.setText(m.getRole());
		holder.txtSecond.setText(m.getLastName());
		holder.txtThird.setText(m.getFirstName());
		holder.txtFourth.setText(m.getLicence());
		final int fPosition = position;

		// Rows cycle through Constants.COLORS by position; with three colours, row 4 gets
		// COLORS[1].
		int index = position % Constants.COLORS.length;
		convertView.setBackgroundColor(Constants.COLORS[index]);

		listView.getId();
		View editButton = convertView.findViewById(R.id.editUserButton);
		View deleteButton= convertView.findViewById(R.id.deleteUserButton);
		
		// Listeners are attached only when editing is allowed; otherwise the buttons become
		// INVISIBLE, which keeps their space in the row layout.
		if(isEditable) {			
			editButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					showEditEncadrantDialog(fPosition, itemId);
				}
			});

			deleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					showConfirmDeleteDialog(fPosition, itemId);
				}
			});
		}
		else {
			editButton.setVisibility(View.INVISIBLE);
			deleteButton.setVisibility(View.INVISIBLE);
		}

		/****************** ToolTip ******************/
		tipWindow = new TooltipWindow(activity);

		// A tap shows the tooltip for this manager; if one is already showing, it is dismissed
		// first and then shown again for this row.
		convertView.setOnClickListener(new View.OnClickListener(){

				@Override
			public void onClick(View v) {
				if (!tipWindow.isTooltipShown())
					tipWindow.displayToolTip(v, m, null);
				else {
					tipWindow.dismissTooltip();
					tipWindow.displayToolTip(v, m, null);
				}

			}

		});
		/**************** End ToolTip ****************/

		return convertView;
	}

	/**
	 * Implemented by the host to react once the list has been told to refresh, including after
	 * edits and deletions.
	 */
	public interface OnDataSetChangeListener {
		void onDataSetChangeFinished();
	}
}
