/*
 * Feeds a list view with one row per event of a single set, reading the set's event list backwards
 * so the last stored event is the top row. Each row first gets its time, score and service detail
 * the same way, then a chain of event-type checks fills the action text, icon and colour badge
 * from the event's data map. Score order follows the toss side stored in the match's prematch
 * data, and libero and captain details also come from that match. Penalties given to a licence
 * holder are resolved through two DAOs sharing the DAOBase opened in the constructor. A cancelled
 * status is checked last and overrides the badge colour picked by the type branch.
 */
package com.norreren.ffvb.fdme.component;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.LinkLicenseeTeamDAO;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.types.ECorrectionType;
import com.norreren.ffvb.fdme.model.types.EEventType;

public class HistoViewAdapter extends BaseAdapter {

    protected static final String LOG_PREFIX = "HistoViewAdapter";

    /**
     * The value "light" selects the lighter row layout and any other value selects the default
     * one; it must not be null, since getView calls equals on it.
     */
    private String style;
    /**
     * Events are read through set.getEvents() on each count, item and view call rather than being
     * cached here.
     */
    private Set set;

    /**
     * A single DAOBase is shared by both DAOs so the penalty lookup can run its two queries inside
     * one transaction opened on it.
     */
    private DAOBase daoBase = null;
    private LicenseeDAO licenseeDao = null;
    private LinkLicenseeTeamDAO linkLicenseeTeamDao = null;
    /**
     * Supplies the toss side, the libero lists and the team ids and names used by several branches
     * of getView.
     */
    private Match currentMatch = null;

    /**
     * Used for the inflater, string resources and drawables, and as the context handed to DAOBase.
     */
    Activity activity;

    public HistoViewAdapter(Activity activity, Match currentMatch, Set set, String style) {
        super();
        this.activity = activity;
        this.set = set;
        this.style = style;
        this.currentMatch = currentMatch;

        // The DAOs are built once per adapter, not once per row.
        daoBase = new DAOBase(activity);
        licenseeDao = new LicenseeDAO(daoBase);
        linkLicenseeTeamDao = new LinkLicenseeTeamDAO(daoBase);
    }

    @Override
    public int getCount() {
        // An empty event list gives zero rows, so getItem and getView are never asked for a
        // position.
        return set.getEvents().size();
    }

