/*
 * Shows a match's sets as list rows, one per set, with the team names and scores placed left or
 * right according to the local team's side. Only the last set's score can be entered. The adapter
 * reads and writes the Set objects of the Match it is given. On the last row, the validate button
 * parses both fields and rejects impossible scores. Otherwise it stores them on the set and calls
 * validateScore, which either passes the set to MatchSimplifieActivity.finishSet or warns that the
 * set is not over, so the hosting activity must be a MatchSimplifieActivity.
 */
package com.norreren.ffvb.fdme.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.activity.FFVBActivity;
import com.norreren.ffvb.fdme.activity.MatchSimplifieActivity;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.norreren.ffvb.fdme.utils.NumberUtils;

public class ListViewMatchSimplifieAdapter extends BaseAdapter {

    protected static final String LOG_PREFIX = "ListViewMatchSimplifieAdapter";
    /**
     * Used to inflate rows and show toasts, and cast to MatchSimplifieActivity when a set ends.
     */
    Activity activity;
    /**
     * Shared by every row and by score validation: its set list drives the rows and its point
     * settings drive both score checks.
     */
    Match match;

    public ListViewMatchSimplifieAdapter(Activity activity, Match match) {
        this.activity = activity;
        this.match = match;
    }

    @Override
    public int getCount() {
        // One row per set in the match; the last row is treated as the set being played.
        return match.getSets().size();
    }

