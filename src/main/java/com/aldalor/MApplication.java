/*
 * Holds process-wide state: static lists and strings plus per-instance balance strings, all reset
 * in onCreate(). LoginActivity and MainActivity.refresh() write the balances, and MainActivity
 * posts this object over EventBus so that its Refresh() reads them.
 */
package com.aldalor;

import android.app.Application;

import com.aldalor.entity.Soft;

import java.util.ArrayList;
import java.util.List;

public class MApplication extends Application {



    public static List<Soft> softs;
    public static List<Soft> qbSofts;
    public static String show;
    public String qbnum;
    public String point;
    public String today;
    public String allpoint;
    public static List<String> adlist;
    public static String Gpack;
    public static String Toast;

    public String getQbnum() {
        return qbnum;
    }

    public void setQbnum(String qbnum) {
        this.qbnum = qbnum;
    }

    public static String headimg;
    public static String unit;

    public static String cid;



    @Override
    public void onCreate() {
        super.onCreate();
        qbnum="0";
        // Balances start as "0.00"; MainActivity's Refresh() treats a today value of "0.00" as
        // nothing to show.
        point="0.00";
        allpoint="0.00";
        today="0.00";
        headimg="";
        unit="";
        // Stays empty until MainActivity stores the push client id it obtains.
        cid = "";
        softs = new ArrayList<>();
        qbSofts = new ArrayList<>();
        adlist = new ArrayList<>();
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public String getAllpoint() {
        return allpoint;
    }

    public void setAllpoint(String allpoint) {
        this.allpoint = allpoint;
    }
}
