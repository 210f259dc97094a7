/*
 * Builds its view in code rather than from a layout: a single centred TextView with the game text
 * in the app's text colour. The start screen test finds it under the tag frag_game after the start
 * button is pressed.
 */
package com.prirovex.milyoncu.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovex.milyoncu.R;

/** The game screen. For now it shows only its name. */
public class GameFragment extends BaseFragment {

    public static GameFragment newInstance() {
        return new GameFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText(R.string.txt_game);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(R.color.text));
        return view;
    }
}
