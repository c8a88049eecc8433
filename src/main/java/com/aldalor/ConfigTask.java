/*
 * Fetches one online parameter off the main thread and hands it to a listener. doInBackground
 * calls getConfig_Sync with the stored key, and an empty result or an exception yields
 * defaultValue. onPostExecute then passes the value to onGetConfig on the UI thread, but only when
 * a listener was given.
 */
package com.aldalor;

import android.os.AsyncTask;

class ConfigTask extends AsyncTask<String,Void,String>
{
    final AppConnect connect;

    String key;
    String defaultValue;
    AppListener listener;

    ConfigTask(AppConnect c,String key, String defaultValue, AppListener listener)
    {
        super();
        connect = c;
        this.key = key;
        this.defaultValue = defaultValue;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {

        return getConfigInBackground(params);

    }

    /**
     * 获取在线参数
     * @return 获取到的对应参数值
     */
    protected String getConfigInBackground(String... params) {
        // Starting from defaultValue means an exception in the fetch also returns the default.
        String config = defaultValue;
        try {

            config = connect.getConfig_Sync(key);
            // 如果结果为空，则返回默认值
            if (NetworkHelper.isEmpty(config)) {
                config = defaultValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    @Override
    protected void onPostExecute(String str)
    {
        onConfigResult(str);
    }

    protected void onConfigResult(String result)
    {
        // Without a listener, the result is dropped.
        if (listener != null) {
            listener.onGetConfig(result);
        }
    }
}
