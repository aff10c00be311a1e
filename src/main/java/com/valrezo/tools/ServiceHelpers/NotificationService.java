/*
 * Abstract service holding parameter-type arrays for the Service foreground methods, in the Class
 * array form used for reflective method lookup.
 */
package com.valrezo.tools.ServiceHelpers;

import android.app.Notification;

public abstract class NotificationService extends JRTIntentService {

	// Parameter signatures of the Service foreground methods
	private static final Class<?>[] setForegroundSig = new Class<?>[] { boolean.class };
	/**
	 * Order matters: an id int, then the Notification.
	 */
	private static final Class<?>[] startForegroundSig = new Class<?>[] { int.class, Notification.class };
	private static final Class<?>[] stopForegroundSig = new Class<?>[] { boolean.class };

}
