/*
 * Turns a list of matches into ListView rows showing the date, the home and away team names and a
 * status icon, with one row highlighted as selected. getView reads the match at each position,
 * reuses row views through a ViewHolder, and picks the icon and a numeric tag from the match's
 * forfeit, signing, finish and early-end state. setSelectedPosition only stores the index, so the
 * caller must refresh the list for the highlight to move.
 */
package com.norreren.ffvb.fdme.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.utils.TeamUtils;

import java.util.List;

/**
 * Permet de faire la gestion de la liste des matchs
 */
public class ListViewMatchAdapter extends BaseAdapter {
	Activity activity;
	List<Match> matchs; 
	/**
	 * -1 means no row is highlighted, since positions start at 0.
	 */
	int selectedPosition = -1;

	public ListViewMatchAdapter(Activity activity, List<Match> data) {
		super();
		this.activity = activity;
		this.matchs = data;
		 
	}

	@Override
	public int getCount() {
		return matchs.size();
	}

	@Override
	public Object getItem(int position) {
		return matchs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the match's database id rather than its position.
		return matchs.get(position).get_id();
	}
	
	public void setSelectedPosition(int pos){
	    selectedPosition = pos;
	}
	
	private class ViewHolder {
		TextView matchDate;
		TextView localName;
		TextView visitorName;
		ImageView matchStatus;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = activity.getLayoutInflater();
		final Match match = (Match) getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_match, null);

			holder = new ViewHolder();

			holder.matchDate = (TextView) convertView.findViewById(R.id.matchDate);
			holder.localName = (TextView) convertView.findViewById(R.id.localName);
			holder.visitorName = (TextView) convertView.findViewById(R.id.visitorName);
			holder.matchStatus = (ImageView) convertView.findViewById(R.id.matchStatus);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A team with an empty name is shown as "-".
		String local = match.getLocal().getName().equals("") ? "-" : match.getLocal().getName();
		String visitor = match.getVisitor().getName().equals("") ? "-" : match.getVisitor().getName();

		holder.matchDate.setText(match.getFormatedDateLight());
		holder.localName.setText(local);
		holder.visitorName.setText(visitor);

		// A match that is not forfeited, not signed and not ended early gets no icon and tag 0.
		// Otherwise a finished or early-ended match shows ic_send with tag 2 when its resume is
		// signed and ic_warning with tag 1 when it is not, while an unfinished one shows
		// ic_volleyball_24 with tag 1.
		if(match.isForfeit() || TeamUtils.isSigned(activity, match) || match.isAnticipatedEnd()) {
			if(match.getResume().isFinished() || match.isAnticipatedEnd()) {
				if(match.getResume().isSigned()) {
					holder.matchStatus.setImageResource(R.drawable.ic_send);
					holder.matchStatus.setVisibility(View.VISIBLE);
					holder.matchStatus.setTag(2);
				} else {
					holder.matchStatus.setImageResource(R.drawable.ic_warning);
					holder.matchStatus.setVisibility(View.VISIBLE);
					holder.matchStatus.setTag(1);
				}

			} else {
				holder.matchStatus.setImageResource(R.drawable.ic_volleyball_24);
				holder.matchStatus.setVisibility(View.VISIBLE);
				holder.matchStatus.setTag(1);
			}
		} else {
			holder.matchStatus.setVisibility(View.GONE);
			holder.matchStatus.setTag(0);
		}

		int index = position % Constants.COLORS.length;
	    convertView.setBackgroundColor(Constants.COLORS[index]);
	    
	    // The selected row uses greyFFVB instead of its alternating colour; the else branch sets
	    // the colour again because a recycled view may come from the previously selected row.
	    if(selectedPosition == position ){
	    	convertView.setBackgroundColor(activity.getResources().getColor(R.color.greyFFVB));
	    }else{
	    	convertView.setBackgroundColor(Constants.COLORS[index]);
	    }
		return convertView;
	}
}
