package com.zalrolix.fplib;

/**
 * Whether the host app's user is signed in; the host sets it when its login changes.
 */
public class Account {

	private static volatile boolean hasLogin = false;

	public static boolean hasLogin() {
		return hasLogin;
	}

	public static void setHasLogin(boolean login) {
		hasLogin = login;
	}
}
