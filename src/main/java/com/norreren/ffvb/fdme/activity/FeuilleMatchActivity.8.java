package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.FieldDAO;
import com.norreren.ffvb.fdme.dao.SetTeamDAO;
import com.norreren.ffvb.fdme.interfaces.CallbackMultiBoolean;
import com.norreren.ffvb.fdme.model.Field;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.google.android.material.navigation.NavigationView;
import java.util.HashMap;
import java.util.List;

public class FeuilleMatchActivity extends FFVBActivity implements IProtocoleCommentaire, IProtocoleFinDeMatch, NavigationView.OnNavigationItemSelectedListener, IProtocoleCorrection {

	Activity 	activity;

	Match      		currentMatch = new Match();
	Set        		currentSet   = new Set();

	Button selectedInReserve=null;


	/**
	 * Mode flags are Boolean objects and stay null until showDefaultEventPanel sets them.
	 */
	Boolean setStarted, chooseDesignatedCaptain, givePenality, giveBlessure,
			remplaceBlesse, invertPlayer, replacePlayerConfirmation, remplaceExcluded, remplaceExcludedAndScoreAdverse, defineLibero, replacePlayerExceptional;

	/**
	 * -1 means no libero is waiting to come out on that side.
	 */
	Integer		replaceLiberoOutLeft=-1, replaceLiberoOutRight=-1;

	/**
	 * Shirt numbers shown in the replacement confirmation message.
	 */
	int changeOut,changeIn;

	FieldDAO    fieldDao;
	SetTeamDAO  setTeamDao;

	@BindView(R.id.coachRight)
	ImageView coachRight;
	@BindView(R.id.coachLeft)
	ImageView coachLeft;

	@BindView(R.id.txtEquipeRight)
	Button txtEquipeRight;
	@BindView(R.id.txtEquipeLeft)
	Button txtEquipeLeft;
	@BindView(R.id.buttonTempsMortRight)
    Button buttonTempsMortRight;
	@BindView(R.id.buttonTempsMortLeft)
	Button buttonTempsMortLeft;

	@BindView(R.id.liberoLayout)
	LinearLayout liberoLayout;
	@BindView(R.id.liberoRight1)
	Button liberoRight1;
	@BindView(R.id.liberoRight2)
	Button liberoRight2;
	@BindView(R.id.liberoLeft1)
	Button liberoLeft1;
	@BindView(R.id.liberoLeft2)
	Button liberoLeft2;

	@BindView(R.id.exclutRemplacantLayout)
	LinearLayout exclutRemplacantLayout;
	@BindView(R.id.annuleExclutRemplacant)
	Button annuleExclutRemplacant;

	@BindView(R.id.blessureLayout)
	LinearLayout blessureLayout;
	@BindView(R.id.annuleBlessure)
	Button annuleBlessure;

	@BindView(R.id.blessureRemplacantLayout)
	LinearLayout blessureRemplacantLayout;
	@BindView(R.id.annuleBlessureRemplacant)
	Button annuleBlessureRemplacant;

	@BindView(R.id.intervertFieldPlayer)
	LinearLayout intervertFieldPlayer;
	@BindView(R.id.annuleIntervertion)
	Button annuleIntervertion;

	@BindView(R.id.annuleLibero)
	Button annuleLibero;

	@BindView(R.id.annuleRemplacementExceptionnel)
	Button annuleRemplacementExceptionnel;
	@BindView(R.id.annuleRemplacement)
	Button annuleRemplacement;
	@BindView(R.id.annuleRemplacementLibero)
	Button annuleRemplacementLibero;

	@BindView(R.id.annulePenalite)
	Button annulePenalite;

	@BindView(R.id.position1Right)
	Button position1Right;
	@BindView(R.id.position2Right)
	Button position2Right;
	@BindView(R.id.position3Right)
	Button position3Right;
	@BindView(R.id.position4Right)
	Button position4Right;
	@BindView(R.id.position5Right)
	Button position5Right;
	@BindView(R.id.position6Right)
	Button position6Right;
	@BindView(R.id.position1Left)
	Button position1Left;
	@BindView(R.id.position2Left)
	Button position2Left;
	@BindView(R.id.position3Left)
	Button position3Left;
	@BindView(R.id.position4Left)
	Button position4Left;
	@BindView(R.id.position5Left)
	Button position5Left;
	@BindView(R.id.position6Left)
	Button position6Left;

