/*
 * Tests SchedulerPattern against fixed times using a table of patterns, including @-shortcuts,
 * ranges, steps, lists, and month and weekday names; a single "@once" pattern must match just
 * once, and malformed patterns must throw PatternException.
 */
package de.di.dokinform.scheduler;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class SchedulerPatternTest {

	/**
	 * GregorianCalendar counts months from 0, so the table's 1-based month is lowered by one (12
	 * becomes 11, December); seconds stay 0.
	 */
	private static boolean matches(String pattern, int year, int month, int day, int hour, int minute) throws PatternException {
		return new SchedulerPattern(pattern).match(new GregorianCalendar(year, month - 1, day, hour, minute));
	}

	@Test
	public void matchesPatternsAtTheirTimes() throws PatternException {
		// The expectations fix the rules: weekday 6 is Friday, as in Calendar (11 Dec matches "0 0
		// 13 * 6", 12 Dec does not); either day of month or weekday suffices (13 Dec, a Sunday,
		// matches by day); "30 2" leaves missing fields free; "8-18/2" steps from 8, so hour 11
		// fails.
		Object[][] cases = {
			// pattern, y, m, d, h, min, expected (6 Dec 2026 is a Sunday)
			{ "@weekly", 2026, 12, 6, 0, 0, true },
			{ "@weekly", 2026, 12, 7, 0, 0, false },
			{ "@midnight", 2026, 12, 7, 0, 0, true },
			{ "@daily", 2026, 12, 7, 0, 1, false },
			{ "@hourly", 2026, 12, 7, 13, 0, true },
			{ "@monthly", 2026, 12, 1, 0, 0, true },
			{ "@monthly", 2026, 12, 2, 0, 0, false },
			{ "@yearly", 2027, 1, 1, 0, 0, true },
			{ "@annually", 2027, 1, 5, 0, 0, false },
			{ "0 0 13 * 6", 2026, 12, 13, 0, 0, true },
			{ "0 0 13 * 6", 2026, 12, 11, 0, 0, true },
			{ "0 0 13 * 6", 2026, 12, 12, 0, 0, false },
			{ "0 0 * * 6", 2026, 12, 13, 0, 0, false },
			{ "30 2", 2026, 12, 7, 2, 30, true },
			{ "30 2", 2026, 12, 7, 3, 30, false },
			{ "*/15 8-18/2 * jan,dec mon-fri", 2026, 12, 7, 10, 45, true },
			{ "*/15 8-18/2 * jan,dec mon-fri", 2026, 12, 7, 11, 45, false },
			{ "*/15 8-18/2 * jan,dec mon-fri", 2026, 12, 7, 10, 40, false },
			{ "0 9 * Nov Mon", 2026, 12, 7, 9, 0, false },
			{ "0 9 * Dec Sun", 2026, 12, 6, 9, 0, true },
			{ "0 9 * * mon-fri", 2026, 12, 9, 9, 0, true },
			{ "0 9 * oct-dec *", 2026, 12, 7, 9, 0, true },
		};
		for (Object[] c : cases) {
			assertEquals(c[0] + " at " + c[3] + "." + c[2] + ". " + c[4] + ":" + c[5], c[6],
					matches((String) c[0], (Integer) c[1], (Integer) c[2], (Integer) c[3], (Integer) c[4], (Integer) c[5]));
		}
	}

	@Test
	public void onceMatchesOnlyTheFirstTime() throws PatternException {
		SchedulerPattern once = new SchedulerPattern("@once");
		Calendar now = Calendar.getInstance();
		assertEquals(true, once.match(now));
		assertEquals(false, once.match(now));
	}

	@Test
	public void refusesBadPatterns() {
		for (String bad : new String[] { "0 0 * * * *", "60-70 * * * *", "*/x * * * *", "0 0 * foo *", "@daily 5", "5-2 * * * *", "0 0 * janx *" }) {
			try {
				new SchedulerPattern(bad);
				// This is thrown inside the try but is not a PatternException, so it escapes the
				// empty catch and fails the test.
				throw new AssertionError("accepted " + bad);
			} catch (PatternException expected) {
			}
		}
	}
}
