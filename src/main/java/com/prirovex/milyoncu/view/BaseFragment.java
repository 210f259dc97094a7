/*
 * getActivityOrThrow turns the null that getActivity gives for a detached fragment into a checked
 * FragmentException naming the subclass, so callers must handle detachment explicitly.
 */
package com.prirovex.milyoncu.view;

import android.app.Activity;
import android.app.Fragment;

/** A fragment that hands out its Activity only while it is attached. */
public class BaseFragment extends Fragment {

    public Activity getActivityOrThrow() throws FragmentException {
        Activity activity = getActivity();
        if (activity == null)
            throw new FragmentException(getClass().getSimpleName() + " is not attached to an activity");
        return activity;
    }
}
