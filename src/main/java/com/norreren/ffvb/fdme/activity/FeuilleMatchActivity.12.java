package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.EventDAO;
import com.norreren.ffvb.fdme.dao.SetTeamDAO;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.PreMatchTeam;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.SetTeam;
import com.norreren.ffvb.fdme.model.Signature;
import com.norreren.ffvb.fdme.model.Team;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.utils.EventUtils;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.norreren.ffvb.fdme.utils.NumberUtils;
import com.norreren.ffvb.fdme.utils.PenalityUtils;
import com.google.android.material.navigation.NavigationView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * <b>Description : </b><br>
 * Activity used to show match sheet screen
 */
public class FeuilleMatchActivity extends FFVBActivity implements IProtocoleCommentaire, IProtocoleFinDeMatch, NavigationView.OnNavigationItemSelectedListener, IProtocoleCorrection
{
	/**
	 * Log tag
	 */
	protected static final String LOG_PREFIX = FeuilleMatchActivity.class.getSimpleName();

	/**
	 * The activity
	 */
	Activity activity;

	@BindView(R.id.choisirCapitaineDesigne)
	LinearLayout choisirCapitaineDesigne;
	@BindView(R.id.liberoLeft1)
	Button liberoLeft1;
	@BindView(R.id.liberoLeft2)
	Button liberoLeft2;
	@BindView(R.id.liberoRight1)
	Button liberoRight1;
	@BindView(R.id.liberoRight2)
	Button liberoRight2;
	@BindView(R.id.scoreEquipeLeft)
	TextView scoreEquipeLeft;
	@BindView(R.id.scoreEquipeRight)
	TextView scoreEquipeRight;
	@BindView(R.id.specialEventLayout)
	LinearLayout specialEventLayout;

	Match currentMatch = new Match();
	Set currentSet = new Set();
	List<Integer> originalReserveSideG = null;
	List<Integer> originalReserveSideD = null;
	String noReservePlayer = "";
	Integer replaceLiberoOutLeft = -1;
	Integer replaceLiberoOutRight = -1;
	Boolean chooseDesignatedCaptain;
	EventDAO eventDao;
	SetTeamDAO setTeamDao;
	DAOBase daoBase;

	/**
	 * <b>Description : </b><br>
	 * Method for getting the role of a button on reserve
	 * @param team the team
	 * @param number the id of the button
	 * @param captain the captain id
	 * @param side left or right
	 * @return the role
	 */
	public String getReplacementButtonRole(Team team, Integer number, Integer captain, String side){
		String role = "";
		// The checks run in priority order: injured first, then excluded, then reserve. The
		// captain gets its own set of styles, and the reserve variant applies when the player
		// started in the original reserve list of that side.
		if(number != null && number.equals(captain)){
			if(team.getInjuried().contains(number))
				if(side.equals("G") ? originalReserveSideG.indexOf(number) >= 0 : originalReserveSideD.indexOf(number) >= 0)
					role = "captainReserveInjuried";
				else
					role = "captainInjuried";
			else if(MatchUtils.playerIsExcluded(activity, currentSet, team.getPenalities(), number)){
				if(side.equals("G") ? originalReserveSideG.indexOf(number) >= 0 : originalReserveSideD.indexOf(number) >= 0)
					role = "captainReserveExcluded";
				else
					role = "captainExcluded";
			}
			else if(side.equals("G") ? originalReserveSideG.indexOf(number) >= 0 : originalReserveSideD.indexOf(number) >= 0)
				role = "captainReserve";
			else
				role = "captain";
		}
		else{
			// Membership in the original reserve list of the side picks the reserve styles. The
			// list for the side being drawn must be filled before this is called.
			if(side.equals("G") ? originalReserveSideG.indexOf(number) >= 0 : originalReserveSideD.indexOf(number) >= 0){
				if(team.getInjuried().contains(number))
					role = "reserveInjuried";
				else if(MatchUtils.playerIsExcluded(activity, currentSet, team.getPenalities(), number))
					role = "reserveExcluded";
				else
					role = "reserve";
			}
			else if(team.getInjuried().contains(number))
				role = "playerInjuried";
			else if(MatchUtils.playerIsExcluded(activity, currentSet, team.getPenalities(), number))
				role = "playerExcluded";
			else
				role = "player";
		}
		return role;
	}

