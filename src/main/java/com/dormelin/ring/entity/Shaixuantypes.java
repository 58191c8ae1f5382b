/*
 * Holds one filter tag as Serializable string fields that start empty; id and tag_name have
 * getters and setters.
 */
package com.dormelin.ring.entity;

import java.io.Serializable;

/**
 * A ring tag of the filter grid.
 */
public class Shaixuantypes implements Serializable {
	private String id = "";
	/**
	 * Write-only here: it is set through setCreate_time and read by no getter.
	 */
	private String create_time = "";
	private String tag_name = "";
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getTag_name() {
		return tag_name;
	}
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
}
