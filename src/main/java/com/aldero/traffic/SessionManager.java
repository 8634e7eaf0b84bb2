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

    private SessionManager() {
        this.cache = new HashMap();
    }
}
