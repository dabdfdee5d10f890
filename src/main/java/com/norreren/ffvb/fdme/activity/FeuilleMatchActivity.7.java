package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.SetTeamDAO;
import com.norreren.ffvb.fdme.dao.TeamDAO;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Penality;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.Team;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.utils.EventUtils;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.norreren.ffvb.fdme.utils.NumberUtils;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Match sheet screen. The court is drawn as a left side "G" and a right side "D". Each side has
 * six position buttons, six reserve buttons and two libero-replacement buttons. The team on a side
 * is found by comparing currentSet.getLocal().getSide() with "G" or "D"; if they differ, that side
 * is the visitor.
 */
public class FeuilleMatchActivity extends FFVBActivity implements IProtocoleCommentaire, IProtocoleFinDeMatch, NavigationView.OnNavigationItemSelectedListener, IProtocoleCorrection {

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

	@BindView(R.id.remplacantLeft1)
	Button remplacantLeft1;
	@BindView(R.id.remplacantLeft2)
	Button remplacantLeft2;
	@BindView(R.id.remplacantLeft3)
	Button remplacantLeft3;
	@BindView(R.id.remplacantLeft4)
	Button remplacantLeft4;
	@BindView(R.id.remplacantLeft5)
	Button remplacantLeft5;
	@BindView(R.id.remplacantLeft6)
	Button remplacantLeft6;

	@BindView(R.id.remplacantRight1)
	Button remplacantRight1;
	@BindView(R.id.remplacantRight2)
	Button remplacantRight2;
	@BindView(R.id.remplacantRight3)
	Button remplacantRight3;
	@BindView(R.id.remplacantRight4)
	Button remplacantRight4;
	@BindView(R.id.remplacantRight5)
	Button remplacantRight5;
	@BindView(R.id.remplacantRight6)
	Button remplacantRight6;

	@BindView(R.id.liberoLeft1Replace)
	Button liberoLeft1Replace;
	@BindView(R.id.liberoLeft2Replace)
	Button liberoLeft2Replace;
	@BindView(R.id.liberoRight1Replace)
	Button liberoRight1Replace;
	@BindView(R.id.liberoRight2Replace)
	Button liberoRight2Replace;

	@BindView(R.id.blessureLayout)
	LinearLayout blessureLayout;
	@BindView(R.id.blessureRemplacantLayout)
	LinearLayout blessureRemplacantLayout;


	Activity activity;
	PlayersAutorisedLicence playersAutorisedLicence;

	Match currentMatch = new Match();
	Set currentSet = new Set();

	/**
	 * Reserve button tapped before a field player. While it is non-null, the next field tap
	 * completes a substitution.
	 */
	Button selectedInReserve = null;

	/**
	 * Set to "local" or "visitor" when an injured player of that team cannot be replaced.
	 */
	String noReservePlayer = "";

	/**
	 * These mode flags are tested in selectInField in a fixed order: invertPlayer, then
	 * chooseDesignatedCaptain, givePenality and giveBlessure. Only the first true one acts on a
	 * tap. They are Boolean objects, so each must be assigned before the first tap, because
	 * unboxing null throws.
	 */
	Boolean chooseDesignatedCaptain;
	Boolean givePenality;
	Boolean giveBlessure;
	Boolean remplaceBlesse;
	Boolean invertPlayer;
	Boolean remplaceExcludedAndScoreAdverse;
	/**
	 * Pending substitution, kept between the field tap and the confirmation. changeIn is the
	 * reserve number and changeOut is the field number.
	 */
	String changeSide;
	int changeOut;
	int changeIn;

	TeamDAO teamDao;
	SetTeamDAO setTeamDao;

