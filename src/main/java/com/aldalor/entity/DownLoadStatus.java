/*
 * Pairs a package name with a Boolean status; because status is boxed, it reads back null until
 * set.
 */
package com.aldalor.entity;

/**
 * 下载队列状态的javabean
 * 
 */
public class DownLoadStatus {
	private String packName;
	private Boolean status;

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}



	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

}
