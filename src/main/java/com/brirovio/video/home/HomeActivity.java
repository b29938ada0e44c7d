/*
 * Opens the question screen by adding a ShowVideoFragment that fills the activity's content area.
 */
package com.brirovio.video.home;

import android.app.Activity;
import android.os.Bundle;

import com.brirovio.video.home.show.ShowVideoFragment;

/**
 * The launcher: shows the question screen.
 */
public class HomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a first start. After a restart the fragment manager
        // restores the existing fragment, and adding one again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new ShowVideoFragment()).commit();
        }
    }
}
