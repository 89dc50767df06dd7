/*
 * Reads text assets and reports fatal errors. Read adds the "2022/" folder to the name, decodes
 * the asset as cp1250 and returns its whole content. ShowFatalError logs the stack trace and shows
 * a dialog, and both its button and a cancel close the given activity.
 */
package sk.nornelor.mhdmt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;

public final class FileReader {
	
	public static String Read(Context context, String filename) throws IOException {
		filename = "2022/" + filename;
		//Nacita file z assets
		AssetManager manager = context.getAssets();
		InputStreamReader reader = new InputStreamReader(manager.open(filename), "cp1250");
		
		char[] buf = new char[1024];
		int b; 
		StringBuilder txt = new StringBuilder();
		
		//Nacitat
		try {
			// read returns -1 at the end of the stream, which ends the loop; the finally block
			// closes the reader even when read throws.
			while ( (b=reader.read(buf)) > 0) {
				txt.append(buf,0,b);
			}
		} finally {
			reader.close();
		}
		return txt.toString();
	}
	
	public static void ShowFatalError(Navigation act, String text, Exception ex) {
		Log.d("Chyba", Log.getStackTraceString(ex));

		AlertDialog dlg = new AlertDialog.Builder(act).create();
		dlg.setTitle(act.res.getString(R.string.app_name));
		dlg.setMessage(act.res.getString(R.string.chyba) + " - " + text + "\n" + ex.toString());
		dlg.setCancelable(true);
		
		dlg.setButton(act.res.getString(R.string.zavriet), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				act.finish();
			}
		});
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				act.finish();
			}
		});
		dlg.show();	
	}

}
