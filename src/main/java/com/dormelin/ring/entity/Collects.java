/*
 * Mutable, Serializable holder for one collection record. It has an int id plus identifier, name,
 * url, cover and update-time strings. Each field is read and written through a plain getter and
 * setter pair that does no validation.
 */
package com.dormelin.ring.entity;

import java.io.Serializable;

public class Collects implements Serializable{
	  private int id;
	  /**
	   * Every string field starts as an empty string, so its getter returns "" rather than null
	   * until a setter runs; id starts at 0, and the setters store whatever they are given, null
	   * included.
	   */
	  private String collects_Id = "";
	  private String collects_name = "";
	  private String collects_url = "";
	  private String collects_cover = "";
	  private String updatetime = "";
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCollects_Id() {
		return collects_Id;
	}
	public void setCollects_Id(String collects_Id) {
		this.collects_Id = collects_Id;
	}
	public String getCollects_name() {
		return collects_name;
	}
	public void setCollects_name(String collects_name) {
		this.collects_name = collects_name;
	}
	public String getCollects_url() {
		return collects_url;
	}
	public void setCollects_url(String collects_url) {
		this.collects_url = collects_url;
	}
	public String getCollects_cover() {
		return collects_cover;
	}
	public void setCollects_cover(String collects_cover) {
		this.collects_cover = collects_cover;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	  
	  
}
