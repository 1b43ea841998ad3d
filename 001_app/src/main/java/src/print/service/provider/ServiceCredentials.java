/*
 * Holds a key and secret pair given to the constructor; only the key has a getter.
 */
package print.service.provider;

import java.util.Random;

public class ServiceCredentials {
	private String key;
	private String secret;

	private static final Random random = new Random();

	public ServiceCredentials(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}

	public String getKey() {
		return key;
	}
}
