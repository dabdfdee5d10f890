/*
 * Runs the end-of-match screen for the match whose id arrives in the "matchId" extra. onCreate
 * binds the views and adds the list headers and click handlers once. onResume checks permissions,
 * builds fresh DAOs on one DAOBase, reloads the match and stores its step as the result step. It
 * then fills the titles, the set and sanction lists and the signature panels. Tapping a signature
 * image hands that image to showDialogSignature. validateResult needs every visible panel signed,
 * writes signatures, appreciations and the signed flag in one transaction, schedules a reminder
 * and returns to the match list.
 */
package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.component.ListViewResultAdapter;
import com.norreren.ffvb.fdme.component.ListViewSanctionAdapter;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.MatchDAO;
import com.norreren.ffvb.fdme.dao.ResumeDAO;
import com.norreren.ffvb.fdme.dao.SignatureDAO;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Resume;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.Signature;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.services.NotificationService;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.utils.EventUtils;
import com.norreren.ffvb.fdme.utils.LicenseeUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * End of match: shows the sets and sanctions, collects the signatures and appreciations of the
 * resume, then marks it signed so the match list can send it.
 */
public class ResultatMatchActivity extends FFVBActivity implements IProtocoleCommentaire {

    /**
     * Also used as the value of the Crashlytics keys set in onCreate and onResume, so crash
     * reports name this screen.
     */
    protected static final String LOG_PREFIX = ResultatMatchActivity.class.getSimpleName();
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, so the send reminder is scheduled one hour ahead.
     */
    private static final int REMINDER_DELAY_MS = 60 * 60 * 1000;
    /**
     * Set once in onCreate; every resume reloads the match from this id rather than keeping the
     * loaded object.
     */
    long currentMatchId = -1L;
    /**
     * initResult, initSignatures, validateResult and saveComment read it, so they rely on onResume
     * having loaded it.
     */
    Match currentMatch = null;
    Activity activity;
    /**
     * Recreated on each onResume and shared by the three DAOs below; validateResult opens its
     * transaction on whichever instance the last resume built.
     */
    DAOBase daoBase = null;
    MatchDAO matchDao = null;
    ResumeDAO resumeDao = null;
    SignatureDAO signatureDao = null;
    Toolbar toptoolbar;
    Toolbar bottomtoolbar;
    TextView leftTitle;
    TextView rightTitle;
    TextView txtWinner;
    TextView headerLeftName;
    TextView headerRightName;
    ListView listViewResult;
    ListView listViewSanction;
    ImageView signCaptainLocal;
    ImageView signCaptainVisitor;
    ImageView signArbitrator;
    ImageView signArbitrator2;
    ImageView signScorer;
    EditText appreciationLocal;
    EditText appreciationVisitor;
    EditText appreciationArbitrator;
    Button buttonRetour;
    Button buttonValider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseCrashlytics.getInstance().setCustomKey("activity-creating", LOG_PREFIX);
        setContentView(R.layout.activity_resultat_match);
        activity = this;
        // Defaults to -1 when the extra is missing.
        currentMatchId = getIntent().getLongExtra("matchId", -1);
        getComponents();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseCrashlytics.getInstance().setCustomKey("activity-created", LOG_PREFIX);
        // Checked before any database access; finish alone does not stop this method, hence the
        // return.
        if (!hasPermissions(activity)) {
            showToastMessage(activity, R.string.error_message_permission_denied, Toast.LENGTH_LONG);
            finish();
            return;
        }
        daoBase = new DAOBase(activity);
        matchDao = new MatchDAO(daoBase);
        resumeDao = new ResumeDAO(daoBase);
        signatureDao = new SignatureDAO(daoBase);
        // Loading the match and storing its new step share one transaction.
        daoBase.beginTransaction();
        currentMatch = matchDao.getById(currentMatchId, true, false);
        if (currentMatch != null) {
            // Every resume stores the result step again, even when it is already set.
            currentMatch.setStep(Constants.MATCH_STEP_RESULTAT);
            matchDao.update(currentMatch, false, null);
        }
        // Closed before the null check so the transaction ends even when no match was found.
        daoBase.endTransaction();
        if (currentMatch == null) {
            showToastMessage(activity, R.string.alert_match, Toast.LENGTH_LONG);
            finish();
            return;
        }
        // Two lines: match number and formatted date, then "Local vs Visitor" after a leading
        // space.
        leftTitle.setText("Match: " + currentMatch.getNumber() + " - " + currentMatch.getFormatedDate() + '\n' + ' ' + currentMatch.getLocal().getName() + " vs " + currentMatch.getVisitor().getName());
        // A null season or pool leaves its line empty rather than printing "null".
        rightTitle.setText((currentMatch.getSeason() == null ? "" : currentMatch.getSeason()) + '\n' + (currentMatch.getPool() == null ? "" : currentMatch.getPool()));
        // Both assume the loaded match has a resume with a winner and a loser.
        initResult();
        initSignatures();
    }

    /**
     * Must run before addListener, which attaches handlers to the views found here.
     */
    public void getComponents() {
        toptoolbar = findViewById(R.id.tool_bar);
        leftTitle = toptoolbar.findViewById(R.id.toolbar_title_left);
        rightTitle = toptoolbar.findViewById(R.id.toolbar_title_right);
        bottomtoolbar = findViewById(R.id.tool_bar_bottom);
        buttonRetour = bottomtoolbar.findViewById(R.id.buttonRetour);
        buttonValider = bottomtoolbar.findViewById(R.id.buttonValider);
        txtWinner = findViewById(R.id.resultatWinner);
        listViewResult = findViewById(R.id.listResultsMatch);
        listViewSanction = findViewById(R.id.listSanctionsMatch);
        signCaptainLocal = findViewById(R.id.SignViewCaptainLocal);
        signCaptainVisitor = findViewById(R.id.SignViewCaptainVisitor);
        signArbitrator = findViewById(R.id.SignViewArbitrator);
        signArbitrator2 = findViewById(R.id.SignViewArbitrator2);
        signScorer = findViewById(R.id.SignViewScorer);
        appreciationLocal = findViewById(R.id.appreciationLocal);
        appreciationVisitor = findViewById(R.id.appreciationVisitor);
        appreciationArbitrator = findViewById(R.id.appreciationArbitrator);
        // The headers are added once here, as in the results dialog of the placement screen;
        // onResume only renames the teams.
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.header_list_resultat_top, listViewResult, false);
        // The false flag makes the header rows not selectable; the adapters set in initResult come
        // after the headers.
        listViewResult.addHeaderView(header, null, false);
        headerLeftName = header.findViewById(R.id.equipeLeftName);
        headerRightName = header.findViewById(R.id.equipeRightName);
        // A second header row under the team names; both lists get two header rows, and onResume
        // never adds more.
        listViewResult.addHeaderView(inflater.inflate(R.layout.header_list_resultat_bottom, listViewResult, false), null, false);
        listViewSanction.addHeaderView(inflater.inflate(R.layout.header_list_sanction_top, listViewSanction, false), null, false);
        listViewSanction.addHeaderView(inflater.inflate(R.layout.header_list_sanction_bottom, listViewSanction, false), null, false);
    }

    public void addListener() {
        // Each image passes itself to showDialogSignature; its drawable is what isSigned and
        // saveSignature later read.
        signCaptainLocal.setOnClickListener(v -> showDialogSignature(activity, (ImageView) v));
        signCaptainVisitor.setOnClickListener(v -> showDialogSignature(activity, (ImageView) v));
        signArbitrator.setOnClickListener(v -> showDialogSignature(activity, (ImageView) v));
        signArbitrator2.setOnClickListener(v -> showDialogSignature(activity, (ImageView) v));
        signScorer.setOnClickListener(v -> showDialogSignature(activity, (ImageView) v));
        // Leaving unsigned keeps the match at step 6; the list shows it as not sendable yet.
        buttonRetour.setOnClickListener(v -> startListMatchActivity());
        buttonValider.setOnClickListener(v -> validateResult());
    }

    /**
     * The left column is the team on side G at the toss, as in the placement screen's dialog.
     */
    public void initResult() {
        Resume resume = currentMatch.getResume();
        // For example "Lions 3 - 1 Tigers": the winner's team and score, then the loser's score
        // and team.
        txtWinner.setText(resume.getWinner().getTeam() + " " + resume.getWinner().getScore() + " - " + resume.getLoser().getScore() + " " + resume.getLoser().getTeam());
        // True when side G at the toss is "local"; the header names and both adapters use it to
        // place the local team left or right.
        boolean isLeftTeamLocal = currentMatch.getPrematch().getToss().getSideG().equals("local");
        headerLeftName.setText(isLeftTeamLocal ? currentMatch.getLocal().getName() : currentMatch.getVisitor().getName());
        headerRightName.setText(isLeftTeamLocal ? currentMatch.getVisitor().getName() : currentMatch.getLocal().getName());
        listViewResult.setAdapter(new ListViewResultAdapter(activity, currentMatch.getSets(), isLeftTeamLocal));
        List<Event> penalities = new ArrayList<>();
        // Collects, set by set in set order, the penalty events whose status is still "ok", so
        // cancelled penalties do not appear among the sanctions.
        for (Set s : currentMatch.getSets()) {
            penalities.addAll(EventUtils.getEventsWithType(s.getEvents(), EEventType.PENALITY.getName(), "ok"));
        }
        listViewSanction.setAdapter(new ListViewSanctionAdapter(activity, currentMatch, penalities, isLeftTeamLocal));
    }

    /**
     * Each official of the match signs for his role, and both captains except a forfeiting
     * team's, which the composition screen does not ask to sign either.
     */
    public void initSignatures() {
        Resume resume = currentMatch.getResume();
        showSignature(resume.getLocalCaptain(), signCaptainLocal);
        showSignature(resume.getVisitorCaptain(), signCaptainVisitor);
        showSignature(resume.getOfficialArbitrator(), signArbitrator);
        showSignature(resume.getOfficialArbitrator2(), signArbitrator2);
        showSignature(resume.getOfficialScorer(), signScorer);
        appreciationLocal.setText(resume.getLocalCaptainAppreciation());
        appreciationVisitor.setText(resume.getVisitorCaptainAppreciation());
        appreciationArbitrator.setText(resume.getOfficialArbitratorAppreciation());
        // A panel shows only when some official holds the role string checked: "A1", "A2", and "M"
        // or "MA" for the scorer panel.
        setSignVisible(signArbitrator, LicenseeUtils.getLicenseeWithRole(currentMatch.getOfficials(), "A1") != null);
        setSignVisible(signArbitrator2, LicenseeUtils.getLicenseeWithRole(currentMatch.getOfficials(), "A2") != null);
        setSignVisible(signScorer, LicenseeUtils.getLicenseeWithRole(currentMatch.getOfficials(), "M") != null
                || LicenseeUtils.getLicenseeWithRole(currentMatch.getOfficials(), "MA") != null);
        // Compares team names, so the winner is matched to the local team by name.
        boolean localWins = resume.getWinner().getTeam().equals(currentMatch.getLocal().getName());
        // Example: a forfeit won by the visitor makes localWins false, hiding the local captain's
        // panel and showing the visitor's; without a forfeit both show.
        setSignVisible(signCaptainLocal, !currentMatch.isForfeit() || localWins);
        setSignVisible(signCaptainVisitor, !currentMatch.isForfeit() || !localWins);
    }

    private void showSignature(Signature signature, ImageView imageView) {
        // A stored signature without image data leaves the view empty, which isSigned counts as
        // unsigned while the panel is visible.
        if (signature != null && signature.getSignature() != null) {
            imageView.setImageBitmap(signature.getSignatureAsBitmap());
            // Clears the background resource so only the bitmap shows.
            imageView.setBackgroundResource(0);
        }
    }

    /**
     * A signature panel holds the title, the image and the appreciation of one signer.
     */
    private void setSignVisible(ImageView imageView, boolean visible) {
        ((View) imageView.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A hidden panel counts as signed, so signers hidden by initSignatures never block validation;
     * a visible one needs any drawable.
     */
    private boolean isSigned(ImageView imageView) {
        return ((View) imageView.getParent()).getVisibility() != View.VISIBLE || imageView.getDrawable() != null;
    }

    /**
     * A drawn image replaces the stored signature row, or is added when there is none.
     */
    private Signature saveSignature(Signature signature, ImageView imageView) {
        // Nothing drawn: the current signature, possibly null, goes back unchanged.
        if (imageView.getDrawable() == null) return signature;
        // setImageBitmap stores a BitmapDrawable, which the cast relies on; a signature reloaded
        // by showSignature also has one and is written again.
        Signature drawn = new Signature(((BitmapDrawable) imageView.getDrawable()).getBitmap());
        // An id above 0 marks a stored row: the new object takes that id and overwrites it, so
        // stored id 7 is updated in place rather than a row being added.
        if (signature != null && signature.get_id() > 0) {
            drawn.set_id(signature.get_id());
            signatureDao.update(drawn);
            return drawn;
        }
        // Without a stored row, the result of add becomes the resume's signature.
        return signatureDao.add(drawn);
    }

    public void validateResult() {
        // All five are checked; hidden panels pass, so only the shown signers are required.
        if (!isSigned(signCaptainLocal) || !isSigned(signCaptainVisitor) || !isSigned(signArbitrator)
                || !isSigned(signArbitrator2) || !isSigned(signScorer)) {
            showToastMessage(activity, R.string.alert_signature_obligatoire, Toast.LENGTH_LONG);
            return;
        }
        Resume resume = currentMatch.getResume();
        // Signature rows, appreciations and the signed flag are written in one transaction on the
        // DAOBase from the last resume.
        daoBase.beginTransaction();
        resume.setLocalCaptain(saveSignature(resume.getLocalCaptain(), signCaptainLocal));
        resume.setVisitorCaptain(saveSignature(resume.getVisitorCaptain(), signCaptainVisitor));
        resume.setOfficialArbitrator(saveSignature(resume.getOfficialArbitrator(), signArbitrator));
        resume.setOfficialArbitrator2(saveSignature(resume.getOfficialArbitrator2(), signArbitrator2));
        resume.setOfficialScorer(saveSignature(resume.getOfficialScorer(), signScorer));
        resume.setLocalCaptainAppreciation(appreciationLocal.getText().toString());
        resume.setVisitorCaptainAppreciation(appreciationVisitor.getText().toString());
        resume.setOfficialArbitratorAppreciation(appreciationArbitrator.getText().toString());
        resume.setSigned(true);
        resumeDao.update(resume, false);
        daoBase.endTransaction();
        // Reminds the user to send the result from the match list.
        NotificationService.scheduleReminderNotif(getApplicationContext(), REMINDER_DELAY_MS);
        startListMatchActivity();
    }

    private void startListMatchActivity() {
        Intent intent = new Intent(this, ListMatchActivity.class);
        // CLEAR_TOP removes screens stacked above an existing match list in the task; finish then
        // closes this one, whichever button led here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void saveComment(String commentaire, Signature signature) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("type", activity.getResources().getString(R.string.txt_apres_match));
        // Prefixed so the event text shows it was written on the result screen.
        args.put("comment", "Résultat du match : " + commentaire);
        EventUtils.addEvent(getApplicationContext(), currentMatch, EEventType.COMMENT.getName(), args);
    }
}
