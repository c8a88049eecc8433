/*
 * Sends a usage report in the background. It calls prepareReport, prefixes the device info and '|'
 * to the static AppConnect.reportData, and posts appKey=reportData to the report path. Nothing is
 * sent when reportData is empty, send errors are only logged, and the result is always true.
 */
package com.aldalor;

import android.os.AsyncTask;

class ReportTask extends AsyncTask<Void,Void,Boolean>
{
    final AppConnect connect;

    ReportTask(AppConnect c)
    {
        super();
        connect = c;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        connect.prepareReport();

        String deviceInfo = connect.getDeviceInfo();

        if (!NetworkHelper.isEmpty(AppConnect.reportData))
        {
            if (!NetworkHelper.isEmpty(deviceInfo))
            {
                // The prefixed value is written back into the static field, not into a local copy.
                AppConnect.reportData = deviceInfo + "|" + AppConnect.reportData;
            }
            final String nparam = AppConnect.appKey+"="+AppConnect.reportData;
            try
            {
                AppConnect.appURLConnection.send(StringDecoder.getServerUrl()+StringDecoder.getReportPath(), nparam);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


        }

        return true;
    }
}
