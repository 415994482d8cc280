package sylaza.face.ageapp.util;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no context of its own.
 */
public class SYLAZA_MyApplication extends Application {

    private static Context context;

    public SYLAZA_MyApplication() {
    }

    public SYLAZA_MyApplication(Context context) {
        SYLAZA_MyApplication.context = context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
