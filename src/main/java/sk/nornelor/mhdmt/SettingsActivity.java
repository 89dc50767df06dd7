/*
 * Settings screen for the detail font size, the zobrazitSede checkbox and the language. onCreate
 * loads these from the default SharedPreferences into the controls, and nothing is saved while
 * editing. onDestroy writes every value back and calls Obnovit on each earlier WebActivity in the
 * stack. The reset button sets the defaults and then finishes, so onDestroy saves the defaults.
 */
package sk.nornelor.mhdmt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

public final class SettingsActivity extends Navigation {
	/**
	 * Seek bar progress 0 means 12px, and the stored size is progress plus 12; the default 22 is
	 * progress 10.
	 */
	public final static int SEEK_VELKOST_START = 12;
	public final static boolean DEF_SEDE = true;
	public final static int DEF_FONT_SIZE = 22;
	
	public String GetTitle() {
		return res.getString(R.string.nastavenia);
	}		

    public @Override boolean ShowMenu(Menu menu) {
    	return false;
    }
		
    public @Override boolean ShowAdv() {
    	return false;
    }
	
	/**
	 * Saving here means every way of leaving the screen stores the current control values.
	 */
	@Override
	public void onDestroy() {
		final CheckBox sede = findViewById(R.id.checkBoxSpoje);
		final SeekBar velkost = findViewById(R.id.seekBarFont);
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
	
	    //Uloz velkostPisma
		editor.putInt("velkostPisma", velkost.getProgress() + SEEK_VELKOST_START);
		editor.putBoolean("zobrazitSede", sede.isChecked());
		
		final Spinner spin = findViewById(R.id.spinner);
		int sel = spin.getSelectedItemPosition();
		// The stored value is "" for automatic, or "en" or "sk".
		editor.putString("jazyk", JazykAdapter.key[sel]);
		
		// commit writes synchronously, so the screens refreshed below read the new values.
		editor.commit();
		
		//Obnovit predchadzajuce WebActivity
		for (int i=0;i<stack.size()-1;i++) {
			NavigationJava act = Navigation.stack.get(i);
			if (act instanceof WebActivity) {
				((WebActivity) act).Obnovit();
			}
		}
		
		super.onDestroy();
	}
	
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	setContentView(R.layout.settings);
    	
    	ShowTitle();
    	
		//----------------------------------------------------------
		//Nastavit
		//----------------------------------------------------------
		final CheckBox sede = findViewById(R.id.checkBoxSpoje);
		final SeekBar velkost = findViewById(R.id.seekBarFont);
		final Spinner spin = findViewById(R.id.spinner);
		
		Button btn = findViewById(R.id.btnPovodne);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sede.setChecked(DEF_SEDE);
				spin.setSelection(0);
				velkost.setProgress(DEF_FONT_SIZE-SEEK_VELKOST_START);
				finish();
			}
		});	
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String jazyk = preferences.getString("jazyk", "");

		sede.setChecked(preferences.getBoolean("zobrazitSede", DEF_SEDE));

		// getInt throws if the key holds another type; the exception is ignored and the bar keeps
		// its layout position.
		try {
			velkost.setProgress(preferences.getInt("velkostPisma", DEF_FONT_SIZE)-SEEK_VELKOST_START);
		} catch (Exception e) {}
		
		velkost.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				ZmenitText();
			}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
		});
		
		// Shows the label for the loaded value before any change.
		ZmenitText();
		
		// Position 0, automatic, stays selected when the stored language is not among the keys.
		int sel = 0;
		//Zisti polohu
		for (int i=0;i<JazykAdapter.key.length;i++) {
			if (JazykAdapter.key[i].equals(jazyk)) {
				sel = i;
				break;
			}
		}
		
		App.Log("Pos: " + sel);
		
		spin.setAdapter(new JazykAdapter(this));
		spin.setSelection(sel);
	}
	
	private void ZmenitText() {
		TextView txt = findViewById(R.id.textView1);
		SeekBar vel = findViewById(R.id.seekBarFont);
		txt.setText(res.getString(R.string.velkost_detail)+": "+(vel.getProgress()+SEEK_VELKOST_START)+"px");
	}
	
	/**
	 * key and jazyk are parallel arrays indexed by spinner position; the first label is replaced
	 * by the localized automatic text.
	 */
	static class JazykAdapter extends BaseAdapter {
		public final static String[] key = new String[] {"","en","sk"};
		String[] jazyk = new String[] {"","English","Slovenčina"};
	    private LayoutInflater vi;
		
	    public JazykAdapter(Navigation context) {
	        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        jazyk[0] = context.res.getString(R.string.auto);
	    }
	    
		public int getCount() {
			return jazyk.length;
		}

		public Object getItem(int position) {
			return jazyk[position];
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        if(v == null)
	        	v = vi.inflate(R.layout.spinner, null);
	        
	        TextView txt = v.findViewById(android.R.id.text1);
        	txt.setText(jazyk[position]);
	        
	        return v;
	    }

		public long getItemId(int position) {
			return position;
		}

	}	
}
