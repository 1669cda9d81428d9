/*
 * A dialog in which the user picks a category, optionally a subtype, and types free text, then
 * passes the three values to the hosting activity. onCreateView loads the groups from
 * PrefsListStore and fills the first spinner with their names. The first spinner's listener either
 * calls loadOtherTypes to fill the second spinner with that group's subtypes plus an extra "other"
 * row, or hides the second spinner. The listeners keep selectedType and selectedOtherType up to
 * date. Send reads the text box, calls onSelected and dismisses. The second button only dismisses.
 */
package org.drarolin.nps.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import org.drarolin.nps.R;
import org.drarolin.nps.Widgets.NQButton;
import org.drarolin.nps.Widgets.NQEditText;
import org.drarolin.nps.Widgets.NQTextView;
import org.drarolin.nps.adapters.CategoryAdapter;
import org.drarolin.nps.models.types.NpsTypeGroup;
import org.drarolin.nps.models.types.NpsTypeItem;
import org.drarolin.nps.prefs.PrefsListStore;

/**
 * Picks a category, an optional subtype and free text. Whatever getActivity() returns must implement
 * SelectionListener, or the cast on send throws ClassCastException.
 */
public class SelectorDialogFragment extends DialogFragment {


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read when the button is tapped, so it holds whatever is in the box at that moment,
            // even while the box is hidden.
            otherTypeName = otherText.getText().toString();
            // send info
            SelectionListener listener = (SelectionListener) getActivity();
            // selectedType stays null until a category selection callback has run, and
            // selectedOtherType is empty unless a real subtype is selected.
            listener.onSelected(selectedType,selectedOtherType,otherTypeName);
            // close the dialog
            dismiss();

        }
    };

    NQButton sendButton;
    NQButton errorButton;

    NQTextView bodyText;
    Spinner typeSpinner;
    Spinner otherTypeSpinner;
    NQEditText otherText;

    String selectedType;
    /**
     * Empty means there is no subtype: the group has none, or the "other" row is selected.
     */
    String selectedOtherType ="";

    boolean yesNo;

    /**
     * Static, so all instances share it, and the last setMessage call on any instance decides the
     * text shown.
     */
    static String message;
    CategoryAdapter categoryAdapter;
    ArrayList<NpsTypeGroup> types;
    PrefsListStore repository;

    /**
     * Replaced with the text box contents on every send.
     */
    String otherTypeName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.selector_dialog_fragment, container);


        repository = new PrefsListStore();
        types = new ArrayList<>();


        sendButton = (NQButton) dialogView.findViewById(R.id.btnSend);
        errorButton = (NQButton) dialogView.findViewById(R.id.btnError);


        bodyText = (NQTextView) dialogView.findViewById(R.id.body_text);
        typeSpinner =  (Spinner) dialogView.findViewById(R.id.spinner);
        otherTypeSpinner = (Spinner) dialogView.findViewById(R.id.Typesspinner);
        otherText =  (NQEditText) dialogView.findViewById(R.id.etOthersText);

        // The stored list replaces the empty one created above, and its order decides which group
        // each spinner position points to.
        types = repository.getCategories(getContext());

        categoryAdapter = new CategoryAdapter(
                getContext(), 0,
                types);


        // Titles are added in the same order as types, so a spinner position is also an index into
        // types.
        ArrayList titles = new ArrayList();
        for (int i = 0; i < types.size(); i++) {
            titles.add(types.get(i).getName());
        }


        ArrayAdapter spinnerAdapter = new ArrayAdapter(getContext(), R.layout.simple_spinner_item, titles);


        categoryAdapter
                .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(spinnerAdapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The group's namespace, not its display name, is what gets sent.
                selectedType = types.get(position).getNamespace();

                // A null or empty subtype list, for example from a group whose JSON has no
                // nps_type key, takes the else branch: no second spinner and free text only.
                if(types.get(position).getTypes()!=null && types.get(position).getTypes().size()>0){
                    //sub type
                    loadOtherTypes(position);

                }else{
                    // Cleared so that a subtype chosen under an earlier category is not sent with
                    // this one.
                    selectedOtherType = "";
                    otherTypeSpinner.setVisibility(View.GONE);
                    otherText.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Same handling as onItemSelected, applied to the first group.
                selectedType = types.get(0).getNamespace();
                if(types.get(0).getTypes()!=null && types.get(0).getTypes().size()>0){
                    //sub type
                    loadOtherTypes(0);

                }else{
                    selectedOtherType = "";
                    otherTypeSpinner.setVisibility(View.GONE);
                    otherText.setVisibility(View.VISIBLE);
                }
            }
        });

        bodyText.setText(message);
        sendButton.setOnClickListener(clickListener);

        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close the dialog
                dismiss();
            }
        });

        return dialogView;
    }


    /**
     * Kept from the caller, which tags the dialog "Yes/No Dialog"; the layout's own buttons decide
     * how it closes.
     */
    public void setYesNo(boolean yesNo) {
        this.yesNo = yesNo;
    }

    /**
     * set the message to dialog
     * @param msg
     */
    public void setMessage(String msg){
        this.message = msg;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Lets the dialog close on back press or an outside tap without sending anything.
        dialog.setCancelable(true);

        return dialog;
    }


    /**
     * Shows the subtype spinner for the group at position and fills it with that group's subtypes
     * followed by one extra row. Example: a group with subtypes A and B gives three rows, A, B and
     * the other_spinner_hint text with id -1. Picking A sets A's namespace, and picking the last
     * row sets an empty subtype.
     */
    public void loadOtherTypes(int position) {
        otherTypeSpinner.setVisibility(View.VISIBLE);
        // A new list, so adding the extra row leaves the group's own subtype list unchanged.
        final ArrayList<NpsTypeItem> otherTypes = new ArrayList<>();
        otherTypes.addAll(types.get(position).getTypes());

        NpsTypeItem item = new NpsTypeItem();
        item.setName(getContext().getResources().getString(R.string.other_spinner_hint));
        // The id -1 is the marker the item listener tests for to recognise this row.
        item.setId("-1");

        otherTypes.add(item);

        ArrayList titles = new ArrayList();

        for (int index = 0; index < otherTypes.size(); index++) {
            titles.add(otherTypes.get(index).getName());
        }

        ArrayAdapter spinnerAdapter = new ArrayAdapter(getContext(), R.layout.simple_spinner_item, titles);
        otherTypeSpinner.setAdapter(spinnerAdapter);
        // Each call sets a new adapter and listener, replacing those of the previously chosen
        // group.
        otherTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The extra row is recognised only by this id, compared with equals.
                    if(otherTypes.get(position).getId().equals("-1")){
                        otherText.setVisibility(View.VISIBLE);
                        selectedOtherType = "";

                    }else{
                        selectedOtherType = otherTypes.get(position).getNamespace();
                        // The text box is shown in both branches, so free text can go with a real
                        // subtype as well.
                        otherText.setVisibility(View.VISIBLE);
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first subtype's namespace and hides the text box.
                selectedOtherType = otherTypes.get(0).getNamespace();
                otherText.setVisibility(View.GONE);
            }
        });
    }

    // Container Activity must implement this interface
    public interface SelectionListener {
        /**
         * Receives the group namespace, the subtype namespace or an empty string, and the typed
         * text, in that order.
         */
        void onSelected(String type,String subType,String message);
    }

}
