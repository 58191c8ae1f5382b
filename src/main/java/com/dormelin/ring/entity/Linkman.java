package com.dormelin.ring.entity;

/**
 * A contact: id is the contact _ID, url and ring_name its custom ringtone ("" when it has none),
 * pinyin the name in lower-case pinyin for the search box.
 */
public class Linkman {
	private String id = "";
	private String contact_name = "";
	private String phone_number = "";
	private String ring_name = "";
	private String url = "";
	private String pinyin = "";
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContact_name() {
		return contact_name;
	}
	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}
	public String getPhone_number() {
		return phone_number;
	}
	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}
	public String getRing_name() {
		return ring_name;
	}
	public void setRing_name(String ring_name) {
		this.ring_name = ring_name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
