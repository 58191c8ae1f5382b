/*
 * Declares one method, update(), with no arguments and no result.
 */
package com.dormelin.ring.http;

public interface Refreshable {

	void update();
}
