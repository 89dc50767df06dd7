/*
 * Shows a stop's timetable in a WebView. onCreate fills the field cas with heading strings and
 * hour rows by handing WebActivity.loadStops a callback that calls PridatCas, and only then loads
 * the bundled page. When the page finishes loading, WebDelegate replays that list into the page
 * through javascript: calls, marking each departure as not running, already departed or upcoming.
 * The static fields data, zastavkaID and title are read in onCreate and GetTitle, so callers must
 * set them before starting the activity. IdeCezDen decides from a departure's note whether it runs
 * on a given date.
 */
package sk.nornelor.mhdmt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;

public abstract class WebActivityJava extends Navigation 
{
	/**
	 * Bundled page whose script functions (SetFont, PridatNadpis, PridatCas, PridatMinutu,
	 * OznacitCas) are called from onPageFinished.
	 */
	public static final String WEB_URL = "file:///android_asset/web.html";		
	/**
	 * When null, one line (ZastavkaActivity.spojID) is shown at stop zastavkaID; otherwise
	 * zastavkaID selects a list in data.pos and every line in it is shown.
	 */
	public static ZastavkaData data; 
	public static int zastavkaID;	
	public static String title;
	
	// headings (String) and hour rows (ArrayList of Cas, first item is the hour)
	private ArrayList<Object> cas = new ArrayList<Object>();

	@Override
	public String GetTitle()
	{
		return title;
	}
	
	/**
	 * Makes onPageFinished push the timetable only once per load; Obnovit clears it before
	 * reloading so the reloaded page gets filled again.
	 */
	private boolean onFinishedOK = false;
	public void Obnovit()
	{
		onFinishedOK = false;
		
		((WebView) findViewById(R.id.web)).reload();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web);		
		ShowTitle();
		
		try
		{			
			WebView web = findViewById(R.id.web);    	 
			web.setWebViewClient(new WebDelegate());   
			web.setWebChromeClient(new ChromeDelegate());   
    		
			WebSettings webSettings = web.getSettings();
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);    
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			web.setInitialScale(100);	
			
        	if (data == null)
        		WebActivity.loadStops(this, zastavkaID, ZastavkaActivity.spojID, (Integer den, Integer cisDen, Integer mesiac, StringBuilder trasa) ->
				{
					try
					{
						PridatCas(den, cisDen, mesiac, trasa);
					}
					catch (Exception e)
					{
						// The callback reports a failure by returning the exception and success by
						// returning null.
						return e;
					}
					
					return null;
				}, cas);
        	else
			{
				// Each entry gives a[0], an index into App.mhd.listData[0] for the heading row,
				// and a[1], a 1-based stop position, hence a[1] - 1 below; the "text2@text1"
				// heading is added before that line's hour rows so they follow it in cas.
				ArrayList<Integer[]> list = data.pos.get(zastavkaID);				
				for (int i=0; i<list.size(); i++)
				{
					Integer[] a = list.get(i);
					ListRow row = App.mhd.listData[0].get(a[0]);					
					cas.add(row.text2 + "@" + row.text1);
					WebActivity.loadStops(this, a[1] - 1, a[0], (Integer den, Integer cisDen, Integer mesiac, StringBuilder trasa) ->
    				{
    					try
    					{
						PridatCas(den, cisDen, mesiac, trasa);
    					}
    					catch (Exception e)
    					{
    						return e;
    					}

    					return null;
    				}, cas);
				}
			}
		   	
