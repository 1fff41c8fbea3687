/*
 * Launcher activity that runs the base splash setup and then leaves all navigation to StartUtils.
 */
package com.garravio.brinotra;

import android.os.Bundle;

import com.garravio.brinotra.base.BaseSplashActivity;
import com.garravio.brinotra.util.StartUtils;

/**
 * The launcher: the splash screen, after which StartUtils opens the guide (first run), the mall's
 * ad or the main screen.
 */
public class SplashActivity extends BaseSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base setup is finished before StartUtils picks the
        // next screen.
        new StartUtils().start(this);
    }
}
