/*
 * Checks the day rules of departure notes, the Easter calculation with the holidays tied to it,
 * and how out-of-range stored settings are read back. IdeCezDen takes a day of month, a day of
 * week, a month and a note string. It returns whether a departure with that note runs that day,
 * and it throws on a code it does not know. Each test starts from the state that notes() resets,
 * because the classes under test keep static state from one test to the next.
 */
package sk.nornelor.mhdmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static sk.nornelor.mhdmt.WebActivityJava.IdeCezDen;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The rules that the timetable and the stored settings rest on. Days of week: 1 = Sunday ... 7 = Saturday. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Before
	public void notes() {
		// Navigation.stack and DetailActivity's note table are static, so they are emptied here to
		// keep one test's screens and notes out of the next.
		Navigation.stack.clear();
		DetailActivity.Init(new String[0]);
	}

	@Test
	public void codesByWeekdayWeekendHolidayAndSchoolHolidays() throws Exception {
		// December 2026: Thursday 17, Saturday 19, Sunday 20, Friday 25 (a holiday), Thursday 31.
		assertTrue(IdeCezDen(17, 5, 12, "x"));
		// Code x runs on the Thursday but not on the Saturday, the Sunday or the Friday holiday,
		// so it follows working days.
		assertFalse(IdeCezDen(19, 7, 12, "x"));
		assertFalse(IdeCezDen(20, 1, 12, "x"));
		assertFalse(IdeCezDen(25, 6, 12, "x"));
		assertTrue(IdeCezDen(19, 7, 12, "(6)"));
		assertFalse(IdeCezDen(20, 1, 12, "(6)"));
		// Code + is the reverse: it runs on the Sunday and the Friday holiday, and not on the
		// plain Thursday.
		assertTrue(IdeCezDen(20, 1, 12, "+"));
		assertTrue(IdeCezDen(25, 6, 12, "+"));
		assertFalse(IdeCezDen(17, 5, 12, "+"));
		// Every code of a note must allow the day.
		assertTrue(IdeCezDen(30, 4, 12, "xr"));
		// The day-31 Thursday suits x on its own, so here it is r that rejects the day.
		assertFalse(IdeCezDen(31, 5, 12, "xr"));
		assertFalse(IdeCezDen(15, 4, 7, "(30)"));
		assertTrue(IdeCezDen(15, 4, 7, "(31)"));
		assertFalse(IdeCezDen(15, 5, 10, "(31)"));
	}

	@Test
	public void saturdayWithPlusMeansWeekendOrHoliday() throws Exception {
		// Put together this way the two codes read as either-or, in either order: they run on the
		// Saturday, the Sunday and the holiday, but not on the plain Thursday.
		assertTrue(IdeCezDen(19, 7, 12, "(6)+"));
		assertTrue(IdeCezDen(20, 1, 12, "(6)+"));
		assertTrue(IdeCezDen(25, 6, 12, "+(6)"));
		assertFalse(IdeCezDen(17, 5, 12, "(6)+"));
	}

	@Test
	public void noteWithoutRuleRunsAndUnknownCodeIsAnError() throws Exception {
		// An empty note and H set no day rule on the departure.
		assertTrue(IdeCezDen(19, 7, 12, ""));
		assertTrue(IdeCezDen(19, 7, 12, "H"));
		try {
			IdeCezDen(17, 5, 12, "xZ");
			fail();
		} catch (Exception e) {
			// The message is a fixed prefix followed by the unknown code.
			assertEquals("Zlá poznámka: Z", e.getMessage());
		}
	}

	@Test
	public void easterAndTheHolidaysAroundIt() {
		SimpleDateFormat day = new SimpleDateFormat("d.M.yyyy");
		assertEquals("31.3.2024", day.format(mhd_mtActivity.getEasterDate(2024)));
		assertEquals("20.4.2025", day.format(mhd_mtActivity.getEasterDate(2025)));
		assertEquals("5.4.2026", day.format(mhd_mtActivity.getEasterDate(2026)));
		assertEquals("25.4.2038", day.format(mhd_mtActivity.getEasterDate(2038)));

		Calendar easter = Calendar.getInstance();
		// The sets are checked against the current year's Easter, using day.month keys with
		// Calendar's zero-based month raised by one.
		easter.setTime(mhd_mtActivity.getEasterDate(easter.get(Calendar.YEAR)));
		// Two days before Easter must be a holiday, and so must the day after Easter (three days
		// on); the day after that must be a school holiday.
		easter.add(Calendar.DAY_OF_MONTH, -2);
		assertTrue(mhd_mtActivity.sviatok.contains(easter.get(Calendar.DAY_OF_MONTH) + "." + (easter.get(Calendar.MONTH) + 1)));
		easter.add(Calendar.DAY_OF_MONTH, 3);
		assertTrue(mhd_mtActivity.sviatok.contains(easter.get(Calendar.DAY_OF_MONTH) + "." + (easter.get(Calendar.MONTH) + 1)));
		easter.add(Calendar.DAY_OF_MONTH, 1);
		assertTrue(mhd_mtActivity.prazdniny.contains(easter.get(Calendar.DAY_OF_MONTH) + "." + (easter.get(Calendar.MONTH) + 1)));
	}

	@Test
	public void storedTabAndLanguageOutOfRangeFallBackToTheFirst() {
		// Tab 5 and language de lie beyond what the screens offer, so each must come back as
		// position 0.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("zobrazenie", 5).putString("jazyk", "de").commit();
		mhd_mtActivity main = Robolectric.buildActivity(mhd_mtActivity.class).setup().get();
		assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(0, ((Spinner) settings.findViewById(R.id.spinner)).getSelectedItemPosition());
	}
}
