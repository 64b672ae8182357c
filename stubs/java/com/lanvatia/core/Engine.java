// Stand-in for the speech evaluation SDK's engine: valid from creation until destory().
package com.lanvatia.core;

import com.lanvatia.cube.param.CoreCreateParam;

import org.json.JSONArray;

import java.util.concurrent.CountDownLatch;

public class Engine {
    private final CoreCreateParam param;
    private volatile boolean valid = true;
    /** Set while a recording runs; counting it down stops the recording. */
    volatile CountDownLatch recording;

    Engine(CoreCreateParam param) {
        this.param = param;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isRunning() {
        return recording != null;
    }

    public void destory() {
        valid = false;
        stopRecording();
    }

    void stopRecording() {
        CountDownLatch running = recording;
        if (running != null) {
            running.countDown();
        }
    }

    public JSONArray getModules() {
        return param.getCoreTypes();
    }

    CoreCreateParam getParam() {
        return param;
    }
}
