// Stand-in for KJFrame's HttpParams: only holds the JSON text that KJHttp.jsonPost sends as the
// request body. Written from this app's callers.
package org.kymjs.kjframe.http;

public class HttpParams {
    private String jsonParams;

    public HttpParams() {
    }

    public void putJsonParams(String json) {
        this.jsonParams = json;
    }

    public String getJsonParams() {
        return jsonParams;
    }
}
