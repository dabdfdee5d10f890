/*
 * Feeds a ListView with the players of one team of a match, chosen by isLocal, reading the
 * teammate list live from the shared Match. Each row's shirt number comes from
 * getNumberFromAutorisedLicences with the given PlayersAutorisedLicence. That number is checked
 * against the prematch captain and libero list to set a function label, against the last set's
 * initial reserve to style the number button, and against the team's penalties to show card icons.
 * Rows are tinted by position, and a click opens a tooltip for the licensee.
 */
package com.norreren.ffvb.fdme.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.LinkLicenseeTeamDAO;
import com.norreren.ffvb.fdme.dao.PreMatchTeamDAO;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Penality;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.SetTeam;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;

public class ListViewConsultationJoueurAdapter extends BaseAdapter {

    ListView listView;


    Match currentMatch = new Match();

    DAOBase daoBase = null;
    LicenseeDAO licenseeDao = null;
    LinkLicenseeTeamDAO linkLicenseeTeamDao = null;
    PreMatchTeamDAO preMatchTeamDao = null;
    Activity activity;
    Boolean isLocal;
    boolean isEditable;
    boolean isRestrictedEdition;
    /**
     * Used to derive each player's number and passed on to the tooltip.
     */
    PlayersAutorisedLicence playersAutorisedLicence;
    TooltipWindow tipWindow;
    View currentSelectedRow;


    public ListViewConsultationJoueurAdapter(Activity activity, Match currentMatch, boolean isLocal, boolean isEditable, boolean isRestrictedEdition, PlayersAutorisedLicence playersAutorisedLicence) {
        super();

        this.activity = activity;
        this.currentMatch = currentMatch;
        this.isLocal = isLocal;
        this.isEditable = isEditable;
        this.currentSelectedRow = null;
        this.isRestrictedEdition = isRestrictedEdition;
        this.playersAutorisedLicence = playersAutorisedLicence;


        this.daoBase = new DAOBase(activity);
        this.licenseeDao = new LicenseeDAO(this.daoBase);
        this.linkLicenseeTeamDao = new LinkLicenseeTeamDAO(this.daoBase);
        this.preMatchTeamDao = new PreMatchTeamDAO(this.daoBase);
    }

    @Override
    public int getCount() {
        return (this.isLocal ? currentMatch.getLocal() : currentMatch.getVisitor()).getTeammates().size();
    }

    @Override
    public Object getItem(int position) {
        return (this.isLocal ? currentMatch.getLocal() : currentMatch.getVisitor()).getTeammates().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = this.activity.getLayoutInflater();
        this.listView = (ListView) parent;
        ViewHolder vh;

        Licensee item = (this.isLocal ? currentMatch.getLocal() : currentMatch.getVisitor()).getTeammates().get(position);

        // The hashCode call only forces a NullPointerException when the team color is null, which
        // stops the row from being built.
        String color = (this.isLocal ? this.currentMatch.getLocal() : this.currentMatch.getVisitor()).getColor();
        // Set by the function check below and used to pick the button style.
        Boolean capitaine = false;
        Boolean libero = false;
        // Requires the team color to be set
        color.hashCode();


        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_licensee_consultation, null);

            vh = new ViewHolder();
            vh.btnFirst = convertView.findViewById(R.id.number);
            vh.txtSecond = convertView.findViewById(R.id.firstName);
            vh.txtThird = convertView.findViewById(R.id.lastName);
            vh.txtFourth = convertView.findViewById(R.id.licence);
            vh.fonction = convertView.findViewById(R.id.fonction);
            vh.penalityIndicatorYellow = convertView.findViewById(R.id.penalityIndicatorYellow);
            vh.penalityIndicatorRed = convertView.findViewById(R.id.penalityIndicatorRed);
            vh.penalityIndicatorYellow_Red = convertView.findViewById(R.id.penalityIndicatorYellow_Red);
            vh.penalityIndicatorYellowRed = convertView.findViewById(R.id.penalityIndicatorYellowRed);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Same view as vh.btnFirst, since both come from R.id.number in this row.
        Button btn = (Button) convertView.findViewById(R.id.number);

        vh.btnFirst.setText(Integer.toString(item.getNumberFromAutorisedLicences(this.playersAutorisedLicence)));

        vh.txtSecond.setText(item.getLastName());
        vh.txtThird.setText(item.getFirstName());
        vh.txtFourth.setText(item.getLicence());


