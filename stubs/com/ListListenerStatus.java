// Stand-in for com.ListListenerStatus (a small project-style class outside the app's package, not
// shipped with the sources): which kind of list request is in flight.
package com;

public enum ListListenerStatus {
    REFRESH,
    LOAD_MORE
}