	/**
	 * <b>Description : </b><br>
	 * Method used for getting the role of a button when it should be set on the field
	 * @param number the button id
	 * @param libero the libero ids
	 * @param captain the captai id
	 * @param side the side (left for right)
	 * @return the role
	 */
	public String getFieldButtonRole(Integer number, List<Integer> libero, Integer captain, String side){
		// The default marks a player who started in the original reserve and is now on the field.
		// The captain check comes before the libero check, so a captain who is also listed as
		// libero is drawn as captain.
		String role = "reserveField";
		if (number != null && number.equals(captain)){
			if(side.equals("G") ? originalReserveSideG.indexOf(number) >= 0 : originalReserveSideD.indexOf(number) >= 0)
				role = "captainReserve";
			else
				role = "captain";
		}
		else if(libero.indexOf(number) >= 0){
			role = "liberoField";
		}
		else{
			// Only players who were not in the original reserve get the plain field style.
			if(side.equals("G") ? originalReserveSideG.indexOf(number) < 0  : originalReserveSideD.indexOf(number) < 0)
				role = "playerField";
		}
		return role;
	}

	/**
	 * <b>Description : </b><br>
	 * Method for checking is the captain is on the field. If so, save it on the base, if not, denote designated captain
	 * @param side captain's side
	 */
	public boolean hasCaptainOnField(String side){
		List<Integer> fields = new ArrayList<>();
		int capitaineDeclare = -1;
		if (currentSet.getLocal().getSide().equals(side))
		{
			fields = currentSet.getLocal().getFields(currentMatch);
			capitaineDeclare = currentMatch.getPrematch().getLocal().getCaptain();
		}
		else
		{
			fields = currentSet.getVisitor().getFields(currentMatch);
			capitaineDeclare = currentMatch.getPrematch().getVisitor().getCaptain();
		}

		//Le capitaine n'est pas présent dans la rotation
		if (fields.indexOf(capitaineDeclare) < 0){
			if(side.equals("G")){
				int designatedCaptain;
				if(side.equals(currentSet.getLocal().getSide()))
					designatedCaptain = currentSet.getLocal().getDesignatedCaptain();
				else
					designatedCaptain = currentSet.getVisitor().getDesignatedCaptain();

				if(designatedCaptain < 0){
					chooseDesignatedCaptain = true;
					setEnabledFieldLeft(true);
					setEnabledFieldRight(false);

					specialEventLayout.setVisibility(View.GONE);
					choisirCapitaineDesigne.setVisibility(View.VISIBLE);

					enableReserve(false);
					enableLiberos(false);
					enableHorsFieldBtns(false,false);
					return false;
				}
				else{
					// setLicenceeButton always enables the button, so the enabled state read
					// before the redesign is put back after it.
					Button btnCaois = getPlayerPosition(side,Integer.toString(designatedCaptain));
					if(btnCaois.isEnabled()){
						setLicenceeButton(btnCaois, "designatedCaptain", designatedCaptain);
						btnCaois.setEnabled(true);
					}
					else {
						setLicenceeButton(btnCaois, "designatedCaptain", designatedCaptain);
						btnCaois.setEnabled(false);
					}
					return true;
				}
			}
			else if(side.equals("D")){
				int designatedCaptain;
				if(side.equals(currentSet.getLocal().getSide()))
					designatedCaptain = currentSet.getLocal().getDesignatedCaptain();
				else
					designatedCaptain = currentSet.getVisitor().getDesignatedCaptain();

				if(designatedCaptain < 0){
					chooseDesignatedCaptain = true;
					setEnabledFieldLeft(false);
					setEnabledFieldRight(true);

					specialEventLayout.setVisibility(View.GONE);
					choisirCapitaineDesigne.setVisibility(View.VISIBLE);

					enableReserve(false);
					enableLiberos(false);
					enableHorsFieldBtns(false,false);
				}
				else{
					Button btnCaois = getPlayerPosition(side,Integer.toString(designatedCaptain));
					if(btnCaois.isEnabled()){
						setLicenceeButton(btnCaois, "designatedCaptain", designatedCaptain);
						btnCaois.setEnabled(true);
					}
					else {
						setLicenceeButton(btnCaois, "designatedCaptain", designatedCaptain);
						btnCaois.setEnabled(false);
					}
					return true;
				}
				return false;
			}
			// A side other than "G" or "D" returns false without changing anything.
			return false;
		}
		//Le capitaine est présent, retrait du capitaines désigné
		else{
			openBase();
			if(side.equals(currentSet.getLocal().getSide())){
				currentSet.getLocal().setDesignatedCaptain(-1);
				setTeamDao.update(currentSet.getLocal(), true);
			}
			else{
				currentSet.getVisitor().setDesignatedCaptain(-1);
				setTeamDao.update(currentSet.getVisitor(), true);
			}
			closeBase();
			return true;
		}
	}

