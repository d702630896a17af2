// Small stand-in for the job dispatcher library, written for this project from the app's callers only.
package com.firebase.jobdispatcher;

/** Conditions a job asks for. */
public final class Constraint {

    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
