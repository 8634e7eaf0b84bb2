package com.aldero.traffic;

import java.util.HashMap;

public final class SessionManager {
    private static SessionManager instance = null;
    private HashMap cache;

    /**
     * Lazy singleton without locking. The cache map is created once, together with the instance.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /** Drops what the session cached (after an order changes the user's state). */
    public static void refresh() {
        getInstance().cache.clear();
    }

    private SessionManager() {
        this.cache = new HashMap();
    }
}