	/**
	 * <b>Description : </b><br>
	 * Method for enabling field players
	 *
	 * @param enabled true if enabled, else false
	 */
	public void enableFieldPlayer(boolean enabled){
		// Both sides receive the same state. One-sided enabling goes through setEnabledFieldLeft
		// and setEnabledFieldRight directly.
		setEnabledFieldLeft(enabled);
		setEnabledFieldRight(enabled);
	}

	/**
	 * <b>Description : </b><br>
	 * Method used for setting button design
	 * @param button the button
	 * @param role the role
	 * @param number the id
	 */
	public void setLicenceeButton(Button button, String role, int number){
		//Reinitialize button sets
		button.setSelected(false);
		// A negative number leaves the button as it is, apart from clearing the selection.
		if(number >= 0){
			try{
				switch(role){
					case "player" :
						button.setBackgroundResource(R.drawable.button_player);
						button.setTextColor(ContextCompat.getColor(activity, R.color.white100));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "playerInjuried" :
						button.setBackgroundResource(R.drawable.button_player_injuried);
						button.setTextColor(ContextCompat.getColor(activity, R.color.white100));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "playerExcluded" :
						button.setBackgroundResource(R.drawable.button_player_excluded);
						button.setTextColor(ContextCompat.getColor(activity, R.color.white100));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "playerField" :
						button.setBackgroundResource(R.drawable.button_player_field);
						button.setTextColor(ContextCompat.getColor(activity, R.color.white100));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "captain" :
						button.setBackgroundResource(R.drawable.button_captain_player);
						button.setTextColor(ContextCompat.getColor(activity, R.color.white100));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "captainReserve" :
						button.setBackgroundResource(R.drawable.button_captain_reserve);
						button.setTextColor(ContextCompat.getColor(activity, R.color.black));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "captainInjuried" :
						button.setBackgroundResource(R.drawable.button_captain_player_injuried);
						button.setTextColor(ContextCompat.getColor(activity, R.color.white100));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "captainReserveInjuried" :
						button.setBackgroundResource(R.drawable.button_captain_reserve_injuried);
						button.setTextColor(ContextCompat.getColor(activity, R.color.black));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "captainExcluded" :
						button.setBackgroundResource(R.drawable.button_captain_player_excluded);
						button.setTextColor(ContextCompat.getColor(activity, R.color.white100));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "captainReserveExcluded" :
						button.setBackgroundResource(R.drawable.button_captain_reserve_excluded);
						button.setTextColor(ContextCompat.getColor(activity, R.color.black));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "reserve" :
						button.setBackgroundResource(R.drawable.button_reserve);
						button.setTextColor(ContextCompat.getColor(activity, R.color.black));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "reserveInjuried" :
						button.setBackgroundResource(R.drawable.button_reserve_injuried);
						button.setTextColor(ContextCompat.getColor(activity, R.color.black));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "reserveExcluded" :
						button.setBackgroundResource(R.drawable.button_reserve_excluded);
						button.setTextColor(ContextCompat.getColor(activity, R.color.black));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "reserveField" :
						button.setBackgroundResource(R.drawable.button_reserve_field);
						button.setTextColor(ContextCompat.getColor(activity, R.color.black));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "designatedCaptain" :
						button.setBackgroundResource(R.drawable.button_captain_designed);
						button.setTextColor(ContextCompat.getColor(activity, R.color.white100));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "libero" :
						button.setBackgroundResource(R.drawable.button_libero);
						button.setTextColor(ContextCompat.getColor(activity, R.color.black));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "liberoInjuried" :
						button.setBackgroundResource(R.drawable.button_libero_injuried);
						button.setTextColor(ContextCompat.getColor(activity, R.color.black));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "liberoExcluded" :
						button.setBackgroundResource(R.drawable.button_libero_excluded);
						button.setTextColor(ContextCompat.getColor(activity, R.color.black));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					case "liberoField" :
						button.setBackgroundResource(R.drawable.button_libero_field);
						button.setTextColor(ContextCompat.getColor(activity, R.color.black));
						button.setText(Integer.toString(number));
						button.setEnabled(true);
						break;
					default :
						// An unknown or empty role shows an empty slot. Libero slots stay enabled
						// so a libero can still be assigned there, and every other button is
						// disabled.
						button.setBackgroundResource(R.drawable.button_no_player);
						if(liberoLeft1.getId() == button.getId() || liberoLeft2.getId() == button.getId() ||
								liberoRight1.getId() == button.getId() || liberoRight2.getId() == button.getId()){
							button.setEnabled(true);
							button.setText("");
							button.setTextColor(ContextCompat.getColor(activity, R.color.greyFFVB));
						}
						else{
							button.setEnabled(false);
							button.setText("");
							button.setTextColor(ContextCompat.getColor(activity, R.color.white100));
						}
						break;
				}
			}
			catch (Exception ex){
				button.setBackgroundResource(R.drawable.button_grey_light);
				button.setTextColor(ContextCompat.getColor(activity, R.color.black));
				button.setText(Integer.toString(number));
				button.setEnabled(true);
				Log.e(LOG_PREFIX,"Unable to design button : "+ ex);
			}
		}
	}