	@BindView(R.id.remplaceExceptionnelLayout)
	LinearLayout remplaceExceptionnelLayout;

	@BindView(R.id.remplaceLiberoLayout)
	LinearLayout remplaceLiberoLayout;

	@BindView(R.id.confirmeRemplaceLayout)
	LinearLayout    confirmeRemplaceLayout;
	@BindView(R.id.textViewconfirmRemplacement)
	TextView        textViewconfirmRemplacement;

	@BindView(R.id.confirmePenaliteLayout)
	LinearLayout confirmePenaliteLayout;
	@BindView(R.id.choisirCapitaineDesigne)
	LinearLayout choisirCapitaineDesigne;

	ImageView buttonAnnuler=null, buttonLock=null;

	@BindView(R.id.specialEventLayout)
	LinearLayout specialEventLayout;
	@BindView(R.id.buttonExceptionalEventLeft)
	Button       buttonExceptionalEventLeft;
	@BindView(R.id.buttonExceptionalEventRight)
	Button       buttonExceptionalEventRight;


	@BindView(R.id.addScoreButtonRight)
	Button addScoreButtonRight;
	@BindView(R.id.addScoreButtonLeft)
	Button addScoreButtonLeft;

	/**
	* Déclencher la permutation entre les joueurs choisis
	* @param playerA Le joueur A
	 * @param playerB Le joueur B
	 * @param side    Côté de l'équipe (G ou D)
	 * @param silent  Vrai si l'event ne doit pas être ajouté au commentaire
	 */
	private void inversePlayer(Integer playerA, Integer playerB, String side, Boolean silent) {

		Field field = (currentSet.getLocal().getSide().equals(side) ? currentSet.getLocal() : currentSet.getVisitor()).getField();

		// Liberos come from the prematch list of the team playing on this side.
		List<Integer> liberos = (currentSet.getLocal().getSide().equals(side) ? currentMatch.getPrematch().getLocal() : currentMatch.getPrematch().getVisitor()).getLibero();
		List<Integer> fields  = field.getFields(currentMatch.getMatchPlayersMode());

		boolean currentService = (currentSet.getLocal().getSide().equals(side) ? currentSet.getLocal() : currentSet.getVisitor()).getService();

		int position1 = fields.indexOf(playerA);
		int position2 = fields.indexOf(playerB);

		// Index 0 of fields is position 1, so indexes 1 to 3 are positions 2, 3 and 4. A libero
		// may not be swapped into one of them. A player not on the field gives -1, which matches
		// none of these checks.
		if ((liberos.indexOf(playerA) >= 0 && position2 > 0 && position2 < 4) || (liberos.indexOf(playerB) >= 0 && position1 > 0 && position1 < 4)) {
			showToastMessage(activity, R.string.error_position_libero, Toast.LENGTH_LONG);
			//The libero cannot be in position 2,3,4
			selectFieldPlayer(false);
		} else if ((liberos.indexOf(playerA) >= 0 && position2 == 0 && currentService) || (liberos.indexOf(playerB) >= 0 && position1 == 0 && currentService)) {
			showToastMessage(activity, R.string.error_position_libero_service, Toast.LENGTH_LONG);
			//The libero cannot be in position 1 when the team player the service
			selectFieldPlayer(false);
		} else {
			// Both players must be in fields. With indexOf at -1, set() throws.
			fields.set(position1, playerB);
			fields.set(position2, playerA);

			// The swapped list is written back to the Field before it is persisted, so the stored
			// field matches what was checked.
			field.setFields(fields);

			// Silent swaps change the field without adding a position event.
			if (!silent) {
				addSetPlayerPositionEvent(side, playerB, playerA);
			}

			// Only the field of the team on this side is persisted.
			openBase();
			if (currentSet.getLocal().getSide().equals(side))
				fieldDao.update(currentSet.getLocal().getField());
			else
				fieldDao.update(currentSet.getVisitor().getField());
			closeBase();
			//Reset
			selectFieldPlayer(false);
			// Panels are reset before reloading, so the reload shows the default state.
			showDefaultEventPanel(null);
			loadMatch();
		}
	}

