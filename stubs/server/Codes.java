/*
 * Stand-in for the app's backend server (not part of the project): verification codes, a stand-in for the
 * SMS the real server sends. Codes are random and printed to the server's log.
 */
package server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Codes {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<String, String> ISSUED = new HashMap<String, String>();

	private Codes() {
	}

	/** Makes a new 6-digit code for the phone and type ("1", "2", ...), logs it and returns it. */
	public static synchronized String issue(String phone, String type) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		ISSUED.put(phone + "|" + type, code);
		StubServer.log("verification code for " + phone + " (type " + type + "): " + code);
		return code;
	}

	/** True when code is the last one issued to the phone for the type (any type when type is null); it is then used up. */
	public static synchronized boolean check(String phone, String type, String code) {
		if (phone == null || code == null) {
			return false;
		}
		Iterator<Map.Entry<String, String>> it = ISSUED.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			boolean sameKey = type == null ? entry.getKey().startsWith(phone + "|") : entry.getKey().equals(phone + "|" + type);
			if (sameKey && entry.getValue().equals(code.trim())) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	static synchronized void clear() {
		ISSUED.clear();
	}
}