	//Region TRATTEMENT SUR LES MARQUEURS
	/**
	 * <b>Description : </b><br>
	 * Handle button clicks for directly adding a point
	 * @param v the view
	 */
	public void clickScorePlus(View v){
		showDefaultEventPanel(null);
		// The button stays disabled while the point is handled, so a second tap cannot add another
		// point. It is enabled again only when no libero replacement is waiting on either side and
		// the match is not in a timeout.
		v.setEnabled(false);
		scorePlus(v);
		if(replaceLiberoOutLeft < 0 && replaceLiberoOutRight < 0 && !matchIsTimeOut())
			enableScoreBtns(true, true);
	}

	/**
	 * <b>Description : </b><br>
	 * Method for adding point to a score
	 * @param v the view clicked
	 */
	public void scorePlus(View v){
		TextView label;
		String cote;
		switch(v.getId()){
			case R.id.addScoreButtonLeft:
				label = scoreEquipeLeft;
				cote = "G";
				break;
			case R.id.addScoreButtonRight:
				label = scoreEquipeRight;
				cote = "D";
				break;
			default:
				return;
		}

		SetTeam currentTeam;
		String teamKey;
		if (currentSet.getLocal().getSide().compareTo(cote) == 0)
		{
			teamKey = "local";
			currentTeam = currentSet.getLocal();
		}
		else if (currentSet.getVisitor().getSide().compareTo(cote) == 0)
		{
			teamKey = "visitor";
			currentTeam = currentSet.getVisitor();
		}
		else
		{
			// A side held by neither team adds no point and records no event.
			return;
		}

		// From here cote holds the team key ("local" or "visitor"), not the side letter, because
		// the event, the animation and checkScore all work by team.
		cote = teamKey;
		int nbPoint = currentTeam.getScore();
		//Mise à jour du label
		nbPoint += 1;
		currentTeam.setScore(nbPoint);
		label.setText(Integer.toString(nbPoint));

		// Both flags are read before the service is reassigned below, so they show whether this
		// team was receiving when it scored. After the two setService calls the scoring team
		// always holds the service, so reading them later would always give false.
		boolean lostServiceBefore = !currentTeam.getService();
		boolean getService = !currentTeam.getService();
		currentSet.getLocal().setService(cote.equals("local"));
		currentSet.getVisitor().setService(cote.equals("visitor"));

		serviceIndicator();

		HashMap<String, Object> infos = new HashMap<>();
		scoreAnimation(cote);
		infos.put("team",cote);
		//Ajout de l'évènement de score à la base
		addEvent(currentSet, EEventType.SCORE.getName(), infos, null);
		openBase();
		setTeamDao.update(currentSet.getLocal(), true);
		setTeamDao.update(currentSet.getVisitor(), true);
		closeBase();

		checkScore(nbPoint, cote, getService, lostServiceBefore);
	}

