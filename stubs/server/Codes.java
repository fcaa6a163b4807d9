/*
 * Stand-in for the app's backend server (not part of the project): verification codes, a stand-in for the
 * SMS the real server sends. Codes are random and printed to the server's log.
 */
package server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class Codes {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<String, String> ISSUED = new HashMap<String, String>();

	private Codes() {
	}

	/** Makes a new 6-digit code for the phone and type ("1", "2", ...) and logs it. */
	public static synchronized void issue(String phone, String type) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		ISSUED.put(phone + "|" + type, code);
		StubServer.log("verification code for " + phone + " (type " + type + "): " + code);
	}

	/** True when code is the last one issued to the phone for the type; it is then used up. */
	public static synchronized boolean check(String phone, String type, String code) {
		String key = phone + "|" + type;
		if (code == null || !code.trim().equals(ISSUED.get(key))) {
			return false;
		}
		ISSUED.remove(key);
		return true;
	}

	static synchronized void clear() {
		ISSUED.clear();
	}
}