	/**
	 * Description : Ajout d'intervertion
	 *
	 * @param side    Côté de l'équipe (G ou D)
	 * @param player1
	 * @param player2
	 */
	public void addSetPlayerPositionEvent(String side, int player1, int player2) {
		HashMap<String, Object> parameters = new HashMap<>();
		// --------------------------------
		// ## FORMAT commentaires ##
		// ---------- Position ----------
		// type: type d'event
		// team: equipe concerné
		// player1: Joueur concerné pour la position
		// player2: Joueur concerné pour la position
		// comment: commentaire
		// --------------------------------
		parameters.put("type", activity.getResources().getString(R.string.txt_protocole_modification_position_joueur));
		// Any side other than the local team's is reported as "visitor".
		parameters.put("team", side.compareTo(currentSet.getLocal().getSide())==0 ? "local" : "visitor");
		parameters.put("player1", ""+player1);
		parameters.put("player2", ""+player2);
		parameters.put("comment", String.format(activity.getResources().getString(R.string.txt_protocole_detail_position_joueur), (currentSet.getLocal().getSide().equals(side) ? currentMatch.getLocal() : currentMatch.getVisitor()).getName(), ""+player1, ""+player2));

		addEvent(currentSet, EEventType.SET_POSITION.getName(), parameters, null);
	}

	private void showConfirmReplacementPanel() {
		replacePlayerConfirmation = true;

		// While confirming, the lock is disabled along with the other off-court buttons, so only
		// the confirmation panel stays usable.
		enableHorsFieldBtns(false, false);
		enableReserve(false);
		enableLiberos(false);
		specialEventLayout.setVisibility(View.GONE);

		if(replacePlayerExceptional)
			remplaceExceptionnelLayout.setVisibility(View.GONE);

		String msg = getResources().getString(R.string.confirm_remplacement);
		// The format receives changeIn first, then changeOut.
		textViewconfirmRemplacement.setText(String.format(msg, ""+changeIn, ""+changeOut));

		confirmeRemplaceLayout.setVisibility(View.VISIBLE);
	}


	private void showDefaultEventPanel(CallbackMultiBoolean callback) {

		if (selectedInReserve != null) {
			selectedInReserve.setSelected(false);
			selectedInReserve = null;
		}

		// Every pending action mode is cleared so no half-finished gesture survives. setStarted is
		// not touched and keeps its value.
		giveBlessure = defineLibero = replacePlayerExceptional = invertPlayer = givePenality = giveBlessure = remplaceBlesse = remplaceExcluded = remplaceExcludedAndScoreAdverse = chooseDesignatedCaptain = replacePlayerConfirmation = false;
		// -1 means no libero replacement is pending on that side.
		replaceLiberoOutLeft=replaceLiberoOutRight=-1;

		enableFieldPlayer(true);
		enableHorsFieldBtns(true, true);
		enableReserve(true);
		enableLiberos(true);
		// Score buttons only actually enable once the set has started.
		enableScoreBtns(true, false);

		selectFieldPlayer(false);
		textViewconfirmRemplacement.setText("");

		confirmeRemplaceLayout.setVisibility(View.GONE);
		remplaceExceptionnelLayout.setVisibility(View.GONE);
		remplaceLiberoLayout.setVisibility(View.GONE);
		confirmePenaliteLayout.setVisibility(View.GONE);
		choisirCapitaineDesigne.setVisibility(View.GONE);
		blessureRemplacantLayout.setVisibility(View.GONE);
		exclutRemplacantLayout.setVisibility(View.GONE);
		liberoLayout.setVisibility(View.GONE);
		blessureLayout.setVisibility(View.GONE);
		intervertFieldPlayer.setVisibility(View.GONE);
		specialEventLayout.setVisibility(View.VISIBLE);

		// Captain presence for both sides is computed even with no callback.
		boolean captainLeft = hasCaptainOnField("G");
		boolean captainRight = hasCaptainOnField("D");
		if(callback != null) {
			callback.onActionFinished(captainLeft, captainRight);
		}
	}


