/*
 * Holds one album's string fields and its rings; this class and Ring are both Serializable, so an
 * album can be serialized together with its list.
 */
package com.dormelin.ring.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An album: id, name, cover image URL and its rings.
 */
public class ZhuanJi implements Serializable {
	private String id = "";
	private String albumName = "";
	private String imageUrl = "";
	/**
	 * Starts empty, not null; getList returns this very list, and setList stores the given list as
	 * is.
	 */
	private ArrayList<Ring> list = new ArrayList<Ring>();
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public ArrayList<Ring> getList() {
		return list;
	}
	public void setList(ArrayList<Ring> list) {
		this.list = list;
	}
}
