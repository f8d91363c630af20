// Stand-in for Flutter's FlutterActivity: makes a FlutterEngine, lets the subclass configure it, and shows the initial route as plain text instead of a Flutter UI.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private static final String EXTRA_INITIAL_ROUTE = "route";
    private static final String DEFAULT_INITIAL_ROUTE = "/";

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
        TextView route = new TextView(this);
        route.setText(getInitialRoute());
        setContentView(route);
    }

    /** Called from onCreate with the activity's new engine; does nothing unless overridden. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** Null before onCreate. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** The route the intent carries, or "/" when it carries none. */
    public String getInitialRoute() {
        String route = getIntent().getStringExtra(EXTRA_INITIAL_ROUTE);
        return route != null ? route : DEFAULT_INITIAL_ROUTE;
    }

    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private String initialRoute = DEFAULT_INITIAL_ROUTE;

        public NewEngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public NewEngineIntentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass).putExtra(EXTRA_INITIAL_ROUTE, initialRoute);
        }
    }
}
