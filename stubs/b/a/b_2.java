// Stand-in: b.a.b_2 is org.json's JSONException under its short name; it hands on to Android's org.json.
package b.a;

import org.json.JSONException;

public class b_2 extends JSONException {
	public b_2(String message) {
		super(message);
	}

	static b_2 of(JSONException e) {
		b_2 x = new b_2(e.getMessage());
		x.initCause(e);
		return x;
	}
}
