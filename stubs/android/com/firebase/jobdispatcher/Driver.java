// Small stand-in for the job dispatcher library, written for this project from the app's callers only.
package com.firebase.jobdispatcher;

/** Puts jobs on the platform and takes them off by tag. */
public interface Driver {

    /**
     * Returns nothing here, unlike the library's Driver, whose schedule returns an int result
     * code.
     */
    void schedule(Job job);

    /** Returns whether a job with this tag was scheduled. */
    boolean cancel(String tag);
}
