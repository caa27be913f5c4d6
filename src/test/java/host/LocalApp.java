package host;

import com.brivetor.countdownplus.app.App;

import server.StubServer;

/**
 * The host's part for runs on this machine: before App.onCreate builds its graph, the app's own
 * api_env preference is set to DEVELOPMENT (http://localhost:3000/) and the local replacement of
 * the app's REST server is started there.
 */
public class LocalApp extends App {

    @Override
    public void onCreate() {
        StubServer.start(3000);
        getSharedPreferences("app_state", MODE_PRIVATE).edit().putString("api_env", "DEVELOPMENT").commit();
        super.onCreate();
    }
}
