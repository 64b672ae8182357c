/*
 * Drives LanvatiaEvalService through init, record, replay and release, waiting for results that
 * arrive asynchronously by polling UnityPlayer.sentMessages and listener logs. Events logs each
 * listener callback as a string and keeps the last result JSON, whose request and result parts
 * show what reached the engine and what came back. Most tests build their own service and call
 * setConfig before initEngine. The observer is checked to repeat each callback the caller's own
 * listener gets. The last tests check VoxEvalObserver and ChiVoiceScoreUtil directly.
 */
package com.lanvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvorio.common.device.MD5Util;
import com.lanvatia.IVoxService.VoxType;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanvatiaEvalServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Logs what a record or replay listener is told. */
    static class Events implements VoxEvalRecordListener, VoxEvalReplayListener {
        /**
         * A thread-safe list and a volatile field, because callbacks may arrive on another thread
         * while the test thread polls them.
         */
        final List<String> log = new CopyOnWriteArrayList<>();
        volatile JSONObject json;

        public void onStart() {
            log.add("start");
        }

        public void onError(int errorCode) {
            log.add("error");
        }

        public void onResult(int resultCode, boolean isFast, String colorStr, VoxResult voxresult, JSONObject describeJson) {
            // The colour string handed over must be the same JSON text as describeJson.
            assertEquals(colorStr, describeJson.toString());
            // Logs whether a VoxResult came with the result, so "result 0 true" means code 0 with
            // a result object.
            log.add("result " + resultCode + " " + (voxresult != null));
            json = describeJson;
        }

        public void onFinish() {
            log.add("finish");
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, then asserts, so a timeout fails
        // instead of hanging.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private LanvatiaEvalService ready(boolean online) throws InterruptedException {
        UnityPlayer.sentMessages.clear();
        // A new service rather than the singleton, so each test starts with its own state.
        LanvatiaEvalService service = new LanvatiaEvalService();
        service.setConfig(online, "key", "secret", "user", false, null, null);
        service.initEngine(context);
        // Code 1 means set-up worked; the refused case in initEngineTellsUnity gets 2.
        await(() -> UnityPlayer.sentMessages.contains("NativePlugins OnLanvatiaInitComplete 1"));
        return service;
    }

    /** Records text as type and returns the request that reached the engine; the result JSON is in events. */
    private static JSONObject record(LanvatiaEvalService service, VoxType type, String text, Events events)
            throws Exception {
        events.json = null;
        events.log.clear();
        // The service goes back to IDLE just after it hands on a result, and drops a startRecord made before.
        await(() -> {
            if (events.log.isEmpty()) {
                // Max duration is 0 here; the call is repeated only while no callback has arrived,
                // so a dropped call is retried but a started one is not.
                service.startRecord(RuntimeEnvironment.getApplication(), type, 0, text, events);
            }
            return events.json != null;
        });
        // The request part shows the core type and resource the service chose.
        return events.json.getJSONObject("request");
    }

    @Test
    public void initEngineTellsUnity() throws Exception {
        UnityPlayer.sentMessages.clear();
        LanvatiaEvalService service = LanvatiaEvalService.getInstance();
        service.setConfig(false, "key", "secret", "user", false, null, null);
        service.initEngine(context);
        await(() -> UnityPlayer.sentMessages.contains("NativePlugins OnLanvatiaInitComplete 1"));
        assertTrue(service.isValid());
        // Init also makes the shared helper's engine valid, which release later undoes.
        assertTrue(LanvaTiaEngineHelper.getLanvaTiaEngineHelper(null).getEngine().isValid());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.encode("abc"));
        // The user id is the MD5 of the configured user name with a fixed suffix appended.
        assertEquals(MD5Util.encode("userYOUR_USER_ID_SALT"), AIConfig.getInstance().getUserId());

        LanvatiaEvalService refused = new LanvatiaEvalService();
        // An empty app key makes init report 2 and leaves the service invalid.
        refused.setConfig(false, "", "secret", "user", false, null, null);
        refused.initEngine(context);
        await(() -> UnityPlayer.sentMessages.contains("NativePlugins OnLanvatiaInitComplete 2"));
        assertFalse(refused.isValid());
    }

    @Test
    public void recordHandsOnTheEngineResult() throws Exception {
        LanvatiaEvalService service = ready(false);
        Events mine = new Events();
        Events observer = new Events();
        service.getVoiceEvalObserver().addRecordListener(observer);
        service.startRecord(context, VoxType.en_word_score, 60000, "Hello world", mine);
        // Made while recording, this second call is ignored, so its listener never hears anything.
        service.startRecord(context, VoxType.cn_sent_score, 0, "ignored", new Events());
        assertTrue(service.isRecording());
        service.stopRecord();
        await(() -> observer.json != null);
        // The caller's listener and the observer see the same start and result.
        assertEquals(Arrays.asList("start", "result 0 true"), mine.log);
        assertEquals(mine.log, observer.log);

        JSONObject request = mine.json.getJSONObject("request");
        // Two words are sent as en_sent_score although the type asks for a word score; rank is
        // 100.
        assertEquals("en_sent_score", request.getString("coreType"));
        assertEquals(100, request.getInt("rank"));
        JSONArray details = mine.json.getJSONObject("result").getJSONArray("details");
        assertEquals("world", details.getJSONObject(1).getString("char"));
        // Offline, audioUrl is the local record file path, and that file exists on disk.
        assertEquals(service.getRecordFilePath(), mine.json.getString("audioUrl"));
        assertTrue(new File(service.getRecordFilePath()).isFile());
    }

    @Test
    public void recordChoosesCoreTypeByVoxType() throws Exception {
        LanvatiaEvalService offline = ready(false);
        Events events = new Events();
        JSONObject request = record(offline, VoxType.cn_sent_score, "你好", events);
        // A Chinese sentence uses cn_sent_raw with the chn.snt.G4 resource, and two characters
        // give two details.
        assertEquals("cn_sent_raw", request.getString("coreType"));
        assertEquals("chn.snt.G4", request.getString("res"));
        assertEquals(2, events.json.getJSONObject("result").getJSONArray("details").length());
        assertEquals("cn_word_score", record(offline, VoxType.cn_pho_score, "好", events).getString("coreType"));
        // Offline, the child English type is sent as en_sent_score.
        assertEquals("en_sent_score", record(offline, VoxType.en_sent_child, "cat", events).getString("coreType"));
        assertEquals("cn_sent_raw", record(offline, VoxType.A, "好", events).getString("coreType"));

        LanvatiaEvalService online = ready(true);
        // Online, en_word_child is sent as en_sent_child.
        assertEquals("en_sent_child", record(online, VoxType.en_word_child, "cat", events).getString("coreType"));
        // Online, audioUrl is the cloud host followed by the token id.
        assertEquals("cloud.lanvatia.com:80/" + events.json.getString("tokenId"), events.json.getString("audioUrl"));
    }

    @Test
    public void recordBeforeInitReportsError() throws Exception {
        LanvatiaEvalService service = new LanvatiaEvalService();
        Events mine = new Events();
        Events observer = new Events();
        service.getVoiceEvalObserver().addRecordListener(observer);
        service.startRecord(context, VoxType.en_sent_score, 0, "cat", mine);
        service.startRecord(context, VoxType.en_sent_score, 0, "cat", mine);
        // Without init, each call reports an error at once and recording never starts.
        assertEquals(Arrays.asList("error", "error"), mine.log);
        assertFalse(service.isRecording());
        assertEquals(mine.log, observer.log);
    }

    @Test
    public void replayTheRecording() throws Exception {
        // Before any recording there is no file path, and replay tells its listener nothing.
        assertEquals("", new LanvatiaEvalService().getRecordFilePath());
        Events nothing = new Events();
        new LanvatiaEvalService().startReplay(context, nothing);

        LanvatiaEvalService service = ready(false);
        Events events = new Events();
        // A 500 ms limit lets the recording end by itself, which the wait below relies on.
        service.startRecord(context, VoxType.en_sent_score, 500, "cat", events);
        await(() -> !service.isRecording());
        Events mine = new Events();
        Events observer = new Events();
        service.getVoiceEvalObserver().addReplayListener(observer);
        long start = System.nanoTime();
        service.startReplay(context, mine);
        assertTrue(service.isReplaying());
        await(() -> observer.log.contains("finish"));
        // Playback lasts about as long as the recording: at least 450 ms of the 500 recorded.
        assertTrue(System.nanoTime() - start >= 450_000_000L);
        assertFalse(service.isReplaying());
        assertEquals(Arrays.asList("start", "finish"), mine.log);
        assertEquals(mine.log, observer.log);

        start = System.nanoTime();
        // stopReplay cuts playback short, and two more callbacks arrive within 400 ms.
        service.startReplay(context, mine);
        service.stopReplay();
        await(() -> mine.log.size() == 4);
        assertTrue(System.nanoTime() - start < 400_000_000L);

        // With the file deleted, replay reports an error as the fifth log entry.
        new File(service.getRecordFilePath()).delete();
        service.startReplay(context, mine);
        assertEquals("error", mine.log.get(4));
        assertTrue(nothing.log.isEmpty());
    }

    @Test
    public void observerTellsEachListenerOnce() {
        VoxEvalObserver observer = new VoxEvalObserver();
        Events twice = new Events();
        Events removed = new Events();
        observer.addRecordListener(twice);
        // Adding a listener twice still calls it only once; the same object serves as both record
        // and replay listener.
        observer.addRecordListener(twice);
        observer.addReplayListener(twice);
        observer.addReplayListener(twice);
        observer.addRecordListener(removed);
        observer.addReplayListener(removed);
        // Removed listeners hear nothing from either notify call.
        observer.removeRecordListener(removed);
        observer.removeReplayListener(removed);
        observer.notifyRecordStart();
        observer.notifyReplayFinish();
        assertEquals(Arrays.asList("start", "finish"), twice.log);
        assertTrue(removed.log.isEmpty());
    }

    @Test
    public void releaseDestroysTheEngine() throws Exception {
        LanvatiaEvalService service = ready(false);
        service.release();
        // release invalidates both the service and the helper's shared engine; a later initEngine
        // makes them valid again.
        assertFalse(service.isValid());
        assertFalse(LanvaTiaEngineHelper.getLanvaTiaEngineHelper(null).getEngine().isValid());

        UnityPlayer.sentMessages.clear();
        service.initEngine(context);
        await(() -> UnityPlayer.sentMessages.contains("NativePlugins OnLanvatiaInitComplete 1"));
        assertTrue(service.isValid());
    }

    private static VoxResult scored(VoxType type, String resultJson) throws Exception {
        VoxResult result = new VoxResult();
        result.mVoxType = type;
        // Fills the colour note, scores and appraisal from the engine JSON, according to mVoxType.
        ChiVoiceScoreUtil.setLanvaTiaResult(new JSONObject(resultJson), result);
        return result;
    }

    @Test
    public void scoreUtilColoursAndAppraises() throws Exception {
        // A sentence gets one colour digit per detail, in order: scores 90, 60 and 30 give 1, 0
        // and 2.
        assertEquals("102", scored(VoxType.cn_sent_score,
                "{details:[{score:90},{score:60},{score:30}]}").colorNote);

        VoxResult word = scored(VoxType.cn_word_score,
                "{details:[{char:'你',score:10,phone:[{char:'n',score:80},{char:'i',score:91}]},{score:30}]}");
        assertEquals("12", word.colorNote);
        // 86 equals the rounded mean of the phone scores 80 and 91, which is 85.5.
        assertEquals(86, word.overall);
        // pinYinScore lists the phones in order as pairs of char and score text.
        assertEquals("i", word.pinYinScore.get(1).getKey());
        assertEquals("91", word.pinYinScore.get(1).getValue());

        VoxResult english = new VoxResult();
        // English results become a JSON array holding word, indices and colour code for each
        // detail; missing indices read 0.
        ChiVoiceScoreUtil.setLanvaTiaResult("Hello cat",
                new JSONObject("{details:[{char:'hello',beginindex:0,endindex:4,score:90},{char:'cat',score:60}]}"), english);
        assertEquals("[{\"word\":\"hello\",\"beginindex\":0,\"endindex\":4,\"score\":1},"
                + "{\"word\":\"cat\",\"beginindex\":0,\"endindex\":0,\"score\":0}]", english.colorNote);

        String details = "overall:80,details:[{score:90},{score:10}]";
        // The appraisal is overall, mean detail score and fluency: 80, then (90+10)/2 = 50, then
        // 70 from fluency.overall; for en_pred_score, fluency is a plain number.
        assertEquals("80,50,70", scored(VoxType.cn_sent_score, "{fluency:{overall:70}," + details + "}").appraise);
        assertEquals("80,50,66", scored(VoxType.en_pred_score, "{fluency:66," + details + "}").appraise);

        // A silent recording gives no details.
        assertEquals("0,0,70", scored(VoxType.cn_sent_score, "{fluency:{overall:70},overall:0,details:[]}").appraise);
        // Empty details give a mean of 0 in the appraisal above and an empty colour note here.
        assertEquals("", scored(VoxType.cn_word_score, "{details:[]}").colorNote);
    }
}
