/*
 * Lists either the stops of line spojID, read from the data file "@" plus its ID, or, when data is
 * set, two direction rows for that stop. Tapping a row fills WebActivity's static fields and
 * starts it. The static fields must be set before this activity starts.
 */
package sk.nornelor.mhdmt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ZastavkaActivity extends Navigation {
	public static ZastavkaData data;
	public static int spojID;

	public static String title;

	private String _title;

	@Override
	public String GetTitle()
	{
		return _title;
	}
		
	/**
	 * Skips the first two characters, then ends a stop name at each '\0'; text after the last '\0'
	 * is dropped. Numbering continues from the list's current size, so "xxA\0B\0" into an empty
	 * list gives A as "1" and B as "2".
	 */
	public static void loadStops(Context context, int idSpoja, List<ListRow> list) throws IOException {
		String text = FileReader.Read(context, "@" + idSpoja);
		text = text.substring(2);

		// stop names are separated by '\0'
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) != 0)
			{
				s.append(text.charAt(i));
			}
			else
			{ 
				ListRow row = new ListRow();
				row.text1 = s.toString();
				row.text2 = (list.size() + 1) + "";
				list.add(row);
				
				s = new StringBuilder();
			}   			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Copying the static title keeps this screen's title even if the static field changes
		// later.
		_title = title;
				
		setContentView(R.layout.main);
		ShowTitle();

		try {
			ArrayList<ListRow> list = new ArrayList<ListRow>();

			// Captured as final so the click handler uses the mode chosen at creation.
			final ZastavkaData zd = data;
			final ListAdapter adapter;

			if (zd == null) {
				loadStops(this, spojID, list);

				adapter = new ListAdapter(this, list);
			} else {
				String[] names = new String[] { res.getString(R.string.do_martina),
								res.getString(R.string.z_martina) };

				for (int i = 0; i < names.length; i++) {
					ListRow row = new ListRow();
					row.text1 = names[i];
					row.data = i;
					list.add(row);
				}

				adapter = new ListAdapter(this, list);
			}

			ListView lv = findViewById(R.id.list);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int zastavkaID, long id) {
					// In the line mode the position is the 0-based stop index; in the direction
					// mode row.data holds 0 or 1, matching the keys of ZastavkaData.pos.
					ListRow row = adapter.items.get(zastavkaID);
					if (zd == null) {
						WebActivity.data = null;
						WebActivity.zastavkaID = zastavkaID;
						WebActivity.title = row.text1;
						startActivity(new Intent(ZastavkaActivity.this,
							WebActivity.class));
					} else {
						WebActivity.data = zd;
						WebActivity.zastavkaID = (Integer) row.data;
						WebActivity.title = _title;
						startActivity(new Intent(ZastavkaActivity.this,
							WebActivity.class));
					}
				}
			});
		} catch (Exception e) {
			FileReader.ShowFatalError(this, "ZastavkaActivity", e);
		}
	}

}