	/**
	* Effectuer un claim
	* @param side Côté de l'équipe (G ou D)
	 */
	public void askClaim(String side) {
		// A claim is recorded only when hasClaim returns -1 for this side. Otherwise an error
		// toast is shown and no event is added.
		if (MatchUtils.hasClaim(currentMatch, currentSet, side) == -1L) {
			HashMap<String, Object> parameters = new HashMap<>();
			parameters.put("team", side.equals(currentSet.getLocal().getSide()) ? "local" : "visitor");
			addEvent(currentSet, EEventType.CLAIM.getName(), parameters, null);
		} else {

			showToastMessage(activity, R.string.error_reclamation, Toast.LENGTH_LONG);

		}
	}

	/**
	 * /!\ warn -> no showEventPanel
	 * Remplacer un joueur sur le terrain ou annuler un remplacement en le repassant joueur de réserve.
	 * Le incr du nombre de remplacement se fait ici.
	 * La mise à jour et save en base des modifications se fait ici.
	 * @param playerIn      Joueur entrant sur le terrain
	 * @param playerOut     Joueur quittant le terrain
	 * @param side          Côté de l'équipe (G ou D)
	 * @param undo          Vrai si le remplacement doit être annulé, faux sinon
	 * @param exceptional   Vrai si le remplacement est exceptionnel
	 */
	public void replacePlayer(String side, int playerIn, int playerOut, Boolean undo, Boolean exceptional) {

		//Equipe 1
		if (currentSet.getLocal().getSide().compareTo(side) == 0) {
			//Retrait du joueur entrant de la réserve
			if (currentSet.getLocal().getReplacements().indexOf(playerIn) >= 0) {
				// indexOf yields an int, so remove(int) drops the entry at that position. Passing
				// playerIn itself would also pick remove(int) and treat the shirt number as an
				// index.
				currentSet.getLocal().getReplacements().remove(currentSet.getLocal().getReplacements().indexOf(playerIn));
			}
			//A moins que le joueur remplacé soit un libero
			if (currentMatch.getPrematch().getLocal().getLibero().indexOf(playerOut) < 0) {
				//Sortie du joueur en réserve
				currentSet.getLocal().getReplacements().add(playerOut);
			}

			//Determiner la position du joueur out
			int position = currentSet.getLocal().getFields(currentMatch).indexOf(playerOut);
			//Remplacer la sortie du tableau en entrée
			switch (position) {
				// Slot index 0 to 5 maps to setI to setVi. If playerOut is not on the field,
				// position is -1 and no slot is written, though the reserve list above has already
				// changed.
				case 0:
					currentSet.getLocal().getField().setI(playerIn);
					break;
				case 1:
					currentSet.getLocal().getField().setIi(playerIn);
					break;
				case 2:
					currentSet.getLocal().getField().setIii(playerIn);
					break;
				case 3:
					currentSet.getLocal().getField().setIv(playerIn);
					break;
				case 4:
					currentSet.getLocal().getField().setV(playerIn);
					break;
				case 5:
					currentSet.getLocal().getField().setVi(playerIn);
					break;
			}
				openBase();
				if (side.equals(currentSet.getLocal().getSide())) {
					// A designated captain leaving the court is cleared to -1 and saved at once,
					// so hasCaptainOnField no longer finds them.
					if (currentSet.getLocal().getDesignatedCaptain() == playerOut) {
						currentSet.getLocal().setDesignatedCaptain(-1);
						setTeamDao.update(currentSet.getLocal(), true);
					}
				} else {
					if (currentSet.getVisitor().getDesignatedCaptain() == playerOut) {
						currentSet.getVisitor().setDesignatedCaptain(-1);
						setTeamDao.update(currentSet.getVisitor(), true);
					}
				}
				closeBase();

		} else if (currentSet.getVisitor().getSide().compareTo(side) == 0) {
			//Retrait du joueur entrant de la réserve
			if (currentSet.getVisitor().getReplacements().indexOf(playerIn) >= 0) {
				currentSet.getVisitor().getReplacements().remove(currentSet.getVisitor().getReplacements().indexOf(playerIn));
			}
			//A moins que le joueur remplacé soit un libero
			if (currentMatch.getPrematch().getVisitor().getLibero().indexOf(playerOut) < 0) {
				//Sortie du joueur en réserve
				currentSet.getVisitor().getReplacements().add(playerOut);
			}

			//Determiner la position du joueur out
			int position = currentSet.getVisitor().getFields(currentMatch).indexOf(playerOut);
			//Remplacer la sortie du tableau en entrée
			switch (position) {
				case 0:
					currentSet.getVisitor().getField().setI(playerIn);
					break;
				case 1:
					currentSet.getVisitor().getField().setIi(playerIn);
					break;
				case 2:
					currentSet.getVisitor().getField().setIii(playerIn);
					break;
				case 3:
					currentSet.getVisitor().getField().setIv(playerIn);
					break;
				case 4:
					currentSet.getVisitor().getField().setV(playerIn);
					break;
				case 5:
					currentSet.getVisitor().getField().setVi(playerIn);
					break;
			}
			openBase();
				//Update sur base de données !


				if (side.equals(currentSet.getLocal().getSide())) {
					if (currentSet.getLocal().getDesignatedCaptain() == playerOut) {
						currentSet.getLocal().setDesignatedCaptain(-1);
						setTeamDao.update(currentSet.getLocal(), true);
					}
				} else {
					if (currentSet.getVisitor().getDesignatedCaptain() == playerOut) {
						currentSet.getVisitor().setDesignatedCaptain(-1);
						setTeamDao.update(currentSet.getVisitor(), true);
					}
				}
				closeBase();

		} else {

			// Side matches neither team, so reserve and field are left untouched here.
			showToastMessage(activity, R.string.alert_match, Toast.LENGTH_SHORT);
		}


		if (selectedInReserve != null) {
			selectedInReserve.setSelected(false);
		}
		selectedInReserve=null;
		// On undo the count only goes down when neither player is a libero, mirroring the
		// increment below. No REPLACEMENT event is recorded for an undo.
		if (undo) {
			//Annulation : décrément du nombre de remplacements
			if (currentSet.getLocal().getSide().equals(side)) {
				if (!(currentMatch.getPrematch().getLocal().getLibero().contains(playerIn) || currentMatch.getPrematch().getLocal().getLibero().contains(playerOut))) {
					currentSet.getLocal().setNbReplacement(currentSet.getLocal().getNbReplacement() - 1);
				}
			} else {
				if (!(currentMatch.getPrematch().getVisitor().getLibero().contains(playerIn) || currentMatch.getPrematch().getVisitor().getLibero().contains(playerOut))) {
					currentSet.getVisitor().setNbReplacement(currentSet.getVisitor().getNbReplacement() - 1);
				}
			}
		} else {


			HashMap<String, Object> parameters = new HashMap<>();
			parameters.put("team", side.compareTo(currentSet.getLocal().getSide())==0 ? "local" : "visitor");
			parameters.put("in", ""+playerIn);
			parameters.put("out", ""+playerOut);
			// Unlike the other entries, "exceptional" is stored as a Boolean, not a string.
			parameters.put("exceptional", exceptional);

			if (currentSet.getLocal().getSide().equals(side)) {
				if (!(currentMatch.getPrematch().getLocal().getLibero().contains(playerIn) || currentMatch.getPrematch().getLocal().getLibero().contains(playerOut))) {
					// Exceptional replacements and libero exchanges never count toward
					// nbReplacement. The "libero" flag records which kind was logged.
					if (!exceptional)
						currentSet.getLocal().setNbReplacement(currentSet.getLocal().getNbReplacement() + 1);
					parameters.put("libero", "0");
				} else {
					parameters.put("libero", "1");
				}
			} else {
				if (!(currentMatch.getPrematch().getVisitor().getLibero().contains(playerIn) || currentMatch.getPrematch().getVisitor().getLibero().contains(playerOut))) {
					if (!exceptional)
						currentSet.getVisitor().setNbReplacement(currentSet.getVisitor().getNbReplacement() + 1);
					parameters.put("libero", "0");
				} else {
					parameters.put("libero", "1");
				}
			}
			addEvent(currentSet, EEventType.REPLACEMENT.getName(), parameters, null);
			//Update sur base de données !
			openBase();
			// Both teams are saved whatever the side, after the event has been added.
			setTeamDao.update(currentSet.getLocal(), true);
			setTeamDao.update(currentSet.getVisitor(), true);
			closeBase();
		}


				// Refreshes the replacement indicator and reloads the match, both after a
				// replacement and after an undo.
				replacementIndicator();
				loadMatch();

	}

