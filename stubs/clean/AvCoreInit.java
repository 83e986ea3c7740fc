/*
 * Stand-in for the third-party antivirus engine's start-up. The replacement engine (AvCoreInit,
 * AvDbManager, AvScanner, EngineInfo) scans installed apps and .apk files on storage against a
 * signature list shipped as the asset av_signatures.txt, kept in AntivirusDatabase; its update
 * "server" is that same local file.
 */
package clean;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;

import com.dranetix.av.lib.db.database.AntivirusDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AvCoreInit {

    private static Context context;
    private static AntivirusDatabase db;
    /** All engine work runs here, one task at a time. */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
        if (db != null) {
            db.close();
        }
        db = Room.databaseBuilder(context, AntivirusDatabase.class, "antivirus.db").build();
    }

    static Context context() {
        return context;
    }

    static AntivirusDatabase db() {
        return db;
    }

    static ExecutorService worker() {
        return worker;
    }

    static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences("av_engine", Context.MODE_PRIVATE);
    }
}
