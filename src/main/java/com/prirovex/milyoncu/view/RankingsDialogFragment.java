/*
 * A dialog titled dlg_rankings_title; its no-argument constructor fixes the title, so a recreated
 * instance keeps it.
 */
package com.prirovex.milyoncu.view;

import com.prirovex.milyoncu.R;

public class RankingsDialogFragment extends TitleDialogFragment {

    public static RankingsDialogFragment newInstance() {
        return new RankingsDialogFragment();
    }

    public RankingsDialogFragment() {
        super(R.string.dlg_rankings_title);
    }
}