	/**
	 * <b>Description : </b><br>
	 * Mthod for checking if we need to ask a replacement for libero
	 */
	public void checkLiberoForTeam(String team){
		PreMatchTeam teamMatch;
		if(team.equals("local"))
			teamMatch = currentMatch.getPrematch().getLocal();
		else
			teamMatch = currentMatch.getPrematch().getVisitor();

		//Si l'équipe n'a plus de libero on s'arrête là
		if(Collections.frequency(teamMatch.getLibero(), -1) >= 2)
			return;

		//On regare si on a déjà un libero sur le terrain
		if(MatchUtils.hasLiberoOnField(currentMatch, team, currentSet, teamMatch.getLibero())){
			return;
		}

		//On regarde si un libero est encore en réserve
		Button liberoBtn = null;
		Button liberoFirst;
		if(team.equals("local"))
			if(currentSet.getLocal().getSide().equals("G"))
				liberoFirst = liberoLeft1;
			else
				liberoFirst = liberoRight1;
		else
			if(currentSet.getVisitor().getSide().equals("G"))
				liberoFirst = liberoLeft1;
			else
				liberoFirst = liberoRight1;

		String btn1Text = liberoFirst.getText().toString();

		Button liberoSecond;
		if(team.equals("local"))
			if(currentSet.getLocal().getSide().equals("G"))
				liberoSecond = liberoLeft2;
			else
				liberoSecond = liberoRight2;
		else
			if(currentSet.getVisitor().getSide().equals("G"))
				liberoSecond = liberoLeft2;
			else
				liberoSecond = liberoRight2;
		String btn2Text = liberoSecond.getText().toString();

		// An empty button text means no libero is shown in that slot. The first slot is preferred,
		// and a libero is offered only if not injured and not excluded.
		if(!btn1Text.equals("") && currentMatch.getLocal().getInjuried().indexOf(NumberUtils.parseInt(btn1Text)) < 0 && !PenalityUtils.playerIsExcluded(activity, currentSet, currentMatch.getLocal().getPenalities(), NumberUtils.parseInt(btn1Text)))
			liberoBtn = liberoFirst;
		else if(!btn2Text.equals("") && currentMatch.getLocal().getInjuried().indexOf(NumberUtils.parseInt(btn2Text)) < 0 && !PenalityUtils.playerIsExcluded(activity, currentSet, currentMatch.getLocal().getPenalities(), NumberUtils.parseInt(btn2Text)))
			liberoBtn = liberoSecond;

		//Si un libero est en réserve, que l'on a pas de remplacements en cours, on affiche un tooltip
		if(liberoBtn != null && replaceLiberoOutLeft < 0 && replaceLiberoOutRight < 0){
			View anchorView;
			if(team.equals("local"))
				anchorView = currentSet.getLocal().getSide().equals("G") ? findViewById(R.id.liberoLeftLayout) : findViewById(R.id.liberoRightLayout);
			else
				anchorView = currentSet.getVisitor().getSide().equals("G") ? findViewById(R.id.liberoLeftLayout) : findViewById(R.id.liberoRightLayout);

			final SimpleTooltip tooltip;
			try{
				tooltip = new SimpleTooltip.Builder(this)
						.anchorView(anchorView)
						.text(R.string.txt_demande_changement_libero_tooltip)
						.gravity(48)
						.animated(true)
						.backgroundColor(ContextCompat.getColor(this, R.color.liberoFFVB))
						.arrowColor(ContextCompat.getColor(this, R.color.liberoFFVB))
						.transparentOverlay(true)
						.build();

				tooltip.show();
			}catch(Exception ex){
				Log.e(LOG_PREFIX ,ex.getMessage());
			}
		}
	}

