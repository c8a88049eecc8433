/*
 * Performs the SDK's initial server handshake in the background. It sends AppConnect.baseParams,
 * plus extraParams when non-empty, to the init path and stores the reply in the static
 * AppConnect.connectResult. AppConnect.handleInitResult then decides success. With no reply, it
 * loads a previously saved config from preferences and reports false. onPostExecute then calls
 * onInitResult with state read from connect and AppConnect fields.
 */
package com.aldalor;

import android.content.Context;
import android.os.AsyncTask;

class InitTask extends AsyncTask<Void,Void,Boolean>
{

    @Override
    protected void onPostExecute(Boolean aBoolean)
    {
        onInitDone(aBoolean);
    }

    final AppConnect connect;

    InitTask(AppConnect c)
    {
        super();
        connect = c;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return initInBackground(null);
    }

    /**
     * @return Boolean，true=成功，false=失败
     */
    protected Boolean initInBackground(Void... obj) {
        String nparam = AppConnect.baseParams;
        // extraParams must be non-null, and it is appended after '&' only when non-empty.
        if (!connect.extraParams.equals(""))
        {
            nparam += "&"+connect.extraParams;
        }
        AppConnect.connectResult = AppConnect.appURLConnection.request(StringDecoder.getServerUrl()+StringDecoder.getInitPath(), nparam);

        Context context = connect.context;
        SDKUtils sdkUtils = new SDKUtils(context);
        if (sdkUtils.isConnect())
        {
            // When the device reports a connection but the reply is null or lacks the marker,
            // decryptConfig runs before the reply is examined.
            if (AppConnect.connectResult == null || !AppConnect.connectResult.contains(SdkStrings.resultMarker))
            {
                StringDecoder.decryptConfig();
            }
        }

        if (!NetworkHelper.isEmpty(AppConnect.connectResult)) {
            return AppConnect.handleInitResult(connect,AppConnect.connectResult);


        } else {
            try {
                // 加载本地保存的数据
                String scon = AppConnect.preferences.getString(SdkStrings.savedConfigKey, "");
                if (!NetworkHelper.isEmpty(scon)) {
                    // Only a non-empty saved string is loaded; the task still returns false
                    // because the server gave no reply.
                    connect.loadConfig(scon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    protected void onInitDone(Boolean result) {
        // The Boolean from the background step is not forwarded; the callback gets connect and
        // AppConnect state instead.
        connect.onInitResult(connect.initState, AppConnect.initMode, connect.initOption, AppConnect.initFlag, AppConnect.initType, AppConnect.initExtra, AppConnect.initTag);
    }
}
