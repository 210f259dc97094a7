/*
 * Builds an AlertDialog with only the stored title. Each subclass passes its title from its own
 * public no-argument constructor, which is the one Android calls when it recreates a dialog
 * fragment.
 */
package com.prirovex.milyoncu.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/** A dialog that shows its title only. */
public class TitleDialogFragment extends DialogFragment {

    private final int titleId;

    protected TitleDialogFragment(int titleId) {
        this.titleId = titleId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(titleId).create();
    }
}
