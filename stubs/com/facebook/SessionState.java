/* Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt here): see README. */
package com.facebook;

public enum SessionState {
    OPENED, CLOSED_LOGIN_FAILED
}
