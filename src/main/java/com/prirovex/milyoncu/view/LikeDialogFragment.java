/*
 * A dialog titled dlg_like_title; its no-argument constructor fixes the title, so a recreated
 * instance keeps it.
 */
package com.prirovex.milyoncu.view;

import com.prirovex.milyoncu.R;

public class LikeDialogFragment extends TitleDialogFragment {

    public static LikeDialogFragment newInstance() {
        return new LikeDialogFragment();
    }

    public LikeDialogFragment() {
        super(R.string.dlg_like_title);
    }
}
