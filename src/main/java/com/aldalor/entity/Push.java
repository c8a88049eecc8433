/*
 * The target class when PushDemoReceiver hands a payload to Gson: JSON keys gname and point fill
 * the matching fields by name.
 */
package com.aldalor.entity;

public class Push {
	private String gname;
	private String point;

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

}
