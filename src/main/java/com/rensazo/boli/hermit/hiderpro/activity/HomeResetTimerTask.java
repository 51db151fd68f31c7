/*
 * Timer job, run on the Timer's own thread, that clears Home's static exitPressed flag and sets
 * exitTimerStopped.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import java.util.TimerTask;

final class HomeResetTimerTask extends TimerTask {

	final Home home;

	// constructor
	HomeResetTimerTask(Home activity) {
		super();

		this.home = activity;

	}

	@Override
	public final void run() {
		Home.exitPressed = false;
		Home.exitTimerStopped = true;

	}

}
