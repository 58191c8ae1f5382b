/*
 * Holds a search entry in three mutable fields, each with a getter and setter.
 */
package com.dormelin.ring.entity;

/**
 * One row of the search_history table.
 */
public class SearchKey {
	/**
	 * Defaults to 0 until setId runs; the two strings start empty, not null.
	 */
	private int id;
	private String search_key = "";
	private String search_time = "";
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSearch_key() {
		return search_key;
	}
	public void setSearch_key(String search_key) {
		this.search_key = search_key;
	}
	public String getSearch_time() {
		return search_time;
	}
	public void setSearch_time(String search_time) {
		this.search_time = search_time;
	}
}
