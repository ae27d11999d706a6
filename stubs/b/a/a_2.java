// Stand-in: b.a.a_2 is org.json's JSONArray under short names; each member hands on to Android's org.json.
package b.a;

import org.json.JSONArray;
import org.json.JSONException;

public class a_2 extends JSONArray {
	public a_2() {
	}

	public a_2 a(Object value) {
		put(value);
		return this;
	}

	public int a() {
		return length();
	}

	public c a(int index) throws b_2 {
		try {
			return c.of(getJSONObject(index));
		} catch (JSONException e) {
			throw b_2.of(e);
		}
	}

	public String b(int index) throws b_2 {
		try {
			return getString(index);
		} catch (JSONException e) {
			throw b_2.of(e);
		}
	}

	static a_2 of(JSONArray array) {
		if (array instanceof a_2) {
			return (a_2) array;
		}
		a_2 copy = new a_2();
		for (int i = 0; i < array.length(); i++) {
			copy.put(array.opt(i));
		}
		return copy;
	}
}