	/**
	* Activer ou déscativer les boutons dédiée aux liberos
	* @param isEnabled Vrai si le bouton doit être interactif
	 */
	public void enableLiberos(boolean isEnabled) {
		setEnabledLiberoRight(isEnabled);
		setEnabledLiberoLeft(isEnabled);
	}

	private void setEnabledLiberoRight(boolean isEnabled) {

		liberoRight1.setEnabled(isEnabled);
		liberoRight2.setEnabled(isEnabled);
	}

	/**
	* Activer ou déscativer les boutons dédiée aux joueurs remplaçants
	* @param isEnabled Vrai si le bouton doit être interactif
	 */
	public void enableReserve(boolean isEnabled) {
		setEnabledRemplacantLeft(isEnabled);
		setEnabledRemplacantRight(isEnabled);
		setEnabledRemplacantLiberoRight(isEnabled);
		setEnabledRemplacantLiberoLeft(isEnabled);
	}

	/**
	* Activer ou désactiver les boutons du joueur coté board et réserve
	* @param  side Le côté des joueur
	* @param  isEnabled           Vrai si le bouton doit être interactif
	 */
	public void enablePlayerAndReserve(String side, boolean isEnabled) {
		// "D" is the right side and "G" the left. Any other value changes nothing.
		if (side.equals("D")) {
			setEnabledFieldRight(isEnabled);
			setEnabledRemplacantRight(isEnabled);
			setEnabledLiberoRight(isEnabled);
			setEnabledRemplacantLiberoRight(isEnabled);
			coachRight.setEnabled(isEnabled);
		} else if(side.equals("G")){
			setEnabledFieldLeft(isEnabled);
			setEnabledRemplacantLeft(isEnabled);
			setEnabledLiberoLeft(isEnabled);
			setEnabledRemplacantLiberoLeft(isEnabled);
			coachLeft.setEnabled(isEnabled);
		}
	}

