/*
 * Finds the app's launcher activity through the package manager, starts it under Robolectric, and
 * prints its title and each row of every tab's list, one line per row. The cast to the main
 * screen's pager adapter assumes the launcher is that screen, with one ListView per tab.
 */
package sk.nornelor.mhdmt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, for the README's start command (not a test of the plain run): starts the
 * manifest's launcher activity under Robolectric and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// Limiting the Intent to this package leaves only the app's own launcher entry to resolve.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first resolving activity is the one started.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends android.app.Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(android.app.Activity.class);
		android.app.Activity screen = Robolectric.buildActivity(cls, main).setup().get();
		System.out.println("== " + ((TextView) screen.findViewById(R.id.titleText)).getText());
		android.support.v4.view.ViewPager pager = screen.findViewById(R.id.pager);
		android.view.View[] pages = ((mhd_mtActivity.TabPagerAdapter) pager.getAdapter()).pageViews;
		for (int tab = 0; tab < pages.length; tab++) {
			ListView list = (ListView) pages[tab];
			System.out.println("-- tab " + tab);
			for (int row = 0; row < list.getAdapter().getCount(); row++) {
				ListRow item = (ListRow) list.getAdapter().getItem(row);
				// A row without text2 prints text1 alone. Other rows print text2, two spaces, then
				// text1, as in "20  Záturčie - Stanica".
				System.out.println(item.text2 == null ? item.text1 : item.text2 + "  " + item.text1);
			}
		}
	}
}