        // The captain check comes first, so a number that is both captain and libero is labelled
        // and styled as captain. The label is cleared otherwise, because recycled rows keep their
        // old text.
        if (item.getNumberFromAutorisedLicences(this.playersAutorisedLicence) == (this.isLocal ? this.currentMatch.getPrematch().getLocal() : this.currentMatch.getPrematch().getVisitor()).getCaptain()) {
            vh.fonction.setText("(Capitaine)");
            capitaine = true;
        } else if (this.isLocal ? this.currentMatch.getPrematch().getLocal().getLibero().contains(item.getNumberFromAutorisedLicences(this.playersAutorisedLicence)) : this.currentMatch.getPrematch().getVisitor().getLibero().contains(item.getNumberFromAutorisedLicences(this.playersAutorisedLicence))) {
            vh.fonction.setText("(Libéro)");
            libero = true;
        } else {
            vh.fonction.setText("");
        }
        // With no set yet, only plain players get the deactivated style. Captain and libero
        // buttons are left as the layout or the recycled row had them.
        if (this.currentMatch.getSets().size() > 0) {

            // The last set in the list is taken as the current one.
            Set currentSet = this.currentMatch.getSets().get(this.currentMatch.getSets().size() - 1);
            SetTeam currentSetTeam = this.isLocal ? currentSet.getLocal() : currentSet.getVisitor();

            // A non-libero whose number is absent from the initial reserve gets the player style
            // with white text. A libero, or a number in the reserve, gets a reserve style with
            // black text. For example, with reserve [7, 12], number 7 gives indexOf 0 and takes
            // the reserve branch, while number 3 gives -1 and takes the player branch.
            if (!libero && currentSetTeam.getInitialReserve().indexOf(item.getNumberFromAutorisedLicences(this.playersAutorisedLicence)) < 0) {

                // Couleur de fond
                if (capitaine) {
                    btn.setBackgroundResource(R.drawable.button_captain_player);
                    btn.setTextColor(ContextCompat.getColor(this.activity, R.color.white100));
                } else {
                    btn.setBackgroundResource(R.drawable.button_player);


                    btn.setTextColor(ContextCompat.getColor(this.activity, R.color.white100));
                }

            } else {
                // Couleur de fond
                if (capitaine) {

                    btn.setBackgroundResource(R.drawable.button_captain_reserve);
                    btn.setTextColor(ContextCompat.getColor(this.activity, R.color.black));
                } else if (libero) {
                    btn.setBackgroundResource(R.drawable.button_libero);
                    btn.setTextColor(ContextCompat.getColor(this.activity, R.color.black));
                } else {
                    btn.setBackgroundResource(R.drawable.button_reserve);
                    btn.setTextColor(ContextCompat.getColor(this.activity, R.color.black));
                }

            }
        } else if (!capitaine && !libero) {
            // Couleur de fond
            btn.setBackgroundResource(R.drawable.button_captain_desactivate);

            btn.setTextColor(ContextCompat.getColor(this.activity, R.color.black));
        }


        // Info penalite
        int countYellowCard = 0;
        int countRedCard = 0;
        int countYellowRedCard = 0;
        int countYellow_RedCard = 0;

        for (Penality p : (this.isLocal ? this.currentMatch.getLocal() : this.currentMatch.getVisitor()).getPenalities()) {
            // && binds tighter than ||, so a penalty counts when its non-negative number equals
            // the player's number, or when its licence equals the player's. A penalty numbered -1
            // with licence L therefore counts only for the player whose licence is L.
            if (p.getNumber() >= 0 && p.getNumber() == item.getNumberFromAutorisedLicences(this.playersAutorisedLicence) || p.getLicence() != null && p.getLicence().equals(item.getLicence())) {
                if (p.getType().equals(this.activity.getResources().getString(R.string.carton_jaune))) {
                    countYellowCard++;

                } else if (p.getType().equals(this.activity.getResources().getString(R.string.carton_rouge))) {
                    countRedCard++;

                } else if (p.getType().equals(this.activity.getResources().getString(R.string.carton_jaunerouge))) {
                    countYellowRedCard++;

                } else if (p.getType().equals(this.activity.getResources().getString(R.string.carton_jaune_rouge))) {
                    countYellow_RedCard++;
                }
            }
        }

        // Every indicator is set on each bind, so a recycled row drops the icons of its previous
        // player.
        if (countYellowCard > 0) {
            vh.penalityIndicatorYellow.setVisibility(View.VISIBLE);
        } else {
            vh.penalityIndicatorYellow.setVisibility(View.GONE);
        }

        if (countRedCard > 0) {
            vh.penalityIndicatorRed.setVisibility(View.VISIBLE);
        } else {
            vh.penalityIndicatorRed.setVisibility(View.GONE);
        }

        if (countYellowRedCard > 0) {
            vh.penalityIndicatorYellowRed.setVisibility(View.VISIBLE);
        } else {
            vh.penalityIndicatorYellowRed.setVisibility(View.GONE);
        }

        if (countYellow_RedCard > 0) {
            vh.penalityIndicatorYellow_Red.setVisibility(View.VISIBLE);
        } else {
            vh.penalityIndicatorYellow_Red.setVisibility(View.GONE);
        }


        // Couleur des lignes
        int indexColor = position % Constants.COLORS.length;
        // Same position-based tint as the manager list: position % COLORS.length picks the color.
        convertView.setBackgroundColor(Constants.COLORS[indexColor]);


        // A fresh tooltip on each bind. The lambda below reads the field when clicked, so it uses
        // the instance made last.
        this.tipWindow = new TooltipWindow(this.activity);
        final Licensee licensee = item;
        // Rebound per bind so that the click targets this position's licensee. A shown tooltip is
        // dismissed and shown again at the clicked row, with the authorised licences passed so the
        // tooltip can use them.
        convertView.setOnClickListener((view -> {

            if (!tipWindow.isTooltipShown()) {
                tipWindow.displayToolTip(view, licensee, this.playersAutorisedLicence);
            } else {
                tipWindow.dismissTooltip();
                tipWindow.displayToolTip(view, licensee, this.playersAutorisedLicence);

            }

        }));


        return convertView;
    }


    /**
     * Adds the function label to the views cached per row.
     */
    private class ViewHolder {
        Button btnFirst;
        TextView txtSecond;
        TextView txtThird;
        TextView txtFourth;
        TextView fonction;

        ImageView penalityIndicatorYellow;
        ImageView penalityIndicatorRed;
        ImageView penalityIndicatorYellow_Red;
        ImageView penalityIndicatorYellowRed;
    }
}
