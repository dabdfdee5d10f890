/*
 * Backs a ListView with the player roster of one side of the current match, chosen by isLocal, and
 * keeps the in-memory Match, the database and the pre-match captain and libero lists in step when
 * a player is edited, deleted or made captain. getView draws each row, styles the number button by
 * captain, libero and last-set field membership, and wires the edit, delete, captain and tooltip
 * clicks. Editing runs through showEditPlayerDialog, whose confirm button gets a
 * ListViewJoueurAdapterClickListener built from the dialog's widgets; editPlayer takes those same
 * widgets plus the clicked view and does the validation and saving. Deleting runs through
 * showConfirmDeleteDialog and then deleteListItem. All database writes go through one shared
 * DAOBase inside begin/endTransaction pairs, and listView is only assigned in getView, so the edit
 * and delete paths need the list to have been drawn first.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.activity.CompositionEquipesActivity;
import com.norreren.ffvb.fdme.activity.FFVBActivity;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.LinkLicenseeTeamDAO;
import com.norreren.ffvb.fdme.dao.PreMatchTeamDAO;
import com.norreren.ffvb.fdme.dao.SignatureDAO;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.PreMatchTeam;
import com.norreren.ffvb.fdme.model.Signature;
import com.norreren.ffvb.fdme.model.types.ECorrectionType;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleModificationJoueur;
import com.norreren.ffvb.fdme.utils.LicenseeUtils;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.norreren.ffvb.fdme.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ListViewJoueurAdapter extends BaseAdapter {
    /**
     * Log tag used by the Log.e calls in editPlayer and playerExists.
     */
    protected static final String LOG_PREFIX = "ListViewJoueurAdapter";
    Activity activity;
    ListView listView;
    /**
     * A new TooltipWindow is stored here on every getView call, and the row click handlers read
     * this field, so any row's click uses whichever instance the latest getView created.
     */
    TooltipWindow tipWindow;
    /**
     * Must be set through setTxtHeaderCounter before deleteListItem runs, because that method
     * writes the remaining player count into it without a null check.
     */
    TextView txtHeaderCounter;
    /**
     * Selects the local or visitor side everywhere: roster, team colour, pre-match captain and
     * libero data, last-set field and the "local"/"visitor" labels sent to the correction history.
     */
    Boolean isLocal;
    // Décide si on autorise l'édition ou pas
    boolean isEditable;
    View currentSelectedRow;
    /**
     * When true, the edit dialog leaves only the number and libero box editable, the delete button
     * is hidden, captain clicks are not wired, and a saved edit also records a protocol comment.
     */
    boolean isRestrictedEdition;
    Match currentMatch = new Match();
    List<Licensee> listItem = new ArrayList<Licensee>();
    /**
     * Shared by the four DAOs built in the constructor; the transactions opened here cover writes
     * made through any of them.
     */
    DAOBase daoBase = null;
    LicenseeDAO licenseeDao = null;
    SignatureDAO signatureDao = null;
    LinkLicenseeTeamDAO linkLicenseeTeamDao = null;
    PreMatchTeamDAO preMatchTeamDao = null;
    /**
     * Passed to getNumberFromAutorisedLicences wherever a shirt number is read, so the numbers
     * shown, compared and stored come from that call rather than from the raw number field.
     */
    PlayersAutorisedLicence playersAutorisedLicence;
    /**
     * Single listener called after every notifyDataSetChanged; setting a new one replaces the old
     * one.
     */
    OnDataSetChangeListener listener;

    /**
     * Supplies MatchUtils with the values used for the minimum players on the field and the
     * maximum number of liberos in the edit dialog.
     */
    RulesValues rules = null;

    /**
     * Adaptateur de la liste des joueurs d'une équipe du match
     *
     * @param activity
     * @param currentMatch
     * @param isLocal
     * @param isEditable
     */
    public ListViewJoueurAdapter(Activity activity, Match currentMatch,
                                 boolean isLocal, boolean isEditable, boolean isRestrictedEdition,
                                 PlayersAutorisedLicence playersAutorisedLicence,
                                 RulesValues rules) {
        super();
        this.activity = activity;
        this.currentMatch = currentMatch;
        // The roster is chosen once, here; isLocal is stored afterwards but both come from the
        // same argument.
        listItem = isLocal ? currentMatch.getLocal().getTeammates() : currentMatch.getVisitor().getTeammates();
        this.isLocal = isLocal;
        this.isEditable = isEditable;
        this.currentSelectedRow = null;
        this.isRestrictedEdition = isRestrictedEdition;
        this.playersAutorisedLicence = playersAutorisedLicence;
        this.rules = rules;
        // A fresh DAOBase and set of DAOs is created for each adapter instance, all backed by the
        // same DAOBase so one transaction can span several of them.
        daoBase = new DAOBase(activity);
        licenseeDao = new LicenseeDAO(daoBase);
        signatureDao = new SignatureDAO(daoBase);
        linkLicenseeTeamDao = new LinkLicenseeTeamDAO(daoBase);
        preMatchTeamDao = new PreMatchTeamDAO(daoBase);
    }

    public void setOnDataSetChangedListener(OnDataSetChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Interface à implémenter pour indiquer que les modifications sur les datas sont finies
     */
    public interface OnDataSetChangeListener {
        void onDataSetChangeFinished();
    }

    public void setTxtHeaderCounter(TextView txtHeaderCounter) {
        this.txtHeaderCounter = txtHeaderCounter;
    }

    public TextView getTxtHeaderCounter() {
        return txtHeaderCounter;
    }

    @Override
    public void notifyDataSetChanged() {
        // The base class notifies its observers first, so the listener runs after the ListView has
        // been told to refresh.
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.onDataSetChangeFinished();
        }

    }

    @Override
    public int getCount() {
        return listItem.size();

    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; BaseAdapter's default hasStableIds is false, so this id is not
        // used to track rows.
        return 0;
    }

    /**
     * Removes the player at list position number, deletes its team link by licenseeID, and frees
     * its captain or libero slot matched by shirt number licensee, then refreshes the list and the
     * header count.
     */
    public void deleteListItem(int number, Long licenseeID, int licensee) {
        ((CompositionEquipesActivity) activity).clearSignaure();
        daoBase.beginTransaction();
        if (isLocal) {
            // An out-of-range position skips both the in-memory removal and the link deletion, but
            // the pre-match cleanup and refresh below still run.
            if (number < currentMatch.getLocal().getTeammates().size()) {
                currentMatch.getLocal().getTeammates().remove(number);
                linkLicenseeTeamDao.deleteTeamLicensee(currentMatch.getLocal().get_id(), licenseeID, 1);
            }
        } else {
            if (number < currentMatch.getVisitor().getTeammates().size()) {
                currentMatch.getVisitor().getTeammates().remove(number);
                linkLicenseeTeamDao.deleteTeamLicensee(currentMatch.getVisitor().get_id(), licenseeID, 1);
            }
        }

        PreMatchTeam preMatchTeam;
        if (isLocal) {
            preMatchTeam = currentMatch.getPrematch().getLocal();
        } else {
            preMatchTeam = currentMatch.getPrematch().getVisitor();
        }
        // A libero's slot is set to -1 instead of being removed, so the list keeps its length and
        // -1 stays the empty-slot marker that the edit dialog counts; for example, deleting number
        // 7 from liberos [7, -1] gives [-1, -1].
        if (preMatchTeam.getLibero().contains(licensee)) {
            int indexof = preMatchTeam.getLibero().indexOf(new Integer(licensee));
            if (indexof >= 0) {
                preMatchTeam.getLibero().set(indexof, -1);
                preMatchTeamDao.update(preMatchTeam);
            }
        } else {
            // The captain is only reset when the number was not found among the liberos, and -1
            // means no captain, the same value defineCaptain uses when toggling off.
            if (preMatchTeam.getCaptain() == licensee) {
                preMatchTeam.setCaptain(-1);
                preMatchTeamDao.update(preMatchTeam);
            }
        }

        daoBase.endTransaction();
        // Resetting the adapter on listView needs getView to have run at least once, since that is
        // where listView is assigned.
        listView.setAdapter(this);
        notifyDataSetChanged();
        // ListView.getCount includes header and footer views, so they are subtracted; with 12
        // players and one header it returns 13 and the header shows 12.
        getTxtHeaderCounter().setText(String.format(activity.getResources().getString(
                R.string.joueurs_nom_pr_nom_count),
                "" + (listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount())));
    }

    /**
     * Updates the roster entry at position number in place and re-sorts the roster, so the
     * returned reference stays valid even though its position may change; licensee is parsed with
     * Integer.parseInt and throws NumberFormatException if not numeric.
     */
    public Licensee editListItem(int number, String licensee, String editedlastname, String editedfirstname,
                                 String licence) {
        Licensee item;
        if (isLocal) {
            item = currentMatch.getLocal().getTeammates().get(number);
        } else {
            item = currentMatch.getVisitor().getTeammates().get(number);
        }

        item.setNumber(Integer.parseInt(licensee));
        item.setFirstName(editedfirstname);
        item.setLastName(editedlastname);
        item.setLicence(licence);
        if (isLocal) {
            // Re-sorting after the number change keeps the roster in the order
            // CompositionEquipesActivity.sortLicensees defines for the "joueur" key.
            CompositionEquipesActivity.sortLicensees(currentMatch.getLocal().getTeammates(),
                    "joueur", playersAutorisedLicence);
        } else {
            CompositionEquipesActivity.sortLicensees(currentMatch.getVisitor().getTeammates(),
                    "joueur", playersAutorisedLicence);
        }
        // Like deleteListItem, this relies on listView having been set by getView.
        listView.setAdapter(this);
        notifyDataSetChanged();
        return item;
    }

    /**
     * Builds and shows the edit dialog for the player at position, unless the activity is
     * finishing; licenseeID and adapter are handed on to the confirm handler so the save can
     * update the right database row and refresh the right list.
     */
    public void showEditPlayerDialog(final int position, final Long licenseeID, final ListViewJoueurAdapter adapter) {
        if (!activity.isFinishing()) {
            final FFVBDialog dialog = new FFVBDialog(activity, R.style.cust_dialog);
            // The platform "titleDivider" id may not exist on every Android version, so the lookup
            // can return 0 or no view, hence the null check below.
            View titleDiv = dialog.findViewById(activity.getResources().getIdentifier("titleDivider", "id", "android"));
            if (titleDiv != null) {
                titleDiv.setBackgroundColor(activity.getResources().getColor(R.color.whitegreyFFVB));
            }
            dialog.setContentView(R.layout.dialog_set_player);
            dialog.setTitle(R.string.set_joueur);
            //On met la popup en modale pour que l'appli ne réagisse pas en arrière plan
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            final EditText numbertxt = (EditText) dialog.findViewById(R.id.playerNumeroSet);
            final EditText lastnametxt = (EditText) dialog.findViewById(R.id.playerNomSet);
            final EditText firstnametxt = (EditText) dialog.findViewById(R.id.playerPrenomSet);
            final EditText licencetxt = (EditText) dialog.findViewById(R.id.playerLicenceSet);
            final CheckBox chkLibero = (CheckBox) dialog.findViewById(R.id.checkBoxLibero);
            final CheckBox chkPI = (CheckBox) dialog.findViewById(R.id.checkBoxPieceIdentite);
            final RelativeLayout signContainer = (RelativeLayout) dialog.findViewById(R.id.SignViewPanelPieceIdentite);
            ImageView signature = (ImageView) dialog.findViewById(R.id.SignViewPieceIdentite);
            // on affiche ou pas la signature suivant la valeur de checkbox pieceIdentité
            chkPI
                    .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (chkPI
                                    .isChecked()) {
                                signContainer.setVisibility(View.VISIBLE);
                            } else {
                                signContainer.setVisibility(View.GONE);
                            }
                        }
                    });
            signature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FFVBActivity.showDialogSignature(activity,
                            (ImageView) view);
                }
            });
            // AllCaps is appended to the existing filters instead of replacing them, so any
            // filters already declared on the field, such as a length limit, are kept.
            InputFilter[] currentFilters = lastnametxt.getFilters();
            InputFilter[] newFilters = new InputFilter[currentFilters.length + 1];
            System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.length);
            newFilters[currentFilters.length] = new InputFilter.AllCaps();
            lastnametxt.setFilters(newFilters);
            final List<Licensee> itemList = listItem;
            Licensee itemValue = itemList.get(position);
            // The number shown is the one from getNumberFromAutorisedLicences, and this old value
            // is what the captain and libero lookups here and in editPlayer match against.
            final int licensee = itemValue.getNumberFromAutorisedLicences(playersAutorisedLicence);
            numbertxt.append(Integer.toString(licensee));
            lastnametxt.append(itemValue.getLastName());
            firstnametxt.append(itemValue.getFirstName());
            licencetxt.append(itemValue.getLicence());
            // Captured before any change so the correction history can record both the before and
            // after summaries of the player.
            String resumeJoueur = LicenseeUtils.getTeammateResume(currentMatch, isLocal, licensee);
            // Si le joueur a déjà présenté une pièce d'identité, on affiche la signature
            if (itemValue.getPI()) {
                chkPI.setChecked(true);
                signContainer.setVisibility(View.VISIBLE);
                // A player can have PI set without a stored signature; the image is then left
                // empty and must be drawn again before saving.
                if (itemValue.getSignature() != null) {
                    signature.setImageBitmap(itemValue.getSignature().getSignatureAsBitmap());
                }
            }
            final Button buttonValiderSet = (Button) dialog.findViewById(R.id.buttonModifierJoueurSet);
            PreMatchTeam team;
            if (isLocal) {
                team = currentMatch.getPrematch().getLocal();
            } else {
                team = currentMatch.getPrematch().getVisitor();
            }
            int nbMinJoueurTerrain = MatchUtils.getNbMinJoueurTerrain(currentMatch, rules);
            int nbMaxLibero = MatchUtils.getNbMaxLibero(currentMatch, rules);
            // With no libero allowed for this match, the checkbox is hidden and stays unchecked,
            // so saving frees any libero slot this number held.
            if (nbMaxLibero == 0) {
                chkLibero.setVisibility(View.GONE);
            } else {
                // on permet la sélection du joueur en tant que libéro s'il l'est déjà ou s'il reste du libéro
                List<Integer> libero = team.getLibero();
                // Three cases: a current libero gets the box pre-checked; a non-captain with a
                // free slot keeps it enabled unless the restricted-mode field check fails;
                // otherwise, with no free slot or when the player is captain, the box is disabled.
                if (libero.contains(licensee)) {
                    chkLibero.setChecked(true);
                } else if (libero.contains(-1) && team.getCaptain() != licensee) {
                    // nbMaxLibero minus the count of -1 slots is the number of liberos already
                    // named; for example with max 2 and liberos [5, -1], one is named, so a
                    // 7-player roster gives 7 - 1 = 6, which is at most a minimum of 6 and
                    // disables the box in restricted mode, while 8 players would leave it enabled.
                    if (listItem.size() - (nbMaxLibero - Collections.frequency(libero, -1)) <= nbMinJoueurTerrain && isRestrictedEdition) {
                        chkLibero.setEnabled(false);
                    }
                } else {
                    chkLibero.setEnabled(false);
                }
            }
            // In restricted mode only the number field and the libero box stay usable.
            if (isRestrictedEdition) {
                lastnametxt.setEnabled(false);
                firstnametxt.setEnabled(false);
                licencetxt.setEnabled(false);
                chkPI.setEnabled(false);
                signature.setEnabled(false);
            }
            final String finalResumeJoueur = resumeJoueur;
            // The confirm handler receives every widget and value that editPlayer needs, including
            // the original number licensee and the before-edit summary.
            buttonValiderSet.setOnClickListener(new ListViewJoueurAdapterClickListener(this, numbertxt, lastnametxt, firstnametxt, licencetxt, position, chkPI, signature, licenseeID, team, licensee, chkLibero, adapter, finalResumeJoueur, dialog));
            final Button buttonAnnulerModifSet = (Button) dialog.findViewById(R.id.buttonAnnulerModifSet);
            buttonAnnulerModifSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /**
     * Validates the dialog fields and, if all pass, writes the changes to the roster, database,
     * captain and libero slots, history and, in restricted mode, the protocol comment; the dialog
     * is dismissed only on success, so a failed check leaves it open with errors shown.
     */
    void editPlayer(EditText numbertxt, EditText lastnametxt, EditText firstnametxt, EditText licencetxt, int position, CheckBox chkPI, ImageView signature, Long licenseeID, PreMatchTeam team, int licensee, CheckBox chkLibero, ListViewJoueurAdapter adapter, String finalResumeJoueur, FFVBDialog dialog, View v) {
                    // listItem and position must still point at the player that the dialog was
                    // opened for.
                    final List<Licensee> itemList = listItem;

                    // Checks run licence, first name, last name, number, then signature, and each
                    // failure overwrites focusView, so the last failing field in that order gets
                    // focus; with an empty licence and an empty number, the number field is
                    // focused.
                    View focusView = null;
                    boolean cancel = false;
                    // Reset errors.
                    ((CompositionEquipesActivity) activity).clearSignaure();
                    numbertxt.setError(null);
                    lastnametxt.setError(null);
                    firstnametxt.setError(null);
                    licencetxt.setError(null);

                    String numbertxtContent = numbertxt.getText().toString().trim();
                    Integer numberVal = NumberUtils.parseInt(numbertxtContent);
                    String lastnametxtContent = lastnametxt.getText().toString().trim();
                    String firstnametxtContent = firstnametxt.getText().toString().trim();
                    String licencetxtContent = licencetxt.getText().toString().trim();

                    //Joueur déjà existant avec cette licence ?
                    if (TextUtils.isEmpty(licencetxtContent)) {
                        licencetxt.setError(activity.getString(R.string.error_field_required));
                        focusView = licencetxt;
                        cancel = true;
                    } else if (LicenseeUtils.licenseeExists(MatchUtils.licenseesAlreadyAdded(currentMatch, isLocal ? "local" : "visitor", "player"), licencetxtContent, itemList.get(position).getLicence())) {
                        licencetxt.setError(activity.getString(R.string.error_exists));
                        focusView = licencetxt;
                        cancel = true;
                    }

                    if (TextUtils.isEmpty(firstnametxtContent)) {
                        firstnametxt.setError(activity.getString(R.string.error_field_required));
                        focusView = firstnametxt;
                        cancel = true;
                    }

                    if (TextUtils.isEmpty(lastnametxtContent)) {
                        lastnametxt.setError(activity.getString(R.string.error_field_required));
                        focusView = lastnametxt;
                        cancel = true;
                    }

                    // A number below zero is rejected with the same required-field message as an
                    // empty one.
                    if (TextUtils.isEmpty(numbertxtContent) || numberVal < 0) {
                        numbertxt.setError(activity.getString(R.string.error_field_required));
                        focusView = numbertxt;
                        cancel = true;
                    } else {
                        // Joueur déjà existant avec le même numéro ?
                        if (!playerExists(itemList, itemList.get(position), "" + numberVal)) {
                            numbertxt
                                    .setError(activity.getString(R.string.error_exists));
                            focusView = numbertxt;
                            cancel = true;
                        }
                    }
                    // With identity document checked, a signature image is required; the toast
                    // replaces a field error because an ImageView has none.
                    if (chkPI.isChecked() && signature.getDrawable() == null) {
                        FFVBActivity
                                .showToastMessage(
                                        activity,
                                        R.string.error_signature,
                                        Toast.LENGTH_LONG);
                        focusView = signature;
                        cancel = true;
                    }


                    if (cancel) {
                        // Erreur de saisie : on donne le focus au champ en erreur
                        focusView.requestFocus();
                    } else {
                        // The in-memory roster is updated, re-sorted and redrawn before any
                        // database write below.
                        Licensee item = editListItem(position, numberVal + "", lastnametxtContent, firstnametxtContent, licencetxtContent);
                        item.set_id(licenseeID);
                        Signature signatureValue = null;
                        if (chkPI
                                .isChecked()) {
                            try {
                                // The signature must be a BitmapDrawable; on any exception the
                                // error is logged, signatureValue stays null and setPI and
                                // setDateSignature are skipped, so the player keeps its previous
                                // PI flag.
                                signatureValue = new Signature(((BitmapDrawable) signature
                                        .getDrawable()).getBitmap());
                                item.setPI(true);
                                item.setDateSignature(new Date());
                            } catch (Exception e) {
                                Log.e(LOG_PREFIX, String.valueOf(e.getMessage()));
                                signatureValue = null;
                            }
                        } else {
                            item.setPI(false);
                        }
                        // The signature insert, licensee update, team link update and pre-match
                        // update below share one transaction.
                        daoBase.beginTransaction();

                        if (signatureValue != null) {
                            // The value returned by signatureDao.add is what the licensee keeps as
                            // its signature, so the licensee update that follows stores it.
                            item.setSignature(signatureDao
                                    .add(signatureValue));
                        }
                        licenseeDao.update(item, false);
                        // The link row is written with the number read back after the edit, so it
                        // carries the new number.
                        linkLicenseeTeamDao.update(item.get_id(),
                                (isLocal ? currentMatch.getLocal() : currentMatch.getVisitor()).get_id(), 1, item.getNumberFromAutorisedLicences(playersAutorisedLicence), item.getRole());
                        // S'il s'agit du capitaine, on update si l'on édite le numéro
                        if (team.getCaptain() == licensee) {
                            team.setCaptain(numberVal);
                        }
                        // S'il s'agit d'un libéro, on update le numéro dans la liste pour le pré-match
                        List<Integer> listLibero = team.getLibero();
                        // Slots are matched by shirt number, so both the old number's slot and the
                        // first free -1 slot are looked up before deciding.
                        int indexLibero = listLibero.indexOf(new Integer(licensee));
                        int indexEmptylibero = listLibero.indexOf(new Integer(-1));
                        // Checked: the player's old slot takes the new number, or the first free
                        // slot is filled if the player had none; with liberos [4, -1], renaming 4
                        // to 9 gives [9, -1] and checking player 11 gives [4, 11]; with no free
                        // slot and no old slot nothing changes. Unchecked: the old slot, if any,
                        // is freed to -1.
                        if (chkLibero.isChecked()) {
                            if (indexEmptylibero == -1) {
                                if (indexLibero >= 0) {
                                    listLibero.set(indexLibero, numberVal);
                                }
                            } else {
                                if (indexLibero >= 0) {
                                    listLibero.set(indexLibero, numberVal);
                                } else {
                                    listLibero.set(indexEmptylibero, numberVal);
                                }
                            }
                        } else {
                            if (indexLibero >= 0) {
                                listLibero.set(indexLibero, -1);
                            }
                        }
                        preMatchTeamDao.update(team);
                        daoBase.endTransaction();
                        // In restricted mode the activity must implement IProtocoleCommentaire and
                        // IProtocoleModificationJoueur; the comment records the team name, the old
                        // number and the new number.
                        if (isRestrictedEdition) {
                            ((IProtocoleCommentaire)
                                    activity).saveComment((String.format(activity.getResources().getString(
                                            R.string.txt_protocole_modification_numero_commentaire),
                                            (isLocal ? currentMatch.getLocal() : currentMatch.getVisitor()).getName(), licensee + "",
                                            item.getNumberFromAutorisedLicences(playersAutorisedLicence) + "")), null);
                            ((IProtocoleModificationJoueur) activity).activeModification(false);
                        }
                        // Refreshes the list and fires the data-set listener, then records an EDIT
                        // correction with the before summary and a new summary built from the new
                        // number.
                        adapter.notifyDataSetChanged();
                        ((IProtocoleCorrection) activity).historizeCorrection(ECorrectionType.EDIT,
                                isLocal ? "local" : "visitor", finalResumeJoueur, LicenseeUtils.getTeammateResume(currentMatch, isLocal, numberVal), "TEAMMATES");
                        dialog.dismiss();

                    }

    }

    /**
     * Asks for confirmation before deleting the player at position; licensee is the shirt number
     * used to find the player's summary and captain or libero slot.
     */
    public void showConfirmDeleteDialog(final int position, final Long licenseeID, final int licensee) {
        if (!activity.isFinishing()) {
            final FFVBDialog dialog = new FFVBDialog(activity, R.style.cust_dialog);
            // Looked up before setContentView; the null check below covers platforms where the
            // view does not exist.
            View titleDiv = dialog.findViewById(activity.getResources().getIdentifier("titleDivider", "id", "android"));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_confirm_event);
            dialog.setTitle(R.string.alert_event);
            dialog.setCancelable(false);
            if (titleDiv != null) {
                titleDiv.setBackgroundColor(ContextCompat.getColor(activity, R.color.whitegreyFFVB));
            }
            Button buttonAlertValider = (Button) dialog.findViewById(R.id.buttonAlertValider);
            Button buttonAlertAnnuler = (Button) dialog.findViewById(R.id.buttonAlertAnnuler);
            TextView confirmationMessage = (TextView) dialog.findViewById(R.id.confirmationMessage);
            confirmationMessage.setText(R.string.confirm_delete_player);
            buttonAlertValider.setText(R.string.oui_delete);
            buttonAlertAnnuler.setText(R.string.non);
            buttonAlertValider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The summary is taken before deletion because the player is no longer in the
                    // roster afterwards.
                    String resumeJoueur = LicenseeUtils.getTeammateResume(currentMatch, isLocal, licensee);
                    deleteListItem(position, licenseeID, licensee);
                    ((IProtocoleCorrection) activity).historizeCorrection(ECorrectionType.DELETE, isLocal ? "local" : "visitor",
                            resumeJoueur, "", "TEAMMATES");
                    dialog.dismiss();
                }
            });
            buttonAlertAnnuler.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Returns false as soon as some entry carries the parsed number while itemValue does not, and
     * true otherwise, including for an empty list; text that fails to parse is logged and compared
     * as 0.
     */
    public boolean playerExists(List<Licensee> licensees, Licensee itemValue, String numbertxt) {
        for (int j = 0; j < licensees.size(); j++) {
            int i = 0;
            try {
                // Parsing happens inside the loop, so it repeats for each entry and logs once per
                // entry when it fails.
                i = Integer.parseInt(numbertxt);
            } catch (NumberFormatException e) {
                Log.e(LOG_PREFIX, "Unable to parse Integer : " + e);
            }
            if (licensees.get(j).getNumberFromAutorisedLicences(playersAutorisedLicence) == i && itemValue.getNumberFromAutorisedLicences(playersAutorisedLicence) != i) {
                return false;
            }
        }
        return true;
    }

    /**
     * Caches the five row views found on first inflation so recycled rows skip repeated
     * findViewById calls.
     */
    private class ViewHolder {
        Button btnFirst;
        TextView txtSecond;
        TextView txtThird;
        TextView txtFourth;
        TextView fonction;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();
        // The parent must be a ListView; the cast also sets the listView field that deleteListItem
        // and editListItem rely on.
        listView = (ListView) parent;
        final Licensee itemValue = listItem.get(position);
        String equipeColor = isLocal ? currentMatch.getLocal().getColor() : currentMatch.getVisitor().getColor();
        final Long licenseeId = itemValue.get_id();
        Boolean isCaptain = false;
        Boolean isLibero = false;
        final int index = position;
        // A player whose number comes back as -1 is given number 0 in the model itself, and a 0
        // number later makes the captain button show an alert instead of toggling.
        if (itemValue.getNumberFromAutorisedLicences(playersAutorisedLicence) == -1) {
            itemValue.setNumber(0);
        }
        final Button btn;
        // "RED" and every other colour value share the only branch, so all teams use the same row
        // layout.
        switch (equipeColor) {
            case "RED":
            default: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.row_licensee, null);
                    holder = new ViewHolder();
                    holder.btnFirst = (Button) convertView.findViewById(R.id.number);
                    holder.txtSecond = (TextView) convertView.findViewById(R.id.firstName);
                    holder.txtThird = (TextView) convertView.findViewById(R.id.lastName);
                    holder.txtFourth = (TextView) convertView.findViewById(R.id.licence);
                    holder.fonction = (TextView) convertView.findViewById(R.id.fonction);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Same view as holder.btnFirst, looked up again on each call.
                btn = (Button) convertView.findViewById(R.id.number);
                holder.btnFirst.setText(Integer.toString(itemValue.getNumberFromAutorisedLicences(playersAutorisedLicence)));
                holder.txtSecond.setText(itemValue.getLastName());
                holder.txtThird.setText(itemValue.getFirstName());
                holder.txtFourth.setText(itemValue.getLicence());
                // Captain is compared by shirt number; a captain gets the captain style and is not
                // checked for libero.
                if (itemValue.getNumberFromAutorisedLicences(playersAutorisedLicence) == (isLocal ? currentMatch.getPrematch().getLocal() : currentMatch.getPrematch().getVisitor()).getCaptain()) {
                    holder.fonction.setText("(Capitaine)");
                    btn.setBackgroundResource(R.drawable.button_captain);
                    btn.setTextColor(activity.getResources().getColor(
                            R.color.black));
                    isCaptain = true;
                } else {
                    if (isLocal ? currentMatch.getPrematch().getLocal().getLibero().contains(itemValue.getNumberFromAutorisedLicences(playersAutorisedLicence)) : currentMatch.getPrematch().getVisitor().getLibero().contains(itemValue.getNumberFromAutorisedLicences(playersAutorisedLicence))) {
                        holder.fonction.setText("(Libéro)");
                        btn.setBackgroundResource(R.drawable.button_libero);
                        btn.setTextColor(activity.getResources().getColor(
                                R.color.black));
                        isLibero = true;
                    } else {
                        holder.fonction.setText("");
                    }
                }
                // With no sets yet played, the field check is skipped and only the
                // captain/libero/plain styling applies.
                if (currentMatch.getSets().size() > 0) {
                    // Les joueurs sur le terrain au dernier set sont mis en évidence
                    if (itemValue.getNumberFromAutorisedLicences(playersAutorisedLicence) == (isLocal ? currentMatch
                            .getSets()
                            .get(currentMatch.getSets().size() - 1)
                            .getLocal().getField().getI() : currentMatch
                            .getSets()
                            .get(currentMatch.getSets().size() - 1)
                            .getVisitor().getField().getI())) {
                        btn.setBackgroundResource(isCaptain ? R.drawable.button_captain_player : R.drawable.button_player);
                        btn.setTextColor(activity.getResources().getColor(
                                R.color.white100));
                    } else if (itemValue.getNumberFromAutorisedLicences(playersAutorisedLicence) == (isLocal ? currentMatch
                            .getSets()
                            .get(currentMatch.getSets().size() - 1)
                            .getLocal().getField().getIi() : currentMatch
                            .getSets()
                            .get(currentMatch.getSets().size() - 1)
                            .getVisitor().getField().getIi())) {
                        btn.setBackgroundResource(isCaptain ? R.drawable.button_captain_player : R.drawable.button_player);
                        btn.setTextColor(activity.getResources().getColor(
                                R.color.white100));
                    } else if (itemValue.getNumberFromAutorisedLicences(playersAutorisedLicence) == (isLocal ? currentMatch
                            .getSets()
                            .get(currentMatch.getSets().size() - 1)
                            .getLocal().getField().getIii() : currentMatch
                            .getSets()
                            .get(currentMatch.getSets().size() - 1)
                            .getVisitor().getField()
                            .getIii())) {
                        btn.setBackgroundResource(isCaptain ? R.drawable.button_captain_player : R.drawable.button_player);
                        btn.setTextColor(activity.getResources().getColor(
                                R.color.white100));
                    } else if (itemValue.getNumberFromAutorisedLicences(playersAutorisedLicence) == (isLocal ? currentMatch
                            .getSets()
                            .get(currentMatch.getSets().size() - 1)
                            .getLocal().getField().getIv() : currentMatch
                            .getSets()
                            .get(currentMatch.getSets().size() - 1)
                            .getVisitor().getField().getIv())) {
                        btn.setBackgroundResource(isCaptain ? R.drawable.button_captain_player : R.drawable.button_player);
                        btn.setTextColor(activity.getResources().getColor(
                                R.color.white100));
                    } else if (itemValue.getNumberFromAutorisedLicences(playersAutorisedLicence) == (isLocal ? currentMatch
                            .getSets()
                            .get(currentMatch.getSets().size() - 1)
                            .getLocal().getField().getV() : currentMatch
                            .getSets()
                            .get(currentMatch.getSets().size() - 1)
                            .getVisitor().getField().getV())) {
                        btn.setBackgroundResource(isCaptain ? R.drawable.button_captain_player : R.drawable.button_player);
                        btn.setTextColor(activity.getResources().getColor(
                                R.color.white100));
                    } else if (itemValue.getNumberFromAutorisedLicences(playersAutorisedLicence) == (isLocal ? currentMatch
                            .getSets()
                            .get(currentMatch.getSets().size() - 1)
                            .getLocal().getField().getVi() : currentMatch
                            .getSets()
                            .get(currentMatch.getSets().size() - 1)
                            .getVisitor().getField().getVi())) {
                        btn.setBackgroundResource(isCaptain ? R.drawable.button_captain_player : R.drawable.button_player);
                        btn.setTextColor(activity.getResources().getColor(
                                R.color.white100));
                    } else if (!isCaptain && !isLibero) {
                        btn.setBackgroundResource(R.drawable.button_captain_desactivate);
                        btn.setTextColor(activity.getResources().getColor(
                                R.color.black));
                    }
                } else {
                    if (!isCaptain && !isLibero) {
                        btn.setBackgroundResource(R.drawable.button_captain_desactivate);
                        btn.setTextColor(activity.getResources().getColor(
                                R.color.black));
                    }
                }

                break;
            }
        }

        // Row background colours cycle through Constants.COLORS by position; with two colours,
        // rows 0 and 2 use the first and rows 1 and 3 the second.
        int pos = position % Constants.COLORS.length;
        convertView
                .setBackgroundColor(Constants.COLORS[pos]);

        // The id of the list view decides below which actions a row offers, since the adapter can
        // back several lists.
        int id = listView.getId();

        View editUserButton = convertView
                .findViewById(R.id.editUserButton);
        View deleteUserButton = convertView
                .findViewById(R.id.deleteUserButton);
        if (isEditable) {
            editUserButton
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The edit dialog opens only from the left, right or place player
                            // lists, and not from the staff lists.
                            if ((id != R.id.listViewAMLocalEncadrement) && (id != R.id.listViewAMVisitorEncadrement)
                                    && ((id == R.id.listViewLeftPlayer) || (id == R.id.listViewRightPlayer) || (id == R.id.listViewPlaceJoueur))) {
                                showEditPlayerDialog(index, licenseeId, ListViewJoueurAdapter.this);
                            }
                        }
                    });
            // In restricted mode the delete button is hidden and the number button gets no captain
            // handler here.
            if (isRestrictedEdition) {
                deleteUserButton.setVisibility(View.INVISIBLE);
            } else {
                deleteUserButton.setVisibility(View.VISIBLE);
                deleteUserButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDeleteDialog(index, licenseeId, itemValue
                                .getNumberFromAutorisedLicences(playersAutorisedLicence));
                    }
                });

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Number 0 cannot become captain, which also covers players whose -1
                        // number was replaced with 0 above.
                        if (itemValue.getNumberFromAutorisedLicences(playersAutorisedLicence) == 0) {
                            FFVBActivity
                                    .showToastMessage(
                                            activity,
                                            R.string.alert_no_captain_number,
                                            Toast.LENGTH_LONG);
                        } else {
                            ((CompositionEquipesActivity) activity).clearSignaure();
                            // Captain toggling applies only in the left and right player lists,
                            // not in the place player list.
                            if ((id == R.id.listViewLeftPlayer) || (id == R.id.listViewRightPlayer)) {
                                if (isLocal) {
                                    defineCaptain(currentMatch.getPrematch().getLocal(), itemValue);
                                } else {
                                    defineCaptain(currentMatch.getPrematch().getVisitor(), itemValue);
                                }
                                ListViewJoueurAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
            // This assignment comes after the one above, so it is the handler the delete button
            // keeps, and it is set whenever rows are editable, even while the button is invisible.
            deleteUserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDeleteDialog(index, licenseeId, itemValue
                            .getNumberFromAutorisedLicences(playersAutorisedLicence));
                }
            });

        } else {
            // Rows that are not editable hide both buttons; this branch sets no click handler on
            // the number button.
            editUserButton.setVisibility(View.INVISIBLE);
            deleteUserButton.setVisibility(View.INVISIBLE);
        }


        // afficher une popup avec le détail du joueur
        tipWindow = new TooltipWindow(this.activity);

        // Tapping the row shows the player's details, closing any tooltip already shown first so
        // only the tapped player's details remain.
        convertView
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!tipWindow.isTooltipShown()) {
                            tipWindow.displayToolTip(view, itemValue, playersAutorisedLicence);
                        } else {
                            tipWindow.dismissTooltip();
                            tipWindow.displayToolTip(view, itemValue, playersAutorisedLicence);
                        }

                    }
                });
        return convertView;
    }

    /**
     * Toggles the captain of team to teammate's number, saves it and records the change; a libero
     * is refused with a toast and nothing is saved.
     */
    private void defineCaptain(PreMatchTeam team, Licensee teammate) {
        // Si le joueur est un libéro, on ne peut le sélectionner comme capitaine
        List<Integer> listLibero = team.getLibero();
        int indexof = listLibero.indexOf(teammate.getNumberFromAutorisedLicences(playersAutorisedLicence));
        if (indexof >= 0) {
            FFVBActivity.showToastMessage(activity, R.string.alert_captain_libero, Toast.LENGTH_SHORT);
        } else {
            int oldCaptain = team.getCaptain();
            // Choosing the current captain again clears the captain to -1; with captain 7, tapping
            // 7 gives -1 and tapping 10 gives 10.
            int newCaptain = oldCaptain == teammate.getNumberFromAutorisedLicences(playersAutorisedLicence) ? -1 : teammate.getNumberFromAutorisedLicences(playersAutorisedLicence);
            team.setCaptain(newCaptain);
            // The pre-match update is wrapped in its own transaction before the CAPTAIN_CHANGE
            // correction is recorded with the old and new numbers.
            daoBase.beginTransaction();
            preMatchTeamDao.update(team);
            daoBase.endTransaction();
            ((IProtocoleCorrection) activity).historizeCorrection(ECorrectionType.CAPTAIN_CHANGE, isLocal ? "local" : "visitor", oldCaptain + "", newCaptain + "", "TEAMMATES");
        }

    }

}