    /**
     * Position p maps to index count - p - 1: with 5 events, position 0 reads index 4 and position
     * 4 reads index 0.
     */
    @Override
    public Object getItem(int position) {
        // Events are shown newest first
        return set.getEvents().get(getCount() - position-1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Cached child views of one row, stored as the row's tag when the row is inflated and read
     * back when the list hands the row in again.
     */
    private class ViewHolder {
        TextView histoTime;
        TextView histoScore;
        ImageView histoIcon;
        ImageView histoColor;
        TextView histoStatus;
        TextView histoAction;
        TextView histoDetail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        ViewHolder holder;
        View rowView;

        if(convertView == null){
            // The comparison is case-sensitive, so "Light" falls back to row_histo.
            int resource = style.equals("light") ? R.layout.row_histo_light : R.layout.row_histo;

            rowView = inflater.inflate(resource, null);
            holder = new ViewHolder(); // Holder pattern
            // Both row layouts must define all seven ids, because each holder field is used below
            // without a null check.
            holder.histoTime = (TextView)rowView.findViewById(R.id.histoTime);
            holder.histoScore = (TextView)rowView.findViewById(R.id.histoScore);
            holder.histoIcon = (ImageView)rowView.findViewById(R.id.histoIcon);
            holder.histoColor = (ImageView)rowView.findViewById(R.id.histoColor);
            holder.histoStatus = (TextView)rowView.findViewById(R.id.histoStatus);
            holder.histoAction = (TextView)rowView.findViewById(R.id.histoAction);
            holder.histoDetail = (TextView)rowView.findViewById(R.id.histoDetail);
            rowView.setTag(holder);
        } else {
            // Holder was created, no need to use findViewById
            rowView = convertView;
            // Assumes every convertView was built by this adapter, so its tag is a ViewHolder.
            holder = (ViewHolder) rowView.getTag();
        }

        // Same reversed index as getItem, so the row shows the item at that position.
        Event event = set.getEvents().get(getCount() - position-1);

        // All layouts
        holder.histoTime.setText(event.getEventTime());
        // When the toss's getSideG() is "local" the local score comes first, e.g. 12 - 9;
        // otherwise the same score reads 9 - 12.
        holder.histoScore.setText((currentMatch.getPrematch().getToss().getSideG().equals("local")) ? event.getScore().getLocal() + " - " + event.getScore().getVisitor() : event.getScore().getVisitor() + " - " + event.getScore().getLocal());
        // Default detail: the serving team's name plus "joueur N" when the service player is 0 or
        // more, e.g. 7 gives "joueur 7" while -1 adds nothing; some branches below overwrite this
        // text.
        holder.histoDetail.setText(String.format(activity.getResources().getString(R.string.histo_info_service), event.getService().getTeam().equals("local") ? set.getLocal().getName() : set.getVisitor().getName(), event.getService().getPlayer() < 0 ? "" : "joueur " + event.getService().getPlayer()));

        // Types are matched as strings against EEventType names; a type matching no branch sets no
        // action text, icon or badge here.
        if (event.getType().equals(EEventType.START.getName())) {

            // The set number is turned into a string by concatenation before it is formatted.
            holder.histoAction.setText(String.format(activity.getResources().getString(R.string.histo_debut_set), set.getSet() + ""));

            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_timer));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_grey));
        } else if (event.getType().equals(EEventType.REPLACEMENT.getName())) {

            // Only a "libero" value equal to the string "1" takes the libero path; anything else
            // is treated as a regular replacement.
            if (event.getData().get("libero").equals("1")) {

                // Each flag is true when that player number appears in the team's prematch libero
                // list; "out" and "in" are parsed from their toString form, so both must hold
                // digits.
                boolean removeLibero = false;
                if (event.getData().get("team").equals("local")) {
                    removeLibero = currentMatch.getPrematch().getLocal().getLibero().contains(Integer.parseInt(event.getData().get("out").toString()));
                } else {
                    removeLibero = currentMatch.getPrematch().getVisitor().getLibero().contains(Integer.parseInt(event.getData().get("out").toString()));
                }

                boolean enterLibero = false;
                if (event.getData().get("team").equals("local")) {
                    enterLibero = currentMatch.getPrematch().getLocal().getLibero().contains(Integer.parseInt(event.getData().get("in").toString()));
                } else {
                    enterLibero = currentMatch.getPrematch().getVisitor().getLibero().contains(Integer.parseInt(event.getData().get("in").toString()));
                }

                // Format choice: both liberos gives libero_libero, only the entering one gives
                // joueur_libero, only the leaving one gives libero_joueur, and neither keeps
                // histo_remplace; e.g. out 3 (libero) and in 12 gives libero_joueur.
                int replacementFormatStringId = R.string.histo_remplace;
                if (removeLibero && enterLibero) {
                    replacementFormatStringId = R.string.histo_remplace_libero_libero;
                } else if (enterLibero) {
                    replacementFormatStringId = R.string.histo_remplace_joueur_libero;
                } else if (removeLibero) {
                    replacementFormatStringId = R.string.histo_remplace_libero_joueur;
                }

                // Arguments are the team name, then the outgoing number, then the incoming number.
                holder.histoAction.setText(String.format(activity.getResources().getString(replacementFormatStringId), event.getData().get("team").equals("local") ? set.getLocal().getName() : set.getVisitor().getName(), event.getData().get("out"), event.getData().get("in")));
                holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_replace));
                // A libero swap gets a blue badge, while a regular replacement below gets grey.
                holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_blue));

            } else {

                // Stays false when the key is absent, because the toString call throws and the
                // catch only logs; Boolean.valueOf is true only for "true" in any case.
                Boolean exceptional = false;

                try {
                    exceptional = Boolean.valueOf(event.getData().get("exceptional").toString());
                } catch (Exception e) {
                    Log.e(LOG_PREFIX, "Cast Boolean exception : " + e.getMessage());
                }

                // The exceptional marker is appended after formatting, so it is not part of the
                // resource string.
                holder.histoAction.setText(String.format(activity.getResources().getString(R.string.histo_remplace), event.getData().get("team").equals("local") ? set.getLocal().getName() : set.getVisitor().getName(), event.getData().get("out"), event.getData().get("in")) + (exceptional ? " (Exceptionnel)" : ""));
                holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_replace));
                holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_grey));

            }

        } else if (event.getType().equals(EEventType.INJURY.getName())) {

            holder.histoAction.setText(String.format(activity.getResources().getString(R.string.histo_blessure), event.getData().get("team").equals("local") ? set.getLocal().getName() : set.getVisitor().getName(), event.getData().get("player")));
            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_injury));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_green));
        } else if (event.getType().equals(EEventType.SCORE.getName())) {

            // Names the team that scored; the points themselves show in the score column.
            holder.histoAction.setText(String.format(activity.getResources().getString(R.string.histo_score), event.getData().get("team").equals("local") ? set.getLocal().getName() : set.getVisitor().getName()));
            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_score));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_blue));
        } else if (event.getType().equals(EEventType.TIMEOUT.getName())) {

            // A "technique" timeout uses fixed text and a "team" timeout names the team; any other
            // state leaves the action text untouched.
            if (event.getData().get("state").equals("technique")) {
                holder.histoAction.setText(activity.getResources().getString(R.string.histo_timeout_technique));
            } else if (event.getData().get("state").equals("team")) {
                holder.histoAction.setText(String.format(activity.getResources().getString(R.string.histo_timeout), event.getData().get("team").equals("local") ? set.getLocal().getName() : set.getVisitor().getName()));
            }

            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_timeout));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_red));
        } else if (event.getType().equals(EEventType.PENALITY.getName())) {

            // Starts at -1 so a non-numeric "player" such as "team" fails to parse, is logged, and
            // falls through to the team or licence branches.
            int player = -1;
            String licence = "";

            try {
                player = Integer.parseInt(event.getData().get("player").toString());
            } catch (NumberFormatException e) {
                Log.e(LOG_PREFIX, "Unable to parse Integer : " + e);
            }


            // A missing licence is treated the same as an empty one.
            if (event.getData().get("licence") == null) {
                licence = "";
            } else {
                licence = event.getData().get("licence").toString();
            }

            // Checked in order: a numeric player, then the value "team", then a licence lookup; a
            // team penalty prefixes ": " to the type only when the type is non-empty.
            if (player >= 0) {
                holder.histoAction.setText(String.format(activity.getResources().getString(R.string.histo_penalite), event.getData().get("team").equals("local") ? set.getLocal().getName() : set.getVisitor().getName(), "joueur " + event.getData().get("player") + " :", event.getData().get("type")));
            } else if (event.getData().get("player").equals("team")) {
                holder.histoAction.setText(String.format(activity.getResources().getString(R.string.histo_penalite), event.getData().get("team").equals("local") ? set.getLocal().getName() : set.getVisitor().getName(), event.getData().get("teamPenality"), !event.getData().get("type").equals("") ? ": " + event.getData().get("type") : ""));
            } else if (licence == null || licence.equals("")) {

            } else {

                // Both lookups below run between begin and end on the shared DAOBase.
                daoBase.beginTransaction();

                // Finds the licensee by licence number, then checks that it is linked to the
                // penalised team's id.
                Licensee foundLicensee = licenseeDao.getByLicence(licence, false, false);

                Licensee licensee = null;
                if (foundLicensee != null) {
                    long teamId = ((event.getData().get("team").equals("local")) ? currentMatch.getLocal() : currentMatch.getVisitor()).get_id();
                    licensee = linkLicenseeTeamDao.findLicensee(teamId, foundLicensee.get_id(), false);
                }
                daoBase.endTransaction();

                // The licensee's role labels the penalty; when either lookup finds nothing, "# :"
                // is shown instead.
                holder.histoAction.setText(String.format(activity.getResources().getString(R.string.histo_penalite), event.getData().get("team").equals("local") ? set.getLocal().getName() : set.getVisitor().getName(), (licensee != null) ? licensee.getRole() + " :" : "# :", event.getData().get("type")));

            }

            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_penality));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_red));
        } else if (event.getType().equals(EEventType.COMMENT.getName())) {

            // The comment body replaces the service detail set earlier.
            holder.histoAction.setText(String.format(activity.getResources().getString(R.string.histo_commentaire), event.getData().get("type")));
            holder.histoDetail.setText(event.getData().get("comment").toString());


            // Comments typed as before-match or after-match show "-" in place of the score;
            // compareTo equal to 0 means the strings match exactly.
            if(event.getData().get("type").toString().compareTo(activity.getResources().getString(R.string.txt_avant_match)) == 0
                    || event.getData().get("type").toString().compareTo(activity.getResources().getString(R.string.txt_apres_match)) == 0)
            {
                holder.histoScore.setText("-");
            }

            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_penality));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_red));
        } else if (event.getType().equals(EEventType.SWITCH_SIDE.getName())) {
            // This type and the four branches after it show the raw "type" as the action and
            // "comment" as the detail, with the same red badge.
            holder.histoAction.setText(event.getData().get("type").toString());
            holder.histoDetail.setText(event.getData().get("comment").toString());

            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_penality));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_red));
        } else if (event.getType().equals(EEventType.EDIT_SCORE.getName())) {
            holder.histoAction.setText(event.getData().get("type").toString());
            holder.histoDetail.setText(event.getData().get("comment").toString());

            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_penality));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_red));
        } else if (event.getType().equals(EEventType.TEAM_ROTATE.getName())) {
            holder.histoAction.setText(event.getData().get("type").toString());
            holder.histoDetail.setText(event.getData().get("comment").toString());

            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_penality));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_red));
        } else if (event.getType().equals(EEventType.SWITCH_SERVICE.getName())) {
            holder.histoAction.setText(event.getData().get("type").toString());
            holder.histoDetail.setText(event.getData().get("comment").toString());

            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_penality));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_red));
        } else if (event.getType().equals(EEventType.SET_POSITION.getName())) {
            holder.histoAction.setText(event.getData().get("type").toString());
            holder.histoDetail.setText(event.getData().get("comment").toString());

            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_penality));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_red));
        } else if (event.getType().equals(EEventType.INTERRUPTION.getName())) {

            // The comment becomes the action; only a "reprise" shows its duration, and other
            // interruptions keep the service detail.
            holder.histoAction.setText(event.getData().get("comment").toString());

            if (event.getData().get("type").equals("reprise")) {
                holder.histoDetail.setText(event.getData().get("duration").toString());
            }

            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_penality));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_red));
        } else if (event.getType().equals(EEventType.CLAIM.getName())) {

            // A claim with no comment shows "-" in place of the text.
            holder.histoAction.setText(String.format(activity.getResources().getString(R.string.histo_reclamation), event.getData().get("team").equals("local") ? set.getLocal().getName() : set.getVisitor().getName(), event.getData().get("comment") == null ? "-" : event.getData().get("comment")));
            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_penality));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_red));
        } else if (event.getType().equals(EEventType.DESIGNATED_CAPTAIN.getName())) {

            holder.histoAction.setText(String.format(activity.getResources().getString(R.string.histo_capitaine), event.getData().get("team").equals("local") ? set.getLocal().getName() : set.getVisitor().getName(), event.getData().get("player")));
            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_user));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_blue));
        } else if (event.getType().equals(EEventType.DESIGNATED_LIBERO.getName())) {

            holder.histoAction.setText(String.format(activity.getResources().getString(R.string.histo_libero), event.getData().get("team").equals("local") ? set.getLocal().getName() : set.getVisitor().getName(), event.getData().get("player")));
            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_user));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_blue));
        } else if (event.getType().equals(EEventType.END.getName())) {

            // Uses the set number the same way as the start-of-set row.
            holder.histoAction.setText(String.format(activity.getResources().getString(R.string.histo_fin_set), set.getSet() + ""));
            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_timer));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_grey));
        } else if (event.getType().equals(EEventType.ANTICIPATED_END.getName())) {

            // The resource text is formatted with no arguments, so only its own format sequences
            // are applied.
            holder.histoAction.setText(String.format(activity.getResources().getString(R.string.histo_anticipated_match)));
            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_timer));
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_grey));
        } else if (event.getType().equals(EEventType.CORRECTION.getName())) {

            // Construct text
            String teamName = (event.getData().get("team").equals("local") ? currentMatch.getLocal() : currentMatch.getVisitor()).getName();
            // The team name comes from currentMatch, whereas other branches use the set's local
            // and visitor names.
            holder.histoAction.setText(String.format(activity.getResources().getString(R.string.histo_correction), teamName));

            // Construct details text
            if (event.getData().get("type").equals(ECorrectionType.ADD.getName())) {

                // A "TEAMMATES" target labels the member "joueur" and any other target
                // "encadrant"; an add shows "to", a delete "from", and an edit both.
                String addType = event.getData().get("target").equals("TEAMMATES") ? "joueur" : "encadrant";
                Object memberName = event.getData().get("to");
                holder.histoDetail.setText(String.format(activity.getResources().getString(R.string.histo_correction_ajout), addType, memberName));

            } else if (event.getData().get("type").equals(ECorrectionType.DELETE.getName())) {

                String deleteType = event.getData().get("target").equals("TEAMMATES") ? "joueur" : "encadrant";
                Object memberName = event.getData().get("from");
                holder.histoDetail.setText(String.format(activity.getResources().getString(R.string.histo_correction_supprime), deleteType, memberName));

            } else if (event.getData().get("type").equals(ECorrectionType.EDIT.getName())) {

                String editType = event.getData().get("target").equals("TEAMMATES") ? "joueur" : "encadrant";
                Object fromName = event.getData().get("from");
                Object toName = event.getData().get("to");
                holder.histoDetail.setText(String.format(activity.getResources().getString(R.string.histo_correction_edite), editType, fromName, toName));

            } else if (event.getData().get("type").equals(ECorrectionType.CAPTAIN_CHANGE.getName())) {

                Object toName = event.getData().get("to");
                Object fromName = event.getData().get("from");
                // Captain and position corrections pass "to" before "from", the reverse of the
                // edit branch.
                holder.histoDetail.setText(String.format(activity.getResources().getString(R.string.histo_correction_captain), toName, fromName));

            } else if (event.getData().get("type").equals(ECorrectionType.POSITION.getName())) {

                Object toName = event.getData().get("to");
                Object fromName = event.getData().get("from");
                holder.histoDetail.setText(String.format(activity.getResources().getString(R.string.histo_correction_position_details), toName, fromName));

            }

            // Define color
            holder.histoIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_menu_penality));
            // A correction type matching none of the five branches keeps the service detail.
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_red));

        }

        // Canceled event
        if (event.getStatus().compareTo("cancelled") == 0) {
            // Overrides the colour chosen by the type branch, so this check has to stay after the
            // chain.
            holder.histoColor.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_histo_round_orange));
            holder.histoStatus.setVisibility(View.VISIBLE);
        } else {
            // Hidden in the else branch because a recycled row may still show the label from a
            // cancelled event.
            holder.histoStatus.setVisibility(View.GONE);
        }

        return rowView;
    }
}
