/*
 * Passes Home.handleLicenseResult a flag that is true only when the reported code is 291, and only
 * while the activity is not finishing.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

final class HomeCallbacks implements com.a.a.a.a.m {
	final Home home;
	
	private HomeCallbacks(Home home) {
		this.home = home;
	}

	/**
	 * The byte argument is ignored, and this constructor only delegates to the private one.
	 */
	HomeCallbacks(Home home, byte marker) {
		this(home);
	}

	@Override
	public final void a() {
		if (home.isFinishing()) {;}
	}

	@Override
	public final void a(int reason) {
		if (!home.isFinishing()) {
			Home.handleLicenseResult(home, reason == 291);
		}
	}

	@Override
	public final void b() {
		if (home.isFinishing()) {;}
	}
}