	private void setEnabledLiberoLeft(boolean isEnabled) {
		liberoLeft1.setEnabled(isEnabled);
		liberoLeft2.setEnabled(isEnabled);
	}

	/**
	* Activer ou déscative les boutons en dehors du terrain
	* @param isEnabled Vrai si le bouton doit être interactif
	 * @param isEnabledLock Vrai si le "verrou" doit être interactif
	 */
	public void enableHorsFieldBtns(boolean isEnabled, boolean isEnabledLock) {
		txtEquipeLeft.setEnabled(isEnabled);
		txtEquipeRight.setEnabled(isEnabled);

		coachLeft.setEnabled(isEnabled);
		coachRight.setEnabled(isEnabled);
		buttonAnnuler.setEnabled(isEnabled);
		// buttonAnnuler and buttonLock are not bound by annotation and start null. They must be
		// assigned before this runs.
		buttonLock.setEnabled(isEnabledLock);

		// setStarted is unboxed here and must be non-null. Before the set starts, the score
		// buttons are not touched by this call.
		if (setStarted) {
			enableScoreBtns(isEnabled, false);
		}
	}

	/**
	* Permet d'activer ou de désactiver les boutons de score qui permettent d'ajouter un point
	* @param isEnabled Vrai si les boutons doivent être interactifs
	 * @param isDelayed Vrai si l'action ne doit pas avoir lieu immédiatement
	 */
	public void enableScoreBtns(boolean isEnabled, boolean isDelayed) {
		if (isDelayed) {
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one. The buttons change 700 ms later, not at once.
			new Handler().postDelayed(() -> enableScoreBtns(isEnabled), 700);
		} else {
			enableScoreBtns(isEnabled);
		}
	}

