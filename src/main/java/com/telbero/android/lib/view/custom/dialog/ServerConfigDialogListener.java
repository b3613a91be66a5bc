/*
 * Host activities implement it; SGServerConfigDialog casts its activity to it on Save.
 */
package com.telbero.android.lib.view.custom.dialog;

/**
 * Receives what SGServerConfigDialog saves.
 */
public interface ServerConfigDialogListener {
    void onServerConfigSaved(String apiServerUrl, String appIdentifier, boolean showAtNextStart);
}
