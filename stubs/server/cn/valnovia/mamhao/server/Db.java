package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server's state: the seed read from data.json (strings "img:NAME" become image URLs of this
 * server), the members, and one state object per area (see state(Class)).
 */
public class Db {

	public static class Member {
		public String memberId;
		public String phone;
		public String token;
		public String memberName;
		public String memberNickName;
		public String headPic;
		public boolean isNew = true;
	}

	public final JsonObject seed;
	public final Map<String, Member> members = new LinkedHashMap<>();
	private final Map<Class<?>, Object> states = new HashMap<>();
	final StubServer server;

	Db(StubServer server) {
		this.server = server;
		try (Reader r = new InputStreamReader(Db.class.getResourceAsStream("/data.json"), StandardCharsets.UTF_8)) {
			seed = (JsonObject) images(JsonParser.parseReader(r));
		} catch (Exception e) {
			throw new IllegalStateException("stubs/server/data.json: " + e, e);
		}
	}

	private JsonElement images(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				en.setValue(images(en.getValue()));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, images(a.get(i)));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("img:")) {
			return new JsonPrimitive(server.image(e.getAsString().substring(4)));
		}
		return e;
	}

	/** A list of the seed (a copy: answers may change it). */
	public JsonArray list(String key) {
		JsonElement e = seed.get(key);
		return e == null ? new JsonArray() : e.getAsJsonArray().deepCopy();
	}

	/** The area's state object, made on first use (a class with a constructor taking Db, or none). */
	@SuppressWarnings("unchecked")
	public synchronized <T> T state(Class<T> type) {
		Object s = states.get(type);
		if (s == null) {
			try {
				try {
					s = type.getDeclaredConstructor(Db.class).newInstance(this);
				} catch (NoSuchMethodException e) {
					s = type.getDeclaredConstructor().newInstance();
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			states.put(type, s);
		}
		return (T) s;
	}

	/** The member of this phone (made on its first login) with a new token. */
	public Member login(String phone) {
		Member m = memberByPhone(phone);
		if (m == null) {
			m = new Member();
			m.memberId = String.valueOf(10000 + members.size() + 1);
			m.phone = phone;
			m.memberName = phone;
			// a default name in Chinese only (the app's nickname field takes no mixed text): 妈妈 and the phone's last digits
			StringBuilder name = new StringBuilder("妈妈");
			for (char c : phone.substring(Math.max(0, phone.length() - 4)).toCharArray()) {
				name.append("〇一二三四五六七八九".charAt(c - '0'));
			}
			m.memberNickName = name.toString();
			m.headPic = server.image("head" + m.memberId);
			members.put(m.memberId, m);
		} else {
			m.isNew = false;
		}
		m.token = java.util.UUID.randomUUID().toString();
		return m;
	}

	public Member memberByPhone(String phone) {
		for (Member m : members.values()) {
			if (phone.equals(m.phone)) {
				return m;
			}
		}
		return null;
	}
}
