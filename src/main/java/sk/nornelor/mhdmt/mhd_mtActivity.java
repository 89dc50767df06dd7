/*
 * Main screen: two swipeable pages, each a list loaded from an app data file, with a row of tab
 * images kept in step with the current page. Clicking a row remembers its position in shared
 * preferences and opens a detail screen, passing its input through static fields set just before
 * startActivity. The selected page and each list's last clicked row are restored on the next
 * launch. Static sets hold day.month keys for the current year, including days derived from the
 * computed Easter Sunday.
 */
package sk.nornelor.mhdmt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;

public final class mhd_mtActivity extends Navigation
{

	/**
	 * Keys are "day.month" with no zero padding and a 1-based month, the same format the Easter
	 * block below builds.
	 */
	public static final HashSet<String> sviatok = new HashSet<String>();

	static
	{
		sviatok.add("1.1");
		sviatok.add("6.1");
		sviatok.add("1.5");
		sviatok.add("8.5");
		sviatok.add("5.7");
		sviatok.add("29.8");
		sviatok.add("1.9");
		sviatok.add("15.9");
		sviatok.add("1.11");
		sviatok.add("17.11");
		sviatok.add("24.12");
		sviatok.add("25.12");
		sviatok.add("26.12");
	}



	public static final HashSet<String> prazdniny = new HashSet<String>();

