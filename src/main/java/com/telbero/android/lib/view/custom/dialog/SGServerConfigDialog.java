/*
 * Builds its form in code: two text fields, a checkbox checked by default and a Save button,
 * stacked vertically. Save hands the three values to the host activity and dismisses the dialog.
 * The static setters apply non-empty values to the shared AppController.
 */
package com.telbero.android.lib.view.custom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbero.android.lib.controller.AppController;

/**
 * Asks for the API server URL and app identifier; Save hands them to the activity.
 */
public class SGServerConfigDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are made here, not inflated, and their order sets the child indexes: URL 0,
        // identifier 1, checkbox 2, Save 3.
        final EditText apiServerUrl = new EditText(getActivity());
        apiServerUrl.setHint("API server URL");
        final EditText appIdentifier = new EditText(getActivity());
        appIdentifier.setHint("App identifier");
        final CheckBox showAtNextStart = new CheckBox(getActivity());
        showAtNextStart.setText("show at next start");
        showAtNextStart.setChecked(true);
        Button save = new Button(getActivity());
        save.setText("Save");
        save.setOnClickListener(new View.OnClickListener() {
            // The host activity must implement ServerConfigDialogListener, or this cast throws
            // ClassCastException on Save.
            @Override
            public void onClick(View view) {
                ((ServerConfigDialogListener) getActivity()).onServerConfigSaved(apiServerUrl.getText().toString(),
                        appIdentifier.getText().toString(), showAtNextStart.isChecked());
                // Dismisses only after the listener returns, so the values are already stored and
                // applied.
                dismiss();
            }
        });

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(apiServerUrl);
        layout.addView(appIdentifier);
        layout.addView(showAtNextStart);
        layout.addView(save);
        return layout;
    }

    /** AppController uses it from now on; null or empty keeps the one before. */
    public static void setApiServerUrl(Context context, String apiServerUrl) {
        if (!TextUtils.isEmpty(apiServerUrl)) {
            AppController.getInstance(context).setApiUrl(apiServerUrl);
        }
    }

    /**
     * Same rule as setApiServerUrl: an empty identifier keeps the current one.
     */
    public static void setAppIdentifier(String appIdentifier) {
        if (!TextUtils.isEmpty(appIdentifier)) {
            // AppController.getInstance never reads its context, so null still returns the shared
            // instance.
            AppController.getInstance(null).setAppIdentifier(appIdentifier);
        }
    }
}
