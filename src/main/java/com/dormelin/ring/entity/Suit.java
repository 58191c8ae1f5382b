/*
 * Serializable holder for a grouped record: an id, three rid strings, an image url, a name and a
 * cover, and three name/url pairs (laidian, duanxin, naozhong). Each field has its own independent
 * getter and setter, with no checks or links between them. Setting one member of a pair therefore
 * never updates its partner, and callers must keep matching names and urls in step themselves.
 */
package com.dormelin.ring.entity;

import java.io.Serializable;

public class Suit implements Serializable{
	/**
	 * A fixed serialVersionUID of 1 lets serialized objects be read back by later builds as long
	 * as the fields stay compatible. Changing it makes previously stored forms fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String rid1;
	private String rid2;
	private String rid3;
	/**
	 * Only id defaults to an empty string. Every other field starts null, so code reading rid, url
	 * or name values before their setters run must handle null.
	 */
	private String id = "";
	private String imageurl;
	private String suitname;
	private String suitcover;
	private String laidian_name;
	private String duanxin_name;
	private String naozhong_name;
	private String laidian_url;
	private String duanxin_url;
	private String naozhong_url;

	
	public String getRid1() {
		return rid1;
	}
	public void setRid1(String rid1) {
		this.rid1 = rid1;
	}
	public String getRid2() {
		return rid2;
	}
	public void setRid2(String rid2) {
		this.rid2 = rid2;
	}
	public String getRid3() {
		return rid3;
	}
	public void setRid3(String rid3) {
		this.rid3 = rid3;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getSuitname() {
		return suitname;
	}
	public void setSuitname(String suitname) {
		this.suitname = suitname;
	}
	public String getSuitcover() {
		return suitcover;
	}
	public void setSuitcover(String suitcover) {
		this.suitcover = suitcover;
	}
	public String getLaidian_name() {
		return laidian_name;
	}
	public void setLaidian_name(String laidian_name) {
		this.laidian_name = laidian_name;
	}
	public String getDuanxin_name() {
		return duanxin_name;
	}
	public void setDuanxin_name(String duanxin_name) {
		this.duanxin_name = duanxin_name;
	}
	public String getNaozhong_name() {
		return naozhong_name;
	}
	public void setNaozhong_name(String naozhong_name) {
		this.naozhong_name = naozhong_name;
	}
	public String getLaidian_url() {
		return laidian_url;
	}
	public void setLaidian_url(String laidian_url) {
		this.laidian_url = laidian_url;
	}
	public String getDuanxin_url() {
		return duanxin_url;
	}
	public void setDuanxin_url(String duanxin_url) {
		this.duanxin_url = duanxin_url;
	}
	public String getNaozhong_url() {
		return naozhong_url;
	}
	public void setNaozhong_url(String naozhong_url) {
		this.naozhong_url = naozhong_url;
	}
	

}
