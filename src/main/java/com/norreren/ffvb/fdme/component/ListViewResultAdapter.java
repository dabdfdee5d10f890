/*
 * Shows one row per set of a match. Each row gives, for each side, timeouts, replacements, a won
 * flag and points, plus a centre line with the set number and its duration in minutes.
 * isLocalSideA decides whether the local team's figures fill the left or the right columns. Rows
 * are recycled through a ViewHolder kept in each view's tag.
 */
package com.norreren.ffvb.fdme.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.SetTeam;
import com.norreren.ffvb.fdme.utils.SetUtils;

import java.util.ArrayList;
import java.util.List;

public class ListViewResultAdapter extends BaseAdapter {
    ListView listView;
    /**
     * The constructor replaces this with the caller's list, which the adapter reads from then on.
     */
    List<Set> matchSets = new ArrayList<Set>();
    Activity activity;
    boolean isLocalSideA;

    public ListViewResultAdapter(Activity activity, List<Set> listSets, boolean isLocalSideA) {
        this.activity = activity;
        this.matchSets = listSets;
        this.isLocalSideA = isLocalSideA;
    }

    public int getCount() {
        return matchSets.size();
    }

    public Object getItem(int position) {
        return matchSets.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Per side, T shows timeouts, R replacements, G the won flag and P points; txtDureeSet holds
     * the set label.
     */
    private class ViewHolder {
        TextView txtTLeft;
        TextView txtRLeft;
        TextView txtGLeft;
        TextView txtPLeft;
        TextView txtDureeSet;
        TextView txtGRight;
        TextView txtPRight;
        TextView txtRRight;
        TextView txtTRight;

    }


    public View getView(final int position, View convertView, ViewGroup parent)
    {

        LayoutInflater inflater = this.activity.getLayoutInflater();
        // The parent is cast, so the adapter must sit in a ListView.
        listView = (ListView) parent;
        ViewHolder holder;
        Set currentSet = matchSets.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_result, null);

            holder = new ViewHolder();
            holder.txtTLeft = convertView.findViewById(R.id.Tleft);
            holder.txtRLeft = convertView.findViewById(R.id.RLeft);
            holder.txtGLeft = convertView.findViewById(R.id.GLeft);
            holder.txtPLeft = convertView.findViewById(R.id.PLeft);
            holder.txtDureeSet = convertView.findViewById(R.id.DureeSet);
            holder.txtPRight = convertView.findViewById(R.id.PRight);
            holder.txtGRight = convertView.findViewById(R.id.GRight);
            holder.txtRRight = convertView.findViewById(R.id.RRight);
            holder.txtTRight = convertView.findViewById(R.id.TRight);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Swapping both picks together keeps the left and right columns mirrored when the local
        // team is not on side A.
        SetTeam left = isLocalSideA ? currentSet.getLocal() : currentSet.getVisitor();
        SetTeam right = isLocalSideA ? currentSet.getVisitor() : currentSet.getLocal();
        holder.txtTLeft.setText(""+ left.getNbTimeout() +"");
        // A negative replacement count is shown as 0, so -1 displays "0".
        holder.txtRLeft.setText((left.getNbReplacement() < 0) ? "0":  ""+ left.getNbReplacement() +"");
        // The winner flag is rendered as 1 for the set winner and 0 otherwise.
        holder.txtGLeft.setText(left.getWinner() ? "1" : "0");
        holder.txtPLeft.setText(""+ left.getScore() +"");
        // The resource format string receives the set number and the minutes from
        // SetUtils.getSetMinutesDuration, both passed as strings.
        holder.txtDureeSet.setText(String.format(activity.getResources().getString(R.string.txt_result_set_duration), "" + currentSet.getSet(), "" + SetUtils.getSetMinutesDuration(currentSet)));
        holder.txtPRight.setText(""+ right.getScore() +"");
        holder.txtGRight.setText(right.getWinner() ? "1" : "0");
        holder.txtRRight.setText((right.getNbReplacement() < 0) ? "0":  ""+ right.getNbReplacement() +"");
        holder.txtTRight.setText(""+ right.getNbTimeout() +"");

        // Stripes rows by cycling through Constants.COLORS by position.
        int color = position % Constants.COLORS.length;
        convertView.setBackgroundColor(Constants.COLORS[color]);

        return convertView;
    }
}
