// Stand-in for the app's backend (see StandInServer): what the app only reads, from seed.json —
// lecture halls and their classifies (series), teachers (users who give halls), city circles by
// province, banners and the weekly lives. Read-only; lookups only.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Catalogue {

	final List<Map<String, Object>> classifies, halls, provinces, cities, banners, lives;
	/** The nationwide entry ("全国"): chosen when no city circle is joined. */
	final Map<String, Object> quanguo;

	@SuppressWarnings("unchecked")
	Catalogue(Map<String, Object> seed) {
		classifies = maps(seed.get("classifies"));
		halls = maps(seed.get("halls"));
		provinces = maps(seed.get("provinces"));
		banners = maps(seed.get("banners"));
		lives = maps(seed.get("lives"));
		quanguo = (Map<String, Object>) seed.get("quanguo");
		cities = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : provinces) {
			for (Map<String, Object> c : maps(p.get("cities"))) {
				c.put("province", p.get("id"));
				c.put("province_name", p.get("name"));
				cities.add(c);
			}
		}
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> maps(Object o) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		if (o != null) {
			for (Object e : (List<?>) o) {
				l.add((Map<String, Object>) e);
			}
		}
		return l;
	}

	static String s(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	static int i(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** "yyyy-MM-dd HH:mm" of the seed as milliseconds. */
	static long at(Map<String, Object> m) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s(m, "at")).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** The topic a city circle posts under. */
	static String cityTopic(Map<String, Object> city) {
		return "tc_" + s(city, "_id");
	}

	private static Map<String, Object> byId(List<Map<String, Object>> l, String id) {
		for (Map<String, Object> m : l) {
			if (s(m, "_id").equals(id)) {
				return m;
			}
		}
		return null;
	}

	Map<String, Object> hall(String id) {
		return byId(halls, id);
	}

	Map<String, Object> classify(String id) {
		return byId(classifies, id);
	}

	/** A city circle, or the nationwide entry. */
	Map<String, Object> city(String id) {
		return s(quanguo, "_id").equals(id) ? quanguo : byId(cities, id);
	}

	List<Map<String, Object>> hallsWhere(String key, String value) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> h : halls) {
			if (s(h, key).equals(value)) {
				l.add(h);
			}
		}
		return l;
	}

	/** Ids of the users who give halls, in the order of their first hall. */
	Set<String> teachers() {
		Set<String> ids = new LinkedHashSet<String>();
		for (Map<String, Object> h : halls) {
			ids.add(s(h, "teacher"));
		}
		return ids;
	}

	/** Start and end (ms) of a weekly live's current or next showing: weekday 1 Monday .. 7 Sunday, "HH:mm". */
	static long[] nextShowing(Map<String, Object> live, long now) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		c.add(Calendar.DAY_OF_MONTH, (i(live, "weekday") - today + 7) % 7);
		for (int week = 0; week < 2; week++) {
			long start = clock(c, s(live, "start"));
			long end = clock(c, s(live, "end"));
			if (end > now) {
				return new long[] { start, end };
			}
			c.add(Calendar.DAY_OF_MONTH, 7);
		}
		return new long[] { 0, 0 };
	}

	private static long clock(Calendar day, String hhmm) {
		Calendar c = (Calendar) day.clone();
		String[] p = hhmm.split(":");
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[0].trim()));
		c.set(Calendar.MINUTE, Integer.parseInt(p[1].trim()));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
