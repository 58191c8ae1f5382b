/*
 * Serializable holder for one item's identifier, name, url, cover and artist strings. Each string
 * is exposed through its own getter and setter, and no field depends on another.
 */
package com.dormelin.ring.entity;

import java.io.Serializable;

public class SingleZhuanjis implements Serializable{
	 /**
	  * All five fields start as empty strings, so getters return "" rather than null before any
	  * setter is called. Setters keep their argument unchanged, null included, so that guarantee
	  * ends once null is passed in.
	  */
	 private  String zhuanji_Id ="";
	  private String zhuanji_name = "";
	  private String zhuanji_url = "";
	  private String zhuanji_cover = "";
	  private String artist = "";
	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public String getZhuanji_Id() {
		return zhuanji_Id;
	}
	public void setZhuanji_Id(String zhuanji_Id) {
		this.zhuanji_Id = zhuanji_Id;
	}
	public String getZhuanji_name() {
		return zhuanji_name;
	}
	public void setZhuanji_name(String zhuanji_name) {
		this.zhuanji_name = zhuanji_name;
	}
	public String getZhuanji_url() {
		return zhuanji_url;
	}
	public void setZhuanji_url(String zhuanji_url) {
		this.zhuanji_url = zhuanji_url;
	}
	public String getZhuanji_cover() {
		return zhuanji_cover;
	}
	public void setZhuanji_cover(String zhuanji_cover) {
		this.zhuanji_cover = zhuanji_cover;
	}
	  
	  

}