	/**
	 * Handles a tap on any of the twelve court positions. The action depends on the active mode
	 * flag, or on whether a reserve player is already selected.
	 */
	@OnClick({R.id.position1Left, R.id.position2Left, R.id.position3Left, R.id.position4Left, R.id.position5Left, R.id.position6Left,
			R.id.position1Right, R.id.position2Right, R.id.position3Right, R.id.position4Right, R.id.position5Right, R.id.position6Right})
	public void selectInField(Button buttonSelected) {
		// Taps are ignored during a timeout.
		if (matchIsTimeOut()) return;
		// The button text is the player's shirt number.
		Integer fieldPlayer = NumberUtils.parseInt(buttonSelected.getText().toString());
		// Swap mode. Selecting a button clears every selection on the other side, so a swap pair
		// never spans both teams. The partner is the first other selected button in position order
		// 1 to 6. The id check keeps the tapped button from pairing with itself.
		if (invertPlayer) {
			buttonSelected.setSelected(true);
			if (getFieldSide(buttonSelected).equals("G")) {
				position1Right.setSelected(false);
				position2Right.setSelected(false);
				position3Right.setSelected(false);
				position4Right.setSelected(false);
				position5Right.setSelected(false);
				position6Right.setSelected(false);

				if (buttonSelected.getId() != R.id.position1Left && position1Left.isSelected()) {
					inversePlayer(NumberUtils.parseInt(buttonSelected.getText().toString()), NumberUtils.parseInt(position1Left.getText().toString()), "G", false);
				} else if (buttonSelected.getId() != R.id.position2Left && position2Left.isSelected()) {
					inversePlayer(NumberUtils.parseInt(buttonSelected.getText().toString()), NumberUtils.parseInt(position2Left.getText().toString()), "G", false);
				} else if (buttonSelected.getId() != R.id.position3Left && position3Left.isSelected()) {
					inversePlayer(NumberUtils.parseInt(buttonSelected.getText().toString()), NumberUtils.parseInt(position3Left.getText().toString()), "G", false);
				} else if (buttonSelected.getId() != R.id.position4Left && position4Left.isSelected()) {
					inversePlayer(NumberUtils.parseInt(buttonSelected.getText().toString()), NumberUtils.parseInt(position4Left.getText().toString()), "G", false);
				} else if (buttonSelected.getId() != R.id.position5Left && position5Left.isSelected()) {
					inversePlayer(NumberUtils.parseInt(buttonSelected.getText().toString()), NumberUtils.parseInt(position5Left.getText().toString()), "G", false);
				} else if (buttonSelected.getId() != R.id.position6Left && position6Left.isSelected()) {
					inversePlayer(NumberUtils.parseInt(buttonSelected.getText().toString()), NumberUtils.parseInt(position6Left.getText().toString()), "G", false);
				}
			} else if (getFieldSide(buttonSelected).equals("D")) {
				position1Left.setSelected(false);
				position2Left.setSelected(false);
				position3Left.setSelected(false);
				position4Left.setSelected(false);
				position5Left.setSelected(false);
				position6Left.setSelected(false);

				if (buttonSelected.getId() != R.id.position1Right && position1Right.isSelected()) {
					inversePlayer(NumberUtils.parseInt(buttonSelected.getText().toString()), NumberUtils.parseInt(position1Right.getText().toString()), "D", false);
				} else if (buttonSelected.getId() != R.id.position2Right && position2Right.isSelected()) {
					inversePlayer(NumberUtils.parseInt(buttonSelected.getText().toString()), NumberUtils.parseInt(position2Right.getText().toString()), "D", false);
				} else if (buttonSelected.getId() != R.id.position3Right && position3Right.isSelected()) {
					inversePlayer(NumberUtils.parseInt(buttonSelected.getText().toString()), NumberUtils.parseInt(position3Right.getText().toString()), "D", false);
				} else if (buttonSelected.getId() != R.id.position4Right && position4Right.isSelected()) {
					inversePlayer(NumberUtils.parseInt(buttonSelected.getText().toString()), NumberUtils.parseInt(position4Right.getText().toString()), "D", false);
				} else if (buttonSelected.getId() != R.id.position5Right && position5Right.isSelected()) {
					inversePlayer(NumberUtils.parseInt(buttonSelected.getText().toString()), NumberUtils.parseInt(position5Right.getText().toString()), "D", false);
				} else if (buttonSelected.getId() != R.id.position6Right && position6Right.isSelected()) {
					inversePlayer(NumberUtils.parseInt(buttonSelected.getText().toString()), NumberUtils.parseInt(position6Right.getText().toString()), "D", false);
				}
			}
		} else {
			selectFieldPlayer(false);
			if (getFieldSide(buttonSelected).equals("G")) {
				if (chooseDesignatedCaptain) {
					// A libero of the team on the tapped side cannot be designated captain.
					List<Integer> players = currentSet.getLocal().getSide().equals("G") ? currentMatch.getPrematch().getLocal().getLibero() : currentMatch.getPrematch().getVisitor().getLibero();
					if (!(players.indexOf(fieldPlayer) >= 0)) {
						setLicenceeButton(buttonSelected, "designatedCaptain", fieldPlayer);
						HashMap<String, Object> eventObject = new HashMap<>();
						eventObject.put("team", !"G".equals(this.currentSet.getLocal().getSide()) ? "visitor" : "local");
						eventObject.put("player", buttonSelected.getText().toString());
						addEvent(currentSet, EEventType.DESIGNATED_CAPTAIN.getName(), eventObject, null);
						// The captain is written only for the team on the tapped side. The write
						// runs between openBase and closeBase.
						openBase();
						if ("G".equals(currentSet.getLocal().getSide())) {
							currentSet.getLocal().setDesignatedCaptain(fieldPlayer);
							setTeamDao.update(currentSet.getLocal(), true);
						} else {
							currentSet.getVisitor().setDesignatedCaptain(fieldPlayer);
							setTeamDao.update(currentSet.getVisitor(), true);
						}
						closeBase();
						// When this flag is set, the opposing point is scored only after the
						// captain is stored.
						if (remplaceExcludedAndScoreAdverse) {
							scorePlusAdversaire("G");
						}
						showDefaultEventPanel(null);
					} else {
						showToastMessage(activity, R.string.alert_captain_libero, Toast.LENGTH_SHORT);
					}
				} else if (givePenality) {
					showGivePenality(buttonSelected);
				} else if (giveBlessure) {
					// "local" when the local team plays on this side, otherwise "visitor".
					String s1 = "G".compareTo(currentSet.getLocal().getSide()) == 0 ? "local" : "visitor";

					Team team = s1.compareTo("local") == 0 ? currentMatch.getLocal() : currentMatch.getVisitor();
					List<Penality> penalities = s1.compareTo("local") == 0 ? currentMatch.getLocal().getPenalities() : currentMatch.getVisitor().getPenalities();
					List<Integer> liberos = s1.compareTo("local") == 0 ? currentMatch.getPrematch().getLocal().getLibero() : currentMatch.getPrematch().getVisitor().getLibero();
					List<Integer> injured = team.getInjuried();
					List<Integer> surface = s1.compareTo("local") == 0 ? currentSet.getLocal().getReplacements() : currentSet.getVisitor().getReplacements();

					// A player already listed as injured is not added twice.
					if (!injured.contains(fieldPlayer)) {
						injured.add(fieldPlayer);
					}

					// The flag is cleared before the dialog and panels, so the next tap does not
					// record a second injury.
					giveBlessure = false;
					HashMap<String, Object> eventObject = new HashMap<>();
					eventObject.put("team", !"G".equals(this.currentSet.getLocal().getSide()) ? "visitor" : "local");
					eventObject.put("player", fieldPlayer.toString());
					addEvent(currentSet, EEventType.INJURY.getName(), eventObject, null);
					openBase();
					teamDao.update(team, false, playersAutorisedLicence);
					closeBase();

					// The updated team is stored back on the match on this side only.
					if (s1.compareTo("local") == 0) {
						currentMatch.setLocal(team);
					} else {
						currentMatch.setVisitor(team);
					}

					blessureLayout.setVisibility(View.GONE);
					showCommentaireAutoDialog(R.string.txt_protocole_commentaire, "checkReserve", true);
					List<Integer> availablePlayer = MatchUtils.getAvailableReservePlayer(currentMatch, currentSet, liberos, surface, s1);
					// An injured libero is checked against the set's replacement list (surface).
					// Any other player is checked against the available reserve players.
					if (!MatchUtils.checkReserve(activity, currentSet, penalities, injured, liberos.contains(fieldPlayer) ? surface : availablePlayer,
							liberos, EventUtils.getReplacementsEvent(currentSet, s1, ""), true)) {
						// With no valid replacement, only the injured team is recorded here and
						// the replacement panel stays hidden.
						noReservePlayer = !"G".equals(this.currentSet.getLocal().getSide()) ? "visitor" : "local";
					} else {
						blessureRemplacantLayout.setVisibility(View.VISIBLE);
						enableFieldPlayer(false);
						// For an injured libero, reserves are disabled and only the
						// libero-replacement buttons on this side are enabled. For any other
						// player, the libero buttons on this side are disabled instead.
						if (!liberos.contains(-1) && liberos.contains(fieldPlayer)) {
							enableReserve(false);
							setEnabledRemplacantLiberoLeft(true);
						} else if (liberos.contains(fieldPlayer)) {
							enableReserve(false);
							setEnabledRemplacantLiberoLeft(true);
						} else {
							setEnabledLiberoLeft(false);
							setEnabledRemplacantLiberoLeft(false);
						}
						// The next reserve pick is then treated as replacing the injured player.
						remplaceBlesse = true;
					}
				} else {
					if (selectedInReserve != null) {
						buttonSelected.setSelected(true);
						changeSide = "G";
						changeIn = NumberUtils.parseInt(selectedInReserve.getText().toString());
						changeOut = fieldPlayer;
						boolean isLiberoReplacement;
						if (currentSet.getLocal().getSide().equals("G")) {
							isLiberoReplacement = currentMatch.getPrematch().getLocal().getLibero().contains(changeIn);
						} else {
							isLiberoReplacement = currentMatch.getPrematch().getVisitor().getLibero().contains(changeIn);
						}
						// A libero coming in is applied at once. A regular substitution waits on
						// the confirmation panel, which reads changeSide, changeIn and changeOut.
						if (isLiberoReplacement) {
							replacePlayer(changeSide, changeIn, changeOut, false, false);
						} else {
							showConfirmReplacementPanel();
						}
					} else {

						// A negative value means the tapped player has no replacement to return
						// to. Otherwise the reserve or libero button showing that number is spun
						// once. Rotation is reset to 0 first because animate().rotation(360)
						// targets an absolute angle, so a second tap would not move a button
						// already at 360.
						int remplacantLastReplacement = MatchUtils.getLastReplacement(currentMatch, currentSet, "G", buttonSelected.getText().toString());

						if (remplacantLastReplacement >= 0) {
							if (remplacantLeft1.getText().toString().equals("" + remplacantLastReplacement)) {
								remplacantLeft1.setRotation(0);
								remplacantLeft1.animate().rotation(360);
							} else if (remplacantLeft2.getText().toString().equals("" + remplacantLastReplacement)) {
								remplacantLeft2.setRotation(0);
								remplacantLeft2.animate().rotation(360);
							} else if (remplacantLeft3.getText().toString().equals("" + remplacantLastReplacement)) {
								remplacantLeft3.setRotation(0);
								remplacantLeft3.animate().rotation(360);
							} else if (remplacantLeft4.getText().toString().equals("" + remplacantLastReplacement)) {
								remplacantLeft4.setRotation(0);
								remplacantLeft4.animate().rotation(360);
							} else if (remplacantLeft5.getText().toString().equals("" + remplacantLastReplacement)) {
								remplacantLeft5.setRotation(0);
								remplacantLeft5.animate().rotation(360);
							} else if (remplacantLeft6.getText().toString().equals("" + remplacantLastReplacement)) {
								remplacantLeft6.setRotation(0);
								remplacantLeft6.animate().rotation(360);
							} else if (liberoLeft1Replace.getText().toString().equals("" + remplacantLastReplacement)) {
								liberoLeft1Replace.setRotation(0);
								liberoLeft1Replace.animate().rotation(360);
							} else if (liberoLeft2Replace.getText().toString().equals("" + remplacantLastReplacement)) {
								liberoLeft2Replace.setRotation(0);
								liberoLeft2Replace.animate().rotation(360);
							}
						}
					}
				}
			} else if (getFieldSide(buttonSelected).equals("D")) {
				if (chooseDesignatedCaptain) {
					List<Integer> players = currentSet.getLocal().getSide().equals("D") ? currentMatch.getPrematch().getLocal().getLibero() : currentMatch.getPrematch().getVisitor().getLibero();
					if (!(players.indexOf(fieldPlayer) >= 0)) {
						setLicenceeButton(buttonSelected, "designatedCaptain", fieldPlayer);
						HashMap<String, Object> eventObject = new HashMap<>();
						eventObject.put("team", !"D".equals(this.currentSet.getLocal().getSide()) ? "visitor" : "local");
						eventObject.put("player", buttonSelected.getText().toString());
						addEvent(currentSet, EEventType.DESIGNATED_CAPTAIN.getName(), eventObject, null);
						openBase();
						if ("D".equals(currentSet.getLocal().getSide())) {
							currentSet.getLocal().setDesignatedCaptain(fieldPlayer);
							setTeamDao.update(currentSet.getLocal(), true);
						} else {
							currentSet.getVisitor().setDesignatedCaptain(fieldPlayer);
							setTeamDao.update(currentSet.getVisitor(), true);
						}
						closeBase();
						if (remplaceExcludedAndScoreAdverse) {
							scorePlusAdversaire("D");
						}
						showDefaultEventPanel(null);
					} else {
						showToastMessage(activity, R.string.alert_captain_libero, Toast.LENGTH_SHORT);
					}
				} else if (givePenality) {
					showGivePenality(buttonSelected);
				} else if (giveBlessure) {
					String s1 = "D".compareTo(currentSet.getLocal().getSide()) == 0 ? "local" : "visitor";

					Team team = s1.compareTo("local") == 0 ? currentMatch.getLocal() : currentMatch.getVisitor();
					List<Penality> penalities = s1.compareTo("local") == 0 ? currentMatch.getLocal().getPenalities() : currentMatch.getVisitor().getPenalities();
					List<Integer> liberos = s1.compareTo("local") == 0 ? currentMatch.getPrematch().getLocal().getLibero() : currentMatch.getPrematch().getVisitor().getLibero();
					List<Integer> injured = team.getInjuried();
					List<Integer> surface = s1.compareTo("local") == 0 ? currentSet.getLocal().getReplacements() : currentSet.getVisitor().getReplacements();

					if (!injured.contains(fieldPlayer)) {
						injured.add(fieldPlayer);
					}

					giveBlessure = false;
					HashMap<String, Object> eventObject = new HashMap<>();
					eventObject.put("team", "D".equals(this.currentSet.getLocal().getSide()) ? "local" : "visitor");
					eventObject.put("player", fieldPlayer.toString());
					addEvent(currentSet, EEventType.INJURY.getName(), eventObject, null);
					openBase();
					teamDao.update(team, false, playersAutorisedLicence);
					closeBase();

					blessureLayout.setVisibility(View.GONE);
					showCommentaireAutoDialog(R.string.txt_protocole_commentaire, "checkReserve", true);
					List<Integer> availablePlayer = MatchUtils.getAvailableReservePlayer(currentMatch, currentSet, liberos, surface, s1);
					if (!MatchUtils.checkReserve(activity, currentSet, penalities, injured, liberos.contains(fieldPlayer) ? surface : availablePlayer,
							liberos, EventUtils.getReplacementsEvent(currentSet, s1, ""), true)) {
						noReservePlayer = !"D".equals(this.currentSet.getLocal().getSide()) ? "visitor" : "local";
					} else {
						blessureRemplacantLayout.setVisibility(View.VISIBLE);
						enableFieldPlayer(false);
						if (!liberos.contains(-1) && liberos.contains(fieldPlayer)) {
							enableReserve(false);
							setEnabledRemplacantLiberoRight(true);
						} else if (liberos.contains(fieldPlayer)) {
							enableReserve(false);
							setEnabledRemplacantLiberoRight(true);
						} else {
							setEnabledLiberoRight(false);
							setEnabledRemplacantLiberoRight(false);
						}
						remplaceBlesse = true;
					}
				} else {
					if (selectedInReserve != null) {
						buttonSelected.setSelected(true);
						changeSide = "D";
						changeIn = NumberUtils.parseInt(selectedInReserve.getText().toString());
						changeOut = fieldPlayer;
						boolean isLiberoReplacement;
						if (currentSet.getLocal().getSide().equals("D")) {
							isLiberoReplacement = currentMatch.getPrematch().getLocal().getLibero().contains(changeIn);
						} else {
							isLiberoReplacement = currentMatch.getPrematch().getVisitor().getLibero().contains(changeIn);
						}
						if (isLiberoReplacement) {
							replacePlayer(changeSide, changeIn, changeOut, false, false);
						} else {
							showConfirmReplacementPanel();
						}
					} else {

						// On this side the spin target comes from the set's replacement events of
						// the team playing on the right.
						List<Event> events = EventUtils.getReplacementsEvent(currentSet, currentSet.getLocal().getSide().equals("D") ? "local" : "visitor", "");
						List<Integer> reserve = new ArrayList<>();
						// The reserve list passed in is empty. The last entry of the result is the
						// player whose button gets spun.
						List replaceable = MatchUtils.getReplaceableFieldPlayer(reserve, events, buttonSelected.getText().toString(), true);

						if (replaceable.size() > 0) {
							if (remplacantRight1.getText().toString().equals("" + replaceable.get(replaceable.size() - 1))) {
								remplacantRight1.setRotation(0);
								remplacantRight1.animate().rotation(360);
							} else if (remplacantRight2.getText().toString().equals("" + replaceable.get(replaceable.size() - 1))) {
								remplacantRight2.setRotation(0);
								remplacantRight2.animate().rotation(360);
							} else if (remplacantRight3.getText().toString().equals("" + replaceable.get(replaceable.size() - 1))) {
								remplacantRight3.setRotation(0);
								remplacantRight3.animate().rotation(360);
							} else if (remplacantRight4.getText().toString().equals("" + replaceable.get(replaceable.size() - 1))) {
								remplacantRight4.setRotation(0);
								remplacantRight4.animate().rotation(360);
							} else if (remplacantRight5.getText().toString().equals("" + replaceable.get(replaceable.size() - 1))) {
								remplacantRight5.setRotation(0);
								remplacantRight5.animate().rotation(360);
							} else if (remplacantRight6.getText().toString().equals("" + replaceable.get(replaceable.size() - 1))) {
								remplacantRight6.setRotation(0);
								remplacantRight6.animate().rotation(360);
							} else if (liberoRight1Replace.getText().toString().equals("" + replaceable.get(replaceable.size() - 1))) {
								liberoRight1Replace.setRotation(0);
								liberoRight1Replace.animate().rotation(360);
							} else if (liberoRight2Replace.getText().toString().equals("" + replaceable.get(replaceable.size() - 1))) {
								liberoRight2Replace.setRotation(0);
								liberoRight2Replace.animate().rotation(360);
							}
						}
					}
				}
			}
		}
	}

}
