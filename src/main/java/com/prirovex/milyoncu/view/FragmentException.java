/*
 * A checked exception, so every getActivityOrThrow caller must catch or declare it.
 */
package com.prirovex.milyoncu.view;

/** Thrown when a fragment needs its Activity but is not attached to one. */
public class FragmentException extends Exception {

    public FragmentException(String message) {
        super(message);
    }
}
