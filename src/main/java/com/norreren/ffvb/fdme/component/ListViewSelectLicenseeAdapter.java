/*
 * Shows licensees available for selection and tracks which rows the user taps. The constructor
 * drops any licensee whose licence string matches one in the hidden list. Taps then update two
 * parallel lists: positions for highlighting and ids returned by getSelectedIds. In
 * single-selection mode the lists hold at most one entry, overwritten by each new tap; in multi
 * mode entries accumulate. Each tap calls notifyDataSetChanged so rows redraw with the grey
 * highlight.
 */
package com.norreren.ffvb.fdme.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Licensee;

import java.util.ArrayList;
import java.util.List;

public class ListViewSelectLicenseeAdapter extends BaseAdapter {
    List<Licensee> licenseeList = new ArrayList<Licensee>();
    List<Licensee> hiddenLicenseeList = new ArrayList<Licensee>();
    /**
     * Kept parallel with selectedIds: the same index refers to the same tapped row.
     */
    List<Integer> selectedPositions = new ArrayList<Integer>();
    List<Long> selectedIds = new ArrayList<Long>();

    Activity activity;
    ListView listView;
    boolean multiSelection;
    boolean displayRole;

    /**
     * Returns the field itself, so callers see selections made afterwards.
     */
    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    public ListViewSelectLicenseeAdapter(Activity activity, List<Licensee> listLicensee, List<Licensee> hiddenLicenseeList, ListView listView, boolean multiSelection, boolean displayRole) {
        this.activity = activity;

        // Keeps only licensees with no licence match in the hidden list, in their original order.
        List<Licensee> tmpList = new ArrayList<Licensee>();
        for (Licensee licensee : listLicensee) {
            if(!this.LicenseeExist(licensee, hiddenLicenseeList)){
                tmpList.add(licensee);
            }
        }

        this.licenseeList = tmpList;
        this.hiddenLicenseeList = hiddenLicenseeList;
        this.listView = listView;
        this.multiSelection = multiSelection;
        this.displayRole = displayRole;
    }

    public int getCount() {
        return licenseeList.size();
    }

    public Object getItem(int position) {
        return licenseeList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder {
        Button btnFirst;
        TextView txtSecond;
        TextView txtThird;
        TextView txtFourth;
        View btnEdit;
        View btnDelete;
        long id;
    }


    public View getView(final int position, View convertView, ViewGroup parent)
    {

        LayoutInflater inflater = this.activity.getLayoutInflater();
        listView = (ListView) parent;
        ViewHolder holder;
        Licensee currentLicensee = licenseeList.get(position);
        final Long licenseeId = currentLicensee.get_id();
        if(convertView == null){
            convertView = inflater.inflate(R.layout.row_licensee, null);

            holder = new ViewHolder();
            holder.id = licenseeId;
            holder.btnFirst = convertView.findViewById(R.id.number);
            holder.txtSecond =  convertView.findViewById(R.id.firstName);
            holder.txtThird = convertView.findViewById(R.id.lastName);
            holder.txtFourth = convertView.findViewById(R.id.licence);
            holder.btnEdit = convertView.findViewById(R.id.editUserButton);
            holder.btnDelete = convertView.findViewById(R.id.deleteUserButton);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.btnFirst.setVisibility(View.VISIBLE);
        // When displayRole is false, the button's text is left as it already was.
        if(this.displayRole){
                holder.btnFirst.setText(currentLicensee.getRole() != null ? currentLicensee.getRole() : "");
        }

        // txtSecond, bound to the view with id firstName, receives the last name, and txtThird the
        // first name.
        holder.txtSecond.setText(currentLicensee.getLastName());
        holder.txtThird.setText(currentLicensee.getFirstName());
        holder.txtFourth.setText(currentLicensee.getLicence());
        holder.btnEdit.setVisibility(View.GONE);
        holder.btnDelete.setVisibility(View.GONE);

        int color = position % Constants.COLORS.length;
        convertView.setBackgroundColor(Constants.COLORS[color]);

        // This runs after the stripe colour, so the grey highlight overrides it for selected rows.
        if(selectedPositions.contains(position)){
            convertView.setBackgroundResource(R.color.greyFFVB);
        }

        // The listener is reattached on each bind, capturing this row's position and licensee id.
        convertView.setOnClickListener(view -> {
            if(selectedPositions.contains(position)){
                // indexOf finds the slot first because remove with an int argument removes by
                // index; removing the position value directly would drop the wrong element.
                selectedPositions.remove(selectedPositions.indexOf(position));
                selectedIds.remove(selectedIds.indexOf(licenseeId));
            }else{
                if(multiSelection){
                    selectedPositions.add(position);
                    selectedIds.add(licenseeId);
                }else{
                    // In single mode the first tap adds an entry and later taps overwrite slot 0;
                    // tapping row 2 then row 5 leaves positions [5].
                    if(selectedPositions.size() == 0){
                        selectedPositions.add(position);
                        selectedIds.add(licenseeId);
                    }else{
                        selectedPositions.set(0, position);
                        selectedIds.set(0, licenseeId);
                    }
                }
            }
            notifyDataSetChanged();
        });

        return convertView;
    }

    /**
     * Returns true as soon as any licensee in the list has an equal licence string, and false for
     * an empty list.
     */
    private boolean LicenseeExist(Licensee licenseeToCheck, List<Licensee> licensees){
        boolean result = false;
        for (Licensee licensee : licensees) {
            if(licensee.getLicence().equals(licenseeToCheck.getLicence())){
                result = true;
                break;
            }
        }

        return result;
    }
}
