/*
 * Stand-in for Google Sign-In's GoogleSignInOptions (com.google.android.gms:play-services-auth), which is
 * served only from Google's own Maven repository.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What a sign-in asks for: the scopes and whether the e-mail address is wanted.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestScopes(new Scope("openid"), new Scope("profile")).build();

    final Set<String> scopes;
    final boolean emailRequested;

    GoogleSignInOptions(Set<String> scopes, boolean emailRequested) {
        this.scopes = scopes;
        this.emailRequested = emailRequested;
    }

    public static final class Builder {
        private final Set<String> scopes = new LinkedHashSet<>();
        private boolean emailRequested;

        public Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            this.scopes.addAll(options.scopes);
            this.emailRequested = options.emailRequested;
        }

        /**
         * requestEmail only sets a flag in this stub, unlike Google Sign-In, whose requestEmail
         * also adds the email scope to the requested scopes.
         */
        public Builder requestEmail() {
            this.emailRequested = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope.getScopeUri());
            for (Scope s : scopes) {
                this.scopes.add(s.getScopeUri());
            }
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new LinkedHashSet<>(scopes), emailRequested);
        }
    }
}
