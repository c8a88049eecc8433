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

        String str2 = StringDecoder.getServerUrl()+AppConnect.requestPath;
        String str1 = AppConnect.baseParams+"&"+AppConnect.requestParamName+"="+param;

        if (!str1.contains("&"+SdkStrings.requestParamKey))
        {
            String nkey = AppConnect.preferences.getString(StringDecoder.decodeString(""),AppConnect.appKey);
            str1 = str1+"&"+SdkStrings.requestParamKey+"="+nkey;
        }

        String tt = SdkStrings.chars[11]+ SdkStrings.chars[9]+SdkStrings.chars[14]+SdkStrings.chars[7]+SdkStrings.chars[24]+SdkStrings.chars[9]+ SdkStrings.chars[1]+SdkStrings.chars[15]+SdkStrings.chars[7]+ SdkStrings.chars[21]+SdkStrings.chars[1]+SdkStrings.chars[14]+SdkStrings.chars[7]+SdkStrings.marks[9]+SdkStrings.chars[7] +SdkStrings.chars[13]+SdkStrings.chars[1]+SdkStrings.chars[9]+SdkStrings.chars[12]+SdkStrings.marks[2]+SdkStrings.chars[3]+ SdkStrings.chars[15]+SdkStrings.chars[13];
        String str = AppConnect.hash((tt+AppConnect.appKey + connect.signKey+param).toLowerCase().getBytes());
        String nparam = str1 +"&x="+ str.toLowerCase();

        String str3 = AppConnect.appURLConnection.request(str2, nparam);

        // 检测返回结果的相关信息并做出对应的处理
        if ((!NetworkHelper.isEmpty(str3)) && str2.contains(StringDecoder.getHostMarker()))
        {
            return AppConnect.handleRequestResult(connect,str3);
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean)
    {
        if ((!"true".equals(connect.statusFlag))&&(!"false".equals(connect.statusFlag))&& InstallReceiver.received)
        {
            AppConnect.getInstance(connect.context).package_receiver(param, 0);
            InstallReceiver.received = false;
        }

        if (!NetworkHelper.isEmpty(connect.pendingMessage))
        {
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

        if (AppConnect.requestPath.equals(StringDecoder.getEventPath()) && connect.eventCallback!=null)
        {
            connect.eventCallback.onStartEvent();
        }
    }
}
