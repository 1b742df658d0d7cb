/*
 * Stand-in for the analytics service's session listener (not the service's own library): the app
 * hands one to a.a(b) and is called back when the session starts.
 */
package com.flurry.android;

public interface b {
    /** Called once a session has started. */
    void a();
}
