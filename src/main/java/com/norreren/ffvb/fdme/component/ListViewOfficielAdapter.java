/*
 * Lists the officials of a match, one row per official showing role, names and licence. In
 * editable mode each row offers edit and delete dialogs that change both the in-memory official
 * list and the stored data. The edit dialog limits the role spinner to roles no other official
 * holds and requires a licence, first name and last name. It checks the licence against others
 * already added and applies role-sharing rules when two officials already hold the new licence. It
 * then updates the list, re-sorts it and saves the signature, licensee and match link inside one
 * DAOBase transaction. Tapping a row shows a tooltip and hides the dialog passed in while the
 * tooltip is open, bringing it back when the tooltip closes.
 */
package com.norreren.ffvb.fdme.component;

import android.app.Activity;
import android.content.res.Resources;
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
import com.norreren.ffvb.fdme.activity.DetailsMatchActivity;
import com.norreren.ffvb.fdme.activity.FFVBActivity;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.LinkLicenseeMatchDAO;
import com.norreren.ffvb.fdme.dao.SignatureDAO;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Signature;
import com.norreren.ffvb.fdme.utils.LicenseeUtils;
import com.norreren.ffvb.fdme.utils.MatchUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ListViewOfficielAdapter extends BaseAdapter {

    protected static final String LOG_PREFIX = "ListViewOfficielAdapter";

    /**
     * Supplies resources and layout inflation, and hosts the edit and delete dialogs.
     */
    Activity activity;
    /**
     * Replaced by the match given to the constructor; every row, dialog and DAO call goes through
     * this object's official list and id.
     */
    Match currentMatch = new Match();
    /**
     * Taken from the parent in getView, so deleteListItem and editListItem need getView to have
     * run first or this stays null.
     */
    ListView listView;
    /**
     * Chooses between rows with working edit and delete buttons and read-only rows whose buttons
     * are hidden.
     */
    boolean isEditable;
    /**
     * May be null; if it is showing when a row is tapped, it is hidden for the tooltip and shown
     * again when the tooltip is dismissed.
     */
    FFVBDialog dialog;

    public ListViewOfficielAdapter(Activity activity, Match match, boolean isEditable, FFVBDialog dialog) {
        super();
        this.activity = activity;
        currentMatch = match;
        this.isEditable = isEditable;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // One row per official of the current match.
        return currentMatch.getOfficials().size();
    }

    @Override
    public Object getItem(int i) {
        return currentMatch.getOfficials().get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id; officials are identified by position and by the licensee
        // id captured in getView.
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Positions at or beyond the list size are ignored. Otherwise the official is removed from
     * memory first, then its match link is deleted for this match id, licensee id and role.
     */
    public void deleteListItem(int position, Long idlicensee, String role) {
        if (position < currentMatch.getOfficials().size()) {
            currentMatch.getOfficials().remove(position);

            //delete userTeam
            DAOBase dao = new DAOBase(activity);
            // The link DAO shares this DAOBase, so its delete runs between this beginTransaction
            // and endTransaction.
            dao.beginTransaction();
            LinkLicenseeMatchDAO linkDao = new LinkLicenseeMatchDAO(dao);
            linkDao.deleteMatchLicensee(currentMatch.get_id(), idlicensee, role);
            dao.endTransaction();

            // Setting the adapter again makes the ListView rebuild every row, so rows after the
            // removed one get their new positions in their click handlers.
            listView.setAdapter(this);
            notifyDataSetChanged();
        }
    }

    /**
     * Overwrites role, names and licence on the official at the given position, then re-sorts the
     * list. The position can point to another official afterwards, so callers must use the
     * returned object instead.
     */
    public Licensee editListItem(int position, String role, String lastName, String firstName, String licence) {
        Licensee myLic = new Licensee();
        myLic = currentMatch.getOfficials().get(position);
        myLic.setRole(role);
        myLic.setFirstName(firstName);
        myLic.setLastName(lastName);
        myLic.setLicence(licence);

        DetailsMatchActivity.sortLicensees(currentMatch.getOfficials(), "officiel");

        // Rebinds all rows so their captured positions match the re-sorted order.
        listView.setAdapter(this);
        notifyDataSetChanged();

        return myLic;
    }

    private class ViewHolder {
        Button roleButton;
        TextView lastNameText;
        TextView firstNameText;
        TextView licenceText;
    }

    /**
     * Builds a dialog filled with the official at the given position. On confirm it validates the
     * fields, maps the spinner label to a role code and enforces the duplicate-licence rules. It
     * then updates the list and saves the changes. Nothing runs when the activity is finishing,
     * because showing a dialog then would fail.
     */
    public void showEditOfficielDialog(final int position, final Long idlicensee) {
        if (!activity.isFinishing()) {
            final FFVBDialog editOfficialDialog = new FFVBDialog(activity, R.style.cust_dialog);

            // The title divider is looked up by its platform id name; it can be missing, hence the
            // null check before recolouring it.
            View divider = editOfficialDialog.findViewById(activity.getResources().getIdentifier("titleDivider", "id", "android"));

            if (divider != null) {
                divider.setBackgroundColor(activity.getResources().getColor(R.color.whitegreyFFVB));
            }

            editOfficialDialog.setContentView(R.layout.dialog_set_officiel);
            editOfficialDialog.setTitle(R.string.set_officiel);
            editOfficialDialog.setCanceledOnTouchOutside(false);
            editOfficialDialog.setCancelable(false);

            final Spinner roleSpinner = editOfficialDialog.findViewById(R.id.officielTypeSet);
            final EditText officielNomSet = editOfficialDialog.findViewById(R.id.officielNomSet);
            final EditText officielPrenomSet = editOfficialDialog.findViewById(R.id.officielPrenomSet);
            final EditText officielLicenceSet = editOfficialDialog.findViewById(R.id.officielLicenceSet);
            final CheckBox pieceIdentiteCheckBox = editOfficialDialog.findViewById(R.id.checkBoxPieceIdentite);
            final RelativeLayout signatureArea = editOfficialDialog.findViewById(R.id.SignViewPanelPieceIdentite);
            final ImageView signatureImage = editOfficialDialog.findViewById(R.id.SignViewPieceIdentite);

            // The signature area follows the identity-document checkbox.
            pieceIdentiteCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> {
                if (pieceIdentiteCheckBox.isChecked()) {
                    signatureArea.setVisibility(View.VISIBLE);
                } else {
                    signatureArea.setVisibility(View.GONE);
                }
            });

            // Tapping the signature opens the shared signature dialog, which draws into this
            // ImageView; the later check reads its drawable.
            signatureImage.setOnClickListener(view -> FFVBActivity.showDialogSignature(activity, (ImageView) view));

            // The AllCaps filter is added to the last-name field's existing filters instead of
            // replacing them, so any filter the layout declares still applies.
            final InputFilter[] currentFilters = officielNomSet.getFilters();
            final InputFilter[] newFilters = new InputFilter[currentFilters.length + 1];
            System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.length);
            newFilters[currentFilters.length] = new InputFilter.AllCaps();
            officielNomSet.setFilters(newFilters);

            Licensee myOfficial = new Licensee();
            // positionOfficial keeps the role held before editing; it marks the current role in
            // the spinner and is later sent to the link update alongside the new role.
            myOfficial = currentMatch.getOfficials().get(position);
            final String positionOfficial = myOfficial.getRole();
            int positionSpinner = fillSpinner(roleSpinner, positionOfficial);
            roleSpinner.setSelection(positionSpinner);

            officielNomSet.append(myOfficial.getLastName());
            officielPrenomSet.append(myOfficial.getFirstName());
            officielLicenceSet.append(myOfficial.getLicence());
            // The signature area is opened only when the official has an identity document
            // recorded, and the saved signature is loaded when there is one.
            if (myOfficial.getPI()) {
                pieceIdentiteCheckBox.setChecked(true);
                signatureArea.setVisibility(View.VISIBLE);
                // Check if there is any signature saved.
                if (myOfficial.getSignature() != null)
                    signatureImage.setImageBitmap(myOfficial.getSignature().getSignatureAsBitmap());
            }

            final Button buttonModifyTeam = editOfficialDialog.findViewById(R.id.buttonModifierofficielSet);
            final Button buttonCancelThis = editOfficialDialog.findViewById(R.id.buttonAnnulerModifofficielSet);

            // Errors are cleared first so a corrected field loses its old message on the next try.
            buttonModifyTeam.setOnClickListener(view -> {
                View focusView = null;
                boolean cancel = false;
                officielNomSet.setError(null);
                officielPrenomSet.setError(null);
                officielLicenceSet.setError(null);

                String newLastName = officielNomSet.getText().toString().trim();
                String newFirstName = officielPrenomSet.getText().toString().trim();
                String newLicence = officielLicenceSet.getText().toString().trim();

                // Check if the new licence exists for a licensee in the match
                if (TextUtils.isEmpty(newLicence)) {
                    officielLicenceSet.setError(activity.getString(R.string.error_field_required));
                    cancel = true;
                    focusView = officielLicenceSet;
                } else if (LicenseeUtils.licenseeExists(MatchUtils.licenseesAlreadyAdded(currentMatch, "official", ""),
                        newLicence, currentMatch.getOfficials().get(position).getLicence())) {
                    officielLicenceSet.setError(activity.getString(R.string.error_exists));
                    cancel = true;
                    focusView = officielLicenceSet;
                }
                if (TextUtils.isEmpty(newFirstName)) {
                    officielPrenomSet.setError(activity.getString(R.string.error_field_required));
                    cancel = true;
                    focusView = officielPrenomSet;
                }
                if (TextUtils.isEmpty(newLastName)) {
                    officielNomSet.setError(activity.getString(R.string.error_field_required));
                    cancel = true;
                    focusView = officielNomSet;
                }
                // Checks run in the order licence, first name, last name, signature, and each
                // failure overwrites focusView, so focus goes to the last failing check. With an
                // empty licence and last name, focus lands on the last name.
                if (pieceIdentiteCheckBox.isChecked() && signatureImage.getDrawable() == null) {
                    FFVBActivity.showToastMessage(activity, R.string.error_signature, Toast.LENGTH_LONG);
                    cancel = true;
                    focusView = signatureImage;
                }
                if (cancel) {
                    focusView.requestFocus();
                } else {
                    String roleCode;
                    // officiel_array holds spinner labels and officiel_array_value the role codes
                    // at the same indexes, so the label's index gives its code.
                    String[] roleList = activity.getResources().getStringArray(R.array.officiel_array);
                    int roleIndex = Arrays.asList(roleList).indexOf(roleSpinner.getSelectedItem().toString());
                    roleCode = activity.getResources().getStringArray(R.array.officiel_array_value)[roleIndex];

                    // Check officials consistence
                    List<Licensee> officialsWithLicence = LicenseeUtils.getOfficialsWithLicence(currentMatch.getOfficials(), newLicence);

                    // The rules apply only when at least two officials already hold the licence
                    // and the role changes. For example, with a marker "M" and a referee "A1"
                    // sharing one licence, moving the "A1" to "A2" passes: an "M" holder exists
                    // and the edited official was not "M".
                    if (officialsWithLicence.size() > 1 && !roleCode.equals(positionOfficial)) {
                        // Two duplicated licences, the second changes role
                        switch (roleCode) {
                            case "A1":
                            case "A2":
                                // A referee may only share its licence with the marker, and the edited official must not be that marker
                                if (LicenseeUtils.getLicenseeWithRole(officialsWithLicence, "M") == null
                                        || positionOfficial.equals("M")) {
                                    FFVBActivity.showToastMessage(activity, R.string.list_official_doublon, Toast.LENGTH_LONG);
                                    return;
                                }
                                break;

                            case "M":
                                Licensee firstReferee = LicenseeUtils.getLicenseeWithRole(officialsWithLicence, "A1");
                                Licensee secondReferee = LicenseeUtils.getLicenseeWithRole(officialsWithLicence, "A2");
                                // The marker may only share its licence with a referee, and the edited official must not be that referee
                                if ((firstReferee == null && secondReferee == null) ||
                                        positionOfficial.equals("A1") || positionOfficial.equals("A2")) {
                                    FFVBActivity.showToastMessage(activity, R.string.list_official_doublon, Toast.LENGTH_LONG);
                                    return;
                                }
                                break;

                            default:
                                FFVBActivity.showToastMessage(activity, R.string.list_official_doublon, Toast.LENGTH_LONG);
                                return;
                        }
                    }

                    // The list is updated and re-sorted before anything is saved, and the returned
                    // object is then given the licensee id captured for this row.
                    Licensee officialToUpdate = editListItem(position, roleCode, newLastName, newFirstName, newLicence);
                    officialToUpdate.set_id(idlicensee);

                    Signature mySignature = null;
                    // The drawable is cast to BitmapDrawable inside the try block. If building the
                    // signature throws, the error is logged, no signature is saved, and the PI
                    // flag and date lines after the failing statement are skipped.
                    if (pieceIdentiteCheckBox.isChecked()) {
                        try {
                            mySignature = new Signature(((BitmapDrawable) signatureImage.getDrawable()).getBitmap());
                            officialToUpdate.setPI(true);
                            // Set date of signature
                            officialToUpdate.setDateSignature(new Date());
                        } catch (Exception e) {
                            Log.e(LOG_PREFIX, String.valueOf(e.getMessage()));
                            mySignature = null;
                        }
                    } else {
                        // If no piece d'identite, no signature nor date
                        officialToUpdate.setPI(false);
                    }

                    // Update the licensee (to save the signature) and its link to the match
                    DAOBase dao = new DAOBase(activity);

                    // The signature, licensee and link DAOs all share this DAOBase, so their
                    // writes fall inside one beginTransaction and endTransaction pair.
                    dao.beginTransaction();

                    LicenseeDAO licenseeDAO = new LicenseeDAO(dao);
                    LinkLicenseeMatchDAO linkLicenseeMatchDAO = new LinkLicenseeMatchDAO(dao);

                    SignatureDAO signatureDAO = new SignatureDAO(dao);

                    // The signature is stored first so the licensee update can save the stored
                    // signature that add returns.
                    if (mySignature != null) {
                        // New signature
                        officialToUpdate.setSignature(signatureDAO.add(mySignature));
                    }
                    licenseeDAO.update(officialToUpdate, false);

                    // Update officiel's role
                    linkLicenseeMatchDAO.update(officialToUpdate.get_id(), currentMatch.get_id(), officialToUpdate.getRole(), positionOfficial);

                    // The dialog closes only on this path; validation failures and rejected
                    // duplicates return earlier and leave it open for correction.
                    dao.endTransaction();

                    editOfficialDialog.dismiss();
                }
            });
            // Cancelling leaves both the list and the stored data untouched.
            buttonCancelThis.setOnClickListener(view -> editOfficialDialog.dismiss());

            editOfficialDialog.show();
        }
    }

    /**
     * Offers only role values not held by any official, plus positionOfficial, and returns the
     * spinner index of that role's label. If the value array lists A1, A2 and M, officials hold A1
     * and M, and the M holder is being edited, the spinner offers A2 and M and the method returns
     * 1.
     */
    public int fillSpinner(Spinner spinnerType, String positionOfficial) {
        List<String> roleList = Arrays.asList(activity.getResources().getStringArray(R.array.officiel_array));
        List<String> roleValuesList = Arrays.asList(activity.getResources().getStringArray(R.array.officiel_array_value));
        List<String> rolesUsed = new ArrayList<>();
        List<String> roleListAdapted = new ArrayList<>();
        String currentRole = "";
        for (Licensee lic : currentMatch.getOfficials()) { //foreach pour recupérer les poste Officiel allready pris
            rolesUsed.add(lic.getRole());
        }
        for (int i = 0; i < roleValuesList.size(); i++) {
            // The current role is kept even though an official holds it, so the edited official
            // can keep its own role.
            if (!rolesUsed.contains(roleValuesList.get(i)) || roleValuesList.get(i).equals(positionOfficial)) {
                roleListAdapted.add(roleList.get(i));
                if (roleValuesList.get(i).equals(positionOfficial))
                    currentRole = roleList.get(i);
            }
        }

        // The spinner shows labels only; the confirm handler maps the chosen label back to its
        // code through the parallel arrays.
        SpinnerViewAdapter spinOfficielTypeAdapt = new SpinnerViewAdapter(activity,
                android.R.layout.simple_spinner_dropdown_item, roleListAdapted);
        spinOfficielTypeAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(spinOfficielTypeAdapt);

        return roleListAdapted.indexOf(currentRole);
    }

    /**
     * Asks for confirmation before deleting. The position, licensee id and role are captured when
     * the row is bound and passed unchanged to deleteListItem. Nothing is shown when the activity
     * is finishing.
     */
    public void showConfirmDeleteDialog(final int position, final Long idlicensee, final String role) {
        if (!activity.isFinishing()) {
            final FFVBDialog deleteOfficialDialog = new FFVBDialog(activity, R.style.cust_dialog);
            Resources res = activity.getResources();
            View divider = deleteOfficialDialog.findViewById(res.getIdentifier("titleDivider", "id", "android"));

            deleteOfficialDialog.setCanceledOnTouchOutside(false);
            deleteOfficialDialog.setContentView(R.layout.dialog_confirm_event);
            deleteOfficialDialog.setTitle(R.string.alert_event);
            deleteOfficialDialog.setCancelable(false);

            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.whitegreyFFVB));
            }

            Button buttonValiderThis = (Button) deleteOfficialDialog.findViewById(R.id.buttonAlertValider);
            Button buttonAnnulerThis = (Button) deleteOfficialDialog.findViewById(R.id.buttonAlertAnnuler);

            TextView message = (TextView) deleteOfficialDialog.findViewById(R.id.confirmationMessage);
            String mess = activity.getResources().getString(R.string.confirm_delete_official);
            message.setText(mess);

            buttonValiderThis.setText(R.string.oui_delete);
            buttonAnnulerThis.setText(R.string.non);

            buttonValiderThis.setOnClickListener(view -> {
                deleteListItem(position, idlicensee, role);
                deleteOfficialDialog.dismiss();
            });

            buttonAnnulerThis.setOnClickListener(view -> deleteOfficialDialog.dismiss());
            deleteOfficialDialog.show();
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        LayoutInflater inflator = (activity).getLayoutInflater();
        // The parent is cast to ListView and stored, and the edit and delete methods rely on this
        // reference.
        listView = (ListView) parent;
        ViewHolder viewHolder;
        final Licensee officielList = (Licensee) getItem(position);
        // The licensee id and role are captured now so the button handlers act on the values shown
        // when this row was bound.
        final Long idlicensee = officielList.get_id();
        final String role = officielList.getRole();

        // A recycled row already carries its ViewHolder tag, so the child lookups run only for a
        // newly inflated row.
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.row_licensee, null);
            viewHolder = new ViewHolder();
            viewHolder.roleButton = (Button) convertView.findViewById(R.id.number);
            viewHolder.lastNameText = (TextView) convertView.findViewById(R.id.firstName);
            viewHolder.firstNameText = (TextView) convertView.findViewById(R.id.lastName);
            viewHolder.licenceText = (TextView) convertView.findViewById(R.id.licence);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.roleButton.setText(officielList.getRole());
        viewHolder.lastNameText.setText(officielList.getLastName());
        viewHolder.firstNameText.setText(officielList.getFirstName());
        viewHolder.licenceText.setText(officielList.getLicence());

        // Row colours cycle through Constants.COLORS by position, so row index modulo the colour
        // count picks the shade.
        int colorPos = position % Constants.COLORS.length;
        convertView.setBackgroundColor(Constants.COLORS[colorPos]);

        int id = listView.getId();
        View editButton = convertView.findViewById(R.id.editUserButton);
        View deleteButton = convertView.findViewById(R.id.deleteUserButton);

        // In editable mode the row's buttons open the edit or delete dialog for this position;
        // otherwise both buttons are hidden.
        if (isEditable) {

            editButton.setOnClickListener(view -> showEditOfficielDialog(position, idlicensee));
            deleteButton.setOnClickListener(view -> showConfirmDeleteDialog(position, idlicensee, role));

        } else {

            editButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);

        }

        // A new tooltip is created on each bind. The one-element array is a mutable flag the click
        // and dismiss lambdas share, since a captured local cannot be reassigned.
        TooltipWindow tipWindow = new TooltipWindow(activity);
        final boolean[] dialogHidden = {false};
        convertView.setOnClickListener(view -> {

            // The tooltip anchors to the first child of the activity's content view; if that child
            // is missing, the click does nothing.
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (rootView == null) {
                return;
            }
            // The dialog is hidden only if it is showing, and the flag records that this click hid
            // it.
            if (dialog != null && dialog.isShowing()) {
                dialog.hide();
                dialogHidden[0] = true;
            }
            // An open tooltip is dismissed before being shown again, so repeated taps give one
            // tooltip instead of stacking them.
            if (!tipWindow.isTooltipShown()) {
                tipWindow.displayToolTip(rootView, officielList, null);
            } else {
                tipWindow.dismissTooltip();
                tipWindow.displayToolTip(rootView, officielList, null);
            }
        });

        // The dialog is shown again only when this row's click hid it, and the flag is reset so a
        // later dismissal does not reopen it.
        tipWindow.setOnDismissListener(() -> {
            if (dialog != null && dialogHidden[0]) {
                dialogHidden[0] = false;
                dialog.show();
            }
        });

        return convertView;
    }
}
