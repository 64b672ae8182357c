// Stand-in for the speech evaluation SDK's engine parameters: an online server or offline resources.
package com.lanvatia.cube.param;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.NativeResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class CoreCreateParam {
    private String serverAddress;
    private int connectTimeout;
    private int serverTimeout;
    private List<NativeResource> resources;
    private boolean vadEnable;

    public CoreCreateParam(String serverAddress, int connectTimeout, int serverTimeout, boolean vadEnable) {
        this.serverAddress = serverAddress;
        this.connectTimeout = connectTimeout;
        this.serverTimeout = serverTimeout;
        this.vadEnable = vadEnable;
    }

    public CoreCreateParam(List<NativeResource> resources, boolean vadEnable) {
        this.resources = resources;
        this.vadEnable = vadEnable;
    }

    public void setVadEnable(boolean vadEnable) {
        this.vadEnable = vadEnable;
    }

    /** The online server's address, null for an offline engine. */
    public String getServerAddress() {
        return serverAddress;
    }

    /** The core types an engine made with these parameters scores: every type online. */
    public JSONArray getCoreTypes() {
        JSONArray types = new JSONArray();
        if (resources == null) {
            for (CoreType type : CoreType.values()) {
                types.put(type.name());
            }
        } else {
            for (NativeResource resource : resources) {
                types.put(resource.getCoreType().name());
            }
        }
        return types;
    }

    public String getCoreCreateParams() throws JSONException {
        JSONObject params = new JSONObject();
        if (serverAddress != null) {
            params.put("server", serverAddress);
            params.put("connectTimeout", connectTimeout);
            params.put("serverTimeout", serverTimeout);
        } else {
            params.put("native", getCoreTypes());
        }
        params.put("vadEnable", vadEnable);
        return params.toString();
    }
}
