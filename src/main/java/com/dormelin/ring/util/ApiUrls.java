/*
 * Constants for the server API: each endpoint string is the base address plus a path, and most
 * also end in "?" so that query parameters can be appended directly.
 */
package com.dormelin.ring.util;

public class ApiUrls {
	/*
	 * Server base URL
	 */
	public static final String BASE_URL = "http://service.tones.example/";
	
	public static final String SDCARD_DIR = "/storage/sdcard0/";
	
	public static final String PRESENT_LIST_URL = BASE_URL+"presentList?";
	
	public static final String SUIT_LIST_URL = BASE_URL+"suitList?";
	
	/**
	 * 200 is the standard HTTP success status code.
	 */
	public static final int HTTP_OK = 200;
	
	public static final String HOME_ALBUM_LIST_URL = BASE_URL + "homeAlbumList?";
	
	public static final String RINGS_BY_ALBUM_URL = BASE_URL + "ringsByAlbum?";
	
	public static final String FIND_URL = BASE_URL + "find?";
	
	public static final String TAG_URL =   BASE_URL + "tag?";
	
	public static final String VERSION_URL = BASE_URL + "version";
	
	public static final String SEARCH_URL = BASE_URL + "search?";
	
	public static final String HOT_KEYS_URL = BASE_URL + "hotKeys";
	
	public static final String ERROR_URL = BASE_URL + "error?";
	
	/**
	 * Ends with "rid=" so only the value needs appending, and it does not build on BASE_URL, so
	 * changing the base leaves it unchanged.
	 */
	public static final String SHARE_URL = "http://share.tones.example/share/index.php?rid=";

}
