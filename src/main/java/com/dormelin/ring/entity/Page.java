/*
 * Holds paging state for a list: a current page index starting at 0, a page-count value defaulting
 * to 65535, a has-next flag and a refresh flag. nextPage() returns currentPage + 1 without
 * changing anything, so 0 yields 1, while nextValid() actually advances the index.
 * resetPageState() restores the no-arg defaults and the has-next flag but leaves the refresh flag
 * as it was.
 */
package com.dormelin.ring.entity;

import java.io.Serializable;

public class Page implements Serializable{
	private static final long serialVersionUID = -4782072846529507322L;
	public int pageCount;
	public int currentPage;
	private boolean mRefresh=false;
	private boolean mHasNext = true;
	public String baseUrl;

	public Page() {
		this.pageCount = 65535;
		this.currentPage = 0;
	}

	public Page(int pageCount, int currentPage) {
		this.pageCount = pageCount;
		this.currentPage = currentPage;
	}

	public int nextPage() {
		return this.currentPage + 1;
	}
	
	public void setHasNextPage(boolean hasNext){
		mHasNext = hasNext;
	}
	
	public boolean hasNextPage(){
		return mHasNext;
	}

	public void nextValid() {
		currentPage++;

	}

	public void resetPageState() {
		currentPage = 0;
		pageCount = 65535;
		mHasNext = true;
	}
	public boolean isRefresh() {
		return mRefresh;
	}
	public void setRefresh(boolean refresh) {
		mRefresh = refresh;
	}

}
