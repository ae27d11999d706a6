// Stand-in: b.a.c is org.json's JSONObject under short names; each member hands on to Android's org.json.
package b.a;

import org.json.JSONException;
import org.json.JSONObject;

public class c extends JSONObject {
	public c() {
	}

	public c(String json) throws b_2 {
		try {
			JSONObject o = new JSONObject(json);
			for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				super.put(k, o.get(k));
			}
		} catch (JSONException e) {
			throw b_2.of(e);
		}
	}

	public c a(String key, int value) throws b_2 {
		try {
			put(key, value);
			return this;
		} catch (JSONException e) {
			throw b_2.of(e);
		}
	}

	public c a(String key, boolean value) throws b_2 {
		try {
			put(key, value);
			return this;
		} catch (JSONException e) {
			throw b_2.of(e);
		}
	}

	public c a(String key, Object value) throws b_2 {
		try {
			put(key, value);
			return this;
		} catch (JSONException e) {
			throw b_2.of(e);
		}
	}

	public boolean b(String key) throws b_2 {
		try {
			return getBoolean(key);
		} catch (JSONException e) {
			throw b_2.of(e);
		}
	}

	public boolean k(String key) {
		return optBoolean(key);
	}

	public int d(String key) throws b_2 {
		try {
			return getInt(key);
		} catch (JSONException e) {
			throw b_2.of(e);
		}
	}

	public String h(String key) throws b_2 {
		try {
			return getString(key);
		} catch (JSONException e) {
			throw b_2.of(e);
		}
	}

	public String n(String key) {
		return optString(key);
	}

	public boolean j(String key) {
		return isNull(key);
	}

	public a_2 e(String key) throws b_2 {
		try {
			return a_2.of(getJSONArray(key));
		} catch (JSONException e) {
			throw b_2.of(e);
		}
	}

	/** A nested c comes back as the same instance, so edits through it reach this object. */
	public c f(String key) throws b_2 {
		try {
			return of(getJSONObject(key));
		} catch (JSONException e) {
			throw b_2.of(e);
		}
	}

	public c m(String key) {
		JSONObject o = optJSONObject(key);
		return o == null ? null : of(o);
	}

	static c of(JSONObject o) {
		if (o instanceof c) {
			return (c) o;
		}
		try {
			return new c(o.toString());
		} catch (b_2 e) {
			throw new IllegalStateException(e);
		}
	}
}