    @Override
    public Object getItem(int i) {
        return match.getSets().get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids come from the stored set ids rather than from the position.
        return match.getSets().get(i).get_id();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (activity).getLayoutInflater();
        ViewHolder viewHolder;
        final Set currentSet = (Set) getItem(position);

        // A recycled row already carries its ViewHolder as a tag, so the child lookups run only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_match_simplifie, null);
            viewHolder = new ViewHolder();
            viewHolder.teamNameLeft = (TextView) convertView.findViewById(R.id.teamNameLeft);
            viewHolder.teamNameRight = (TextView) convertView.findViewById(R.id.teamNameRight);
            viewHolder.numeroSet = (TextView) convertView.findViewById(R.id.numeroSet);
            viewHolder.scoreRight = (EditText) convertView.findViewById(R.id.scoreRight);
            viewHolder.scoreLeft = (EditText) convertView.findViewById(R.id.scoreLeft);
            viewHolder.btnValidate = (Button) convertView.findViewById(R.id.btnValidate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.numeroSet.setText(currentSet.getSet() + "");

        // Side "G" puts the local team in the left column; otherwise the visitor is shown on the
        // left and the columns are swapped.
        if (currentSet.getLocal().getSide().equals("G")) {
            viewHolder.teamNameLeft.setText(currentSet.getLocal().getName());
            viewHolder.teamNameRight.setText(currentSet.getVisitor().getName());
            // A negative score is shown as an empty field, so an unplayed side stays blank instead
            // of showing the number.
            viewHolder.scoreLeft.setText(currentSet.getLocal().getScore() >= 0 ? "" + currentSet.getLocal().getScore() : "");
            viewHolder.scoreRight.setText(currentSet.getVisitor().getScore() >= 0 ? "" + currentSet.getVisitor().getScore() : "");
        } else {
            viewHolder.teamNameLeft.setText(currentSet.getVisitor().getName());
            viewHolder.teamNameRight.setText(currentSet.getLocal().getName());
            viewHolder.scoreLeft.setText(currentSet.getVisitor().getScore() >= 0 ? "" + currentSet.getVisitor().getScore() : "");
            viewHolder.scoreRight.setText(currentSet.getLocal().getScore() >= 0 ? "" + currentSet.getLocal().getScore() : "");
        }

        // changer la couleur des lignes
        int colorPos = position % Constants.COLORS.length;
        // Row colours cycle through Constants.COLORS; with three colours, rows 0, 3 and 6 share
        // the first one.
        convertView.setBackgroundColor(Constants.COLORS[colorPos]);

        // Only the last row is editable, so any score shown for it is cleared and the input starts
        // blank each time the row is bound.
        if (position == getCount() - 1) {
            // this is current set. show score edittext
            viewHolder.scoreLeft.setText("");
            viewHolder.scoreRight.setText("");
            viewHolder.btnValidate.setVisibility(View.VISIBLE);
            viewHolder.scoreLeft.setEnabled(true);
            viewHolder.scoreRight.setEnabled(true);

            final ViewHolder finalViewHolder = viewHolder;
            // The listener is attached again on every bind of the last row and captures that row's
            // Set, so a recycled view never keeps an older set.
            viewHolder.btnValidate.setOnClickListener(view -> {
                int scoreLeft;
                int scoreRight;

                // score left is for local team always
                if (currentSet.getLocal().getSide().equals("G")) {
                    scoreLeft = NumberUtils.parseInt(finalViewHolder.scoreLeft.getText().toString());
                    scoreRight = NumberUtils.parseInt(finalViewHolder.scoreRight.getText().toString());
                } else {
                    // When the local team sits on the right, its score is read from the right
                    // field, so scoreLeft always holds the local score and scoreRight the visitor
                    // score.
                    scoreLeft = NumberUtils.parseInt(finalViewHolder.scoreRight.getText().toString());
                    scoreRight = NumberUtils.parseInt(finalViewHolder.scoreLeft.getText().toString());
                }

                // && binds tighter than ||, so the input is rejected when either score is
                // negative, or when a score exceeds the set points and the gap is also above the
                // allowed gap. With 25 set points and a gap of 2, 28-20 is rejected, while 27-25
                // passes because its gap is exactly 2.
                if (scoreLeft < 0 || scoreRight < 0 || (scoreLeft > match.getMatchNbPointSet() ||
                        scoreRight > match.getMatchNbPointSet()) &&
                        Math.abs(scoreLeft - scoreRight) > match.getMatchNbPointEcart()) {
                    // negative score, or score above the set points with a gap greater than allowed
                    FFVBActivity.showToastMessage(activity, R.string.error_saisie, Toast.LENGTH_LONG);
                } else if (MatchUtils.isTieBreak(match) && (scoreLeft > match.getMatchNbPointTieBreak() ||
                        scoreRight > match.getMatchNbPointTieBreak()) && Math.abs(scoreLeft - scoreRight) > match.getMatchNbPointEcart()) {
                    // score above the tie break points with a gap greater than allowed
                    FFVBActivity.showToastMessage(activity, R.string.error_saisie, Toast.LENGTH_LONG);
                } else {
                    // saisie correcte
                    currentSet.getLocal().setScore(scoreLeft);
                    // The scores are written to the set before validateScore runs, so an entry
                    // that does not end the set is still kept on the model.
                    currentSet.getVisitor().setScore(scoreRight);

                    // if a set has finished, do something
                    validateScore(currentSet);
                }
            });
        } else {
            // Recycled rows may come from the former last row, so the button and fields must be
            // hidden and disabled again here.
            viewHolder.btnValidate.setVisibility(View.INVISIBLE);
            viewHolder.scoreLeft.setEnabled(false);
            viewHolder.scoreRight.setEnabled(false);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so rebinding a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView numeroSet;
        TextView teamNameLeft;
        TextView teamNameRight;
        EditText scoreRight;
        EditText scoreLeft;
        Button btnValidate;
    }

    /**
     * If the set has finished, launch the finish set task
     *
     * @param currentSet the set
     */
    private void validateScore(Set currentSet) {
        // si tie break, regarder avec point tie break
        if (MatchUtils.isTieBreak(match)) {
            // A tie-break set ends once either team reaches the tie-break points with a lead of at
            // least the allowed gap. With 15 points and a gap of 2, 15-13 ends the set but 15-14
            // does not.
            if ((currentSet.getLocal().getScore() >= match.getMatchNbPointTieBreak() ||
                    currentSet.getVisitor().getScore() >= match.getMatchNbPointTieBreak()) &&
                    Math.abs(currentSet.getLocal().getScore() - currentSet.getVisitor().getScore()) >= match.getMatchNbPointEcart()) {
                // lancer la tache
                ((MatchSimplifieActivity) activity).finishSet(currentSet);
            } else {
                // The alert string is formatted with the set number so the user knows which set is
                // still open.
                FFVBActivity.showToastMessage(activity, String.format(activity.getResources().getString(R.string.alert_set_not_finish),
                        currentSet.getSet() + ""), Toast.LENGTH_LONG);
            }
        } else {
            // A normal set uses the set points instead. With 25 points and a gap of 2, 25-23 or
            // 26-24 ends the set, while 24-22 or 25-24 shows the not-finished alert.
            if ((currentSet.getLocal().getScore() >= match.getMatchNbPointSet() ||
                    currentSet.getVisitor().getScore() >= match.getMatchNbPointSet()) &&
                    Math.abs(currentSet.getLocal().getScore() - currentSet.getVisitor().getScore()) >= match.getMatchNbPointEcart()) {
                // lancer la tache
                ((MatchSimplifieActivity) activity).finishSet(currentSet);
            } else {
                FFVBActivity.showToastMessage(activity, String.format(activity.getResources().getString(R.string.alert_set_not_finish),
                        currentSet.getSet() + ""), Toast.LENGTH_LONG);
            }
        }
    }
}
