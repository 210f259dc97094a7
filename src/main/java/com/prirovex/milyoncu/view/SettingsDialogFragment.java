/*
 * A dialog titled dlg_settings_title; its no-argument constructor fixes the title, so a recreated
 * instance keeps it.
 */
package com.prirovex.milyoncu.view;

import com.prirovex.milyoncu.R;

public class SettingsDialogFragment extends TitleDialogFragment {

    public static SettingsDialogFragment newInstance() {
        return new SettingsDialogFragment();
    }

    public SettingsDialogFragment() {
        super(R.string.dlg_settings_title);
    }
}
