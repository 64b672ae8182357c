// Stand-in for the speech evaluation SDK's AIEngineProxy: engine options.
package com.lanvatia;

import com.lanvatia.core.Engine;

import java.nio.charset.StandardCharsets;

public class AIEngineProxy {
    public static final int AIENGINE_OPT_GET_MODULES = 1;

    /**
     * With AIENGINE_OPT_GET_MODULES writes the engine's core types, as a JSON array, into buff and
     * returns the bytes written; -1 for another option or an engine that is not valid.
     */
    public static int aiengineOpt(Engine engine, int opt, byte[] buff, int size) {
        if (opt != AIENGINE_OPT_GET_MODULES || engine == null || !engine.isValid()) {
            return -1;
        }
        byte[] modules = engine.getModules().toString().getBytes(StandardCharsets.UTF_8);
        int length = Math.min(modules.length, Math.min(size, buff.length));
        System.arraycopy(modules, 0, buff, 0, length);
        return length;
    }
}
