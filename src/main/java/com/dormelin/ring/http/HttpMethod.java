/*
 * Names four HTTP request methods: GET, POST, PUT and DELETE.
 */
package com.dormelin.ring.http;

public enum HttpMethod {
	GET,POST,PUT,DELETE
}
