/*
 * A dialog titled dlg_about_title; its no-argument constructor fixes the title, so a recreated
 * instance keeps it.
 */
package com.prirovex.milyoncu.view;

import com.prirovex.milyoncu.R;

public class AboutDialogFragment extends TitleDialogFragment {

    public static AboutDialogFragment newInstance() {
        return new AboutDialogFragment();
    }

    public AboutDialogFragment() {
        super(R.string.dlg_about_title);
    }
}
