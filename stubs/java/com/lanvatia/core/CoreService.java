// Stand-in for the speech evaluation SDK's CoreService. It can't listen or score: it records
// silence and scores 0, and does the rest (engines, WAV files, result JSON, replay) for real.
package com.lanvatia.core;

import android.content.Context;
import android.text.TextUtils;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.media.OnReplayListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoreService {
    private static final int SAMPLE_RATE = 16000;
    private static final int WAV_HEADER = 44;
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}']+");
    private static final Pattern CHARACTER = Pattern.compile("[\\p{L}\\p{N}]");
    private static final CoreService mInstance = new CoreService();

    private volatile CountDownLatch replaying;

    public static CoreService getInstance() {
        return mInstance;
    }

    public String getSdkVersion() {
        return "stand-in 1.0";
    }

    public void initCore(Context context, CoreCreateParam param, OnCreateProcessListener listener) {
        AIConfig config = AIConfig.getInstance();
        if (TextUtils.isEmpty(config.getAppKey()) || TextUtils.isEmpty(config.getSecretKey())) {
            listener.onError(ErrorCode.NO_KEY, new ErrorCode.ErrorMsg("app key or secret key is empty"));
            return;
        }
        listener.onCompletion(0, new Engine(param));
    }

    /**
     * Records silence on its own thread until recordStop or maxRecordTime ms, then hands on the
     * WAV file and the result JSON.
     */
    public void recordStart(Context context, Engine engine, long maxRecordTime, CoreLaunchParam param,
                            OnLaunchProcessListener listener) {
        if (engine == null || !engine.isValid()) {
            listener.onError(ErrorCode.NO_ENGINE, new ErrorCode.ErrorMsg("no valid engine"));
            return;
        }
        if (engine.isRunning()) {
            listener.onError(ErrorCode.ENGINE_BUSY, new ErrorCode.ErrorMsg("engine is recording"));
            return;
        }
        CountDownLatch stop = new CountDownLatch(1);
        engine.recording = stop;
        listener.onBeforeLaunch(0);
        new Thread(() -> {
            long start = System.nanoTime();
            try {
                stop.await(maxRecordTime, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            long millis = Math.min(maxRecordTime, TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start));
            String tokenId = UUID.randomUUID().toString().replace("-", "");
            File file = new File(FileHelper.getFilesDir(context), "record/" + tokenId + ".wav");
            try {
                writeSilence(file, (int) (millis * SAMPLE_RATE / 1000));
                String json = result(engine, param, tokenId, file).toString();
                engine.recording = null;
                listener.onAfterLaunch(0, new JsonResult(json), new RecordFile(file));
            } catch (IOException | JSONException e) {
                engine.recording = null;
                listener.onError(ErrorCode.FILE_ERROR, new ErrorCode.ErrorMsg(e.toString()));
            }
        }).start();
    }

    public void recordStop(Engine engine) {
        engine.stopRecording();
    }

    /** Plays the file on its own thread: it ends after the WAV's length or at replayStop. */
    public void replayStart(Context context, File file, OnReplayListener listener) {
        if (file == null || !file.isFile()) {
            listener.onError(ErrorCode.FILE_ERROR, new ErrorCode.ErrorMsg("no such file: " + file));
            return;
        }
        CountDownLatch stop = new CountDownLatch(1);
        replaying = stop;
        listener.onBeforeReplay(0);
        // No sound is played, unlike a real replay: the thread only waits out the file's audio
        // length, so a 96044-byte file gives (96044 - 44) * 1000 / 32000 = 3000 ms unless
        // replayStop comes first.
        long millis = (file.length() - WAV_HEADER) * 1000 / (SAMPLE_RATE * 2);
        new Thread(() -> {
            try {
                stop.await(millis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            listener.onAfterReplay(0);
        }).start();
    }

    public void replayStop() {
        CountDownLatch running = replaying;
        if (running != null) {
            running.countDown();
        }
    }

    private static JSONObject result(Engine engine, CoreLaunchParam param, String tokenId, File file)
            throws JSONException {
        CoreLaunchParam.Request request = param.getRequest();
        JSONObject json = new JSONObject();
        json.put("tokenId", tokenId);
        json.put("request", request.toJson());
        if (request.isAttachAudioUrl()) {
            String server = engine.getParam().getServerAddress();
            if (param.isOnline() && server != null) {
                URI uri = URI.create(server);
                json.put("audioUrl", uri.getHost() + ":" + uri.getPort() + "/" + tokenId);
            } else {
                json.put("audioUrl", file.getAbsolutePath());
            }
        }
        JSONArray details = new JSONArray();
        String refText = request.getRefText() == null ? "" : request.getRefText();
        Matcher unit = (request.getCoreType().isChinese() ? CHARACTER : WORD).matcher(refText);
        while (unit.find()) {
            JSONObject detail = new JSONObject();
            detail.put("char", unit.group());
            detail.put("beginindex", unit.start());
            detail.put("endindex", unit.end() - 1);
            detail.put("score", 0);
            details.put(detail);
        }
        JSONObject result = new JSONObject();
        result.put("overall", 0);
        result.put("details", details);
        json.put("result", result);
        return json;
    }

    /** Writes samples of silence as a 16-bit mono PCM WAV file. */
    private static void writeSilence(File file, int samples) throws IOException {
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            int dataBytes = samples * 2;
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataBytes));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataBytes));
            out.write(new byte[dataBytes]);
        }
    }
}
