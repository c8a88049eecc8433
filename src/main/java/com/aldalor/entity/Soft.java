/*
 * Holds one entry's fifteen string fields through plain getters and setters, with no validation or
 * parsing. In the shown code, InstallServicel uses it in two ways. It compares pack against a
 * package name to remove an entry from MApplication's lists. It also builds a Soft with only gname
 * and point set and posts it on EventBus, so subscribers must expect the other fields to be null.
 */
package com.aldalor.entity;

public class Soft {
	/**
	 * Every field starts null and is never defaulted, so values such as gsize, fee, times and
	 * point are stored exactly as given and must be parsed by the caller.
	 */
	private String pack;
	private String gname;
	private String gicon;
	private String gdesc;
	private String gtype;
	private String gurl;
	private String point;
	private String times;
	private String tags;
	private String fee;
	private String bigimage;
	private String stype;
	private String marks;
	private String id;
	private String gsize;
	
	public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public String getMarks() {
		return marks;
	}

	public void setMarks(String marks) {
		this.marks = marks;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGsize() {
		return gsize;
	}

	public void setGsize(String gsize) {
		this.gsize = gsize;
	}

	public void setPack(String pack) {
		this.pack = pack;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public void setGicon(String gicon) {
		this.gicon = gicon;
	}

	public void setGdesc(String gdesc) {
		this.gdesc = gdesc;
	}

	public void setGtype(String gtype) {
		this.gtype = gtype;
	}

	public void setGurl(String gurl) {
		this.gurl = gurl;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getPack() {
		return pack;
	}

	public String getGname() {
		return gname;
	}

	public String getGicon() {
		return gicon;
	}

	public String getGdesc() {
		return gdesc;
	}

	public String getGtype() {
		return gtype;
	}

	public String getGurl() {
		return gurl;
	}

	public String getPoint() {
		return point;
	}

	public String getTimes() {
		return times;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getBigimage() {
		return bigimage;
	}

	public void setBigimage(String bigimage) {
		this.bigimage = bigimage;
	}

}
