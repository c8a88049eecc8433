// Stand-in for the cptr pull-to-refresh library's PtrHandler: decides whether a pull may start
// and is told when a refresh begins. Written from this app's callers.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    /** Whether a downward pull may start now; header is null in this stand-in. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** A pull went far enough; call frame.refreshComplete() when the refresh is done. */
    void onRefreshBegin(PtrFrameLayout frame);
}
