// Stand-in for the app's backend (see StandInServer): the in-memory state.
// Built from the seed at start and on reset; handlers read and change it under the server's lock.
package server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

	/** A user; info holds the profile under the app's Person field names (name, mobile, email, company...). */
	static final class User {
		final String id;
		String password;
		final Map<String, Object> info = new LinkedHashMap<String, Object>();
		final Set<String> followedUsers = new LinkedHashSet<String>();
		final Set<String> followedTopics = new LinkedHashSet<String>();
		final Set<String> favoredHalls = new LinkedHashSet<String>();
		/** The city circle joined, or null. */
		String cityId;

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

	/** A message: app 1 a post, 6 a question (answers are its replies), 7 a vote (options). */
	static final class Message {
		String id, authorId, body, groupId, client, title = "";
		long rank, createdAt;
		int appId = 1;
		int pictures;
		final Set<String> likedBy = new LinkedHashSet<String>();
		final Set<String> favoredBy = new LinkedHashSet<String>();
		/** Oldest first. */
		final List<Reply> replies = new ArrayList<Reply>();
		/** Ids of the topics named as #title# in the body. */
		final List<String> topicIds = new ArrayList<String>();
		/** Votes only: 0 single choice, 1 multiple; end time (0 none); options; who voted. */
		int optionType;
		long endsAt;
		final List<Option> options = new ArrayList<Option>();
		final Set<String> votedBy = new LinkedHashSet<String>();
		/** Attached files, as the web client uploads them: name -> content. */
		final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		Reply reply(String replyId) {
			for (Reply re : replies) {
				if (re.id.equals(replyId)) {
					return re;
				}
			}
			return null;
		}
	}

	static final class Reply {
		String id, authorId, body, client;
		long createdAt;
		int pictures;
		boolean best;
	}

	static final class Option {
		final String id, text;
		final Set<String> voters = new LinkedHashSet<String>();

		Option(String id, String text) {
			this.id = id;
			this.text = text;
		}
	}

	/** What happened to a user: type as NoticeUtils (1 @, 2 reply, 3 follow, 5 like, 6 answer). */
	static final class Notice {
		String id, toUserId, fromUserId, messageId, body;
		int type, appId;
		long time;
		boolean read;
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
	/** Newest last. */
	final List<Notice> notices = new ArrayList<Notice>();
	/** feedback and unmatched located cities, as sent */
	final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> unlocatedCities = new ArrayList<Map<String, Object>>();
	/** android/NAME.json -> update info, read-only */
	final Map<String, Object> updates;
	/** halls, classifies, cities, banners, lives: read-only */
	final Catalogue catalogue;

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
		catalogue = new Catalogue(seed);
		for (Map<String, Object> c : catalogue.cities) {
			// each city circle posts under its own topic "<city>同城会"
			topics.add(new Topic(Catalogue.cityTopic(c), c.get("title") + "同城会"));
			// a city's chairmans are in that city
			for (Object chairman : list(c.get("chairmans"))) {
				users.get(chairman).cityId = (String) c.get("_id");
			}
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
			Message msg = addMessage((String) m.get("author"), (String) m.get("body"), "", (String) m.get("client"), 0, time);
			if (m.get("app") != null) {
				msg.appId = ((Number) m.get("app")).intValue();
				msg.title = String.valueOf(m.get("title"));
			}
			for (Object opt : list(m.get("options"))) {
				addOption(msg, (String) opt);
			}
		}
		Object u = seed.get("updates");
		updates = u == null ? new HashMap<String, Object>() : new HashMap<String, Object>((Map<String, Object>) u);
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
		u.info.put("register_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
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
		// "#title#" names a topic
		Matcher t = Pattern.compile("#([^#]+)#").matcher(m.body);
		while (t.find()) {
			for (Topic topic : topics) {
				if (topic.title.equals(t.group(1).trim()) && !m.topicIds.contains(topic.id)) {
					m.topicIds.add(topic.id);
				}
			}
		}
		messages.add(m);
		return m;
	}

	void addOption(Message m, String text) {
		m.options.add(new Option(m.id + "_" + (m.options.size() + 1), text));
	}

	Message message(String id) {
		for (Message m : messages) {
			if (m.id.equals(id)) {
				return m;
			}
		}
		return null;
	}

	/** The message holding this reply, or null. */
	Message messageOfReply(String replyId) {
		for (Message m : messages) {
			if (m.reply(replyId) != null) {
				return m;
			}
		}
		return null;
	}

	Reply addReply(Message m, String authorId, String body, String client, int pictures) {
		Reply re = new Reply();
		re.id = nextId("r");
		re.authorId = authorId;
		re.body = body;
		re.client = client == null ? "" : client;
		re.pictures = pictures;
		re.createdAt = System.currentTimeMillis();
		m.replies.add(re);
		return re;
	}

	/** A notice for a user about a message; none to oneself. */
	void notice(String toUserId, String fromUserId, int type, Message m, String body) {
		if (toUserId == null || toUserId.equals(fromUserId) || !users.containsKey(toUserId)) {
			return;
		}
		String about = m == null ? fromUserId : m.id;
		if (type == 3 || type == 5) {
			// a follow or like told once, however often it is undone and redone
			for (Notice o : notices) {
				if (o.type == type && o.toUserId.equals(toUserId) && o.fromUserId.equals(fromUserId) && o.messageId.equals(about)) {
					return;
				}
			}
		}
		Notice n = new Notice();
		n.id = nextId("n");
		n.toUserId = toUserId;
		n.fromUserId = fromUserId;
		n.type = type;
		n.appId = m == null ? 3 : m.appId;
		n.messageId = about;
		n.body = body == null ? "" : body;
		n.time = System.currentTimeMillis();
		notices.add(n);
	}

	/** Users named as "@name" in a text. */
	List<User> mentioned(String text) {
		List<User> found = new ArrayList<User>();
		for (User u : users.values()) {
			if (!u.get("name").isEmpty() && text.contains("@" + u.get("name"))) {
				found.add(u);
			}
		}
		return found;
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
