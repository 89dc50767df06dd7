/*
 * Drives the app's screens under Robolectric the way a user taps through them: from the main
 * screen, through the line and stop lists, to the WebView timetable, the departure detail, about
 * and settings. next() opens each screen from the Intent its predecessor started, so the real
 * extras carry over. The timetable page is never actually loaded. Instead load() fires
 * onPageFinished by hand, and CallsShadow records the javascript: URLs the app then sends to the
 * page. The tests compare those URLs with strings that minute() builds from the current clock.
 * clean() resets the static state that tests share.
 */
package sk.nornelor.mhdmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What the app does, driven from the launcher activity the way a user taps through it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreensTest.CallsShadow.class)
public class ScreensTest {
	/** Keeps every URL that the page is given, the javascript: calls among them. */
	@Implements(WebView.class)
	public static class CallsShadow extends ShadowWebView {
		/**
		 * The list is static so that it outlives each WebView; clean() and load() empty it.
		 */
		static final List<String> calls = new ArrayList<>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			calls.add(url);
			// Passing the URL on keeps the shadow's own record, which getLastLoadedUrl reads.
			super.loadUrl(url);
		}
	}

	private SharedPreferences prefs;

	@Before
	public void clean() {
		// Navigation.stack is static and would otherwise carry screens over from an earlier test.
		Navigation.stack.clear();
		CallsShadow.calls.clear();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the next Intent that from has started and not yet handed out, and fails if it
		// targets another screen. The screen is then built from that same Intent, so it reads its
		// extras as it would on a device.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static mhd_mtActivity start() {
		return Robolectric.buildActivity(mhd_mtActivity.class).setup().get();
	}

	private static ListView page(mhd_mtActivity main, int tab) {
		// pageViews holds one view per tab: index 0 is the line list and index 1 is the stop list.
		return (ListView) ((mhd_mtActivity.TabPagerAdapter) pager(main).getAdapter()).pageViews[tab];
	}

	private static ViewPager pager(Activity main) {
		return main.findViewById(R.id.pager);
	}

	private static ListRow row(Activity screen, int position) {
		return (ListRow) ((ListView) screen.findViewById(R.id.list)).getAdapter().getItem(position);
	}

	private static void tap(ListView list, int position) {
		// No row view is passed, and the position also serves as the item id.
		list.performItemClick(null, position, position);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The page's calls once the WebView has loaded it. */
	private static List<String> load(WebActivity web) {
		WebView view = web.findViewById(R.id.web);
		CallsShadow.calls.clear();
		// Clearing first leaves only the calls the app makes in answer to the finished page, in
		// the order it makes them.
		shadowOf(view).getWebViewClient().onPageFinished(view, WebActivityJava.WEB_URL);
		return new ArrayList<>(CallsShadow.calls);
	}

	/** A minute's call as today's date and clock make it. */
	private static String minute(String hh, String mm, boolean runs) {
		Calendar now = Calendar.getInstance();
		int h = Integer.parseInt(hh), hod = now.get(Calendar.HOUR_OF_DAY);
		// The first two characters of mm are the minute and the rest is its note, as in 07x. A
		// minute counts as departed once its hour has passed, or, within the same hour, once the
		// minute is at or before now. At 05:10, for example, 05 07x is departed and 05 37 is not.
		boolean departed = h < hod || (h == hod && Integer.parseInt(mm.substring(0, 2)) <= now.get(Calendar.MINUTE));
		// The third argument is 0 when the departure does not run today; otherwise it is 1 for
		// departed and 2 for still to come.
		return "javascript:PridatMinutu('" + hh + "', '" + mm + "', " + (!runs ? 0 : departed ? 1 : 2) + ")";
	}

	private static boolean workday() {
		Calendar now = Calendar.getInstance();
		int dow = now.get(Calendar.DAY_OF_WEEK);
		// A working day is a weekday that is not in sviatok. This decides whether x minutes are
		// expected to run.
		return dow != Calendar.SATURDAY && dow != Calendar.SUNDAY
				&& !mhd_mtActivity.sviatok.contains(now.get(Calendar.DAY_OF_MONTH) + "." + (now.get(Calendar.MONTH) + 1));
	}

	private static WebActivity lineTimetable() {
		mhd_mtActivity main = start();
		// Opens the first line and then its second stop, whose timetable the WebActivity shows.
		tap(page(main, 0), 0);
		ZastavkaActivity stops = next(main, ZastavkaActivity.class);
		tap(stops.findViewById(R.id.list), 1);
		return next(stops, WebActivity.class);
	}

	@Test
	public void mainScreenListsLinesAndStopsAndRemembersTabAndRows() {
		mhd_mtActivity main = start();
		assertEquals("MHD MARTIN", text(main, R.id.titleText));
		assertEquals(View.VISIBLE, main.findViewById(R.id.titleInfoButton).getVisibility());
		ListRow line = (ListRow) page(main, 0).getAdapter().getItem(2);
		assertEquals("20", line.text2);
		assertEquals("Záturčie - Stanica", line.text1);
		assertEquals(3, page(main, 0).getCount());
		assertEquals(4, page(main, 1).getCount());
		assertEquals("Kolónia", ((ListRow) page(main, 1).getAdapter().getItem(0)).text1);

		// Tapping the second tab icon moves the pager and tints only that icon; moving the pager
		// back moves the tint with it.
		main.findViewById(R.id.imageView2).performClick();
		assertEquals(1, pager(main).getCurrentItem());
		assertNotNull(((ImageView) main.findViewById(R.id.imageView2)).getColorFilter());
		assertNull(((ImageView) main.findViewById(R.id.imageView1)).getColorFilter());
		pager(main).setCurrentItem(0);
		assertNotNull(((ImageView) main.findViewById(R.id.imageView1)).getColorFilter());
		pager(main).setCurrentItem(1);
		// Tapping a row stores its position for that tab. A fresh main screen must then reopen on
		// the last tab shown.
		tap(page(main, 1), 3);
		tap(page(main, 0), 2);

		mhd_mtActivity again = start();
		assertEquals(1, pager(again).getCurrentItem());
		assertEquals(3, prefs.getInt("zastavkaPos", -1));
		assertEquals(2, prefs.getInt("mesto_0", -1));
	}

	@Test
	public void tappingALineListsItsStops() {
		mhd_mtActivity main = start();
		tap(page(main, 0), 1);
		ZastavkaActivity stops = next(main, ZastavkaActivity.class);
		assertEquals("10 Stanica - Priekopa", text(stops, R.id.titleText));
		// The back button carries the title of the screen it returns to.
		assertEquals("MHD MARTIN", text(stops, R.id.titleBackButton));
		assertEquals(3, ((ListView) stops.findViewById(R.id.list)).getCount());
		assertEquals("Kolónia", row(stops, 1).text1);
		assertEquals("2", row(stops, 1).text2);
	}

	@Test
	public void timetableOfALineAtAStop() {
		WebActivity web = lineTimetable();
		assertEquals("Kolónia", text(web, R.id.titleText));
		assertEquals(WebActivityJava.WEB_URL, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		List<String> calls = load(web);
		// The page first gets the font size, then an hour header, then each minute of that hour.
		// Whether 05 07x runs depends on today being a working day.
		assertEquals(List.of("javascript:SetFont(22)", "javascript:PridatCas('05');",
				minute("05", "07x", workday()), minute("05", "37", true)), calls.subList(0, 4));
		assertTrue(calls.contains(minute("07", "47H", true)));
		// A (6) minute is expected to run only when today is Saturday.
		assertTrue(calls.contains(minute("12", "02(6)", Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)));
		// The last call marks the current hour.
		assertEquals("javascript:OznacitCas(" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ")", calls.get(calls.size() - 1));
		assertEquals(View.GONE, web.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void timetableOfAStopInOneOrBothDirections() {
		mhd_mtActivity main = start();
		// Stop row 2 has two directions, so a list of them opens first. Stop row 3 has one
		// direction and goes straight to its timetable.
		tap(page(main, 1), 2);
		ZastavkaActivity directions = next(main, ZastavkaActivity.class);
		assertEquals("Stanica", text(directions, R.id.titleText));
		assertEquals(directions.res.getString(R.string.z_martina), row(directions, 1).text1);
		tap(directions.findViewById(R.id.list), 0);
		List<String> calls = load(next(directions, WebActivity.class));
		// A stop timetable turns automatic scrolling off and lists several lines, each under its
		// own header.
		assertEquals("javascript:SetAutoScroll(false)", calls.get(1));
		assertEquals("javascript:PridatNadpis('10@Priekopa - Stanica', 0);", calls.get(2));
		assertTrue(calls.contains(minute("15", "34x", workday())));
		assertTrue(calls.contains("javascript:PridatNadpis('20@Záturčie - Stanica', 7);"));
		assertTrue(calls.contains(minute("18", "24x", workday())));

		tap(page(main, 1), 3);
		WebActivity oneWay = next(main, WebActivity.class);
		assertEquals("Záturčie", text(oneWay, R.id.titleText));
		assertEquals("javascript:PridatNadpis('20@Záturčie - Stanica', 0);", load(oneWay).get(2));
	}

	@Test
	public void departureDetailListsTheNotes() throws Exception {
		WebActivity web = lineTimetable();
		WebView view = web.findViewById(R.id.web);
		// The page asks for a departure's detail through a detail: URL that holds the minute and
		// its notes, URL-encoded. The client takes over that load and starts DetailActivity.
		String url = "detail:" + URLEncoder.encode("0607(6)+", "UTF-8");
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
		DetailActivity detail = next(web, DetailActivity.class);
		// Row 0 shows the time as hh:mm. After it comes one row per note code in written order, ⑥
		// for (6) and then +, each with its poznamky entry minus the leading characters.
		assertEquals("06:07", row(detail, 0).text1);
		assertEquals("⑥", row(detail, 1).text2);
		assertEquals(detail.res.getStringArray(R.array.poznamky)[3].substring(4), row(detail, 1).text1);
		assertEquals("+", row(detail, 2).text2);
		assertEquals(detail.res.getStringArray(R.array.poznamky)[2].substring(2), row(detail, 2).text1);
	}

	@Test
	public void aboutShowsVersionAndOpensContacts() {
		mhd_mtActivity main = start();
		main.findViewById(R.id.titleInfoButton).performClick();
		InfoActivity info = next(main, InfoActivity.class);
		assertEquals("v2.9.102", row(info, 1).text2);
		ListView list = info.findViewById(R.id.list);
		tap(list, 5);
		// Row 5 starts a mail whose subject names the app and its version.
		Intent mail = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("MHD MT, v2.9.102", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		tap(list, 10);
		Intent privacy = shadowOf(info).getNextStartedActivity();
		// Row 10 opens the privacy page in a viewer; row 9 opens settings.
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertEquals("https://app.example/privacy/?sk.nornelor.mhdmt&en", privacy.getDataString());
		tap(list, 9);
		next(info, SettingsActivity.class);

		// With Robolectric now checking that started activities resolve, row 6 is expected to
		// answer with a dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(list, 6);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void settingsAreStoredAndReloadTheTimetable() {
		WebActivity web = lineTimetable();
		ActivityController<SettingsActivity> control = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = control.get();
		assertTrue(((CheckBox) settings.findViewById(R.id.checkBoxSpoje)).isChecked());
		// The default font is 22px. The label reads the bar position plus 12, so position 18 shows
		// 30px.
		assertEquals("Font size: 22px", text(settings, R.id.textView1));
		((SeekBar) settings.findViewById(R.id.seekBarFont)).setProgress(18);
		assertEquals("Font size: 30px", text(settings, R.id.textView1));
		((CheckBox) settings.findViewById(R.id.checkBoxSpoje)).setChecked(false);
		((Spinner) settings.findViewById(R.id.spinner)).setSelection(2);
		// The settings are written only as the screen goes away, so the checks come after destroy.
		// The open timetable has been reloaded once by then, and position 2 of the language
		// spinner is stored as sk.
		control.pause().stop().destroy();

		assertEquals(30, prefs.getInt("velkostPisma", 0));
		assertFalse(prefs.getBoolean("zobrazitSede", true));
		assertEquals("sk", prefs.getString("jazyk", null));
		assertEquals(1, shadowOf((WebView) web.findViewById(R.id.web)).getReloadInvocations());
		List<String> calls = load(web);
		assertEquals("javascript:SetFont(30)", calls.get(0));
		// Without grey, a departure that does not run today is still shown as departed or upcoming.
		assertTrue(calls.stream().noneMatch(call -> call.endsWith(", 0)")));

		control = Robolectric.buildActivity(SettingsActivity.class).setup();
		// The reset button closes the screen. Once the screen is destroyed, the stored values are
		// back to 22px, grey shown and the automatic language, which is stored as an empty string.
		control.get().findViewById(R.id.btnPovodne).performClick();
		assertTrue(control.get().isFinishing());
		control.pause().stop().destroy();
		assertEquals(22, prefs.getInt("velkostPisma", 0));
		assertTrue(prefs.getBoolean("zobrazitSede", false));
		assertEquals("", prefs.getString("jazyk", null));
	}

	@Test
	public void chosenLanguageIsUsedByScreensOpenedAfterwards() {
		prefs.edit().putString("jazyk", "sk").commit();
		// Each screen reads jazyk as it is built, so a change reaches only the screens opened
		// after it.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("O programe", text(info, R.id.titleText));
		prefs.edit().putString("jazyk", "en").commit();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("Settings", text(settings, R.id.titleText));
		assertEquals("English", ((TextView) ((Spinner) settings.findViewById(R.id.spinner)).getSelectedView()).getText());
		assertEquals("Automatic", ((Spinner) settings.findViewById(R.id.spinner)).getItemAtPosition(0));
	}

	@Test
	public void optionsMenuOpensAboutAndSettings() {
		mhd_mtActivity main = start();
		shadowOf(main).clickMenuItem(R.id.menuAbout);
		InfoActivity info = next(main, InfoActivity.class);
		shadowOf(main).clickMenuItem(R.id.menuSettings);
		next(main, SettingsActivity.class);
		// InfoActivity offers no options menu.
		assertNull(shadowOf(info).getOptionsMenu());
	}

	@Test
	public void adsLoadOnScreensThatShowThemAndFollowTheScreen() {
		mhd_mtActivity main = start();
		// The main screen has no ad view at all.
		assertNull(main.adView);
		tap(page(main, 0), 0);
		ActivityController<ZastavkaActivity> control = Robolectric.buildActivity(ZastavkaActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ZastavkaActivity stops = control.get();
		// A stop list loads one ad and pauses, resumes and destroys the view along with its own
		// lifecycle.
		assertNotNull(stops.adView.request);
		assertEquals(View.VISIBLE, stops.adView.getVisibility());
		control.pause();
		assertTrue(stops.adView.paused);
		control.resume();
		assertFalse(stops.adView.paused);
		control.pause().stop().destroy();
		assertTrue(stops.adView.destroyed);

		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		// InfoActivity hides its ad view and asks for no ad.
		assertEquals(View.GONE, info.adView.getVisibility());
		assertNull(info.adView.request);
	}

	@Test
	public void missingDataShowsTheErrorAndClosingItClosesTheScreen() {
		start();
		// The main screen runs first; then the stop list's static data is nulled, with spojID 99,
		// so the list has nothing to show and raises an error dialog.
		ZastavkaActivity.data = null;
		ZastavkaActivity.spojID = 99;
		ZastavkaActivity stops = Robolectric.buildActivity(ZastavkaActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The screen stays open while the error is up. OK closes it once the main looper runs its
		// queued work.
		assertFalse(stops.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(stops.isFinishing());

		WebActivity.data = null;
		WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
		// Cancelling the dialog closes the timetable in the same way.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.isFinishing());

		web = lineTimetable();
		web.findViewById(R.id.titleBackButton).performClick();
		assertTrue(web.isFinishing());
	}
}
