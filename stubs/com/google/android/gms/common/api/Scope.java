/*
 * Stand-in for Play services' Scope (com.google.android.gms:play-services-base), which is served only
 * from Google's own Maven repository.
 */
package com.google.android.gms.common.api;

/**
 * An OAuth 2.0 scope asked for at sign-in.
 */
public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }
}
