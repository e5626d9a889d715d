/*
 * Turns a cron-style pattern of up to five fields (minute, hour, day of month, month, day of
 * week), a named shortcut or @once into one matcher list per field, then tests a Calendar against
 * them. Parsing walks the tokens in field order, uses the field's range parser for non-numeric
 * items, and fills omitted trailing fields with match-all matchers. A field matches when any of
 * its matchers accepts the value. The pattern matches when every field does, except that when both
 * day fields are restricted, only one of them needs to match.
 */
package de.di.dokinform.scheduler;

import de.di.dokinform.scheduler.matcher.AsteriskMatcher;
import de.di.dokinform.scheduler.matcher.ListValueMatcher;
import de.di.dokinform.scheduler.matcher.Matcher;
import de.di.dokinform.scheduler.matcher.OnceMatcher;
import de.di.dokinform.scheduler.matcher.SingleValueMatcher;
import de.di.dokinform.scheduler.parser.DayOfMonthParser;
import de.di.dokinform.scheduler.parser.DayOfWeekParser;
import de.di.dokinform.scheduler.parser.HourParser;
import de.di.dokinform.scheduler.parser.MinuteParser;
import de.di.dokinform.scheduler.parser.MonthParser;
import de.di.dokinform.scheduler.parser.Parser;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class SchedulerPattern {
	/**
	 * Keys are lower case because tokens are lower-cased before lookup.
	 */
	private static final Map<String, String> namedPatterns = new HashMap<String, String>();
	private List<Matcher> minuteMatchers = new LinkedList<Matcher>();
	private List<Matcher> hourMatchers = new LinkedList<Matcher>();
	private List<Matcher> dmonthMatchers = new LinkedList<Matcher>();
	private List<Matcher> monthMatchers = new LinkedList<Matcher>();
	private List<Matcher> dweekMatchers = new LinkedList<Matcher>();
	private static Pattern asteriskStepPattern = Pattern.compile("^\\*/([0-9]{1,2})$");

	static {
		namedPatterns.put("@yearly", "0 0 1 1 *");
		namedPatterns.put("@annually", "0 0 1 1 *");
		namedPatterns.put("@monthly", "0 0 1 * *");
		namedPatterns.put("@weekly", "0 0 * * 1");
		namedPatterns.put("@daily", "0 0 * * *");
		namedPatterns.put("@midnight", "0 0 * * *");
		namedPatterns.put("@hourly", "0 * * * *");
	}

	/**
	 * Constant order fixes both the token order in parse and the check order in match.
	 */
	private enum PatternType {
		Minute,
		Hour,
		DayOfMonth,
		Month,
		DayOfWeek
	};

	public SchedulerPattern(String pattern) throws PatternException {
		parse(pattern.trim());
	}

	public boolean match(Calendar c) {
		int fieldValue = -1;
		boolean match = false;
		boolean dmonthMatch = false;

		for (PatternType type : PatternType.values()) {
			match = false;
			List<Matcher> matchers = null;

			switch (type) {
				case Minute:
					fieldValue = c.get(Calendar.MINUTE);
					matchers = minuteMatchers;
					break;
				case Hour:
					fieldValue = c.get(Calendar.HOUR_OF_DAY);
					matchers = hourMatchers;
					break;
				case DayOfMonth:
					fieldValue = c.get(Calendar.DAY_OF_MONTH);
					matchers = dmonthMatchers;
					break;
				case Month:
					// Calendar months are zero-based, pattern months start at 1
					fieldValue = c.get(Calendar.MONTH) + 1;
					matchers = monthMatchers;
					break;
				case DayOfWeek:
					// Calendar gives Sunday as 1 and Saturday as 7, the same numbering
					// DayOfWeekParser uses.
					fieldValue = c.get(Calendar.DAY_OF_WEEK);
					matchers = dweekMatchers;
					break;
				default:
					break;
			}

			// For 30 2 * * *, a calendar at 02:31 fails the minute list, and match returns false
			// before any later field is read.
			for (Matcher m : matchers) {
				if (m.match(fieldValue)) {
					match = true;
					break;
				}
			}

			// A non-matching day of month does not end the check early
			if (type == PatternType.DayOfMonth) {
				dmonthMatch = match;
			} else if (type == PatternType.DayOfWeek) {
				// as in cron: where both days are restricted, either may match
				boolean both = !(dmonthMatchers.get(0) instanceof AsteriskMatcher) && !(dweekMatchers.get(0) instanceof AsteriskMatcher);
				match = both ? match || dmonthMatch : match && dmonthMatch;
			}
			if (!match && type != PatternType.DayOfMonth) {
				return false;
			}
		}

		// Reaching here means every earlier field matched, so match holds the combined day result.
		return match;
	}
	
	private void parse(String pattern) throws PatternException {
		// Every field gets a one-shot matcher, so the pattern matches on the first call to match
		// and never again.
		if (pattern.equalsIgnoreCase("@once")) {
			minuteMatchers.add(new OnceMatcher());
			hourMatchers.add(new OnceMatcher());
			monthMatchers.add(new OnceMatcher());
			dweekMatchers.add(new OnceMatcher());
			dmonthMatchers.add(new OnceMatcher());
			return;
		}
		
		StringTokenizer tokenizer = new StringTokenizer(pattern, " ");
		PatternType type = PatternType.Minute;

		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			// The shortcut's five-field form is parsed recursively and must be the only token; for
			// example, @hourly acts as 0 * * * *.
			if (namedPatterns.containsKey(token.toLowerCase())) {
				parse(namedPatterns.get(token.toLowerCase()));

				// Check if there are other tokens
				if (tokenizer.hasMoreTokens()) {
					throw new PatternException("Illegal use of named pattern in combination with other values");
				}
				return;
			}

			// Select the parser for the current type
			Parser p = null;
			switch (type) {
			case Minute:
				p = new MinuteParser();
				break;
			case Hour:
				p = new HourParser();
				break;
			case DayOfMonth:
				p = new DayOfMonthParser();
				break;
			case Month:
				p = new MonthParser();
				break;
			case DayOfWeek:
				p = new DayOfWeekParser();
				break;
			default:
				break;
			}

			if (token.length() == 1 && token.equals("*")) {
				// Full range
				addMatcher(type, new AsteriskMatcher());
			} else if (token.startsWith("*/")) {
				// Star-slash-step pattern 
				java.util.regex.Matcher stepMatcher = asteriskStepPattern.matcher(token);
				if (!stepMatcher.matches()) {
					throw new PatternException("Illegal range pattern: " + token);
				}
				
				int step = Integer.parseInt(stepMatcher.group(1));
				addMatcher(type, new ListValueMatcher(p.getMinValue(), p.getMaxValue(), step));
			} else if (token.contains(",")) {
				// Listed values
				StringTokenizer list = new StringTokenizer(token, ",");
				while (list.hasMoreTokens()) {
					parseValue(type, p, list.nextToken());
				}
			} else {
				parseValue(type, p, token);
			}

			// Proceed to next pattern part
			if (tokenizer.hasMoreTokens()) {				
				// A sixth token is rejected here, before it is parsed.
				if (type.ordinal() + 1 >= PatternType.values().length) {
					throw new PatternException("Illegal number of fields in pattern " + pattern + ". Only 5 allowed.");
				}
				type = PatternType.values()[type.ordinal() + 1];
			}
		}

		// Fill rest of pattern types if not already set
		while (type != PatternType.DayOfWeek) {
			type = PatternType.values()[type.ordinal() + 1];
			addMatcher(type, new AsteriskMatcher());
		}
	}

	/**
	 * Plain integers become exact-value matchers. Anything else goes to the field parser, whose
	 * PatternException propagates to the constructor.
	 */
	private void parseValue(PatternType type, Parser p, String value) throws PatternException {
		try {
			int number = Integer.parseInt(value);
			addMatcher(type, new SingleValueMatcher(number));
		} catch (NumberFormatException nfex) {
			addMatcher(type, p.parse(value));
		}
	}

	private void addMatcher(PatternType type, Matcher matcher) {
		switch (type) {
			case Minute:
				minuteMatchers.add(matcher);
				break;
			case Hour:
				hourMatchers.add(matcher);
				break;
			case DayOfMonth:
				dmonthMatchers.add(matcher);
				break;
			case Month:
				monthMatchers.add(matcher);
				break;
			case DayOfWeek:
				dweekMatchers.add(matcher);
				break;
			default:
				break;
		}
	}
}
