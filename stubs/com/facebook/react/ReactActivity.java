// Stand-in for React Native: shows the main component's name.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public abstract class ReactActivity extends Activity {

    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        // Unlike React Native, shows the name instead of rendering.
        view.setText(getMainComponentName());
        setContentView(view);
    }
}
