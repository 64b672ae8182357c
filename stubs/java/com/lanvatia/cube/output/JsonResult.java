// Stand-in for the speech evaluation SDK's result: the engine's JSON text.
package com.lanvatia.cube.output;

public class JsonResult {
    private final String jsonText;

    public JsonResult(String jsonText) {
        this.jsonText = jsonText;
    }

    public String getJsonText() {
        return jsonText;
    }

    @Override
    public String toString() {
        return jsonText;
    }
}
