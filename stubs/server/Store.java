// Stand-in for the app's backend (see StandInServer): the in-memory state.
// Built from the seed at start and on reset; handlers read and change it under the server's lock.
package server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

	/** A user; info holds the profile under the app's Person field names (name, mobile, email, company...). */
	static final class User {
		final String id;
		String password;
		final Map<String, Object> info = new LinkedHashMap<String, Object>();
		final Set<String> followedUsers = new LinkedHashSet<String>();
		final Set<String> followedTopics = new LinkedHashSet<String>();

		User(String id) {
			this.id = id;
		}

		String get(String key) {
			Object v = info.get(key);
			return v == null ? "" : String.valueOf(v);
		}
	}

	static final class Topic {
		final String id, title;

		Topic(String id, String title) {
			this.id = id;
			this.title = title;
		}
	}

	static final class Message {
		String id, authorId, body, groupId, client;
		long rank, createdAt;
		int appId = 1;
		int pictures;
		final Set<String> likedBy = new LinkedHashSet<String>();
		final Set<String> favoredBy = new LinkedHashSet<String>();
		final List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
	}

	static final class Token {
		final String userId, refreshToken;
		final long expiresAt;

		Token(String userId, String refreshToken, long expiresAt) {
			this.userId = userId;
			this.refreshToken = refreshToken;
			this.expiresAt = expiresAt;
		}
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final List<Topic> topics = new ArrayList<Topic>();
	/** Oldest first; rank grows with each message. */
	final List<Message> messages = new ArrayList<Message>();
	/** access token -> token */
	final Map<String, Token> tokens = new HashMap<String, Token>();
	/** refresh token -> user id */
	final Map<String, String> refreshTokens = new HashMap<String, String>();
	/** mobile -> code issued by regMobileCode */
	final Map<String, String> regCodes = new HashMap<String, String>();
	/** user id -> code issued by find_code */
	final Map<String, String> resetCodes = new HashMap<String, String>();
	/** mobile or email as sent -> last code sent to it (what an SMS would carry) */
	final Map<String, String> lastCodes = new HashMap<String, String>();
	/** android/NAME.json -> update info, read-only */
	final Map<String, Object> updates;

	private final SecureRandom random = new SecureRandom();
	private long seq = 100, rank = 0;

	@SuppressWarnings("unchecked")
	Store(Map<String, Object> seed) {
		for (Object o : list(seed.get("users"))) {
			Map<String, Object> u = (Map<String, Object>) o;
			User user = new User((String) u.get("id"));
			user.info.putAll(u);
			user.info.remove("id");
			user.password = (String) user.info.remove("password");
			if (!user.info.containsKey("avatar")) {
				user.info.put("avatar", "http://www.portal.example/avatars/" + user.id + ".png");
			}
			users.put(user.id, user);
		}
		for (Object o : list(seed.get("topics"))) {
			Map<String, Object> t = (Map<String, Object>) o;
			topics.add(new Topic((String) t.get("_id"), (String) t.get("title")));
		}
		SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (Object o : list(seed.get("messages"))) {
			Map<String, Object> m = (Map<String, Object>) o;
			long time;
			try {
				time = at.parse((String) m.get("at")).getTime();
			} catch (Exception e) {
				throw new IllegalArgumentException("seed message time: " + m.get("at"));
			}
			addMessage((String) m.get("author"), (String) m.get("body"), "", (String) m.get("client"), 0, time);
		}
		Object u = seed.get("updates");
		updates = u == null ? new HashMap<String, Object>() : (Map<String, Object>) u;
	}

	private static List<?> list(Object o) {
		return o == null ? new ArrayList<Object>() : (List<?>) o;
	}

	String nextId(String prefix) {
		return prefix + (++seq);
	}

	String newToken() {
		return String.format("%016x%016x", random.nextLong(), random.nextLong());
	}

	/** A six-digit code, as an SMS would carry. */
	String newCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	/** By mobile, email or id. */
	User findByAccount(String account) {
		if (account == null || account.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (account.equals(u.get("mobile")) || account.equalsIgnoreCase(u.get("email")) || account.equals(u.id)) {
				return u;
			}
		}
		return null;
	}

	Topic topic(String id) {
		for (Topic t : topics) {
			if (t.id.equals(id)) {
				return t;
			}
		}
		return null;
	}

	User addUser(String name, String mobile, String password) {
		User u = new User(nextId("u"));
		u.password = password;
		u.info.put("name", name);
		u.info.put("mobile", mobile);
		u.info.put("avatar", "http://www.portal.example/avatars/" + u.id + ".png");
		users.put(u.id, u);
		return u;
	}

	Message addMessage(String authorId, String body, String groupId, String client, int pictures, long time) {
		Message m = new Message();
		m.id = nextId("m");
		m.rank = ++rank;
		m.authorId = authorId;
		m.body = body;
		m.groupId = groupId == null ? "" : groupId;
		m.client = client == null ? "" : client;
		m.pictures = pictures;
		m.createdAt = time;
		messages.add(m);
		return m;
	}

	/** The user a valid access token belongs to, or null. */
	User userOf(String accessToken) {
		Token t = accessToken == null ? null : tokens.get(accessToken);
		if (t == null || t.expiresAt < System.currentTimeMillis()) {
			return null;
		}
		return users.get(t.userId);
	}

	/** Drops every token of a user (after a password reset). */
	void dropTokens(String userId) {
		for (Iterator<Token> it = tokens.values().iterator(); it.hasNext();) {
			if (it.next().userId.equals(userId)) {
				it.remove();
			}
		}
		refreshTokens.values().removeAll(Collections.singleton(userId));
	}
}
