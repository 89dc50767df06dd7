/*
 * Shows the details of one departure: a header row with the time, then one row per note code found
 * in the static string cas. Init must have filled the shared tables and cas must be set before
 * onCreate runs, which reads entry 0 of both tables. The codes are tried in the fixed order of
 * poznX, so the first one that is a prefix of the remaining text wins.
 */
package sk.nornelor.mhdmt;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Hashtable;

public final class DetailActivity extends Navigation {
	/**
	 * onCreate reads characters 0 to 3 as hours and minutes and parses the rest as codes with no
	 * separators; null closes the screen at once.
	 */
	public static String cas; //Nastavit na udaj v tvare HHMMDniPozn
	public static final Hashtable<Integer,Hashtable<String,String>> poznamka = new Hashtable<Integer, Hashtable<String,String>>();
	public static final Hashtable<Integer,String[]> poznamkaPoradie = new Hashtable<Integer, String[]>();
	
	public static void Init(Navigation context) {
		// Returns once the tables are filled, so later screens do not reload the resource.
		if (poznamka.size() > 0)
			return;
		
		Init(context.res.getStringArray(R.array.poznamky));
	}
	
	public static void Init(String[] poznamkaX) {
		Hashtable<String, String> tab = new Hashtable<String, String>();
		// Each entry is split at its first "|" into code and text; an entry without "|" makes
		// substring(0,-1) throw.
		for (int i=0;i<poznamkaX.length;i++) {
			int poz = poznamkaX[i].indexOf("|");
			tab.put(poznamkaX[i].substring(0,poz), poznamkaX[i].substring(poz+1));
		}		

		int poradie = 0;
		
		//Kodovane od najdlhsich
		poznamka.put(poradie,tab);
		
		String[] poznX = new String[] {
			"(11)","(10)",	"(22)","(27)",	"(51)", "(53)", "(54)", "(55)", "(59)", 		"(17)",
			"(19)", "(14)", "(16)", "(50)", "(56)", "(30)", "(31)", "(S)", "(5)", "(6)", 	"Pa","Po","Se",
			"X",	"$", 	"&",	"H",	"K",	"O", 	"I",	"a",	"!",	"r",
			")",	"u",	"x", "+", "&", "Q", "T", "V","R", "P", "Y", "E",
			"~", "s", "v","§","L"
		};

		poznamkaPoradie.put(poradie, poznX);
	}
	
	public String GetTitle() {
		return res.getString(R.string.detail);
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.main);
    	
    	ShowTitle();
    	
    	if (cas == null) {
    		finish();
    		return;
    	}
    	
		ArrayList<ListRow> list = new ArrayList<ListRow>();
		String txt;
		
    	ListRow row = new ListRow();
    	row.text1 = cas.substring(0,2) + ":" + cas.substring(2,4);
    	row.typ = ListRow.ROW_HEADER;
		list.add(row);
		
		txt = cas.substring(4);		
		String[] poznX = poznamkaPoradie.get(0);
		Hashtable<String, String> pozn = poznamka.get(0);
		
		while (txt.length() > 0) {
			//Zisit co najst
			int i=0;
			// If no code matches, i equals poznX.length and the next line throws, so cas may hold
			// only listed codes. Example: "0745(6)X" gives header "07:45", then "(6)" shown as
			// "⑥", then "X".
			while (i<poznX.length && !txt.startsWith(poznX[i]))
				i++;
			//Odstranit co aktualne SPRACOVAVAME
			txt = txt.substring(poznX[i].length());
			String title = poznX[i];
			if (title.equals("(6)")) {
				title = "⑥";
			} else {
				if (title.startsWith("(") && title.endsWith(")"))
					title = title.substring(1,title.length()-1);
			}
			row = new ListRow();
			// Null when the code has no entry in the resource table.
			row.text1 = pozn.get(poznX[i]);
			row.text2 = title;
			row.typ = ListRow.ROW_DETAIL;
			list.add(row);
		}
		
		ListView listView = findViewById(R.id.list);
		listView.setAdapter(new ListAdapter(this, list));
    }
}
