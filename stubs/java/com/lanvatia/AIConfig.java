// Stand-in for the speech evaluation SDK's AIConfig: the settings the engine is made with.
package com.lanvatia;

import com.lanvatia.media.AudioFormat;

public class AIConfig {
    private static final AIConfig mInstance = new AIConfig();

    private String appKey;
    private String secretKey;
    private String userId;
    private boolean debugEnable;
    private AudioFormat audioFormat;
    private String downloadFilePath;
    private String resdirectory;
    private String provisionFile;

    public static AIConfig getInstance() {
        return mInstance;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public void setAudioFormat(AudioFormat audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public void setResdirectory(String resdirectory) {
        this.resdirectory = resdirectory;
    }

    public String getProvisionFile() {
        return provisionFile;
    }

    public void setProvisionFile(String provisionFile) {
        this.provisionFile = provisionFile;
    }
}
