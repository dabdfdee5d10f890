/*
 * Lists sanction events. Each row puts the sanctioned person's mark in one of four columns chosen
 * by the event type, and also shows the set, the score and a side indicator. Players show their
 * number; "-1" and "-2" trigger a database lookup that shows the licensee's role in that team
 * instead, and "team" shows as "R". isLocalOnLeft controls both which side indicator is visible
 * and the order of the score. The DAOs are built once in the constructor and reused by each
 * getView call.
 */
package com.norreren.ffvb.fdme.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.LinkLicenseeTeamDAO;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;

import java.util.ArrayList;
import java.util.List;

public class ListViewSanctionAdapter extends BaseAdapter {
    ListView listView;
    List<Event> listSanction = new ArrayList<Event>();
    Activity activity;
    boolean isLocalOnLeft = false;
    Match currentMatch = null;
    DAOBase daoBase = null;
    LicenseeDAO licenseeDao = null;
    LinkLicenseeTeamDAO linkLicenseeTeamDao = null;

    public ListViewSanctionAdapter(Activity activity, Match currentMatch, List<Event> listSanction, boolean isLocalOnLeft) {
        this.activity = activity;
        this.currentMatch = currentMatch;
        this.listSanction = listSanction;
        this.isLocalOnLeft = isLocalOnLeft;
        // All three DAOs share one DAOBase, so the lookups in getView run on the same database
        // handle.
        daoBase = new DAOBase(activity);
        licenseeDao = new LicenseeDAO(daoBase);
        linkLicenseeTeamDao = new LinkLicenseeTeamDAO(daoBase);
    }

    public int getCount() {
        return listSanction.size();
    }

    public Object getItem(int position) {
        return listSanction.get(position);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder {
        TextView valueA;
        TextView valueP;
        TextView valueE;
        TextView valueD;
        TextView valueSet;
        TextView valueScore;
        LinearLayout indicatorTeamRight;
        LinearLayout indicatorTeamLeft;
    }


    public View getView(final int position, View convertView, ViewGroup parent)
    {

        LayoutInflater inflater = this.activity.getLayoutInflater();
        listView = (ListView) parent;
        ViewHolder holder;
        Event currentEvent = listSanction.get(position);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.row_sanction, null);

            holder = new ViewHolder();
            holder.valueA = convertView.findViewById(R.id.valueA);
            holder.valueP = convertView.findViewById(R.id.valueP);
            holder.valueE = convertView.findViewById(R.id.valueE);
            holder.valueD = convertView.findViewById(R.id.valueD);
            holder.valueSet = convertView.findViewById(R.id.valueSet);
            holder.valueScore = convertView.findViewById(R.id.valueScore);
            holder.indicatorTeamRight = convertView.findViewById(R.id.indicatorTeamRight);
            holder.indicatorTeamLeft = convertView.findViewById(R.id.indicatorTeamLeft);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The "player" entry is read as text; a missing key throws NullPointerException.
        String playerNumber = currentEvent.getData().get("player").toString();

        if(playerNumber.equals("-1") || playerNumber.equals("-2")) { //Coach or assistant coach: show the role from the team licensee link
            // Both lookups run inside one transaction on daoBase, opened here and closed once the
            // role is read.
            daoBase.beginTransaction();
            //Retrieve the sanctioned licensee
            Licensee currentLicensee = licenseeDao.getByLicence(currentEvent.getData().get("licence").toString(), false, false);
            Licensee licensee = null;
            if(currentLicensee != null) {
                // A team value of "local" selects the local team's id; any other value selects the
                // visitor's.
                long teamId = currentEvent.getData().get("team").equals("local") ? currentMatch.getLocal().get_id() : currentMatch.getVisitor().get_id();
                // Looks up the link between this team and the licensee; if either lookup returns
                // null, the mark becomes "#".
                licensee = linkLicenseeTeamDao.findLicensee(teamId, currentLicensee.get_id(), false);
            }
            playerNumber = licensee != null ? licensee.getRole() : "#";
            daoBase.endTransaction();
        }
        // Team sanctions use the mark "R" instead of the stored word.
        if(playerNumber.equals("team"))
            playerNumber = "R";

        // The type is compared with localized string resources, so events must carry the same
        // resource text. Each known type writes the mark into exactly one of columns A, P, E or D
        // and clears the rest; an unmatched type clears all four.
        if(currentEvent.getData().get("type").equals(activity.getResources().getText(R.string.carton_jaune).toString())){
            holder.valueA.setText(playerNumber);
            holder.valueP.setText("");
            holder.valueE.setText("");
            holder.valueD.setText("");
        }else if(currentEvent.getData().get("type").equals(activity.getResources().getText(R.string.carton_rouge).toString())){
            holder.valueA.setText("");
            holder.valueP.setText(playerNumber);
            holder.valueE.setText("");
            holder.valueD.setText("");
        }else if(currentEvent.getData().get("type").equals(activity.getResources().getText(R.string.carton_jaunerouge).toString())){
            holder.valueA.setText("");
            holder.valueP.setText("");
            holder.valueE.setText(playerNumber);
            holder.valueD.setText("");
        }else if(currentEvent.getData().get("type").equals(activity.getResources().getText(R.string.carton_jaune_rouge).toString())){
            holder.valueA.setText("");
            holder.valueP.setText("");
            holder.valueE.setText("");
            holder.valueD.setText(playerNumber);
        }else{
            holder.valueA.setText("");
            holder.valueP.setText("");
            holder.valueE.setText("");
            holder.valueD.setText("");
        }

        // Local sanctions show the left indicator when the local team is on the left and the right
        // one otherwise; any other team value mirrors that choice.
        if(currentEvent.getData().get("team").equals("local")){
            if(isLocalOnLeft){
                holder.indicatorTeamRight.setVisibility(View.GONE);
                holder.indicatorTeamLeft.setVisibility(View.VISIBLE);
            }else{
                holder.indicatorTeamRight.setVisibility(View.VISIBLE);
                holder.indicatorTeamLeft.setVisibility(View.GONE);
            }

        }else{
            if(isLocalOnLeft){
                holder.indicatorTeamRight.setVisibility(View.VISIBLE);
                holder.indicatorTeamLeft.setVisibility(View.GONE);
            }else{
                holder.indicatorTeamRight.setVisibility(View.GONE);
                holder.indicatorTeamLeft.setVisibility(View.VISIBLE);
            }
        }

        holder.valueSet.setText(currentEvent.getData().get("set").toString());
        // The score follows the side order: local 12 and visitor 9, with the local team on the
        // right, reads "9 : 12".
        holder.valueScore.setText(isLocalOnLeft ? currentEvent.getScore().getLocal() + " : " + currentEvent.getScore().getVisitor() : currentEvent.getScore().getVisitor() + " : " + currentEvent.getScore().getLocal());

        // Stripes rows by cycling through Constants.COLORS by position.
        int color = position % Constants.COLORS.length;
        convertView.setBackgroundColor(Constants.COLORS[color]);

        return convertView;
    }
}
