/*
 * A spinner adapter over category groups that draws the closed spinner and its drop-down rows the
 * same way. getView and getDropDownView both call getCustomView, which inflates spinner_list_item
 * and writes the group's name into its category text view.
 */
package org.drarolin.nps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import org.drarolin.nps.R;
import org.drarolin.nps.Widgets.NQTextView;
import org.drarolin.nps.models.types.NpsTypeGroup;

public class CategoryAdapter extends ArrayAdapter<NpsTypeGroup> {


    /**
     * Holds the group of the row built most recently, not the user's choice, because each
     * getCustomView call overwrites it.
     */
    NpsTypeGroup selected = null;
    LayoutInflater inflater = null;

    // Your sent context
    private Context context;
    // Your custom values for the spinner
    private ArrayList items;

    public CategoryAdapter(Context context, int textViewResourceId, ArrayList items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        // The inflater is fetched once here and reused for every row.
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Show the group name
     *
     * @param position
     * @param cnvtView
     * @param prnt
     * @return
     */
    public View getCustomView(int position, View cnvtView, ViewGroup prnt) {

        // A fresh row is inflated on every call, and the recycled cnvtView is not reused.
        View mySpinner = inflater.inflate(R.layout.spinner_list_item, prnt, false);
        this.selected = null;
        this.selected = (NpsTypeGroup) this.items.get(position);

        // The row layout must contain an NQTextView with id category, or this cast throws.
        NQTextView category = (NQTextView) mySpinner
                .findViewById(R.id.category);
        category.setText(selected.getName());
        return mySpinner;

    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
    }
}
