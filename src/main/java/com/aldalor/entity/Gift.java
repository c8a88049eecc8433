/*
 * Holds eight string fields for one item, with plain getters and setters and nothing checked or
 * converted, so values that look numeric, such as times or needs, stay as text.
 */
package com.aldalor.entity;

public class Gift {
	/**
	 * No constructor fills these fields, so each one reads back null until its setter is called,
	 * and callers must set every field they later read.
	 */
	private String pname;
	private String picon;
	private String needs;
	private String marks;
	private String duihuan;
	private String id;
	private String times;
	private String piconbig;

	public void setPname(String pname) {
		this.pname = pname;
	}

	public void setPicon(String picon) {
		this.picon = picon;
	}

	public void setNeeds(String needs) {
		this.needs = needs;
	}

	public void setMarks(String marks) {
		this.marks = marks;
	}

	public void setDuihuan(String duihuan) {
		this.duihuan = duihuan;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPname() {
		return pname;
	}

	public String getPicon() {
		return picon;
	}

	public String getNeeds() {
		return needs;
	}

	public String getMarks() {
		return marks;
	}

	public String getDuihuan() {
		return duihuan;
	}

	public String getId() {
		return id;
	}

	public String getPiconbig() {
		return piconbig;
	}

	public void setPiconbig(String piconbig) {
		this.piconbig = piconbig;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

}
