package com.we.game.sdk.core.data;

/**
 * ApplicationBean: the application listener named in the assets' JSON config.
 */
public class ApplicationBean {

    /**
     * Set once in the constructor and never changed.
     */
    private final String applicationClassName;

    /**
     * The name is stored as given; nothing here checks it for null.
     */
    public ApplicationBean(String applicationClassName) {
        this.applicationClassName = applicationClassName;
    }

    public String getApplicationClassName() {
        return applicationClassName;
    }
}
