// Small stand-in for the job dispatcher library, written for this project from the app's callers only.
package com.firebase.jobdispatcher;

/** Builds jobs and hands them to its driver. */
public final class FirebaseJobDispatcher {

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Returns nothing here; the library's schedule returns an int result code.
     */
    public void schedule(Job job) {
        driver.schedule(job);
    }

    public boolean cancel(String tag) {
        return driver.cancel(tag);
    }
}
