package com.dormelin.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.dormelin.ring.service.NatureService;

/**
 * Does the host's part of bindService for NatureService, which Robolectric leaves out: a screen
 * that binds it gets the running service's binder.
 */
public final class NatureServiceHost {

	private NatureServiceHost() {
	}

	public static void register() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NatureService.class),
				Robolectric.setupService(NatureService.class).onBind(null));
	}
}
