/*
 * Serializable holder for one work record: an int id plus identifier, name, url, cover,
 * update-time and artical strings. Each field has a plain getter and setter that does no
 * validation and does not touch any other field.
 */
package com.dormelin.ring.entity;

import java.io.Serializable;

public class Works implements Serializable{
  private int id;
  /**
   * The string fields default to empty strings, so their getters return "" instead of null until
   * set, and id defaults to 0. Setters keep whatever they are given, including null, so that
   * default holds only until a null is stored.
   */
  private String works_Id = "";
  private String works_name = "";
  private String works_url = "";
  private String works_cover = "";
  private String updatetime = "";
  private String artical = "";


	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public String getArtical() {
		return artical;
	}



	public void setArtical(String artical) {
		this.artical = artical;
	}



	public String getUpdatetime() {
	return updatetime;
}



public void setUpdatetime(String updatetime) {
	this.updatetime = updatetime;
}



public String getWorks_Id() {
	return works_Id;
}



public void setWorks_Id(String works_Id) {
	this.works_Id = works_Id;
}



public String getWorks_name() {
	return works_name;
}



public void setWorks_name(String works_name) {
	this.works_name = works_name;
}



public String getWorks_url() {
	return works_url;
}



public void setWorks_url(String works_url) {
	this.works_url = works_url;
}



public String getWorks_cover() {
	return works_cover;
}



public void setWorks_cover(String works_cover) {
	this.works_cover = works_cover;
}


}