	/**
	* Permet d'activer ou de désactiver les boutons pour ajouter des points aux deux équipes
	* @param isEnabled Vrai si les boutons doivent être interactifs
	 */
	public void enableScoreBtns(boolean isEnabled) {
		// While the match is in time-out, the score buttons are left as they are in both
		// directions.
		if (matchIsTimeOut()) return;
		if (isEnabled) {
			if (setStarted) {
				addScoreButtonLeft.setEnabled(true);
				addScoreButtonRight.setEnabled(true);
			} else {
				addScoreButtonLeft.setEnabled(false);
				addScoreButtonRight.setEnabled(false);
			}
		} else {
			//Si isEnabled false, tout bloquer
			addScoreButtonLeft.setEnabled(false);
			addScoreButtonRight.setEnabled(false);
		}
	}

	/**
	* Sélectionner ou désélectionner tous les joueurs sur le terrain des deux équipes
	* @param isSelected Vrai si les joueurs doivent être sélectionnés
	 */
	public void selectFieldPlayer(boolean isSelected) {

		position1Right.setSelected(isSelected);
		position2Right.setSelected(isSelected);
		position3Right.setSelected(isSelected);
		position4Right.setSelected(isSelected);
		position5Right.setSelected(isSelected);
		position6Right.setSelected(isSelected);
		position1Left.setSelected(isSelected);
		position2Left.setSelected(isSelected);
		position3Left.setSelected(isSelected);
		position4Left.setSelected(isSelected);
		position5Left.setSelected(isSelected);
		position6Left.setSelected(isSelected);

		// After any selection change, score and time-out buttons are forced off again if the set
		// has not started.
		checkStartedState();
	}

	/**
	* Désactiver les boutons de score et de temps mort si le set n'a pas commencé
	 */
	public void checkStartedState() {
		if (!setStarted) {
			enableScoreBtns(false, false);
			enableTimeOutBtns(false);
		}
	}


	public void enableCancelSpecialsActionsBtns(boolean isEnabled) {
		annuleExclutRemplacant.setEnabled(isEnabled);
		annuleBlessure.setEnabled(isEnabled);
		annuleBlessureRemplacant.setEnabled(isEnabled);
		annuleIntervertion.setEnabled(isEnabled);
		annuleLibero.setEnabled(isEnabled);
		annuleRemplacementExceptionnel.setEnabled(isEnabled);
		annuleRemplacement.setEnabled(isEnabled);
		annuleRemplacementLibero.setEnabled(isEnabled);
		annulePenalite.setEnabled(isEnabled);
	}


	/**
	* Activer ou déscativer les boutons dédiée à des évènements spéciaux
	* @param isEnabled Vrai si le bouton doit être interactif
	 */
	public void enableSpecialBtns(boolean isEnabled) {
		// Alpha 255 is fully opaque and 128 about half, so disabled buttons look faded.
		buttonExceptionalEventLeft.getBackground().setAlpha(isEnabled ? 255 : 128);
		buttonExceptionalEventLeft.setEnabled(isEnabled);

		buttonExceptionalEventRight.getBackground().setAlpha(isEnabled ? 255 : 128);
		buttonExceptionalEventRight.setEnabled(isEnabled);

		// When disabled, the cancel button is removed from the layout (GONE), not just hidden.
		buttonAnnuler.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
		// Time-out buttons follow only once the set has started. Before that they stay as
		// checkStartedState left them.
		if (setStarted) {
			enableTimeOutBtns(isEnabled);
		}
	}

	/**
	* Activer ou désactiver les boutons dédiés aux temps morts.
	* @param isEnabled Vrai si les boutons doivent être intéractifs
	 */
	public void enableTimeOutBtns(boolean isEnabled) {

		//Time Out local
		buttonTempsMortLeft.getBackground().setAlpha(isEnabled ? 255 : 128);
		buttonTempsMortLeft.setEnabled(isEnabled);

		//Time Out visiteur
		buttonTempsMortRight.getBackground().setAlpha(isEnabled ? 255 : 128);
		buttonTempsMortRight.setEnabled(isEnabled);

	}


}
