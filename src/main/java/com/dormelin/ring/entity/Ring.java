package com.dormelin.ring.entity;

import java.io.Serializable;

/**
 * One ring of an album: server id, name and the full file URL.
 */
public class Ring implements Serializable {
	private String id = "";
	private String ringName = "";
	private String url = "";
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRingName() {
		return ringName;
	}
	public void setRingName(String ringName) {
		this.ringName = ringName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
