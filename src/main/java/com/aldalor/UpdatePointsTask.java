/*
 * Refreshes the user's virtual-currency points in the background. When connected, it first applies
 * any non-zero points saved under a preference key, then requests the points path with
 * pointsParamName=pointsValue and lets parsePoints judge the reply. An empty reply or a failed
 * parse notifies the static updatePointsListener and connect with the localized failure text. When
 * offline, it updates the local points from pointsValue under a fixed currency name and returns
 * false.
 */
package com.aldalor;

import android.content.Context;
import android.os.AsyncTask;

class UpdatePointsTask extends AsyncTask<Void,Void,Boolean>
{
    final AppConnect connect;

    UpdatePointsTask(AppConnect c)
    {
        super();
        connect = c;
    }

    /**
     *
     * @param params
     * @return Boolean，true=成功，false=失败
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result = false;

        Context context = connect.context;
        SDKUtils sdkUtils = new SDKUtils(context);

        if (sdkUtils.isConnect()) {

            int points = AppConnect.getSavedPoints(connect,AppConnect.preferences, SdkStrings.parts[21] + SdkStrings.marks[1] + SdkStrings.parts[16]);
            if (points != 0)
            {
                AppConnect.applySavedPoints(connect,points, AppConnect.preferences);
            }
            String url = StringDecoder.getServerUrl()+StringDecoder.getPointsPath();
            String nparam = AppConnect.baseParams+"&"+connect.pointsParamName+"="+connect.pointsValue;
            String response = AppConnect.appURLConnection.request(url,nparam);
            if (!NetworkHelper.isEmpty(response)) {
                result = connect.parsePoints(response);
            }
            else
            {
                result = false;
            }
            // 更新失败时通知监听器
            if (!result)
            {
                // The static listener is optional, and connect is notified whether or not it is
                // set; both callbacks run on the background thread, not the UI thread.
                if (null != AppConnect.updatePointsListener) {
                    AppConnect.updatePointsListener
                            .getUpdatePointsFailed((String) AppConnect.languageTexts.get(ConfigKeys.updatePointsFailed));
                }
                connect.notifyPointsFailed((String) AppConnect.languageTexts.get(ConfigKeys.updatePointsFailed));
            }
        } else {
            String currencyName = SdkStrings.chars[19]+ SdkStrings.chars[16]+SdkStrings.chars[5]+SdkStrings.chars[14]+SdkStrings.chars[4];
            // pointsValue must parse as an int here, and result stays false, so the task reports
            // failure even after the local update.
            connect.updateLocalPoints(currencyName, Integer.valueOf(connect.pointsValue));
        }
        return result;
    }
}
