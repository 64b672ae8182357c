package com.lanvatia;

import android.app.Activity;

import com.lanvatia.core.Engine;

/**
 * Process-wide holder for the engine that LanvatiaEvalService creates. The activity argument is
 * never stored.
 */
public class LanvaTiaEngineHelper {

    private static volatile LanvaTiaEngineHelper mHelperInstance = null;
    private Engine engine;

    private LanvaTiaEngineHelper(final Activity activity) {
    }

    /**
     * Double-checked locking on the volatile field. Only the first call constructs, and
     * LanvatiaEvalService passes null.
     */
    public static LanvaTiaEngineHelper getLanvaTiaEngineHelper(Activity activity) {
        if (mHelperInstance == null) {
            synchronized (LanvaTiaEngineHelper.class) {
                if (mHelperInstance == null) {
                    mHelperInstance = new LanvaTiaEngineHelper(activity);
                }
            }
        }
        return mHelperInstance;
    }


    public Engine getEngine() {
        return engine;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
    }
}
