// Small stand-in for the job dispatcher library, written for this project from the app's callers only.
package com.firebase.jobdispatcher;

/** A scheduled run of a JobService, identified by its tag. */
public final class Job {

    private final Builder builder;

    private Job(Builder builder) {
        this.builder = builder;
    }

    public Class<? extends JobService> getService() {
        return builder.service;
    }

    public String getTag() {
        return builder.tag;
    }

    public Trigger getTrigger() {
        return builder.trigger;
    }

    public boolean isRecurring() {
        return builder.recurring;
    }

    public boolean shouldReplaceCurrent() {
        return builder.replaceCurrent;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private Trigger trigger;
        private boolean replaceCurrent;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Ignores the constraints, unlike the library, which stores them on the job.
         */
        public Builder setConstraints(int... constraints) {
            return this;
        }

        /**
         * Ignores the lifetime as well.
         */
        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        /**
         * Builds without the library's validation, so a missing tag or service is not rejected
         * here.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
