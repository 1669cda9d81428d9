/*
 * A dialog with no title bar that shows a message and one button, which opens the app's store
 * listing and then finishes the hosting activity. It reuses error_dialog_fragment and replaces the
 * button's label. The caller calls setMessage first, and onCreateView reads the shared static text
 * when the view is built.
 */
package org.drarolin.nps.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import org.drarolin.nps.R;
import org.drarolin.nps.Widgets.NQTextView;

public class UpdateDialogFragment extends DialogFragment {

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // close the dialog, open the store page and finish the hosting activity
            dismiss();
            // The running app's package name identifies its listing in the store.
            final String appPackageName = getActivity().getApplicationContext().getPackageName();
            try {
                // The market: scheme opens an installed store app, and startActivity throws
                // ActivityNotFoundException when no app handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                // Fallback: opens the same listing as a web page in whatever app handles https
                // links.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            // The hosting activity is finished whichever branch started the store.
            getActivity().finish();
        }
    };

    Button button;

    NQTextView bodyText;

    boolean yesNo;

    /**
     * Static, so every instance of this class shares it.
     */
    static String message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.error_dialog_fragment, container);

        button = (Button) dialogView.findViewById(R.id.btnError);

        bodyText = (NQTextView) dialogView.findViewById(R.id.body_text);
        bodyText.setText(message);
        // Replaces the label from the shared layout with a fixed text.
        button.setText("تحديث");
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
        this.message = msg;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Must run before the dialog gets its content view, so the title is removed here, before
        // the fragment attaches its layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }
}
