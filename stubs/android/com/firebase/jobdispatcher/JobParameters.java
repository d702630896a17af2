// Small stand-in for the job dispatcher library, written for this project from the app's callers only.
package com.firebase.jobdispatcher;

/** The run of a job handed to its JobService; the app reads nothing from it. */
public final class JobParameters {
}
