/*
 * Tracks one analytics session with a start counter. The first startSession either resumes the
 * span stored by the last stopSession or starts fresh, and stopSession stores the current span for
 * that next check. The listener is held weakly, so notifications are dropped once it has been
 * collected.
 */
package com.nd.analytics.core;

import android.content.Context;

import java.lang.ref.WeakReference;

public class SessionManager {

	private WeakReference<SessionListener> listener;

	private int refCount = 0;
	private long sessionStart = 0;

	public SessionManager(SessionListener listener) {
		this.listener = new WeakReference<SessionListener>(listener);
	}

	/**
	 * Three cases. A stored end later than now is discarded. A gap under sessionTimeout resumes:
	 * with a 30,000 ms timeout, end 1,000 and start 20,000 leave a 19,000 ms gap. A longer gap
	 * clears the record and hands it to onSessionEnded.
	 */
	private RelaySession checkLastSession(long start) {
		RelaySession relay = AnalyticsConfig.loadRelaySession();
		if (relay != null) {
			if (start < relay.end) {
				clearSession(relay.begin, relay.end);
				relay = null;
			} else if ((start - relay.end) < AppGlobals.sessionTimeout) {
				return relay;
			} else {
				clearSession(relay.begin, relay.end);
				notifyResumed(relay);
				return null;
			}
		}
		return relay;
	}

	private void persistSession(long begin, long end) {
		AnalyticsConfig.saveRelaySession(begin, end, AppGlobals.userId);
	}

	private void notifyResumed(RelaySession relay) {
		SessionListener coreListener = listener.get();
		if (coreListener != null) {
			coreListener.onSessionEnded(relay);
		}
	}

	private void notifyNewSession() {
		SessionListener coreListener = listener.get();
		if (coreListener != null) {
			coreListener.onSessionStarted();
		}
	}

	private void clearSession(long begin, long end) {
		AnalyticsConfig.clearRelaySession(begin, end);
	}

	public synchronized long getSessionStart() {
		return sessionStart;
	}

	public synchronized void startSession(Context ctx) {
		refCount++;
		// Only the first call after a stop decides the session; later calls just raise the count.
		if (refCount <= 1) {
			long start = System.currentTimeMillis();
			RelaySession relay = checkLastSession(start);
			if (relay == null) {
				Logger.log("91Analytics", "Start new session.");
				sessionStart = start;
				notifyNewSession();
			} else {
				Logger.log("91Analytics", "Resume last session.");
				sessionStart = relay.begin;
			}
		}
	}

	public synchronized void stopSession(Context ctx) {
		if (refCount > 0) {
			Logger.log("91Analytics", "Stop session.");
			// The count drops to zero in one step rather than by one, so a single stop ends the
			// session and overwrites the stored span.
			refCount = 0;
			persistSession(sessionStart, System.currentTimeMillis());
			sessionStart = 0;
		}
	}
}
