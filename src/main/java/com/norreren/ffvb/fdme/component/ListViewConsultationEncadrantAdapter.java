/*
 * Feeds a ListView with the managers of one team of a match, the local team when isLocal is true
 * and the visitor otherwise. getCount, getItem and getView all read that team's manager list from
 * the Match held by reference, so the rows follow whatever that list holds when the view
 * refreshes. getView fills a recycled row with role, names and licence. It then shows one icon for
 * each kind of card that the team's penalties give this licence, tints the row by position and
 * binds a click that opens a tooltip. notifyDataSetChanged also calls the listener, if one is set,
 * after the normal refresh.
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

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.LinkLicenseeTeamDAO;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Penality;

public class ListViewConsultationEncadrantAdapter extends BaseAdapter {

    /**
     * Callback run after the adapter has told its observers that the data changed.
     */
    public interface OnDataSetChangeListener {
        void onDataSetChangeFinished();
    }

    ListView listView;


    private OnDataSetChangeListener listener;


    /**
     * The default Match is replaced by the constructor argument, and every lookup then goes
     * through that shared object.
     */
    private Match currentMatch = new Match();

    private DAOBase daoBase = null;
    private LicenseeDAO licenseeDao = null;
    private LinkLicenseeTeamDAO linkLicenseeTeamDao = null;

    Activity activity;
    /**
     * Chooses the local team when true and the visitor team when false, for the count, the items
     * and the penalties alike.
     */
    private Boolean isLocal;
    private
    boolean isEditable;
    /**
     * Replaced by a new TooltipWindow on each getView call, and click handlers read this field
     * when clicked, so every row uses the instance made last.
     */
    private
    TooltipWindow tipWindow;

    public ListViewConsultationEncadrantAdapter(Activity activity, Match currentMatch, boolean isLocal, boolean isEditable) {
        super();
        this.activity = activity;
        this.currentMatch = currentMatch;
        this.isLocal = isLocal;
        this.isEditable = isEditable;

        this.daoBase = new DAOBase(activity);
        this.licenseeDao = new LicenseeDAO(this.daoBase);
        linkLicenseeTeamDao = new LinkLicenseeTeamDAO(this.daoBase);
    }

    @Override
    public void notifyDataSetChanged() {
        // The base notification runs first, so observers have refreshed before the listener hears
        // the change is finished.
        super.notifyDataSetChanged();
        if (this.listener != null) {
            this.listener.onDataSetChangeFinished();
        }
    }

    @Override
    public int getCount() {
        return (this.isLocal ? this.currentMatch.getLocal() : this.currentMatch.getVisitor()).getManagers().size();
    }

    @Override
    public Object getItem(int position) {
        return (this.isLocal ? this.currentMatch.getLocal() : this.currentMatch.getVisitor()).getManagers().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = this.activity.getLayoutInflater();
        // The cast throws ClassCastException if this adapter backs an AdapterView that is not a
        // ListView.
        this.listView = (ListView) parent;

        ViewHolder vh;

        Licensee item = (this.isLocal ? this.currentMatch.getLocal() : this.currentMatch.getVisitor()).getManagers().get(position);

        // Views are looked up once per inflated row and kept in its tag. A recycled row reuses its
        // holder, so every field set below must be set for each position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_licensee_consultation, null);
            vh = new ViewHolder();
            vh.btnFirst = convertView.findViewById(R.id.number);
            vh.txtSecond = convertView.findViewById(R.id.firstName);
            vh.txtThird = convertView.findViewById(R.id.lastName);
            vh.txtFourth = convertView.findViewById(R.id.licence);
            vh.penalityIndicatorYellow = convertView.findViewById(R.id.penalityIndicatorYellow);
            vh.penalityIndicatorRed = convertView.findViewById(R.id.penalityIndicatorRed);
            vh.penalityIndicatorYellow_Red = convertView.findViewById(R.id.penalityIndicatorYellow_Red);
            vh.penalityIndicatorYellowRed = convertView.findViewById(R.id.penalityIndicatorYellowRed);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The button on the number view shows the manager's role text.
        vh.btnFirst.setText(item.getRole());
        vh.txtSecond.setText(item.getLastName());
        vh.txtThird.setText(item.getFirstName());
        vh.txtFourth.setText(item.getLicence());


        // Info penalite
        int countYellowCard = 0;
        // Counts per card type, though only whether each is above zero matters. A penalty counts
        // when its licence equals this manager's, so penalties with a null licence never count.
        // Types are compared with string resources, so they must match those texts exactly.
        int countRedCard = 0;
        int countYellowRedCard = 0;
        int countYellow_RedCard = 0;

        for (Penality p : (this.isLocal ? this.currentMatch.getLocal() : this.currentMatch.getVisitor()).getPenalities()) {
            if (p.getLicence() != null && p.getLicence().equals(item.getLicence())) {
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

        // Each indicator is set to VISIBLE or GONE every time, because a recycled row may still
        // show the icons of the licensee it held before.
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
        // Rows cycle through COLORS by position. If COLORS held three entries, position 4 would
        // give 4 % 3 = 1 and use COLORS[1].
        convertView.setBackgroundColor(Constants.COLORS[indexColor]);


        this.tipWindow = new TooltipWindow(this.activity);
        final Licensee licensee = item;
        // The listener is rebound on each bind so that a recycled row opens the tooltip of its
        // current licensee. When a tooltip is already shown, it is dismissed and then shown again
        // for the clicked row. Null is passed where the player adapter passes its authorised
        // licences.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!ListViewConsultationEncadrantAdapter.this.tipWindow.isTooltipShown()) {
                    ListViewConsultationEncadrantAdapter.this.tipWindow.displayToolTip(view, licensee, null);
                } else {
                    ListViewConsultationEncadrantAdapter.this.tipWindow.dismissTooltip();
                    ListViewConsultationEncadrantAdapter.this.tipWindow.displayToolTip(view, licensee, null);

                }

            }
        });


        return convertView;
    }


    private class ViewHolder {
        Button btnFirst;
        TextView txtSecond;
        TextView txtThird;
        TextView txtFourth;

        ImageView penalityIndicatorYellow;
        ImageView penalityIndicatorRed;
        ImageView penalityIndicatorYellow_Red;
        ImageView penalityIndicatorYellowRed;
    }

}
