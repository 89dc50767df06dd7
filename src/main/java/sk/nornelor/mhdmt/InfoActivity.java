/*
 * About screen that builds a fixed list of header, info and text rows and maps a click to an
 * action by its list position. Settings opens SettingsActivity, e-mail opens a send intent, and
 * the web, Facebook, privacy and more rows open a URL with ACTION_VIEW. Any exception thrown while
 * starting these is shown in an alert instead. The menu and ads are turned off for this screen.
 */
package sk.nornelor.mhdmt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public final class InfoActivity extends Navigation {
	/**
	 * Positions count from zero in the order rows are added in onCreate: 0 header, 1 version, 2
	 * author, 3 validity, 4 contact header, 5 e-mail, 6 web, 7 Facebook, 8 blank header, 9
	 * settings, 10 privacy, 11 more; reordering the rows requires changing these.
	 */
	private static final int
		ROW_SETTINGS = 9,
		ROW_PRIVACY = 10,
		ROW_FB = 7,
		ROW_WEB = 6,
		ROW_EMAIL = 5,
		ROW_MORE = 11;
	
	public String GetTitle() {
		return res.getString(R.string.o_programe);
	}		
	
    public @Override boolean ShowMenu(Menu menu) {
    	return false;
    }
		
    public @Override boolean ShowAdv() {
    	return false;
    }

    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.main);
    	
    	ShowTitle();
    	
		final ArrayList<ListRow> list = new ArrayList<ListRow>();
		String version = "?";
		
		// If the lookup fails, version stays "?" and is shown as "v?".
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (Exception e) {
		}
		
		list.add(ListRow.Header("MHD MARTIN"));
		list.add(ListRow.InfoText(res.getString(R.string.verzia), "v" + version));
		list.add(ListRow.InfoText(res.getString(R.string.vyrobil), "Jan Vzor"));
		list.add(ListRow.InfoText(res.getString(R.string.platnost),res.getString(R.string.app_platnost)));
		list.add(ListRow.Header(res.getString(R.string.kontakt)));
		list.add(ListRow.Text("E-mail", "mhdmt@mail.example"));        
		list.add(ListRow.Text("Web", "web.example"));        
		list.add(ListRow.Text("Facebook"));        
		list.add(ListRow.Header(""));
		list.add(ListRow.Text(res.getString(R.string.nastavenia)));        
		list.add(ListRow.Text(res.getString(R.string.privacy_policy)));        
		list.add(ListRow.Text(res.getString(R.string.viac)));        
		
		// version is reassigned above, so the anonymous listener needs this final copy to use it
		// in the mail subject.
		final String version1 = version;
		
		ListView listView = findViewById(R.id.list);
		listView.setAdapter(new ListAdapter(this, list));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				try {
					// Clicks on header and info rows match no branch and do nothing.
					if (position == ROW_SETTINGS) { //NASTAVENIA
						Intent myIntent = new Intent(InfoActivity.this, SettingsActivity.class);
						InfoActivity.this.startActivity(myIntent);
					} else if (position == ROW_EMAIL) {
						//Android MAIL
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("plain/text");
						i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "mhdmt@mail.example" });
						i.putExtra(android.content.Intent.EXTRA_SUBJECT, "MHD MT, v" + version1);
						InfoActivity.this.startActivity(i);
					
					} else if (position == ROW_WEB || position == ROW_FB || position == ROW_MORE || position==ROW_PRIVACY) {
						String url;
				        			                
				        // The Facebook row is the final else branch.
				        if (position == ROW_WEB)
				        	url = "http://web.example/Android/mhd_mt";
				        else if (position == ROW_MORE)
	        	    		url = "market://search?q=pub:\"Jan Vzor\"";
						else if (position == ROW_PRIVACY)
							url = "https://app.example/privacy/?sk.nornelor.mhdmt&" + res.getString(R.string.lang);
						else
				        	url = "http://web.example/_r.php5?app=mhdmt2983";

						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						InfoActivity.this.startActivity(i);
					}
				} catch (Exception e) {
					AlertDialog dlg = new AlertDialog.Builder(InfoActivity.this).create();
					dlg.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dlg.dismiss();
						}
					});
					dlg.setTitle(res.getString(R.string.app_name));
					dlg.setMessage(res.getString(R.string.chyba) + "\n" + e.getMessage());
					dlg.setCancelable(true);
					dlg.show();					
				}
			}
		});
    }
}
