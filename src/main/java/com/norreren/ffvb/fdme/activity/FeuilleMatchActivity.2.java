package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.component.FFVBDialog;
import com.norreren.ffvb.fdme.component.ListViewSelectLicenseeAdapter;
import com.norreren.ffvb.fdme.dao.SetTeamDAO;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Penality;
import com.norreren.ffvb.fdme.model.PreMatchTeam;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.SetTeam;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.rules.validation.remplacement.NumberMaxOfReplacement;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class FeuilleMatchActivity extends FFVBActivity implements IProtocoleCommentaire, IProtocoleFinDeMatch,
		NavigationView.OnNavigationItemSelectedListener, IProtocoleCorrection {

	@BindView(R.id.drawer_layout)
	DrawerLayout drawer_layout;

	@BindView(R.id.tool_bar)
	Toolbar tool_bar;

	@BindView(R.id.tool_bar_bottom)
	Toolbar tool_bar_bottom;

	@BindView(R.id.txtEquipeLeft)
	Button txtEquipeLeft;

	@BindView(R.id.coachLeft)
	ImageView coachLeft;

	@BindView(R.id.coachRight)
	ImageView coachRight;

	@BindView(R.id.buttonTempsMortLeft)
	Button buttonTempsMortLeft;

	@BindView(R.id.scoreIndicatorLeft)
	View scoreIndicatorLeft;

	@BindView(R.id.scoreIndicatorRight)
	View scoreIndicatorRight;

	@BindView(R.id.addScoreButtonLeft)
	Button addScoreButtonLeft;

	@BindView(R.id.nav_histo_list_view)
	ListView nav_histo_list_view;

	Button buttonRetour;
	Button buttonValider;
	@BindView(R.id.confirmeRemplacement)
	Button confirmeRemplacement;
	@BindView(R.id.annuleRemplacement)
	Button annuleRemplacement;
	@BindView(R.id.annuleRemplacementExceptionnel)
	Button annuleRemplacementExceptionnel;
	@BindView(R.id.buttonExceptionalEventRight)
	Button buttonExceptionalEventRight;
	@BindView(R.id.buttonExceptionalEventLeft)
	Button buttonExceptionalEventLeft;
	@BindView(R.id.buttonStartSet)
	Button buttonStartSet;
	@BindView(R.id.annuleLibero)
	Button annuleLibero;
	@BindView(R.id.annuleBlessure)
	Button annuleBlessure;
	@BindView(R.id.annuleExclutRemplacant)
	Button annuleExclutRemplacant;
	@BindView(R.id.annuleBlessureRemplacant)
	Button annuleBlessureRemplacant;
	@BindView(R.id.annuleRemplacementLibero)
	Button annuleRemplacementLibero;
	@BindView(R.id.annulePenalite)
	Button annulePenalite;
	@BindView(R.id.annuleIntervertion)
	Button annuleIntervertion;
	@BindView(R.id.buttonTempsMortRight)
	Button buttonTempsMortRight;
	@BindView(R.id.showHistoriqueResult)
	ImageView showHistoriqueResult;
	@BindView(R.id.countUp)
	TextView countUp;
	@BindView(R.id.txtEquipeRight)
	Button txtEquipeRight;
	@BindView(R.id.addScoreButtonRight)
	Button addScoreButtonRight;


	ViewGroup headerHisto;
	TextView toolbar_title_left;
	TextView toolbar_title_right;
	/**
	 * These static fields are shared by every instance of the activity and outlive it. A match id
	 * of -1 means no match is set.
	 */
	static RulesValues currentRules = new RulesValues();
	static Boolean isCorrection = false;
	static long currentMatchId = -1l;

	Match currentMatch = new Match();

	Set currentSet = new Set();

	LayoutInflater inflater;
	NumberMaxOfReplacement numberMaxOfReplacement;


	TextView teamA_teamB;
	Button histo_avant_match;
	Button histo_set1;
	Button histo_set2;
	Button histo_set3;
	Button histo_set4;
	Button histo_set5;

	List<Integer> originalReserveSideG = null;
	List<Integer> originalReserveSideD = null;
	Activity activity;
	ImageView buttonAnnuler = null;
	ImageView buttonLock = null;
	Boolean setStarted;
	ListViewSelectLicenseeAdapter adapterSelectOfficiel;
	Timer timer;
	Boolean activityIsPaused;

	Boolean givePenality;
	Boolean replacePlayerExceptional;
	int changeIn, changeOut;
	String changeSide;
	SetTeamDAO setTeamDao;




	@Override
	protected void onPause() {
		super.onPause();
		activityIsPaused = true;
	}



	public static boolean isCorrection() {
		return isCorrection;
	}


	public void initView() {


		// Both are fresh copies, so later changes to a team's reserve leave these starting lists
		// as they were. If the local side is neither "G" nor "D", both lists come from the
		// visitor.
		originalReserveSideG = new ArrayList<Integer>(currentSet.getLocal().getSide().compareTo("G") == 0 ? currentSet.getLocal().getInitialReserve() :currentSet.getVisitor().getInitialReserve());
		originalReserveSideD = new ArrayList<Integer>(currentSet.getLocal().getSide().compareTo("D") == 0 ? currentSet.getLocal().getInitialReserve() :currentSet.getVisitor().getInitialReserve());

		//initialisation des indicateurs
		serviceIndicator();
		timeoutIndicator(currentSet.getLocal());
		timeoutIndicator(currentSet.getVisitor());

		penalityIndicator();

		replacementIndicator();

		//ecouteurs
		addFieldListener();
		//recharge le match à partir de la base pour être en accord avec les données présentes
		loadMatch();
		// A paused match is rebuilt locked, after loadMatch has refreshed the data from the
		// database.
		if (matchIsPaused()) {
			//construit l'activité en mode verrouillé
			lockMatch(true,false);
		}

		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);

		// The indicators move by fixed fractions of the screen: up by height/4.17 and inward by
		// width/14.22. On an 800 px high, 1280 px wide screen that is about 191.8 px up and 90.0
		// px across. The shift adds to the current position each time this runs.
		scoreIndicatorLeft.setY(scoreIndicatorLeft.getY() - (size.y/(float)4.17));
		scoreIndicatorLeft.setX(scoreIndicatorLeft.getX() + (size.x/(float)14.22));

		scoreIndicatorRight.setY(scoreIndicatorRight.getY() - (size.y/(float)4.17));
		scoreIndicatorRight.setX(scoreIndicatorRight.getX() - (size.x/(float)14.22));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	// permet d'acceder aux joueurs lorsqu'il y a un panneau de selection affiché
	public Set getCurrentSet() {
		return currentSet;
	}

	//region *** MISE EN FORME DU MATCH ***

	public void initTopAndBottomBar() {
		toolbar_title_left.setText("Match: " + currentMatch.getNumber() + " - " + currentMatch.getFormatedDate() + "\n " + currentMatch.getLocal().getName() + " vs " + currentMatch.getVisitor().getName());
		toolbar_title_right.setText((currentMatch.getSeason() == null ? "" : currentMatch.getSeason()) + "\n" + (currentMatch.getPool() != null ? currentMatch.getPool() : ""));

		buttonRetour.setText(R.string.info_button_composition);
		buttonValider.setVisibility(View.INVISIBLE);
	}


	public void getComponents() {
		toolbar_title_left = tool_bar.findViewById(R.id.toolbar_title_left);
		toolbar_title_right = tool_bar.findViewById(R.id.toolbar_title_right);

		buttonRetour = tool_bar_bottom.findViewById(R.id.buttonRetour);
		buttonValider = tool_bar_bottom.findViewById(R.id.buttonValider);

		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The parent is passed only for layout params, and the view is not attached, because
		// addHeaderView adds it.
		headerHisto = (ViewGroup) inflater.inflate(R.layout.header_list_histo, nav_histo_list_view, false);
		// The false argument makes the header row not selectable in the list.
		nav_histo_list_view.addHeaderView(headerHisto, null, false);

		teamA_teamB = headerHisto.findViewById(R.id.teamA_teamB);

		histo_avant_match = headerHisto.findViewById(R.id.histo_avant_match);
		histo_set1 = headerHisto.findViewById(R.id.histo_set1);
		histo_set2 = headerHisto.findViewById(R.id.histo_set2);
		histo_set3 = headerHisto.findViewById(R.id.histo_set3);
		histo_set4 = headerHisto.findViewById(R.id.histo_set4);
		histo_set5 = headerHisto.findViewById(R.id.histo_set5);

		buttonAnnuler = tool_bar_bottom.findViewById(R.id.buttonAnnuler);
		buttonLock = tool_bar_bottom.findViewById(R.id.buttonLock);
	}

	//endregion


	//region *** RETOUR DE LA SAISIE DE COMPOSITION DES EQUIPES ***

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 2 is the composition screen opened from buttonRetour. A missing extra
		// leaves the id at -1.
		if (requestCode == 2) {

			if (data != null) {
				currentMatchId = data.getLongExtra("matchId", -1);
			}
		}
	}

	//endregion


	private void checkLiberoPosition(PreMatchTeam team, SetTeam setTeam) {
		for (Integer libero : team.getLibero()) {
			// Negative entries are skipped, so they count as empty libero slots.
			if(libero >= 0) {
				// annule les evenements tant que le libero occupe une position avant (II, III ou IV)
				while(setTeam.getField().getIi() == libero.intValue() || setTeam.getField().getIii() == libero.intValue() || setTeam.getField().getIv() == libero.intValue()) {
					undo(true);
				}
			}
		}
	}


	public void addFieldListener() {

		buttonRetour.setOnClickListener(v -> {
			Intent intent1 = new Intent(FeuilleMatchActivity.this, ConsultationEquipesActivity.class);
			intent1.putExtra("matchId", currentMatch.get_id());
			intent1.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
			startActivityForResult(intent1, 2);
		});

		txtEquipeRight.setOnClickListener(v -> {
			// Clicking a team name does nothing unless penalty mode is on.
			if(givePenality) {
				showTeamPenalityDialog(txtEquipeRight);
			}
		});

		txtEquipeLeft.setOnClickListener(v -> {
			if(givePenality) {
				showTeamPenalityDialog(txtEquipeLeft);
			}
		});

		// reconstruit l'historique à chaque changement d'état du tiroir
        drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
            public void onDrawerStateChanged(int n) {
                // Every state change of the drawer redraws the current set. A set picked with the
                // history buttons is replaced on the next open or close.
                buildHistory(currentSet);
            }

            @Override
            public void onDrawerOpened(View view) {
            }

            @Override
            public void onDrawerClosed(View view) {
            }

            @Override
            public void onDrawerSlide(View view, float f) {
            }
        });

		showHistoriqueResult.setOnClickListener(v -> drawer_layout.openDrawer(GravityCompat.START));

		addScoreButtonLeft.setOnClickListener(
				this::clickScorePlus);

		addScoreButtonRight.setOnClickListener(
				this::clickScorePlus);

        confirmeRemplacement.setOnClickListener(v -> {

			// The flag is read before showDefaultEventPanel runs, so the replacement uses the
			// value it had at the click.
			boolean exceptional = replacePlayerExceptional;

			showDefaultEventPanel(null);
			replacePlayer(changeSide,changeIn,changeOut,false,exceptional);

			int nbRemplacement = numberMaxOfReplacement.getNumberNumberMaxOfReplacement();

			// The last set in the match is the one being played. Its local side tells which team
			// changeSide refers to.
			Set set = currentMatch.getSets().get(countSet() - 1);

			if (set.getLocal().getSide().equals(changeSide)) {

				// The alert shows at the last two allowed replacements. With a maximum of 6, it
				// shows after the 5th and after the 6th.
				if (currentSet.getLocal().getNbReplacement() == nbRemplacement - 1 || currentSet.getLocal().getNbReplacement() == nbRemplacement) {

					String title1 = String.format(activity.getResources().getString(R.string.alert_titre_changement_N), "" + currentSet.getLocal().getNbReplacement());
					String description1 = String.format(activity.getResources().getString(R.string.alert_changement_N), currentMatch.getLocal().getName(), "" + currentSet.getLocal().getNbReplacement());


					showAlertDialog(title1, description1);
				}
			} else {
				if (currentSet.getVisitor().getNbReplacement() == nbRemplacement - 1 || currentSet.getVisitor().getNbReplacement() == nbRemplacement) {
					String title1 = String.format(activity.getResources().getString(R.string.alert_titre_changement_N), "" + currentSet.getVisitor().getNbReplacement());
					String description1 = String.format(activity.getResources().getString(R.string.alert_changement_N), currentMatch.getVisitor().getName(), "" + currentSet.getVisitor().getNbReplacement());

					showAlertDialog(title1, description1);
				}

			}
		});

		annuleRemplacement.setOnClickListener(v -> {
			showDefaultEventPanel(null);
            loadMatch();
        });

		annuleRemplacementExceptionnel.setOnClickListener(v -> {
			showDefaultEventPanel(null);
            loadMatch();
        });

		buttonExceptionalEventLeft.setOnClickListener(v -> showExceptionalEventDialog("G"));

		buttonExceptionalEventRight.setOnClickListener(v -> showExceptionalEventDialog("D"));

		buttonStartSet.setOnClickListener(v -> {

			HashMap<String, Object> map = new HashMap<>();

			//on ajoute le bon evenement (debut suivant) (debut de set)
			addEvent(currentSet,EEventType.START.getName(),map,null);
			openBase();
			setTeamDao.update(currentSet.getLocal(),true);
			setTeamDao.update(currentSet.getVisitor(),true);
			closeBase();

			// The match start time is recorded only when the first set starts.
			if (countSet() == 1) {
				currentMatch.getResume().setStart(new Date());

				// Only the first set is checked against the scheduled match time. A start more
				// than INTERSET_DURATION minutes after the match date (minutes × 60 × 1000 gives
				// milliseconds) prompts a late-start comment.
				if((long) currentSet.getEvents().get(0).getDate().getTime() - currentMatch.getDate().getTime() > Constants.INTERSET_DURATION * 60 * 1000) {
					showCommentaireAutoDialog(R.string.txt_protocole_commentaire_retard_match, "", false);
				}
			}
			// gestion des retards de début de set
			else {
				// This is the set's first event. It is taken as the set start, so the START event
				// must be added above before this is read.
				Event startEvent = currentSet.getEvents().get(0);

				// The previous set is the second-to-last in the list. Its last event is taken as
				// its end, so it must hold at least one event.
				Set previousSet = currentMatch.getSets().get(countSet() - 2);
				Event prevEndEvent = previousSet.getEvents().get(previousSet.getEvents().size() - 1);

				if(currentMatch.isExtendedBreak() && countSet() == 3) {
					// With an extended break, only the third set waits INTERSET_DURATION_LONG
					// instead of INTERSET_DURATION. A comment is asked for only when the start is
					// more than one extra minute late. Example: a previous set ending at 0 ms with
					// a 10-minute break flags a start after 660000 ms.
					if(((long)startEvent.getDate().getTime() - ((long)prevEndEvent.getDate().getTime() + Constants.INTERSET_DURATION_LONG * 60 * 1000) > 60 * 1000)) {
						showCommentaireAutoDialog(R.string.txt_protocole_commentaire_retard_set, "", false);
					}
				} else {
					if(((long)startEvent.getDate().getTime() - ((long)prevEndEvent.getDate().getTime() + Constants.INTERSET_DURATION * 60 * 1000) > 60 * 1000)) {
						showCommentaireAutoDialog(R.string.txt_protocole_commentaire_retard_set, "", false);
					}
				}
			}

			countUp.setVisibility(View.GONE);

			// Stops the countdown. purge() drops the cancelled tasks from the timer queue.
			if(timer != null){
				timer.cancel();
				timer.purge();
			}

			setStarted = true;
			enableScoreBtns(true,false);
			enableTimeOutBtns(true);
			buttonStartSet.setVisibility(View.INVISIBLE);

			// The key names the team that is not serving: "visitor" when the local team serves,
			// "local" otherwise.
			checkLiberoForTeam(currentSet.getLocal().getService() ? "visitor" : "local");
		});

		annuleLibero.setOnClickListener(v -> {
			showDefaultEventPanel(null);
            loadMatch();
        });

		annuleBlessure.setOnClickListener(v -> {
			showDefaultEventPanel(null);
            loadMatch();
        });

		annuleExclutRemplacant.setOnClickListener(v -> {
			showDefaultEventPanel(null);
			// These cancels also undo the event already recorded, then reload the match from the
			// database.
			undo(false);
            loadMatch();
        });

		annuleBlessureRemplacant.setOnClickListener(v -> {
			showDefaultEventPanel(null);
			undo(false);
            loadMatch();
        });

		annuleRemplacementLibero.setOnClickListener(v -> {
			showDefaultEventPanel(null);
			// Here the undo is not followed by a reload.
			undo(false);
        });

		annulePenalite.setOnClickListener(v -> {
            showDefaultEventPanel(null);
            loadMatch();
        });

		annuleIntervertion.setOnClickListener(v -> {
            showDefaultEventPanel(null);
            loadMatch();
        });

		buttonTempsMortLeft.setOnClickListener(v -> {
			showDefaultEventPanel(null);
			// The team on the left is whichever has side "G". Otherwise it is the visitor.
			SetTeam setTeam = "G".compareTo(currentSet.getLocal().getSide()) == 0 ?
					currentSet.getLocal() :
					currentSet.getVisitor();
			// The timeout dialog opens only when timeoutIndicator returns true for that team.
			if (timeoutIndicator(setTeam)) {
				showTimeOutTeam((Button) v, ("G".compareTo(currentSet.getLocal().getSide()) == 0 ?
						currentMatch.getLocal() :
						currentMatch.getVisitor()).getName());
			}
		});

		buttonTempsMortRight.setOnClickListener(v -> {
			showDefaultEventPanel(null);

			SetTeam setTeam = "D".compareTo(currentSet.getLocal().getSide()) == 0 ?
					currentSet.getLocal() :
					currentSet.getVisitor();
			if (timeoutIndicator(setTeam)) {
				showTimeOutTeam((Button) v, ("D".compareTo(currentSet.getLocal().getSide()) == 0 ?
						currentMatch.getLocal() :
						currentMatch.getVisitor()).getName());
			}
		});

		histo_avant_match.setOnClickListener(v -> {

			// The pre-match history uses a throwaway set numbered 0, with both scores at 0,
			// holding the match-level events.
			Set tmpSet = new Set();

			tmpSet.setLocal(new SetTeam());
			tmpSet.setVisitor(new SetTeam());
			tmpSet.getLocal().setScore(0);
			tmpSet.getVisitor().setScore(0);
			tmpSet.setSet(0);
			tmpSet.setEvents(currentMatch.getEvents());

			buildHistory(tmpSet);

		});

		histo_set1.setOnClickListener(v -> {
			// The countSet() guard keeps the index inside the sets list before get() is called.
			if (countSet() >= 1 && currentMatch.getSets().get(0) != null) {
				buildHistory(currentMatch.getSets().get(0));
			}
		});

		histo_set2.setOnClickListener(v -> {
			if (countSet() >= 2 && currentMatch.getSets().get(1) != null) {
				buildHistory(currentMatch.getSets().get(1));
			}
		});

		histo_set3.setOnClickListener(v -> {
			if (countSet() >= 3 && currentMatch.getSets().get(2) != null) {
				buildHistory(currentMatch.getSets().get(2));
			}
		});

		histo_set4.setOnClickListener(v -> {
			if (countSet() >= 4 && currentMatch.getSets().get(3) != null) {
				buildHistory(currentMatch.getSets().get(3));
			}
		});

		histo_set5.setOnClickListener(v -> {
			if (countSet() >= 5 && currentMatch.getSets().get(4) != null) {
				buildHistory(currentMatch.getSets().get(4));
			}
		});

		buttonAnnuler.setOnClickListener(v -> {
			String title = activity.getResources().getString(R.string.alert_event_message);
			String message = "undo";

			showConfirmationDialog(title, message, null);
		});
		// Penalité  encadrement
		coachLeft.setOnClickListener(v -> {
			if(givePenality) {
				showManagerPenalitySelector(v);
			}

		});
		coachRight.setOnClickListener(v -> {
			if(givePenality) {
				showManagerPenalitySelector(v);
			}
		});

	}

	/**
	 * Methode pour afficher la selection une penalité à l'encadrement
	 */
	public void showManagerPenalitySelector(View view) {
		// No dialog is built once the activity is finishing, since its window may already be gone.
		if(isFinishing()) {
			return;
		}

		FFVBDialog alertDialogBuilder = new FFVBDialog(this,R.style.cust_dialog);
		// The platform divider is looked up by name. The lookup gives 0 when no such id exists, so
		// the view can be null.
		int titleDividerId = this.getResources().getIdentifier("titleDivider","id","android");

		View titleDivider = alertDialogBuilder.findViewById(titleDividerId);

		if(titleDivider!= null)
			titleDivider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));

		alertDialogBuilder.setContentView(R.layout.dialog_penalise_encadrement);
		alertDialogBuilder.setTitle(R.string.give_manager_penality);

		// The dialog closes only through its two buttons.
		alertDialogBuilder.setCanceledOnTouchOutside(false);
		alertDialogBuilder.setCancelable(false);

		final Button no = alertDialogBuilder.findViewById(R.id.buttonAnnulerSelectionEncadrement);
		final Button yes = alertDialogBuilder.findViewById(R.id.buttonValiderSelectionEncadrement);

		ListView listview =  alertDialogBuilder.findViewById(R.id.listViewSelectLicensee);
		List<Licensee> selectedLicenseesId = new ArrayList<>();

		// The coach button and the side in the current set decide whether the local or the visitor
		// staff is shown.
		if(( view.getId() == R.id.coachLeft && ((Set)currentMatch.getSets().get(countSet() - 1)).getLocal().getSide().equals("G")) ||
				view.getId() == R.id.coachRight && ((Set)currentMatch.getSets().get(countSet() - 1)).getLocal().getSide().equals("D")) {

			for (Penality penality : currentMatch.getLocal().getPenalities()) {
				// This collects the licences of managers who already have the first card type, or
				// the second type in this set. Only the licence is filled in before the list goes
				// to the adapter.
				if (penality.getLicence() != null && (penality.getType().compareTo(getResources().getString(R.string.carton_jaune_rouge)) == 0 || ( penality.getType().compareTo(getResources().getString(R.string.carton_jaunerouge)) == 0 && penality.getNumSet() == currentSet.getSet()))) {
					Licensee licensee = new Licensee();
					licensee.setLicence(penality.getLicence());
					selectedLicenseesId.add(licensee);
				}
			}

			adapterSelectOfficiel = new ListViewSelectLicenseeAdapter(activity, currentMatch.getLocal().getManagers(), selectedLicenseesId, listview, false, true);
		} else if( (view.getId() == R.id.coachLeft && ((Set)currentMatch.getSets().get(countSet() - 1)).getVisitor().getSide().equals("G")) ||
				view.getId() == R.id.coachRight && ((Set)currentMatch.getSets().get(countSet() - 1)).getVisitor().getSide().equals("D")) {

			for (Penality penality : currentMatch.getVisitor().getPenalities()) {
				if (penality.getLicence() != null && (penality.getType().compareTo(getResources().getString(R.string.carton_jaune_rouge)) == 0 || (penality.getType().compareTo(getResources().getString(R.string.carton_jaunerouge)) == 0 && penality.getNumSet() == currentSet.getSet()))) {
					Licensee licensee = new Licensee();
					licensee.setLicence(penality.getLicence());
					selectedLicenseesId.add(licensee);
				}
			}

			adapterSelectOfficiel = new ListViewSelectLicenseeAdapter(activity, currentMatch.getVisitor().getManagers(), selectedLicenseesId, listview, false, true);
		}

		listview.setAdapter(adapterSelectOfficiel);

		no.setOnClickListener(call -> alertDialogBuilder.dismiss());
		yes.setOnClickListener(call -> {
			// An empty selection shows a toast and leaves the dialog open.
			if(adapterSelectOfficiel.getSelectedIds().size() == 0) {
				showToastMessage(activity, R.string.list_selection_erro, Toast.LENGTH_LONG);
			} else {
				// Only the first selected id is kept, as the view tag that showGivePenality
				// receives.
				view.setTag(adapterSelectOfficiel.getSelectedIds().get(0));
				showGivePenality(view);
				alertDialogBuilder.dismiss();
			}
		});

		alertDialogBuilder.show();
	}




}
