/*
 * Sends one signed request in the background and handles its side effects on the UI thread. The
 * query joins baseParams, the request parameter and, when the query lacks it, a saved key. A hash
 * over a fixed prefix, appKey, signKey and the parameter is appended as x. The reply goes to
 * handleRequestResult only when it is non-empty and the URL contains the host marker.
 * onPostExecute may then call package_receiver, show and clear a pending message, and fire the
 * start-event callback for the event path.
 */
package com.aldalor;

import android.os.AsyncTask;
import android.widget.Toast;

class RequestTask extends AsyncTask<Void,Void,Boolean>
{
    final AppConnect connect;

    private String param = "";

    public RequestTask(AppConnect c, String pam)
    {
        super();
        connect = c;
        param = pam;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        String url = StringDecoder.getServerUrl()+AppConnect.requestPath;
        String query = AppConnect.baseParams+"&"+AppConnect.requestParamName+"="+param;

        // The key is added only when '&' plus requestParamKey is absent; it is read from
        // preferences, with appKey as the default.
        if (!query.contains("&"+SdkStrings.requestParamKey))
        {
            String savedKey = AppConnect.preferences.getString(StringDecoder.decodeString(""),AppConnect.appKey);
            query = query+"&"+SdkStrings.requestParamKey+"="+savedKey;
        }

        String signPrefix = SdkStrings.chars[11]+ SdkStrings.chars[9]+SdkStrings.chars[14]+SdkStrings.chars[7]+SdkStrings.chars[24]+SdkStrings.chars[9]+ SdkStrings.chars[1]+SdkStrings.chars[15]+SdkStrings.chars[7]+ SdkStrings.chars[21]+SdkStrings.chars[1]+SdkStrings.chars[14]+SdkStrings.chars[7]+SdkStrings.marks[9]+SdkStrings.chars[7] +SdkStrings.chars[13]+SdkStrings.chars[1]+SdkStrings.chars[9]+SdkStrings.chars[12]+SdkStrings.marks[2]+SdkStrings.chars[3]+ SdkStrings.chars[15]+SdkStrings.chars[13];
        // The signing input is lower-cased before hashing and the hash is lower-cased again; param
        // appears in both the query and the signature, so the two must use the same unmodified
        // value.
        String sign = AppConnect.hash((signPrefix+AppConnect.appKey + connect.signKey+param).toLowerCase().getBytes());
        String nparam = query +"&x="+ sign.toLowerCase();

        String response = AppConnect.appURLConnection.request(url, nparam);

        // 检测返回结果的相关信息并做出对应的处理
        if ((!NetworkHelper.isEmpty(response)) && url.contains(StringDecoder.getHostMarker()))
        {
            return AppConnect.handleRequestResult(connect,response);
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean)
    {
        // Runs only when statusFlag is neither 'true' nor 'false' and InstallReceiver.received is
        // set; clearing received stops a later task from repeating the call.
        if ((!"true".equals(connect.statusFlag))&&(!"false".equals(connect.statusFlag))&& InstallReceiver.received)
        {
            AppConnect.getInstance(connect.context).package_receiver(param, 0);
            InstallReceiver.received = false;
        }

        if (!NetworkHelper.isEmpty(connect.pendingMessage))
        {
            // When showMessage is false, the message is kept rather than shown; showMessage is
            // reset to true afterwards, so only the current task is suppressed.
            if (connect.showMessage)
            {
                Toast.makeText(connect.context, connect.pendingMessage, Toast.LENGTH_LONG).show();
                connect.pendingMessage = "";
                try {
                    if (connect.eventCallback!=null)
                    {
                        connect.eventCallback.onMessageShown();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            connect.showMessage = true;
        }

        // The start-event callback fires only when the static requestPath equals the event path.
        if (AppConnect.requestPath.equals(StringDecoder.getEventPath()) && connect.eventCallback!=null)
        {
            connect.eventCallback.onStartEvent();
        }
    }
}
