/*
 * Base activity for the app's screens. onCreate can rebuild res for the language saved in
 * preferences, then registers the screen in the static stack. ShowTitle, called after
 * setContentView, sets up the ad banner, the title, a back button labelled with the previous
 * screen's title and an optional info button. Subclasses change this through GetTitle, ShowMenu,
 * ShowAdv, ShowInfoButton and configureAds.
 */
package sk.nornelor.mhdmt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Base screen. Every created screen is appended to the static stack, and onDestroy removes it.
 */
public abstract class NavigationJava extends Activity {
	@Deprecated
	public static ArrayList<NavigationJava> stack = new ArrayList<>();
	/**
	 * Can be a separate Resources with the chosen locale, so strings read through it follow the
	 * language preference.
	 */
	public Resources res;
	public AdView adView = null;
	
	public String GetTitle() {return "";}
	
    public boolean ShowMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.menu, menu);
    	return true;
    }
		
    public boolean ShowAdv() {
    	return true;
    }

    public boolean ShowInfoButton() {
    	return false;
    }
    
    public void InfoButtonClicked() {
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		res = getResources();

    	String jazyk = preferences.getString("jazyk", "");
    	
    	// An empty value means the system language, and res stays as getResources() returned it.
    	if (!jazyk.equals("")) {
    		Configuration conf = new Configuration(res.getConfiguration());
	        conf.locale = new Locale(jazyk);
	        res = new Resources(res.getAssets(), res.getDisplayMetrics(), conf);
    	}

    	super.onCreate(savedInstanceState);
        
        stack.add(this);
	}
    
    
    public void ShowTitle() {
		adView = findViewById(R.id.adView);
    	if (adView != null) {
    		if (ShowAdv())
    			configureAds();
    		else
    			adView.setVisibility(View.GONE);
    	}
    	
		TextView txt = findViewById(R.id.titleText);
		txt.setText(GetTitle());
        
		Button btn = findViewById(R.id.titleBackButton);
        // With fewer than two entries this is the only screen, so the back button is taken out of
        // the layout.
        if (stack.size() < 2) {
        	btn.setVisibility(View.INVISIBLE);
        	((RelativeLayout)txt.getParent()).removeView(btn);
        } else {
        	// The second-to-last entry is the screen below this one, and its title labels the
        	// button.
        	btn.setText(stack.get(stack.size()-2).GetTitle());
        	btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					finish();
				}
			});
        }
        
        ImageView infoButton = findViewById(R.id.titleInfoButton);
        if (!ShowInfoButton()) {
        	((RelativeLayout)infoButton.getParent()).removeView(infoButton);
        } else {
        	infoButton.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	InfoButtonClicked();
		        }
	      });	        
        }
    }
    
    protected abstract void configureAds();
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
		// Both items start a new screen; the return value comes from the base class handling.
		if (id == R.id.menuAbout) {
			Intent myIntent = new Intent(this, InfoActivity.class);
			startActivity(myIntent);
		} else if (id == R.id.menuSettings) {
			Intent myIntent = new Intent(this, SettingsActivity.class);
			startActivity(myIntent);
		} 
		
		return super.onContextItemSelected(item);
	}
    
    @Override
    public void onDestroy() {
    	// The banner is destroyed before the screen leaves the stack.
    	if (adView != null)
    		adView.destroy();
        stack.remove(this);
        super.onDestroy();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	return ShowMenu(menu);
    }

	@Override
	public void onPause() {
		// The banner is paused and resumed together with the activity.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}
}
