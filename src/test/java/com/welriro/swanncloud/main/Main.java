package com.welriro.swanncloud.main;

import android.app.Activity;

import com.welriro.AppScreens;

/** What the main screen tests share: a new customer signed in on a phone that has an Android id. */
class Main {

	/** As AppScreens.signIn, with the password "Secret123!", on a device that has an Android id. */
	static Activity signIn(String email) throws Exception {
		// Set before sign-in, so the signed-in session has the Android id.
		AppScreens.phoneId("a1b2c3d4e5f60718");
		return AppScreens.signIn(email, "Secret123!");
	}

	/**
	 * nanoTime keeps each test's customer new to the server.
	 */
	static String email() {
		return "main" + System.nanoTime() + "@example.com";
	}
}
