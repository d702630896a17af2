// Small stand-in for the job dispatcher library, written for this project from the app's callers only.
package com.firebase.jobdispatcher;

/** How long a scheduled job is kept. */
public final class Lifetime {

    /**
     * The library also defines UNTIL_NEXT_BOOT; only FOREVER is here.
     */
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
