package com.dormelin.stub;

import org.robolectric.Robolectric;

/**
 * Registers the provider stand-ins of stubs/ with Robolectric, which forgets them after each test:
 * call register() before a test (or once at the start command) that reads MediaStore audio or
 * contacts.
 */
public final class StubProviders {

	private StubProviders() {
	}

	public static void register() {
		Robolectric.setupContentProvider(MediaStoreStub.class, MediaStoreStub.AUTHORITY);
		Robolectric.setupContentProvider(ContactsStub.class, ContactsStub.AUTHORITY);
	}
}
