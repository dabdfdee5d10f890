/*
 * Feeds a ListView with one row per replacement event of one team in one set. The constructor
 * fetches that team's replacement events from the set through EventUtils. getView then binds each
 * event's incoming and outgoing numbers, score, time and exceptional flag onto a recycled row.
 * setPlayerStyle picks each number button's look from the match prematch libero and captain data
 * and the set's initial reserve list. notifyDataSetChanged is extended to call a listener, when
 * one is held, after the base refresh.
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
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.SetTeam;
import com.norreren.ffvb.fdme.utils.EventUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class ListViewReplacementAdapter extends BaseAdapter {
    protected static final String LOG_PREFIX = ListViewReplacementAdapter.class.getSimpleName();
    ListView listView;
    private TooltipWindow tipWindow;
    private Set set = new Set();
    List<Event> replacements = null;
    Activity activity;
    Match match;
    private Boolean isLocal;

    /**
     * Callback run after each call to notifyDataSetChanged on this adapter.
     */
    public interface OnDataSetChangeListener {
        public void onDataSetChangeFinished();
    }

    private OnDataSetChangeListener listener;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // The base refresh runs first, so the listener sees the list already invalidated; with no
        // listener held this is a plain refresh.
        if (this.listener != null) {
            this.listener.onDataSetChangeFinished();
        }
    }

    public ListViewReplacementAdapter(Activity a, Match m, Set s, boolean l) {
        this.activity = a;
        this.match = m;
        this.set = s;
        this.isLocal = l;
        // The boolean picks the side key, "local" or "visitor", used to filter the set's events.
        replacements = EventUtils.getReplacementsEvent(set, l ? "local" : "visitor", "");
    }

    public int getCount() {
        return replacements.size();
    }

    public Object getItem(int position) {
        return replacements.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so the list cannot tell rows apart by id.
        return 0;
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        ImageView moveIn;
        ImageView moveOut;
        Button moveInNumber;
        Button moveOutNumber;
        TextView replacementScore;
        TextView info;
        TextView replacementTime;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        // The parent is cast, so this adapter must be attached to a ListView; any other parent
        // throws ClassCastException.
        listView = (ListView) parent;
        ViewHolder holder;
        Event r = replacements.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_replacement_consultation, null);
            holder = new ViewHolder();

            holder.moveIn = convertView.findViewById(R.id.moveIn);
            holder.moveOut = convertView.findViewById(R.id.moveOut);
            holder.moveInNumber = convertView.findViewById(R.id.moveInNumber);
            holder.moveOutNumber = convertView.findViewById(R.id.moveOutNumber);
            holder.replacementScore = convertView.findViewById(R.id.replacementScore);
            holder.info = convertView.findViewById(R.id.info);
            holder.replacementTime = convertView.findViewById(R.id.replacementTime);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The "in" and "out" entries are read as strings and parsed; a missing key throws
        // NullPointerException and non-numeric text throws NumberFormatException.
        Integer in = Integer.parseInt(r.getData().get("in").toString());
        Integer out = Integer.parseInt(r.getData().get("out").toString());

        holder.moveInNumber.setText(in.toString());
        holder.moveOutNumber.setText(out.toString());
        holder.replacementScore.setText(r.getScore().getLocal() + " - " + r.getScore().getVisitor());

        // Formats the event date as 24-hour time, for example 14:05.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        holder.replacementTime.setText(sdf.format(r.getDate()));

        // A missing or unreadable "exceptional" entry leaves false; Boolean.valueOf is true only
        // for "true" in any case, so "yes" also gives false.
        Boolean exceptional = false;
        try {
             exceptional = Boolean.valueOf(r.getData().get("exceptional").toString());
        }catch(Exception e){

        }

        if (exceptional) {
            holder.info.setText(" Exc.");
        } else {
            holder.info.setText("");
        }

        // Stripes rows by cycling through Constants.COLORS; with two colours, rows 0, 2 and 4
        // share the first.
        int color = position % Constants.COLORS.length;
        convertView.setBackgroundColor(Constants.COLORS[color]);

        // Both numbers are checked against the prematch roster of the shown side: libero if its
        // libero list contains the number, captain if it equals the captain number.
        setPlayerStyle(holder.moveOutNumber, out, (isLocal ? this.match.getPrematch().getLocal() : this.match.getPrematch().getVisitor()).getLibero().contains(out), isLocal ? this.match.getPrematch().getLocal().getCaptain() == out : this.match.getPrematch().getVisitor().getCaptain() == out);
        setPlayerStyle(holder.moveInNumber, in, (isLocal ? this.match.getPrematch().getLocal() : this.match.getPrematch().getVisitor()).getLibero().contains(in), isLocal ? this.match.getPrematch().getLocal().getCaptain() == in : this.match.getPrematch().getVisitor().getCaptain() == in);

        return convertView;
    }

    /**
     * Players that are neither libero nor in the initial reserve get the filled style with white
     * text, in a captain variant when needed. Otherwise captain wins over libero, and libero over
     * plain reserve, all with black text. Example: a captain found in the initial reserve gets
     * button_captain_reserve.
     */
    public void setPlayerStyle(Button nombre, int id, boolean isLibero, boolean isCapitaine) {

        SetTeam team = isLocal ? this.set.getLocal() : this.set.getVisitor();
        // True when id appears in the initial reserve of this set's team for the shown side.
        Boolean enneuf = team.getInitialReserve().indexOf(id) >= 0;

        if (!isLibero && !enneuf) {
            if (isCapitaine) {
                nombre.setBackgroundResource(R.drawable.button_captain_player);
                nombre.setTextColor(ContextCompat.getColor(activity, R.color.white100));
            } else {
                nombre.setBackgroundResource(R.drawable.button_player);
                nombre.setTextColor(ContextCompat.getColor(activity, R.color.white100));
            }
        } else if (isCapitaine) {
            nombre.setBackgroundResource(R.drawable.button_captain_reserve);
            nombre.setTextColor(ContextCompat.getColor(activity, R.color.black));
        } else if (isLibero) {
            nombre.setBackgroundResource(R.drawable.button_libero);
            nombre.setTextColor(ContextCompat.getColor(activity, R.color.black));
        } else {
            nombre.setBackgroundResource(R.drawable.button_reserve);
            nombre.setTextColor(ContextCompat.getColor(activity, R.color.black));
        }
    }
}
