/*
 * Shows one team's roster from the current match as list rows, picking the local or visitor team
 * by isLocal, and styles each row's number button by captain, libero, on-court, excluded and
 * injured status. In the placement list, a row click writes the player's number into the court
 * slot the fragment has selected, moves the selection to the next empty slot and saves the field
 * and team rows in one DAOBase transaction. With no slot selected, a row click toggles a highlight
 * instead, and in any other list it shows a tooltip. The edit dialog checks the fields and saves
 * the new number, then rewrites that number wherever it appears in the last set's field, the
 * captain slot and the libero list. The Match object is shared with the fragment and changed in
 * place. listView is only set in getView, so the edit and delete paths need at least one bind to
 * have happened first.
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
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.activity.CompositionEquipesActivity;
import com.norreren.ffvb.fdme.activity.FFVBActivity;
import com.norreren.ffvb.fdme.activity.PlacementDesJoueursActivity;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.FieldDAO;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.LinkLicenseeTeamDAO;
import com.norreren.ffvb.fdme.dao.PreMatchTeamDAO;
import com.norreren.ffvb.fdme.dao.SetTeamDAO;
import com.norreren.ffvb.fdme.dao.SignatureDAO;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Field;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Penality;
import com.norreren.ffvb.fdme.model.PreMatchTeam;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.SetTeam;
import com.norreren.ffvb.fdme.model.Signature;
import com.norreren.ffvb.fdme.model.types.ECorrectionType;
import com.norreren.ffvb.fdme.model.types.EMatchPlayersMode;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleModificationJoueur;
import com.norreren.ffvb.fdme.utils.NumberUtils;

import java.util.Date;
import java.util.List;

public class ListViewPlacementAdapter extends BaseAdapter {

    /**
     * Log tag used when the signature bitmap can't be read in the edit dialog.
     */
    protected static final String LOG_PREFIX = "LVPlacementAdapter";

    /**
     * Changed in place by edits, deletes and placements, so the fragment, which holds the same
     * object, sees the changes without reloading.
     */
    Match currentMatch = new Match();
    Activity activity = null;
    /**
     * Holds the court position buttons and the position currently selected for placement; row
     * clicks read it and selectNextFreeFieldPosition writes it.
     */
    PlacementDesJoueursActivity.PlaceholderFragment.ViewHolder fragmentHolder = null;
    /**
     * Unboxed in every team lookup, so it must be non-null; true picks the local team and its
     * prematch data, false the visitor's.
     */
    Boolean isLocal = null;

    /**
     * The highlighted row when rows are clicked with no court slot selected;
     * currentSelectedRowColor keeps its palette index so its normal color can be put back.
     */
    View currentSelectedRow = null;
    PlacementDesJoueursActivity.PlaceholderFragment fragment = null;
    boolean isEditable = true;
    /**
     * Passed to getNumberFromAutorisedLicences everywhere a player's shirt number is read, so
     * displayed, compared and stored numbers all come from the same rule.
     */
    PlayersAutorisedLicence playersAutorisedLicence;
    int currentSelectedRowColor;

    /**
     * Replaced on every getView call, and the row listeners read the field when clicked, so they
     * use the instance from the most recent bind.
     */
    TooltipWindow tipWindow;
    /**
     * Captured from the parent in getView; deleteListItem and editListItem set the adapter on it
     * again, so they rely on at least one row having been bound.
     */
    ListView listView;

    /**
     * Called during a placement click while the transaction is still open, so it must be set
     * through setPlayerClicked before a player is placed.
     */
    PlayerClicked playerClicked;

    /**
     * All DAOs below wrap this one DAOBase, so a beginTransaction/endTransaction pair on it covers
     * writes made through any of them.
     */
    DAOBase daoBase = null;
    LicenseeDAO licenseeDao = null;
    LinkLicenseeTeamDAO linkLicenseeTeamDao = null;
    SignatureDAO signatureDao = null;
    PreMatchTeamDAO preMatchTeamDAO = null;
    FieldDAO fieldDao = null;

    /**
     * Stores the view and match references and builds every DAO on one shared DAOBase created from
     * the activity.
     */
    public ListViewPlacementAdapter(Activity activity, PlacementDesJoueursActivity.PlaceholderFragment.ViewHolder fragmentHolder, Match currentMatch, Boolean isLocal, PlacementDesJoueursActivity.PlaceholderFragment fragment, boolean isEditable, PlayersAutorisedLicence playersAutorisedLicence){
        this.activity = activity;
        this.fragmentHolder = fragmentHolder;
        this.currentMatch = currentMatch;
        this.isLocal = isLocal;
        this.currentSelectedRow = null;
        this.fragment = fragment;
        this.isEditable = isEditable;
        this.playersAutorisedLicence = playersAutorisedLicence;

        daoBase = new DAOBase(activity);
        licenseeDao = new LicenseeDAO(daoBase);
        linkLicenseeTeamDao = new LinkLicenseeTeamDAO(daoBase);
        preMatchTeamDAO = new PreMatchTeamDAO(daoBase);
        signatureDao = new SignatureDAO(daoBase);
        fieldDao = new FieldDAO(daoBase);
    }

    @Override
    public int getCount() {
        // The row count is the size of the chosen team's teammates list, so list changes only show
        // after notifyDataSetChanged.
        return (this.isLocal ? this.currentMatch.getLocal() : this.currentMatch.getVisitor()).getTeammates().size();
    }

    @Override
    public Object getItem(int position) {
        return (this.isLocal ? this.currentMatch.getLocal() : this.currentMatch.getVisitor()).getTeammates().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row; listeners get the licensee id passed in directly instead of
        // through getItemId.
        return 0;
    }

    public View getSelectedRow() {
        return this.currentSelectedRow;
    }

    /**
     * Passing null ends a selection by first restoring the current row's palette color, so it
     * needs a row to be selected already; a non-null row is only stored and not recolored here.
     */
    public void setSelectedRow(View row) {
        if (row == null){
            this.currentSelectedRow.setBackgroundColor(Constants.COLORS[this.currentSelectedRowColor]);
            this.currentSelectedRow = row;
        }
        else {
            this.currentSelectedRow = row;
        }
    }

    public void setPlayerClicked(PlayerClicked playerClicked) {
        this.playerClicked = playerClicked;
    }

    /**
     * Removes the player at position from the in-memory roster and deletes the matching team link
     * row by team id and licenseeId; callers pass both values from the same bound row so they
     * refer to one player.
     */
    public void deleteListItem(int position, long licenseeId){

        // A separate DAO instance, but built on the shared daoBase like the field ones.
        LinkLicenseeTeamDAO linkLicenseeTeamDAO = new LinkLicenseeTeamDAO(this.daoBase);

        if(this.isLocal)
        {
            this.currentMatch.getLocal().getTeammates().remove(position);

            linkLicenseeTeamDAO.deleteTeamLicensee(this.currentMatch.getLocal().get_id(), licenseeId, 1);
        }
        else
        {
            this.currentMatch.getVisitor().getTeammates().remove(position);

            linkLicenseeTeamDAO.deleteTeamLicensee(this.currentMatch.getVisitor().get_id(), licenseeId, 1);
        }

        // Setting the adapter again makes the list rebind all rows, and the fragment refresh
        // redraws the court buttons to match the shorter roster.
        this.listView.setAdapter(this);
        this.notifyDataSetChanged();
        this.fragment.refreshPlaceJoueur(this.fragmentHolder, this.isLocal);
    };

    /**
     * Writes the new number and names onto the roster entry at position and then sorts the roster
     * again. The returned reference is the edited object itself, so it stays valid even when
     * sorting moves it to another index.
     */
    public Licensee editListItem(int position, String num, String lastName, String firstName, String licence){

        Licensee player = new Licensee();

        if(this.isLocal)
        {
            player = this.currentMatch.getLocal().getTeammates().get(position);
        }
        else
        {
            player = this.currentMatch.getVisitor().getTeammates().get(position);
        }

        // Integer.parseInt throws NumberFormatException on non-numeric text, so callers check num
        // before calling.
        player.setNumber(Integer.parseInt(num));
        player.setFirstName(firstName);
        player.setLastName(lastName);
        player.setLicence(licence);

        if(isLocal)
        {
            // Local and visitor rosters are sorted by different helpers; the visitor one also
            // takes the "joueur" argument.
            PlacementDesJoueursActivity.sortLicensees(this.currentMatch.getLocal().getTeammates(), this.playersAutorisedLicence);
        }
        else
        {
            CompositionEquipesActivity.sortLicensees(this.currentMatch.getVisitor().getTeammates(), "joueur", this.playersAutorisedLicence);
        }

        // Rebinding after the sort makes row positions match the new order before the fragment
        // redraws the court.
        this.listView.setAdapter(this);
        this.notifyDataSetChanged();
        this.fragment.refreshPlaceJoueur(this.fragmentHolder, this.isLocal);

        return player;
    }

    public void showEditPlayerDialog(final int position, Long licenseeId){

        // Skipped while the activity is finishing, because showing a dialog on a window that is
        // closing can throw.
        if(!this.activity.isFinishing())
        {
            final FFVBDialog dialog = new FFVBDialog(this.activity, R.style.cust_dialog);

            // Recolor the title dialog divider
            int dividerId = this.activity.getResources().getIdentifier("titleDivider", "id", "android");
            View divider = dialog.findViewById(dividerId);
            // The system title divider may not exist on every platform version, so it is recolored
            // only when found.
            if(divider != null)
            {
                divider.setBackgroundColor(this.activity.getResources().getColor(R.color.whitegreyFFVB));
            }

            // Set view dialog
            dialog.setContentView(R.layout.dialog_set_player);
            dialog.setTitle(R.string.set_joueur);
            // Both flags make the dialog closable only through its OK and Cancel buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            final EditText num = (EditText) dialog.findViewById(R.id.playerNumeroSet);
            final EditText nom = (EditText) dialog.findViewById(R.id.playerNomSet);
            final EditText prenom = (EditText) dialog.findViewById(R.id.playerPrenomSet);
            final EditText licence = (EditText) dialog.findViewById(R.id.playerLicenceSet);
            final CheckBox libero = (CheckBox) dialog.findViewById(R.id.checkBoxLibero);
            final CheckBox PI = (CheckBox) dialog.findViewById(R.id.checkBoxPieceIdentite);
            final RelativeLayout signViewPanelPI = (RelativeLayout) dialog.findViewById(R.id.SignViewPanelPieceIdentite);
            final ImageView signViewPI = (ImageView) dialog.findViewById(R.id.SignViewPieceIdentite);

            // Keeps the identity-signature panel visible only while the checkbox is ticked.
            PI.setOnCheckedChangeListener((buttonView, isChecked) -> {
               if(PI.isChecked())
               {
                   signViewPanelPI.setVisibility(View.VISIBLE);
               }
               else
               {
                   signViewPanelPI.setVisibility(View.GONE);
               }
            });

            // Tapping the image opens the shared signature dialog, which draws into this
            // ImageView; the OK check later reads its drawable.
            signViewPI.setOnClickListener(view ->
            {
                FFVBActivity.showDialogSignature(ListViewPlacementAdapter.this.activity,(ImageView) view);
            });

            // filter to automatically switch in capital letter
            InputFilter[] filterArray = nom.getFilters();
            // The AllCaps filter is added to the existing filters instead of replacing them, so
            // filters set in the layout keep working.
            InputFilter[] newFilterArray = new InputFilter[filterArray.length + 1];
            System.arraycopy(filterArray, 0, newFilterArray, 0, filterArray.length);
            newFilterArray[filterArray.length] = new InputFilter.AllCaps();
            nom.setFilters(newFilterArray);

            // Set dialog default values
            Licensee player = (isLocal ? this.currentMatch.getLocal() : this.currentMatch.getVisitor()).getTeammates().get(position);
            // The old number is kept so the OK handler can find this player in the court slots,
            // the captain slot and the libero list after the number changes.
            final int currentNumber = player.getNumberFromAutorisedLicences(this.playersAutorisedLicence);
            num.append(Integer.toString(currentNumber));
            num.setImeOptions(EditorInfo.IME_ACTION_DONE);
            nom.append(player.getLastName());
            prenom.append(player.getFirstName());
            licence.append(player.getLicence());

            // The checkbox and signature panel start unchecked and hidden, so they only need
            // setting when the player already has a PI.
            if(player.getPI())
            {
                PI.setChecked(true);
                signViewPanelPI.setVisibility(View.VISIBLE);
                if(player.getSignature() != null)
                {
                    signViewPI.setImageBitmap(player.getSignature().getSignatureAsBitmap());
                }
            }

            // Set the libero checkbox
            boolean isLibero = (isLocal ? this.currentMatch.getPrematch().getLocal() : this.currentMatch.getPrematch().getVisitor()).getLibero().contains(currentNumber);

            // The libero box is ticked only when the prematch libero list holds the player's
            // current number.
            if(isLibero)
            {
                libero.setChecked(true);
            }

            // Only the number field stays editable; the other fields keep their prefilled values,
            // yet they are still checked on OK.
            nom.setEnabled(false);
            prenom.setEnabled(false);
            licence.setEnabled(false);
            libero.setEnabled(false);
            PI.setEnabled(false);
            signViewPI.setEnabled(false);

            // Buttons listeners
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonModifierJoueurSet);
            // Each failed check sets its error and focusView without returning, so all errors are
            // shown at once and focus lands on the last failure in the order licence, first name,
            // last name, number, signature; an empty first name plus a taken number puts focus on
            // the number field.
            buttonOk.setOnClickListener(view -> {

                View focusView = null;
                boolean error = false;

                num.setError(null);
                nom.setError(null);
                prenom.setError(null);
                licence.setError(null);

                String playerNumCheck = num.getText().toString();
                Integer numberCheck = NumberUtils.parseInt(playerNumCheck);
                String playerNomCheck = nom.getText().toString();
                String playerPrenomCheck = prenom.getText().toString();
                String playerLicenceCheck = licence.getText().toString();

                // Check licence
                if (TextUtils.isEmpty(playerLicenceCheck)) {
                    licence.setError(this.activity.getString(R.string.error_field_required));
                    focusView = licence;
                    error = true;
                } else if (!playerExists((isLocal ? currentMatch.getLocal() : currentMatch.getVisitor()).getTeammates(), "licence", position, playerLicenceCheck)) {
                    licence.setError(this.activity.getString(R.string.error_exists));
                    focusView = licence;
                    error = true;
                }

                // Check first name
                if (TextUtils.isEmpty(playerPrenomCheck)) {
                    prenom.setError(this.activity.getString(R.string.error_field_required));
                    focusView = prenom;
                    error = true;
                }

                // Check last name
                if (TextUtils.isEmpty(playerNomCheck)) {
                    nom.setError(this.activity.getString(R.string.error_field_required));
                    focusView = nom;
                    error = true;
                }

                // Check number existing
                if (!TextUtils.isEmpty(playerNumCheck) && numberCheck >= 0) {
                    // The parsed number is turned back into text before comparing, so an entry of
                    // "07" is checked as "7" against the other players' numbers.
                    if (!playerExists((isLocal ? currentMatch.getLocal() : currentMatch.getVisitor()).getTeammates(), "number", position, numberCheck + "")) {
                        num.setError(this.activity.getString(R.string.error_exists));
                        focusView = num;
                        error = true;
                    }
                } else {
                    num.setError(this.activity.getString(R.string.error_field_required));
                    focusView = num;
                    error = true;
                }

                // PI check signature
                if(PI.isChecked()) {

                    // With PI ticked, a signature image must already be drawn before the player
                    // can be saved.
                    if(signViewPI.getDrawable() == null)
                    {
                        FFVBActivity.showToastMessage(ListViewPlacementAdapter.this.activity, R.string.error_signature, Toast.LENGTH_LONG);
                        focusView = signViewPI;
                        error = true;
                    }
                }

                // Every failing check also sets focusView, so it is non-null whenever error is
                // true.
                if (error) {
                    focusView.requestFocus();

                } else {
                    // Updates and re-sorts the in-memory roster first; the returned licensee is
                    // then completed and written to the database.
                    Licensee licensee = ListViewPlacementAdapter.this.editListItem(position, num.getText().toString(), nom.getText().toString(), prenom.getText().toString(), licence.getText().toString());
                    // The id comes from the caller because the dialog works on positions, and the
                    // update below needs the stored row's id.
                    licensee.set_id(licenseeId);

                    Signature signature = null;
                    if(PI.isChecked()) {
                        // If the drawable isn't a BitmapDrawable the cast throws; the error is
                        // logged and the signature, PI flag and signature date are left unchanged.
                        try {
                            signature = new Signature(((BitmapDrawable) signViewPI.getDrawable()).getBitmap());
                            licensee.setPI(true);
                            licensee.setDateSignature(new Date());
                        } catch (Exception e) {
                            Log.e(LOG_PREFIX, String.valueOf(e.getMessage()));
                            signature = null;
                        }
                    }
                    else
                    {
                        licensee.setPI(false);
                    }

                    // The signature insert, the licensee and link updates and the field and
                    // prematch updates below are all made inside this one transaction.
                    daoBase.beginTransaction();

                    if(signature != null)
                    {
                        // The stored signature that add returns is set on the licensee before its
                        // update, so the licensee row refers to it.
                        licensee.setSignature(signatureDao.add(signature));
                    }

                    // The link row for this team is written with the new number and the player's
                    // role.
                    licenseeDao.update(licensee, false);
                    linkLicenseeTeamDao.update(licensee.get_id(), (isLocal ? currentMatch.getLocal() : currentMatch.getVisitor()).get_id(), 1, licensee.getNumberFromAutorisedLicences(playersAutorisedLicence), licensee.getRole());

                    // If player was in the first line, replace number on the field
                    if( isLocal ? currentMatch.getSets().get(currentMatch.getSets().size() - 1).getLocal().getFields(currentMatch).contains(currentNumber) : currentMatch.getSets().get(currentMatch.getSets().size() - 1).getVisitor().getFields(currentMatch).contains(currentNumber)){
                        // This reads the last set in the list, so it needs the match to have at
                        // least one set; the old number's slot gets the new number and the list is
                        // written back to the Field.
                        if(isLocal){
                            List<Integer> fields = currentMatch.getSets().get(currentMatch.getSets().size() - 1).getLocal().getFields(currentMatch);
                            fields.set(fields.indexOf(currentNumber), licensee.getNumberFromAutorisedLicences(playersAutorisedLicence));

                            // getFields returns a list, so the change only takes effect once
                            // setFields copies it back and fieldDao persists it.
                            currentMatch.getSets().get(currentMatch.getSets().size() - 1).getLocal().getField().setFields(fields);
                            fieldDao.update(currentMatch.getSets().get(currentMatch.getSets().size() - 1).getLocal().getField());
                        } else {
                            List<Integer> fields = currentMatch.getSets().get(currentMatch.getSets().size() - 1).getVisitor().getFields(currentMatch);
                            fields.set(fields.indexOf(currentNumber), licensee.getNumberFromAutorisedLicences(playersAutorisedLicence));

                            currentMatch.getSets().get(currentMatch.getSets().size() - 1).getVisitor().getField().setFields(fields);
                            fieldDao.update(currentMatch.getSets().get(currentMatch.getSets().size() - 1).getVisitor().getField());
                        }
                    }

                    // If player was captain, replace number
                    if( isLocal ? currentMatch.getPrematch().getLocal().getCaptain() == currentNumber : currentMatch.getPrematch().getVisitor().getCaptain() == currentNumber){
                        // The captain slot stores a number, not a licensee, so a renumbered
                        // captain must be rewritten here or the team would lose its captain.
                        if (isLocal ) {
                            currentMatch.getPrematch().getLocal().setCaptain(licensee.getNumberFromAutorisedLicences(playersAutorisedLicence));
                            preMatchTeamDAO.update(currentMatch.getPrematch().getLocal());
                        } else {
                            currentMatch.getPrematch().getVisitor().setCaptain(licensee.getNumberFromAutorisedLicences(playersAutorisedLicence));
                            preMatchTeamDAO.update(currentMatch.getPrematch().getVisitor());
                        }
                    }

                    // If player was libero, replace number
                    if(isLocal ? currentMatch.getPrematch().getLocal().getLibero().contains(currentNumber) : currentMatch.getPrematch().getVisitor().getLibero().contains(currentNumber)){
                        // indexOf finds the first match only, so if the old number is in the list
                        // twice, only that first entry changes.
                        if(isLocal) {
                            List<Integer> lList = currentMatch.getPrematch().getLocal().getLibero();
                            lList.set(lList.indexOf(currentNumber), licensee.getNumberFromAutorisedLicences(playersAutorisedLicence));

                            currentMatch.getPrematch().getLocal().setLibero(lList);
                            preMatchTeamDAO.update(currentMatch.getPrematch().getLocal());
                        } else {
                            List<Integer> lList = currentMatch.getPrematch().getVisitor().getLibero();
                            lList.set(lList.indexOf(currentNumber), licensee.getNumberFromAutorisedLicences(playersAutorisedLicence));

                            currentMatch.getPrematch().getVisitor().setLibero(lList);
                            preMatchTeamDAO.update(currentMatch.getPrematch().getVisitor());
                        }
                    }

                    // The dialog is dismissed once the writes end. The activity must implement
                    // IProtocoleCommentaire and IProtocoleModificationJoueur, because it then
                    // records a comment with the team name, old number and new number and gets
                    // activeModification(false).
                    daoBase.endTransaction();
                    dialog.dismiss();

                   ((IProtocoleCommentaire) this.activity).saveComment(String.format(this.activity.getResources().getString(R.string.txt_protocole_modification_numero_commentaire), (isLocal ? currentMatch.getLocal() : currentMatch.getVisitor()).getName(), ""+currentNumber, licensee.getNumberFromAutorisedLicences(playersAutorisedLicence)+""), null);

                    //modification data sheet
                    ((IProtocoleModificationJoueur) this.activity).activeModification(false);

                    dialog.dismiss();
                }
            });
            // Cancel only closes the dialog; every model and database change happens in the OK
            // path, so nothing needs undoing.
            Button buttonCancel = (Button) dialog.findViewById(R.id.buttonAnnulerModifSet);
            buttonCancel.setOnClickListener(view -> dialog.dismiss());

            dialog.show();
        }
    }

    /**
     * Returns true when value is not held by any row other than checkIdx, and false at the first
     * other row that holds it; with numbers [4, 7, 9] and checkIdx 1, value "4" gives false and
     * value "7" gives true. A type other than "licence" or "number" always yields true.
     */
    public boolean playerExists(List<Licensee> players, String type, int checkIdx, String value){
        for(int idx = 0; idx < players.size(); idx++){
            if(type.compareTo("licence") == 0){
                if(idx == checkIdx){ continue; }
                if(players.get(idx).getLicence().equals(value)){ return false; }
            } else if (type.compareTo("number") == 0){
                if(idx == checkIdx){ continue; }
                if((players.get(idx).getNumberFromAutorisedLicences(this.playersAutorisedLicence) + "").equals(value)){ return false; }
            }
        }
        return true;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent){

        // Binds one roster row, reusing convertView and its ViewHolder when given, then sets the
        // number styling, the alternating background and the click listeners for that position.
        LayoutInflater inflater = activity.getLayoutInflater();
        ViewHolder holder;
        View rowView;
        // Every bind overwrites listView, so the edit and delete paths use the list that bound
        // most recently.
        this.listView = (ListView) parent;
        Licensee player = (this.isLocal ? this.currentMatch.getLocal() : this.currentMatch.getVisitor()).getTeammates().get(position);
        (this.isLocal ? this.currentMatch.getLocal() : this.currentMatch.getVisitor()).getColor();
        // Captured for the edit and delete listeners, which need the stored licensee id and not
        // the row position alone.
        long playerId = player.get_id();
        Boolean isCaptain = false;
        Boolean isLibero = false;
        Boolean isInjuried = false;
        Boolean isExcluded = false;

        if (convertView == null) {
            // Inflated without a parent, so the list lays out the row itself.
            rowView = inflater.inflate(R.layout.row_licensee, null);

            // Configure view holder
            holder = new ViewHolder();

            holder.btnFirst = (Button) rowView.findViewById(R.id.number);
            holder.txtSecond = (TextView) rowView.findViewById(R.id.firstName);
            holder.txtThird = (TextView) rowView.findViewById(R.id.lastName);
            holder.txtFourth = (TextView) rowView.findViewById(R.id.licence);
            holder.fonction = (TextView) rowView.findViewById(R.id.fonction);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // This is the same view as holder.btnFirst, looked up again so the styling code below can
        // use it directly.
        Button btnFirst = (Button) rowView.findViewById(R.id.number);

        // The number shown comes from the authorised-licence rule, and the exclusion and injury
        // checks below parse it back from this button text.
        holder.btnFirst.setText(Integer.toString(player.getNumberFromAutorisedLicences(this.playersAutorisedLicence)));
        holder.txtSecond.setText(player.getLastName());
        holder.txtThird.setText(player.getFirstName());
        holder.txtFourth.setText(player.getLicence());

        // Determine whether the player is excluded or injured
        if(this.playerIsExcluded( (isLocal ? currentMatch.getLocal() : currentMatch.getVisitor()).getPenalities(), Integer.parseInt(btnFirst.getText().toString()))){
            // Exclusion is tested first, so an excluded player is never also marked injured, and
            // the styling chain below gives exclusion priority.
            isExcluded = true;
        } else if( isLocal ?  currentMatch.getLocal().getInjuried().contains(Integer.parseInt(btnFirst.getText().toString())) : currentMatch.getVisitor().getInjuried().contains(Integer.parseInt(btnFirst.getText().toString())) ){
            isInjuried = true;
        }

        // Captain is checked before libero, so a number in both places is styled only as captain.
        if(player.getNumberFromAutorisedLicences(this.playersAutorisedLicence) == ((this.isLocal ? currentMatch.getPrematch().getLocal() : currentMatch.getPrematch().getVisitor())).getCaptain()){

            holder.fonction.setText("(Capitaine)");
            btnFirst.setBackgroundResource(R.drawable.button_captain);
            btnFirst.setTextColor(this.activity.getResources().getColor(R.color.black));
            isCaptain = true;

        } else if(isLocal ? currentMatch.getPrematch().getLocal().getLibero().contains(player.getNumberFromAutorisedLicences(this.playersAutorisedLicence)) : currentMatch.getPrematch().getVisitor().getLibero().contains(player.getNumberFromAutorisedLicences(this.playersAutorisedLicence))){

            holder.fonction.setText("(Libéro)");
            btnFirst.setBackgroundResource(R.drawable.button_libero);
            btnFirst.setTextColor(this.activity.getResources().getColor(R.color.white100));
            isLibero = true;

        } else {
            // Plain players get no label here; their button background is reset further down.
            holder.fonction.setText("");
        }

        // Court styling needs a set; the six slots of the last set's field for this team decide
        // whether the player is on court.
        if(currentMatch.getSets().size() > 0){

            Set set = currentMatch.getSets().get(currentMatch.getSets().size() - 1);
            Field tFieldLocal = set.getLocal().getField();
            Field tFieldVisitor = set.getVisitor().getField();

            if(
                    player.getNumberFromAutorisedLicences(this.playersAutorisedLicence) == (isLocal ? tFieldLocal.getI() : tFieldVisitor.getI()) ||
                            player.getNumberFromAutorisedLicences(this.playersAutorisedLicence) == (isLocal ? tFieldLocal.getIi() : tFieldVisitor.getIi()) ||
                            player.getNumberFromAutorisedLicences(this.playersAutorisedLicence) == (isLocal ? tFieldLocal.getIii() : tFieldVisitor.getIii()) ||
                            player.getNumberFromAutorisedLicences(this.playersAutorisedLicence) == (isLocal ? tFieldLocal.getIv() : tFieldVisitor.getIv()) ||
                            player.getNumberFromAutorisedLicences(this.playersAutorisedLicence) == (isLocal ? tFieldLocal.getV() : tFieldVisitor.getV()) ||
                            player.getNumberFromAutorisedLicences(this.playersAutorisedLicence) == (isLocal ? tFieldLocal.getVi() : tFieldVisitor.getVi())
            ){

                // An on-court player always gets the player drawable, or its captain variant,
                // which overrides libero, excluded and injured styling.
                btnFirst.setBackgroundResource(isCaptain ? R.drawable.button_captain_player : R.drawable.button_player);
                btnFirst.setTextColor(this.activity.getResources().getColor(R.color.white100));

            } else {

                // Off court, the first matching case wins: excluded libero, excluded captain,
                // excluded, injured libero, injured captain, injured, then plain. An excluded
                // captain gets the reserve-excluded captain drawable, while an unhurt captain
                // keeps the drawable set above.
                if(isExcluded && isLibero){

                    btnFirst.setBackgroundResource(R.drawable.button_libero_excluded);
                    btnFirst.setTextColor(this.activity.getResources().getColor(R.color.white100));

                } else if(isExcluded && isCaptain){

                    btnFirst.setBackgroundResource(R.drawable.button_captain_reserve_excluded);
                    btnFirst.setTextColor(this.activity.getResources().getColor(R.color.black));

                } else if(isExcluded){

                    btnFirst.setBackgroundResource(R.drawable.button_excluded);
                    btnFirst.setTextColor(this.activity.getResources().getColor(R.color.black));

                } else if(isInjuried && isLibero){

                    btnFirst.setBackgroundResource(R.drawable.button_libero_injuried);
                    btnFirst.setTextColor(this.activity.getResources().getColor(R.color.white100));

                } else if(isInjuried && isCaptain){

                    btnFirst.setBackgroundResource(R.drawable.button_captain_reserve_injuried);
                    btnFirst.setTextColor(this.activity.getResources().getColor(R.color.black));

                } else if(isInjuried){

                    btnFirst.setBackgroundResource(R.drawable.button_injuried);
                    btnFirst.setTextColor(this.activity.getResources().getColor(R.color.black));

                } else if(!isCaptain && !isLibero){

                    // Resource id 0 removes the background, so a recycled row doesn't keep a
                    // captain, libero or status drawable from an earlier player.
                    btnFirst.setBackgroundResource(0x00000000);
                    btnFirst.setTextColor(this.activity.getResources().getColor(R.color.black));
                }
            }
        } else {
            // With no set yet there is no court, so only plain players need their recycled
            // background cleared.
            if(!isCaptain && !isLibero){
                btnFirst.setBackgroundResource(0x00000000);
                btnFirst.setTextColor(this.activity.getResources().getColor(R.color.black));
            }
        }

        // Rows cycle through the palette by position; with a two-color palette, position 5 gets
        // index 1.
        int rowColorValue = position % Constants.COLORS.length;

        // This also clears any selection overlay a recycled row carried, because the highlight
        // belongs to the view, not the position.
        rowView.setBackgroundColor(Constants.COLORS[rowColorValue]);

        // The list's id decides what clicks do: listViewPlaceJoueur places or selects players, and
        // any other list shows tooltips.
        final int listViewId = this.listView.getId();

        View btnEdit = rowView.findViewById(R.id.editUserButton);
        View btnDelete = rowView.findViewById(R.id.deleteUserButton);

        if(isEditable) {
            // The edit listener is built with the list id, position and licensee id so it can
            // route the click for this list.
            btnEdit.setOnClickListener(new ListViewPlacementAdapterClickListener(this, listViewId, position, playerId));

            // The delete listener is attached, but the line after this block hides the delete
            // button on every row.
            btnDelete.setOnClickListener(view -> ListViewPlacementAdapter.this.deleteListItem(position, playerId));

            // In the placement list the number button toggles the captain: if 7 is captain,
            // clicking 7 sets -1 (no captain) and clicking 12 makes 12 captain. A libero can't be
            // made captain and gets a toast instead.
            btnFirst.setOnClickListener(view -> {

                if(listViewId == R.id.listViewPlaceJoueur) {

                    PreMatchTeamDAO preMatchTeamDAO = new PreMatchTeamDAO(daoBase);
                    PreMatchTeam preMatchTeam;

                    if(isLocal)
                    {
                        preMatchTeam = ListViewPlacementAdapter.this.currentMatch.getPrematch().getLocal();
                    }
                    else
                    {
                        preMatchTeam = ListViewPlacementAdapter.this.currentMatch.getPrematch().getVisitor();
                    }


                    int idxSearchLibero = preMatchTeam.getLibero().indexOf(player.getNumberFromAutorisedLicences(ListViewPlacementAdapter.this.playersAutorisedLicence));

                    if(idxSearchLibero >= 0){

                        FFVBActivity.showToastMessage(ListViewPlacementAdapter.this.activity, R.string.alert_captain_libero, Toast.LENGTH_SHORT);

                    } else {

                        preMatchTeam.setCaptain(preMatchTeam.getCaptain() == player.getNumberFromAutorisedLicences(ListViewPlacementAdapter.this.playersAutorisedLicence) ? -1 : player.getNumberFromAutorisedLicences(ListViewPlacementAdapter.this.playersAutorisedLicence));

                        daoBase.beginTransaction();
                        preMatchTeamDAO.update(preMatchTeam);
                        daoBase.endTransaction();
                    }

                    // The list and court are refreshed on both paths, so the toast path still
                    // redraws with unchanged data.
                    ListViewPlacementAdapter.this.notifyDataSetChanged();
                    ListViewPlacementAdapter.this.fragment.refreshPlaceJoueur(ListViewPlacementAdapter.this.fragmentHolder, ListViewPlacementAdapter.this.isLocal);
                }
            });
        } else {
            // When the list is read-only the edit button is hidden and the number button gets no
            // captain listener.
            btnEdit.setVisibility(View.INVISIBLE);
        }

        btnDelete.setVisibility(View.INVISIBLE);

        // A fresh tooltip window on each bind, read later through the field by the row click
        // listeners.
        tipWindow = new TooltipWindow(this.activity);

        // Player state captured for the row click listener
        final boolean playerExcluded = isExcluded;
        // Status is frozen at bind time, so a click uses the exclusion and injury state from the
        // last rebind, not the current penalties.
        final boolean playerInjuried = isInjuried;
        final boolean playerLibero = isLibero;

        // A row click in the placement list refuses excluded, injured and libero players with a
        // toast. Otherwise it either fills the selected court slot or, with no slot selected,
        // toggles the row highlight.
        rowView.setOnClickListener(v -> {
            if(listViewId == R.id.listViewPlaceJoueur){

                // The court button the user picked last; null when no slot is waiting for a
                // player.
                View selectedBtn = ListViewPlacementAdapter.this.fragmentHolder.getCurrentSelectedPosition();

                if(playerExcluded) {

                    FFVBActivity.showToastMessage(ListViewPlacementAdapter.this.activity, R.string.feuille_match_joueur_exclut, Toast.LENGTH_LONG);

                } else if(playerInjuried) {

                    FFVBActivity.showToastMessage(ListViewPlacementAdapter.this.activity, R.string.feuille_match_joueur_blesse, Toast.LENGTH_LONG);

                } else if(playerLibero) {

                    FFVBActivity.showToastMessage(ListViewPlacementAdapter.this.activity, R.string.feuille_match_joueur_libéro, Toast.LENGTH_LONG);

                } else if(selectedBtn != null){

                    // The slot button shows the row's number text, and the selection is cleared
                    // before the next free slot is chosen below.
                    Button selectedButton = (Button) selectedBtn;
                    selectedButton.setText(((Button) v.findViewById(R.id.number)).getText());
                    ListViewPlacementAdapter.this.fragmentHolder.setCurrentSelectedPosition(null);

                    // A first Set is created when none exists so the last-set lookups below always
                    // have an element.
                    if(ListViewPlacementAdapter.this.currentMatch.getSets().size() == 0)
                    {
                        ListViewPlacementAdapter.this.currentMatch.getSets().add(new Set());
                    }

                    // The number is read back from the slot button just set, which holds the row
                    // button's text.
                    int newNumber = Integer.parseInt(selectedButton.getText().toString());
                    int previousNumber = -1;

                    Field tFieldLocal;
                    Field tFieldVisitor;
                    if(isLocal)
                    {
                        // updateField builds a new Field from the current slot numbers; copying
                        // the old id keeps the later id check pointing at the stored row instead
                        // of inserting a new one.
                        tFieldLocal = fragment.updateField(ListViewPlacementAdapter.this.currentMatch.getSets().get(ListViewPlacementAdapter.this.currentMatch.getSets().size() - 1).getLocal().getFields(ListViewPlacementAdapter.this.currentMatch), -1 , newNumber);
                        tFieldLocal.set_id(ListViewPlacementAdapter.this.currentMatch.getSets().get(ListViewPlacementAdapter.this.currentMatch.getSets().size() - 1).getLocal().getField().get_id());
                        ListViewPlacementAdapter.this.currentMatch.getSets().get(ListViewPlacementAdapter.this.currentMatch.getSets().size() - 1).getLocal().setField(tFieldLocal);
                    }
                    else
                    {
                        tFieldVisitor = fragment.updateField(ListViewPlacementAdapter.this.currentMatch.getSets().get(ListViewPlacementAdapter.this.currentMatch.getSets().size() - 1).getVisitor().getFields(ListViewPlacementAdapter.this.currentMatch), -1, newNumber);
                        tFieldVisitor.set_id(ListViewPlacementAdapter.this.currentMatch.getSets().get(ListViewPlacementAdapter.this.currentMatch.getSets().size() - 1).getVisitor().getField().get_id());
                        ListViewPlacementAdapter.this.currentMatch.getSets().get(ListViewPlacementAdapter.this.currentMatch.getSets().size() - 1).getVisitor().setField(tFieldVisitor);
                    }

                    // previousNumber keeps the slot's old occupant; it stays -1 when the slot was
                    // empty (slots use -1 for empty) or when the button isn't one of the six
                    // positions.
                    SetTeam setTeam = (isLocal ? ListViewPlacementAdapter.this.currentMatch.getSets().get(ListViewPlacementAdapter.this.currentMatch.getSets().size() - 1).getLocal() : ListViewPlacementAdapter.this.currentMatch.getSets().get(ListViewPlacementAdapter.this.currentMatch.getSets().size() - 1).getVisitor());
                    String positionLabel = "";
                    if(selectedButton.getId() == R.id.position1){
                        previousNumber = setTeam.getField().getI();
                        setTeam.getField().setI(newNumber);
                        positionLabel = "I";
                    } else if(selectedButton.getId() == R.id.position2){
                        previousNumber = setTeam.getField().getIi();
                        setTeam.getField().setIi(newNumber);
                        positionLabel = "II";
                    } else if(selectedButton.getId() == R.id.position3){
                        previousNumber = setTeam.getField().getIii();
                        setTeam.getField().setIii(newNumber);
                        positionLabel = "III";
                    } else if(selectedButton.getId() == R.id.position4){
                        previousNumber = setTeam.getField().getIv();
                        setTeam.getField().setIv(newNumber);
                        positionLabel = "IV";
                    } else if(selectedButton.getId() == R.id.position5){
                        previousNumber = setTeam.getField().getV();
                        setTeam.getField().setV(newNumber);
                        positionLabel = "V";
                    } else if(selectedButton.getId() == R.id.position6){
                        previousNumber = setTeam.getField().getVi();
                        setTeam.getField().setVi(newNumber);
                        positionLabel = "VI";
                    }

                    // Moves the fragment's selection to the next empty slot so the next row click
                    // fills it without tapping the court again.
                    selectNextFreeFieldPosition(selectedButton, setTeam);
                    // The court and list are redrawn before the database writes, so the screen
                    // updates even while the writes are still running.
                    fragment.refreshPlaceJoueur(ListViewPlacementAdapter.this.fragmentHolder, ListViewPlacementAdapter.this.isLocal);

                    ListViewPlacementAdapter.this.notifyDataSetChanged();

                    // The field insert or update, the set team, the prematch team and the
                    // playerClicked callback all run inside one transaction.
                    ListViewPlacementAdapter.this.daoBase.beginTransaction();

                    if(setTeam.getField().get_id() == -1)
                    {
                        // An id of -1 marks a field not yet stored; add returns the stored copy
                        // with its id, which the set team update then uses.
                        setTeam.setField(ListViewPlacementAdapter.this.fieldDao.add(setTeam.getField()));
                    }

                    SetTeamDAO setTeamDAO = new SetTeamDAO(ListViewPlacementAdapter.this.daoBase);
                    // The set team row is saved after its field has an id, so it refers to the
                    // stored field.
                    setTeamDAO.update(setTeam, true);

                    PreMatchTeamDAO preMatchTeamDAO = new PreMatchTeamDAO(ListViewPlacementAdapter.this.daoBase);
                    preMatchTeamDAO.update(ListViewPlacementAdapter.this.isLocal ? ListViewPlacementAdapter.this.currentMatch.getPrematch().getLocal() : ListViewPlacementAdapter.this.currentMatch.getPrematch().getVisitor());

                    // The callback runs before endTransaction, so any writes it makes go through
                    // the same open transaction.
                    ListViewPlacementAdapter.this.playerClicked.action();

                    ListViewPlacementAdapter.this.daoBase.endTransaction();

                    // A correction is recorded only when a player was replaced: if slot II held 5
                    // and now holds 9, it is logged with 5 and II as before and 9 and II as after.
                    if(previousNumber >= 0) {
                        ((IProtocoleCorrection) ListViewPlacementAdapter.this.activity).historizeCorrection(ECorrectionType.POSITION, (ListViewPlacementAdapter.this.isLocal ? "local" : "visitor"), String.format(ListViewPlacementAdapter.this.activity.getResources().getString(R.string.histo_correction_position_part), previousNumber+"", positionLabel+""), String.format(ListViewPlacementAdapter.this.activity.getResources().getString(R.string.histo_correction_position_part), newNumber+"", positionLabel+""), "TEAMMATES");
                    }

                    PlacementDesJoueursActivity placementDesJoueursActivity = (PlacementDesJoueursActivity) ListViewPlacementAdapter.this.activity;

                    // During a reposition, each placement is also recorded as a set position event
                    // with the slot button's number text and the position label.
                    if(PlacementDesJoueursActivity.isReposition()){

                        ListViewPlacementAdapter.this.fragment.addSetPlayerPositionEvent(isLocal, selectedButton.getText().toString(), positionLabel);
                    }
                }
                else
                {
                    // With no court slot selected, a click moves the highlight: the old row gets
                    // its palette color back, then the clicked row is highlighted, or cleared if
                    // it was already highlighted.
                    View currentSelectedRow = ListViewPlacementAdapter.this.getSelectedRow();

                    if(currentSelectedRow != null)
                    {
                        // The stored palette index restores the old row's own alternating color,
                        // not the clicked row's.
                        currentSelectedRow.setBackgroundColor(Constants.COLORS[ListViewPlacementAdapter.this.currentSelectedRowColor]);
                    }

                    if(currentSelectedRow != v)
                    {
                        v.setBackgroundResource(R.color.black_overlay);

                        // The non-null path only stores the row; the color index comes from this
                        // row's bind, so it is correct when the highlight is removed later.
                        ListViewPlacementAdapter.this.setSelectedRow(v);
                        ListViewPlacementAdapter.this.currentSelectedRowColor = rowColorValue;
                    }
                    else
                    {
                        // Clicking the highlighted row again ends the selection;
                        // setSelectedRow(null) restores the same color again before clearing the
                        // field.
                        currentSelectedRow.setBackgroundColor(Constants.COLORS[ListViewPlacementAdapter.this.currentSelectedRowColor]);
                        ListViewPlacementAdapter.this.setSelectedRow(null);
                    }
                }
            } else {

                // In other lists the tooltip shows the player's details; an open tooltip is closed
                // first so the new one anchors at the clicked row.
                if(!ListViewPlacementAdapter.this.tipWindow.isTooltipShown()) {
                    ListViewPlacementAdapter.this.tipWindow.displayToolTip(v, player, ListViewPlacementAdapter.this.playersAutorisedLicence);
                } else {
                    ListViewPlacementAdapter.this.tipWindow.dismissTooltip();
                    ListViewPlacementAdapter.this.tipWindow.displayToolTip(v, player, ListViewPlacementAdapter.this.playersAutorisedLicence);
                }
            }
        });

        return rowView;
    }

    /**
     * Edit clicks from the staff lists do nothing here; clicks from the three player lists open
     * the edit dialog for that position and licensee id.
     */
    void onEditClick(int listViewId, int position, long playerId, View view) {

                if(listViewId == R.id.listViewAMLocalEncadrement ||
                        listViewId == R.id.listViewAMVisitorEncadrement) {


                } else if(listViewId == R.id.listViewLeftPlayer ||
                        listViewId == R.id.listViewRightPlayer ||
                        listViewId == R.id.listViewPlaceJoueur){

                    ListViewPlacementAdapter.this.showEditPlayerDialog(position, playerId);
                }
    }

    public void selectNextFreeFieldPosition(Button selectedButton, SetTeam setTeam){

        // 4v4 mode is found by comparing the enum's name with the match's stored mode string.
        boolean is4v4 = EMatchPlayersMode._4v4.getName().equals(this.currentMatch.getMatchPlayersMode());

        if(selectedButton.getId() == R.id.position1){
            if(setTeam.getField().getIi() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition2());
            } else if(setTeam.getField().getIii() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition3());
            } else if(setTeam.getField().getIv() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition4());
            } else if(!is4v4 && setTeam.getField().getV() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition5());
            } else if(!is4v4 && setTeam.getField().getVi() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition6());
            }

          } else if(selectedButton.getId() == R.id.position2){
            if(setTeam.getField().getIii() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition3());
            } else if(setTeam.getField().getIv() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition4());
            } else if(!is4v4 && setTeam.getField().getV() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition5());
            } else if(!is4v4 && setTeam.getField().getVi() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition6());
            } else if(setTeam.getField().getI() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition1());
            } else if(setTeam.getField().getIi() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition2());
            }

        } else if(selectedButton.getId() == R.id.position3){
            if(setTeam.getField().getIv() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition4());
            } else if(!is4v4 && setTeam.getField().getV() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition5());
            } else if(!is4v4 && setTeam.getField().getVi() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition6());
            } else if(setTeam.getField().getI() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition1());
            } else if(setTeam.getField().getIi() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition2());
            } else if(setTeam.getField().getIii() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition3());
            }

        } else if(selectedButton.getId() == R.id.position4){
            if(!is4v4 && setTeam.getField().getV() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition5());
            } else if(!is4v4 && setTeam.getField().getVi() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition6());
            } else if(setTeam.getField().getI() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition1());
            } else if(setTeam.getField().getIi() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition2());
            } else if(setTeam.getField().getIii() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition3());
            } else if(setTeam.getField().getIv() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition4());
            }

        } else if(!is4v4 && selectedButton.getId() == R.id.position5){
            if(setTeam.getField().getVi() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition6());
            } else if(setTeam.getField().getI() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition1());
            } else if(setTeam.getField().getIi() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition2());
            } else if(setTeam.getField().getIii()  == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition3());
            } else if(setTeam.getField().getIv() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition4());
            } else if(setTeam.getField().getV() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition5());
            }

        } else if(!is4v4 && selectedButton.getId() == R.id.position6){
            if(setTeam.getField().getI() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition1());
            } else if(setTeam.getField().getIi() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition2());
            } else if(setTeam.getField().getIii() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition3());
            } else if(setTeam.getField().getIv() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition4());
            } else if(setTeam.getField().getV() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition5());
            } else if(setTeam.getField().getVi() == -1){
                setDefaultFieldSelection(ListViewPlacementAdapter.this.fragmentHolder.getPosition6());
            }
        }
    }

    /**
     * Checks the penalties for this number: the first resource type excludes the player for the
     * whole match, the second only when the penalty's set number equals the current set count.
     * With three sets, a set-3 penalty of that type excludes the player and a set-2 one does not.
     * Types are compared by the exact resource text.
     */
    public boolean playerIsExcluded(List<Penality> penalities, int currentNumber){
        for(Penality penality : penalities){
            if(penality.getNumber() == currentNumber){
                if(penality.getType().compareTo(this.activity.getResources().getString(R.string.carton_jaune_rouge)) == 0){
                    return true;
                }
                if(penality.getType().compareTo(this.activity.getResources().getString(R.string.carton_jaunerouge)) == 0){
                    if(penality.getNumSet() == this.currentMatch.getSets().size()){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Stores the view as the slot the next row click will fill.
     */
    public void setDefaultFieldSelection(View view){
        ListViewPlacementAdapter.this.fragmentHolder.setCurrentSelectedPosition(view);
    }

    /**
     * Caches the row's views so recycled rows skip findViewById; getView writes the last name into
     * txtSecond (id firstName) and the first name into txtThird.
     */
    private class ViewHolder {
        Button btnFirst;
        TextView txtSecond;
        TextView txtThird;
        TextView txtFourth;
        TextView fonction;
    }

    /**
     * Called after each placement is written, while the DAOBase transaction is still open.
     */
    public interface PlayerClicked {
        void action();
    }
}
