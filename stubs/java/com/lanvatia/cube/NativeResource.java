// Stand-in for the speech evaluation SDK's offline resource: the core type it scores.
package com.lanvatia.cube;

import com.lanvatia.core.CoreType;

public class NativeResource {
    private final CoreType coreType;

    public NativeResource(CoreType coreType) {
        this.coreType = coreType;
    }

    public CoreType getCoreType() {
        return coreType;
    }
}
