/*
 * A mutable holder for settings: ten strings, a Handler, two maps, an int and a listener, most
 * with protected getters and setters that store and return the reference as given. Strings start
 * empty, the object references start null, and intValue starts at -1. Nothing here checks or
 * copies values, so callers share any map they pass in.
 */
package com.aldalor;

import android.os.Handler;

import java.util.HashMap;

public class SdkConfig {

	private String url = "";

	protected String getUrl() {
		return url;
	}

	protected void setUrl(String url) {
		this.url = url;
	}

	private String source = "";

	protected String getSource() {
		return source;
	}

	protected void setSource(String source) {
		this.source = source;
	}

	private String flag = "";

	protected String getFlag() {
		return flag;
	}

	protected void setFlag(String flag) {
		this.flag = flag;
	}

	private String stringSlot4 = "";

	protected String getStringSlot4() {
		return stringSlot4;
	}

	protected void setStringSlot4(String stringSlot4) {
		this.stringSlot4 = stringSlot4;
	}

	private String stringSlot5 = "";

	protected String getStringSlot5() {
		return stringSlot5;
	}

	protected void setStringSlot5(String stringSlot5) {
		this.stringSlot5 = stringSlot5;
	}

	private String stringSlot6 = "";

	protected String getStringSlot6() {
		return stringSlot6;
	}

	protected void setStringSlot6(String stringSlot6) {
		this.stringSlot6 = stringSlot6;
	}

	private String stringSlot7 = "";

	protected String getStringSlot7() {
		return stringSlot7;
	}

	protected void setStringSlot7(String stringSlot7) {
		this.stringSlot7 = stringSlot7;
	}

	private String stringSlot8 = "";

	protected String getStringSlot8() {
		return stringSlot8;
	}

	protected void setStringSlot8(String stringSlot8) {
		this.stringSlot8 = stringSlot8;
	}

	private String stringSlot9 = "";

	protected String getStringSlot9() {
		return stringSlot9;
	}

	protected void setStringSlot9(String stringSlot9) {
		this.stringSlot9 = stringSlot9;
	}

	private String stringSlot10 = "";

	protected void setStringSlot10(String stringSlot10) {

		this.stringSlot10 = stringSlot10;

	}

	/**
	 * Stays null until setHandler is called, so a caller must check it before posting.
	 */
	private Handler handler = null;

	protected Handler getHandler() {
		return handler;
	}

	protected void setHandler(Handler handler) {
		this.handler = handler;
	}

	private AppListener listener = null;

	/**
	 * The raw HashMap type accepts any keys and values; the getters return the stored instance
	 * itself.
	 */
	private HashMap map1;
	private HashMap map2;
	
	protected HashMap getMap1() {
		return map1;
	}

	protected void setMap1(HashMap map1) {
		this.map1 = map1;
	}

	protected HashMap getMap2() {
		return map2;
	}

	protected void setMap2(HashMap map2) {
		this.map2 = map2;
	}
	
	/**
	 * -1 is the value before any setIntValue call.
	 */
	private int intValue = -1;

	protected int getIntValue() {
		return intValue;
	}

	protected void setIntValue(int intValue) {
		this.intValue = intValue;
	}
}
