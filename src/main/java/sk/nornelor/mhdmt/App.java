package sk.nornelor.mhdmt;

import android.app.Application;

/**
 * The application: its data folder, the running main screen (whose line list the timetable
 * screens read) and the log.
 */
public final class App extends Application {
	public static mhd_mtActivity mhd;
	public static String DATA_DIR;

	@Override
	public void onCreate() {
		super.onCreate();
		DATA_DIR = getFilesDir().getPath();
	}

	public static void Log(String text) {
		android.util.Log.d("mhdmt", text);
	}

	public static void Log(Exception e) {
		android.util.Log.e("mhdmt", e.toString(), e);
	}
}
