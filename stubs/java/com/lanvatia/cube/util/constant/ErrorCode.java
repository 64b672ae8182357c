// Stand-in for the speech evaluation SDK's error codes.
package com.lanvatia.cube.util.constant;

public class ErrorCode {
    public static final int NO_KEY = 1;
    public static final int NO_ENGINE = 2;
    public static final int ENGINE_BUSY = 3;
    public static final int FILE_ERROR = 4;

    public static class ErrorMsg {
        private final String description;

        public ErrorMsg(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }
}
