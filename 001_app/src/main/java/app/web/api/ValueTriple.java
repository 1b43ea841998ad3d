/*
 * Carries three strings together with an OK status. When built from a status code with the int
 * constructor, the strings are never assigned, so all three getters return null.
 */
package app.web.api;

public class ValueTriple extends ApiResponse {
	private String first;
	private String second;
	private String third;

	public ValueTriple(int status) {
		super(status);
	}

	public ValueTriple(String first, String second, String third) {
		super(STATUS_OK);
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}

	public String getThird() {
		return third;
	}
}