        	// Loaded after cas is complete, so onPageFinished has all rows to send.
        	web.loadUrl(WEB_URL);    		
		}		   	 
		catch (Exception e) 
		{
			FileReader.ShowFatalError(this, "WebActivity", e);
		}
	}	
	
	/**
	 * One entry of an hour row: the first entry holds only the two-digit hour, later ones hold two
	 * minute digits followed by the note, with ide set by IdeCezDen.
	 */
	class Cas
	{
		public String cas;
		public boolean ide;
	}
	
	// den is the day of the month, cisDen the day of week (1 = Sunday ... 7 = Saturday), mesiac is 1-based
	public static boolean IdeCezDen(int den, int cisDen, int mesiac, String poznamka) throws Exception 
	{		
		String znak = "";
		
		boolean sviatok = mhd_mtActivity.sviatok.contains(den + "." + mesiac);

		String[] znaky;
		
		// A note holding both "(6)" and "+" becomes "~", the Saturday, Sunday or holiday rule; for
		// example "(6)+" turns into "~".
		if (poznamka.indexOf("(6)") > -1)
			if (poznamka.indexOf("+") > -1)
				poznamka = poznamka
					.replace("(6)", "~")
					.replace("+", "");		
		
		// Tokens are taken from the front of the note in the order of this array, and every token
		// must pass (the first failing one returns false), so an empty note returns true; if no
		// token matches, i equals znaky.length and the index failure is rethrown naming the
		// unparsed rest.
		znaky = DetailActivity.poznamkaPoradie.get(0);
		while (poznamka.length() > 0 )
		{
			int i = 0;
			for (i = 0; i < znaky.length; i++)
				if (poznamka.startsWith(znaky[i]))
					break;
			
			try
			{
				poznamka = poznamka.substring(znaky[i].length());
			}
			catch (Exception e)
			{
				throw new Exception("Zlá poznámka: " + poznamka);
			}
			
			znak = znaky[i];
			
			// Holiday period: all of July and August, 1–2 September and 27–30 December; "(30)"
			// excludes it and "(31)" runs only in it.
			boolean prazdniny = (mesiac >= 7 && mesiac <= 8) || (mesiac == 9 && den <= 2) || (mesiac == 12 && den >= 27 && den <= 30); 
			
			if (znak.equals("(30)") && prazdniny)
				return false;					
			if (znak.equals("(31)") && !prazdniny)
				return false;
			
			
			if (znak.equals("t"))
			{
				if (den == 1 && mesiac == 1) return false;
				if (den == 25 && mesiac == 12) return false;
				if (den == 4 && mesiac == 4) return false;
			}
			else
			if (znak.equals("x") || znak.equals("X"))
			{
				// Runs Monday to Friday (cisDen 2 to 6) unless the date is in the holiday list.
				if (sviatok || cisDen < 2 || cisDen > 6) return false;
			}
			else
			if (znak.equals("~"))
			{
				if (!(cisDen == 7 || cisDen == 1 || sviatok)) return false;
			}
			else
			if (znak.equals("a"))
			{
				if (cisDen != 7 && cisDen != 1) return false;
			}
			else 
			if (znak.equals("+"))
			{
				if (cisDen != 1 && !sviatok) return false;
			}
			else
			if (znak.equals("r"))	
			{
				if (mesiac == 12 && den == 31) return false;
			}
			else
			if (znak.equals("(6)"))	
			{
				if (cisDen != 7) return false;
			}
			else 
			if (znak.equals("!"))	
			{
				if (den == 24 && mesiac == 12) return false;
			}
			else
			if (znak.equals("(10)"))
			{
				if (sviatok)
				{
					return false;
				}
				
				if (cisDen < 2 || cisDen > 6)
				{
					return false;
				}
				
				// Beyond weekends and holidays, fixed date ranges are excluded, for example 5
				// July, 25 December or 19 February.
				if ((mesiac >= 7 && mesiac <= 8) || (mesiac == 12 && den >= 23) || (mesiac == 1 && den <= 7) || (den == 3 && mesiac == 2) || (den >= 17 && den <= 21 && mesiac == 2) || (den >= 17 && den <= 22 && mesiac == 4) || (den >= 30 && mesiac == 6) || (mesiac == 10 && (den == 30 || den == 31)))
					return false;
			}
			else
			if (znak.equals("(11)") || znak.equals("(55)"))
			{
				// Excluded in the listed ranges unless the date is a holiday; for example 10 March
				// that is not a holiday gives false.
				if (((mesiac == 12 && den >= 16 && den <= 20) ||
					(mesiac == 1 && den >= 8) ||
					(mesiac == 2 && den>=4 && den <= 14) ||
					(mesiac == 2 && den>=24) ||
					(mesiac == 3) ||
					(mesiac == 4 && den <= 16) ||
					(mesiac == 4 && den>=23 && den <= 27) ||
					(mesiac == 9 && den >= 2) ||
					(mesiac == 10 && den <= 29) ||
					(mesiac == 11 && den >= 3) ||
					(mesiac == 12 && den <= 12)) && !sviatok)
					return false;
			}
			else
			if (znak.equals("(22)"))
			{
				if ((mesiac == 12 && den == 31)) return false;
			}
			else
			if (znak.equals("(27)"))
			{
				if (den >= 27 && mesiac == 12) return false;
			}
			else
			if (znak.equals("(51)"))
			{
				if ((mesiac == 12 && den >= 27 && den <= 31) ||
						(mesiac == 7 && den >= 14 && den <= 25))
					return false;
			}
			else
			if (znak.equals("(53)"))
			{
				if ((mesiac == 12 && (den == 24 || den == 31)))
					return false;
			}
			else
			if (znak.equals("(54)"))
			{
				if ((mesiac == 12 && (den == 24 || den == 27 || den == 30 || den == 31)))
					return false;
			}
			else
			if (znak.equals("(19)"))
			{
				// Runs on Fridays except 18 April and 29 August, and also on 17 April.
				if (!((cisDen == 6 && !(den == 18 && mesiac == 4) && !(den == 29 && mesiac == 8)) || (den == 17 && mesiac == 4))) 
					return false;
			}
			else
			if (znak.equals("(14)"))
			{
				// Runs Monday to Thursday (cisDen 2 to 5) except the listed fixed dates.
				if (!(cisDen >= 2 && cisDen <= 5) ||
					((den == 24 || den == 25 || den == 26) && mesiac == 12) || ((den == 1 || den == 6) && mesiac == 1) ||
					((den == 17 || den == 21) && mesiac == 4) ||
					((den == 1 || den == 8) && mesiac == 5) ||
					((den == 1 || den == 15) && mesiac == 9) ||
					((den == 17) && mesiac == 11))
					return false;
			}
			else
			if (znak.equals("(16)"))
			{
				if (den == 24 && mesiac == 12) return false;
			}
		}

		return true;
	}	
	
	/**
	 * trasa holds a two-character hour followed by space-separated tokens, each two minute digits
	 * plus a note; for example "0612 35x" gives hour "06" and entries "12" and "35x".
	 */
	private void PridatCas(int den, int cisDen, int mesiac, Object trasa) throws Exception 
	{					
		String obsah = trasa.toString();
		obsah = obsah.substring(2);
		String []par = obsah.split(" ");
		
		// This local list shadows the field; the finished row is appended to the field at the end.
		ArrayList<Object> cas = new ArrayList<Object>();
		
		Cas c = new Cas();
		c.cas = trasa.toString().substring(0, 2);
		cas.add(c);
		
		for (int i=0; i<par.length; i++)
		{
			c = new Cas();
			c.cas = par[i];
			// An unparsable note throws here, and the exception goes back to the loadStops
			// callback.
			c.ide = IdeCezDen(den, cisDen, mesiac, par[i].substring(2));
			cas.add(c);
		}
		
		this.cas.add(cas);
	}
	
	class WebDelegate extends WebViewClient 
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
    	{
    		// Links starting with "detail:" (7 characters) open DetailActivity with the
    		// URL-decoded remainder; returning true keeps the WebView from loading them, while
    		// other URLs load normally.
    		if (url.startsWith("detail:"))
    		{
    			try
    			{
    				DetailActivity.cas = URLDecoder.decode(url.substring(7), "utf8");
    				startActivity(new Intent(WebActivityJava.this, DetailActivity.class));
    			}
    			catch (Exception e) 
    			{		    		    
    				AlertDialog dialog = new AlertDialog.Builder(WebActivityJava.this).create();
    				dialog.setTitle(res.getString(R.string.app_name));
    				dialog.setMessage(res.getString(R.string.chyba) + " - WebDelegate\n" + e.toString());
    				dialog.setCancelable(true);
    				dialog.show();
    			}
    			
    			return true;
    		}

    		return false;
    	}
		
		@Override
		public void onPageFinished(WebView view, String url) 
		{
			// The WebView can report a finished page more than once; only the first call after a
			// load fills it.
			if (onFinishedOK) return;
			onFinishedOK = true;
	    	
			int x, j, casMin;
			WebView web = findViewById(R.id.web);
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WebActivityJava.this);				
			boolean zobrazitSede = prefs.getBoolean("zobrazitSede", SettingsActivity.DEF_SEDE);
			
			web.loadUrl("javascript:SetFont(" + prefs.getInt("velkostPisma", SettingsActivity.DEF_FONT_SIZE) +")"); 
			// Auto scroll is turned off when several lines are shown together.
			if (data != null)
				web.loadUrl("javascript:SetAutoScroll(false)");    	
			
			Calendar cal = Calendar.getInstance();
			int hod = cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);
			
			int casHod = 0;
			
			// Strings become headings tagged with their index x; lists become an hour followed by
			// its minutes.
			for (x = 0; x < cas.size(); x++)
			{
				Object o = cas.get(x);
				if (o instanceof String)
				{
					web.loadUrl("javascript:PridatNadpis('" + o + "', " + x + ");");
				}
				else if (o instanceof ArrayList)
				{
					ArrayList<Cas> c = (ArrayList<Cas>) o;
						
					String acas = c.get(0).cas;					
					web.loadUrl("javascript:PridatCas('" + acas + "');");
					
					casHod = Integer.parseInt(acas);
					for (j = 1; j < c.size(); j++)
					{
						// 0 = does not run that day, 1 = already departed, 2 = upcoming
						int chod;
						Cas cas2 = c.get(j);
						// A departure that does not run that day is marked 0 only when greyed
						// display is enabled; otherwise it is classified by time like any other.
						// At 14:30, hour 14 minute 25 gives 1, minute 45 gives 2, and any minute
						// of hour 13 gives 1.
						boolean prilis = !cas2.ide && zobrazitSede;
						
						if (!prilis)
						{
							casMin = Integer.parseInt(cas2.cas.substring(0, 2));							
							chod = 2;

							if (casHod < hod || (casHod == hod && casMin <= min))
								chod = 1;
						}
						else
							chod = 0;
						
						web.loadUrl("javascript:PridatMinutu('" + acas + "', '" + cas2.cas + "', " + chod + ")");
					}
				}
			}
			
			// Marks the current hour, read again from the clock.
			web.loadUrl("javascript:OznacitCas(" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ")");    				
			findViewById(R.id.progressBar1).setVisibility(View.GONE);						
		}
	}
	
	class ChromeDelegate extends WebChromeClient 
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) 
		{
			// Returning false leaves the alert to the WebView's default handling.
			return false;
		}
	}
}
