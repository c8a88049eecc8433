// Stand-in for KJFrame's HttpCallBack: the callbacks KJHttp reports to, all empty so callers
// override only what they need. Written from this app's callers.
package org.kymjs.kjframe.http;

public class HttpCallBack {

    /** A 2xx reply to a jsonPost, with the reply body as text. */
    public void onSuccess(String t) {
    }

    /** A finished download, with the bytes of the stored file. */
    public void onSuccess(byte[] t) {
    }

    /** An HTTP error code with its message, or -1 and the exception message. */
    public void onFailure(int errorNo, String strMsg) {
    }

    /** Called after onSuccess or onFailure, and after a paused download stops. */
    public void onFinish() {
    }

    /** Download progress: count is the Content-Length (-1 if unknown), current the bytes so far. */
    public void onLoading(long count, long current) {
    }
}