	/**
	 * Runs after the block above because static initializers run in text order, so sviatok already
	 * exists when the Easter-based days are added; they are fixed for the year in which the class
	 * is loaded.
	 */
	static
	{
		// Easter-dependent days of the current year: Monday after Easter, the following Tuesday and the Friday before Easter
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getEasterDate(calendar.get(Calendar.YEAR)));
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		// Calendar.MONTH is zero-based, hence the +1 to match the key format.
		sviatok.add(calendar.get(Calendar.DAY_OF_MONTH) + "." + (calendar.get(Calendar.MONTH) + 1));
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		prazdniny.add(calendar.get(Calendar.DAY_OF_MONTH) + "." + (calendar.get(Calendar.MONTH) + 1));
		calendar.add(Calendar.DAY_OF_MONTH, -4);
		sviatok.add(calendar.get(Calendar.DAY_OF_MONTH) + "." + (calendar.get(Calendar.MONTH) + 1));


	}

    // Computes the date of Easter Sunday (Gregorian calendar) for the given year
    public static Date getEasterDate(int year)
    {

        // The integer steps give h and l, offsets that lead to Sunday; month and day both come
        // from one sum, e.g. a sum of 120 gives month 120/31 = 3 and day 120%31+1 = 28.
        int a = year % 19;
        int b = year / 100;
        int c = year % 100;
        int d = b / 4;
        int e = b % 4;
        int f = (b + 8) / 25;
        int g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30;
        int i = c / 4;
        int k = c % 4;
        int l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        int month = (h + l - 7 * m + 114) / 31;
        int day = (h + l - 7 * m + 114) % 31 + 1;
        // GregorianCalendar takes a zero-based month, so month 3 becomes index 2.
        return new GregorianCalendar(year , month - 1, day).getTime();
    }

	/**
	 * Entry i is the tab image for pager page i, which SelectTab and the click handlers rely on.
	 */
	public static final int[] imgTab = new int[]
	{
			R.id.imageView1, R.id.imageView2
	};


	/**
	 * Index equals the data type constant and the pager page: 0 is DATA_SPOJE, 1 is DATA_ZASTAVKY.
	 */
	public ArrayList<ListRow>[] listData = new ArrayList[2];

	private SharedPreferences set;

	@Override
	public void InfoButtonClicked()
	{
		startActivity(new Intent(this, InfoActivity.class));
	}

    public static ArrayList<ListRow> NacitatData(Context ctx, int typ) throws IOException
    {
        // Any typ other than DATA_SPOJE reads the second file; a typ that matches neither branch
        // still returns an empty list.
        String data = FileReader.Read(ctx, (typ == DATA_SPOJE ? "!a" : "!z"));
        ArrayList<ListRow> list = new ArrayList<ListRow>();

        if (typ == DATA_SPOJE)
        {
            StringBuilder st = new StringBuilder();
            int c = 0;
            ListRow item = null;

            // Fields end at '\0' and pair up as text1 then text2, ids counting from 0:
            // "A\0B\0C\0D\0" gives rows (A,B,id 0) and (C,D,id 1). Text after the last '\0' and an
            // unpaired last field are dropped.
            for (int i = 0; i < data.length(); i++)
            {
                if (data.charAt(i) != '\0')
                {
                    st.append(data.charAt(i));
                }
                else
                {
                    if (item == null)
                    {
                        item = new ListRow();
                        item.text1 = st.toString();
                    }
                    else
                    {
                        item.id = c;
                        c++;
                        item.text2 = st.toString();
                        list.add(item);
                        item = null;
                    }

                    st = new StringBuilder();
                }
            }
        }
        else if (typ == DATA_ZASTAVKY)
        {
            int pos = 0;

            // Each record is a length char, that many chars for ZastavkaData, then for each of two
            // directions a count char followed by count pairs of chars. E.g. length 3, three
            // chars, count 1 with pair (5,7), count 0 gives one stop with one entry in direction
            // 0.
            while (pos < data.length())
            {
                int size = data.charAt(pos++);

                ZastavkaData zastavka = new ZastavkaData(data.substring(pos, pos + size));

                pos += size;

                for (int i = 0; i < 2; i++)
                {
                    ArrayList<Integer[]> dir = zastavka.pos.get(i);

                    int dirSize = data.charAt(pos++);

                    for (int j = 0; j < dirSize; j++)
                    {
                        Integer ii[] = new Integer[2];
                        ii[0] = (int) data.charAt(pos++);
                        ii[1] = (int) data.charAt(pos++);
                        dir.add(ii);
                    }
                }

                ListRow item = new ListRow();
                item.text1 = zastavka.nazov;
                item.data = zastavka;
                list.add(item);

            }
        }

        return list;
    }

	public static final int DATA_SPOJE = 0, DATA_ZASTAVKY = 1;

	private void SelectTab(int id)
	{
		// The selected tab gets a white background and an orange SRC_IN tint, the others grey with
		// the filter removed.
		for (int i = 0; i < imgTab.length; i++)
		{
			final ImageView img = findViewById(imgTab[i]);

			img.setBackgroundColor(i == id ? 0xFFFFFFFF : 0xFFC2C2C2);

			if (i == id)
			{
				try
				{
					img.setColorFilter(new PorterDuffColorFilter(0xFFFFA500, PorterDuff.Mode.SRC_IN));
				}
				catch (Exception e)
				{
				}
			}
			else
			{
				img.setColorFilter(null);
			}


		}
	}

	private void ListClick(int id, ListView listView, int pos)
	{
		ListAdapter adapter = (ListAdapter) listView.getAdapter();
		final ListRow item = adapter.items.get(pos);

		// Header rows do nothing and are not remembered as the last selection.
		if (item.typ == ListRow.ROW_HEADER)
		{
			return;
		}

		SharedPreferences.Editor editor = set.edit();
		// Stores the row position, not the id, so onCreate can scroll back to the same row.
		editor.putInt(ZobDB(id), pos);
		editor.commit();

		if (id == DATA_SPOJE)
		{
			// The target activity reads these static fields, so they must be set before
			// startActivity; clearing data and setting spojID selects the line mode.
			ZastavkaActivity.data = null;
			ZastavkaActivity.spojID = item.id;
			ZastavkaActivity.title = item.text2 + " " + item.text1;

			startActivity(new Intent(this, ZastavkaActivity.class));
		}
		else if (id == DATA_ZASTAVKY)
		{
			ZastavkaData zas = (ZastavkaData) item.data;

			boolean has[] = new boolean[2];
			for (int i = 0; i < 2; i++)
			{
				has[i] = zas.pos.get(i).size() > 0;
			}

            App.Log(zas.nazov + " = "+has[0] + ", "+has[1]);

			// Only a stop with entries in both directions opens ZastavkaActivity with spojID -1;
			// otherwise WebActivity gets index 0 if direction 0 has entries, else 1, even when
			// both are empty.
			if (has[0] && has[1])
			{
				ZastavkaActivity.data = zas;
				ZastavkaActivity.spojID = -1;
				ZastavkaActivity.title = zas.nazov;

				startActivity(new Intent(this, ZastavkaActivity.class));
			}
			else
			{
				WebActivity.data = zas;
				WebActivity.zastavkaID = (has[0] ? 0 : 1);
				WebActivity.title = zas.nazov;

				startActivity(new Intent(this, WebActivity.class));
			}
		}

	}

	/**
	 * Preference key holding the last clicked row position for the given list.
	 */
	private String ZobDB(int id)
	{
		return (id == DATA_SPOJE ? "mesto_0" : "zastavkaPos");
	}

	/**
	 * Serves pre-built page views: instantiateItem adds the view and returns it as its own key,
	 * isViewFromObject matches by identity, and destroyItem only detaches it, so the array keeps
	 * it for re-adding.
	 */
	class TabPagerAdapter extends PagerAdapter
	{
		Activity act;
		View pageViews[];

		public TabPagerAdapter(Activity a, View[] pageViews)
		{
			super();
			act = a;

			this.pageViews = pageViews;

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(pageViews[position]);
			return pageViews[position];
		}

		@Override

		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public int getCount()
		{
			return pageViews.length;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return "";
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
	}


	@Override
	public String GetTitle()
	{
		return "MHD MARTIN";
	}


	@Override
	public boolean ShowAdv()
	{
		return false;
	}

	@Override
	public boolean ShowInfoButton()
	{
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DetailActivity.Init(this);
		App.mhd = this;

		setContentView(R.layout.tab_main);
		ShowTitle();

		try
		{
			(new File(App.DATA_DIR)).mkdirs();
		}
		catch (Exception e)
		{
		}


		set = PreferenceManager.getDefaultSharedPreferences(this);

		final ViewPager vp = findViewById(R.id.pager);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				// commit writes synchronously, so the page is saved before SelectTab runs.
				SharedPreferences.Editor editor = set.edit();
				editor.putInt("zobrazenie", position);
				editor.commit();

				SelectTab(position);
			}
		});

		for (int i = 0; i < imgTab.length; i++)
		{
			final int iid = i;
			findViewById(imgTab[i]).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					vp.setCurrentItem(iid);
				}
			});

		}

		// A stored tab outside 0..1 falls back to the first page.
		int defTab = set.getInt("zobrazenie", 0);

		if (defTab < 0 || defTab > 1)
		{
			defTab = 0;
		}

		for (int i = 0; i < 2; i++)
		{
			try
			{
                // If either list fails to load, a fatal error is shown and setup stops before any
                // page or pager adapter is built.
                listData[i] = mhd_mtActivity.NacitatData(this, i);

			}
			catch (Exception ex)
			{
				App.Log(ex);

				FileReader.ShowFatalError(this, "mhdActivity", ex);
				return;
			}
		}

		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View pageViews[] = new View[2];

		for (int i = 0; i < pageViews.length; i++)
		{
			final int ii = i;
			final ListView listView = (ListView) inflater.inflate(R.layout.tab_main_list, null);

			ListAdapter adapter = new ListAdapter(this, listData[i]);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// ii is the page index, which ListClick uses as the data type.
					ListClick(ii, listView, position);
				}
			});

			String key = ZobDB(i);
			int lastSel = set.getInt(key, -1);

			if (lastSel > -1)
			{
				try
				{
					// Restoring a stored position is best effort; exceptions are ignored.
					listView.setSelection(lastSel);
				}
				catch (Exception e)
				{
				}
			}

			pageViews[i] = listView;
		}

		TabPagerAdapter adapter = new TabPagerAdapter(this, pageViews);

		vp.setAdapter(adapter);

		vp.setCurrentItem(defTab);

		// Called directly so the tab images match the starting page even if the page-change
		// listener does not fire for it.
		SelectTab(defTab);

	}


	private void setShowInfoFalse()
	{
		Log.d("*", "FALSE");
		// Stores false under "showInfo"; commit writes synchronously.
		final SharedPreferences.Editor editor = set.edit();
		editor.putBoolean("showInfo", false);
		editor.commit();
	}

}
