/*
 * A dialog titled dlg_market_title; its no-argument constructor fixes the title, so a recreated
 * instance keeps it.
 */
package com.prirovex.milyoncu.view;

import com.prirovex.milyoncu.R;

public class MarketDialogFragment extends TitleDialogFragment {

    public static MarketDialogFragment newInstance() {
        return new MarketDialogFragment();
    }

    public MarketDialogFragment() {
        super(R.string.dlg_market_title);
    }
}
