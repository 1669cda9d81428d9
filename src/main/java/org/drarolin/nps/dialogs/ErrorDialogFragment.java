/*
 * A dialog fragment with no title bar that shows one message and closes when its button is tapped.
 * The caller sets the text with setMessage before showing the dialog. onCreateView inflates
 * error_dialog_fragment, copies the stored message into body_text and makes btnError call dismiss.
 */
package org.drarolin.nps.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import org.drarolin.nps.R;
import org.drarolin.nps.Widgets.NQTextView;

public class ErrorDialogFragment extends DialogFragment {

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // close the dialog
            dismiss();
        }
    };

    Button button;

    NQTextView bodyText;

    boolean yesNo;

    /**
     * Static, so every instance shares it: the last setMessage call on any instance is the text
     * the next onCreateView shows.
     */
    static String message ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.error_dialog_fragment, container);

        button = (Button) dialogView.findViewById(R.id.btnError);

        bodyText = (NQTextView) dialogView.findViewById(R.id.body_text);
        // The message is read only when the view is built, so calling setMessage after the dialog
        // is shown does not change it.
        bodyText.setText(message);
        button.setOnClickListener(clickListener);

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
        // Writes the shared static field through the instance reference.
        this.message = msg;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // requestFeature must run before the dialog gets its content view, so the title is removed
        // here, before the fragment attaches its layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }
}