	/**
	 * <b>Description : </b><br>
	 * Check starting technical timeout
	 */
	public void checkTempsMortTechnique(int nbPoint, String teamKey, boolean getService, boolean lostServiceBefore){
		boolean hasShowTimeOutTechnique = false;

		//Si le set est en cours de tie break
		String team = "local";
		// In a tie-break the first team to reach 8 points, while the other is still below 8,
		// triggers the change-of-side dialog. Because the other team must be below 8, this can
		// happen only once per tie-break.
		if(MatchUtils.isTieBreak(currentMatch)){
			//Si on arrive à 8 points et que l'autre équipe n'a pas atteint 8 pvoints
			if (nbPoint == 8 && (teamKey.equals(team) ? currentSet.getVisitor().getScore() < 8 : currentSet.getLocal().getScore() < 8))
			{
				HashMap<String, Object> parameters = new HashMap<>();
				parameters.put("team", teamKey);
				parameters.put("getService", getService ? "1" : "0");
				parameters.put("newScore", ""+nbPoint);
				// hasRotated is "1" when the team had lost the service before this point, which is
				// the case that rotated it in checkScore.
				parameters.put("hasRotated", !lostServiceBefore ? "0" : "1");
				showConfirmationDialog(activity.getResources().getString(R.string.alert_changement_cote), "switchSide", parameters);
				hasShowTimeOutTechnique = true;
			}
		}
		else
		{
			//Sinon si le match est en temps mort technique
			if (currentMatch.getTempsMortTechnique().isActif())
			{
				//Si on arrive sur un nombre de points définit à l'avance et si l'autre équipe n'a pas encore atteint ce nombre de points, on lance le temps mort technique
				int indexNbPoint = currentMatch.getTempsMortTechnique().getScores().indexOf(nbPoint);
				// Only the first team to reach one of the configured timeout scores starts the
				// technical timeout. If the other team already has that score, nothing is shown.
				if (indexNbPoint >= 0 && (teamKey.equals("local") ? currentSet.getVisitor().getScore() < (Integer) currentMatch.getTempsMortTechnique().getScores().get(indexNbPoint) : currentSet.getLocal().getScore() < (Integer) currentMatch.getTempsMortTechnique().getScores().get(indexNbPoint)))
				{
					showTimeOutTechnique(teamKey,getService, nbPoint);
					hasShowTimeOutTechnique = true;
				}
			}
		}

		//On verifie que l'autre équipe n'a pas encore de remplacement de libero au sol
		if(!hasShowTimeOutTechnique && getService){
			String otherTeam;
			if(teamKey.equals("local"))
				otherTeam = "visitor";
			else
				otherTeam = "local";

			checkLiberoForTeam(otherTeam);
		}
	}

	/**
	 * <b>Description : </b><br>
	 * Method for adding a match event to database, and update display
	 * @param currentSet the current set on which event is created
	 * @param type the type of the event
	 * @param infos the informations the event needs
	 */
	public void addEvent(Set currentSet, String type, HashMap<String, Object> infos, Signature sign){
		EventUtils.addMatchEvent(daoBase, eventDao, currentMatch, currentSet, type, sign, infos);
	}

	/**
	 * <b>Description : </b><br>
	 * Method for check if score need to have a point added, if set is finsh, or if there is a technique time out
	 * @param nbPoint the point to add
	 * @param teamKey the team key (visitos or local)
	 * @param getService indicate if the team should serve
	 * @param lostServiceBefore indicate if the team lost the service
	 */
	public void checkScore(int nbPoint, String teamKey, boolean getService, boolean lostServiceBefore){
		//If the set is finish
		if (MatchUtils.setIsFinish(currentMatch, currentSet))
		{
			showConfirmationDialog(activity.getResources().getString(R.string.alert_fin_set), "finishSet", null);
		}
		else{
			//Si l'équipe gagne le service elle doit effectuer une rotation
			if(lostServiceBefore){
				rotatePlayer(teamKey, true, nbPoint, getService);
			}
			else{
				checkTempsMortTechnique(nbPoint, teamKey, getService, lostServiceBefore);
			}
		}
	}

	/**
	 * <b>Description : </b><br>
	 * Auto finish the chosen set (called because one team has no reserve player left)
	 * @param currentSet the set to finish
	 */
	private void autoFinishSet(Set currentSet){
		//Get the last score (autofinish set with different score for each team)
		int finalScore;
		if(MatchUtils.isTieBreak(currentMatch))
			finalScore = currentMatch.getMatchNbPointTieBreak();
		else
			finalScore = currentMatch.getMatchNbPointSet();

		int nbPointLocal = currentSet.getLocal().getScore();
		int nbPointVisitor = currentSet.getVisitor().getScore();

		//If local team has no reserve player
		if(noReservePlayer.equals("local")){
			//Visitor team wins ; check if greater than the max points
			nbPointVisitor = nbPointLocal + currentMatch.getMatchNbPointEcart();
			if(nbPointVisitor < finalScore)
				nbPointVisitor = finalScore;
		}
		//If visitor team has no reserve player
		else if(noReservePlayer.equals("visitor")){
			nbPointLocal = nbPointVisitor + currentMatch.getMatchNbPointEcart();
			if(nbPointLocal < finalScore)
				nbPointLocal = finalScore;
		}

		//Edit set score
		editScoreSet(currentSet, false, nbPointLocal, nbPointVisitor);
		//Finish set
		finishSet(currentSet, true);
	}
}
