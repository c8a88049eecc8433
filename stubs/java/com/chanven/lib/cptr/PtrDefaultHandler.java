// Stand-in for the cptr pull-to-refresh library's PtrDefaultHandler: allows a pull when the
// content is scrolled to its top. Written from this app's callers.
package com.chanven.lib.cptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }
}
