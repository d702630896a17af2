// Small stand-in for the job dispatcher library, written for this project from the app's callers only.
package com.firebase.jobdispatcher;

/** The run of a job handed to its JobService. */
public final class JobParameters {

    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
