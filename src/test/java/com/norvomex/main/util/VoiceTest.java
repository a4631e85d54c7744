package com.norvomex.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.norvomex.main.AppConst;
import com.norvomex.main.GameStart;
import com.norvomex.main.Norvomex;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The game's voice calls on a running game with a microphone that hears a voice or silence: voice detection
 * (UtilsRecord's level) tells the game a voice was heard, a recording (UtilsRecord's files) reaches the game as
 * a WAV, and the speech evaluation's score is computed from what the microphone heard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VoiceTest.ShadowNorvomex.class, VoiceTest.ShadowJavaUtil.class})
public class VoiceTest {
    /** What Java sent back to the game (the engine's native side is not here). */
    static final List<String> toGame = new ArrayList<>();

    @Implements(Norvomex.class)
    public static class ShadowNorvomex extends ShadowActivity {
        @Implementation
        protected static void acceptedVoice(int voice) {
            toGame.add("acceptedVoice " + voice);
        }

        @Implementation
        protected static void noticeRecordAudioScoreFailed(int type, String id, String path, int index) {
            toGame.add("scoreFailed " + index);
        }
    }

    @Implements(JavaUtil.class)
    public static class ShadowJavaUtil {
        @Implementation
        protected static void noticeEvaluateCallBack(String resultJson) {
            toGame.add(resultJson);
        }
    }

    /** The microphone: 16 kHz samples in real time, a tone of the given amplitude (0: silence). */
    private static volatile int amplitude;

    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendServer.start();
    }

    @Before
    public void startGame() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = tone(i);
                }
                pause(size);
                return size;
            }

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    short s = tone(i / 2);
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                pause(size / 2);
                return size;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        toGame.clear();
    }

    /** Sample i of a 440 Hz tone. */
    private static short tone(int i) {
        return (short) (amplitude * Math.sin(i * 2 * Math.PI * 440 / 16000));
    }

    /** A microphone's read takes as long as the samples it gives. */
    private static void pause(int samples) {
        try {
            Thread.sleep(samples / 16);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void detectionTellsTheGameAVoiceWasHeard() throws Exception {
        Norvomex game = GameStart.start();
        amplitude = 8000;
        game.startDetectVoice(2, "15", "a", 3);
        // A voice is heard (3), then detection ends at its time limit (2).
        assertTrue(GameStart.until(() -> toGame.contains("acceptedVoice 2")));
        assertEquals(List.of("acceptedVoice 3", "acceptedVoice 2"), toGame);
    }

    @Test
    public void detectionInSilenceTellsTheGameTheMicrophoneFailed() throws Exception {
        Norvomex game = GameStart.start();
        amplitude = 0;
        game.startDetectVoice(2, "15", "a", 3);
        // A microphone that gives only zeros (as without its permission) fails after 1 s, before the time limit (2).
        assertTrue(GameStart.until(() -> toGame.contains("acceptedVoice 2")));
        assertEquals(List.of("acceptedVoice 0", "scoreFailed -1", "acceptedVoice 2"), toGame);
    }

    @Test
    public void checkHearingOnlyZeroesTellsTheGameRecordingFailed() throws Exception {
        Norvomex game = GameStart.start();
        amplitude = 0;
        game.startCheckVoice(2, "15", "a");
        // A microphone giving only zeroes (as with the permission withheld) fails the check within a second.
        assertTrue(GameStart.until(() -> toGame.contains("scoreFailed -1")));
        game.stopCheckVoice();
    }

    @Test
    public void recordingIsKeptAsTheGamesWav() throws Exception {
        Norvomex game = GameStart.start();
        amplitude = 8000;
        File wav = new File(AppConst.LAST_MIC_AUDIO);
        wav.delete();
        // The data folders that the recording goes through, which none of the Java code makes (the engine's side, not here).
        new File(AppConst.USER_FILES_FOLDER).mkdirs();
        new File(AppConst.MENU_INFO_DIRECTORY).mkdirs();
        game.setUploadAudioEnable(true);
        game.startRecord(2, "15", "a");
        GameStart.idle(100);
        Thread.sleep(1500);
        game.stopRecord(true);
        // The game gets the recording as a WAV: at least the second that was heard, at the voice's level.
        assertTrue(GameStart.until(wav::isFile));
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x46464952, bytes.getInt(0)); // "RIFF"
        assertTrue(bytes.getInt(40) >= 32000);
        int loudest = 0;
        for (int i = 44; i + 1 < bytes.limit(); i += 2) {
            loudest = Math.max(loudest, Math.abs(bytes.getShort(i)));
        }
        assertTrue(String.valueOf(loudest), loudest > 7000);
    }

    @Test
    public void evaluationScoresWhatTheMicrophoneHeard() throws Exception {
        GameStart.start();
        JavaUtil javaUtil = (JavaUtil) JavaUtil.getInstance();
        javaUtil.prepareEvaluateStorage();
        assertEquals(100, evaluate(javaUtil, 8000, "good morning"));
        assertEquals(0, evaluate(javaUtil, 0, "good morning"));
    }

    @Test
    public void evaluationKeepsAllThatWasHeardForTheGamesReplay() throws Exception {
        GameStart.start();
        new File(AppConst.MENU_INFO_DIRECTORY).mkdirs();
        File mic = new File(AppConst.LAST_MIC_AUDIO.replace(".wav", ".mp3"));
        JavaUtil javaUtil = (JavaUtil) JavaUtil.getInstance();
        javaUtil.prepareEvaluateStorage();
        evaluate(javaUtil, 8000, "good morning");
        // About two seconds were heard in chunks of 0.2 s: the replay holds at least one second (16 kHz, 16-bit).
        assertTrue(String.valueOf(mic.length()), GameStart.until(() -> mic.length() >= 32000));
    }

    private int evaluate(JavaUtil javaUtil, int heard, String text) throws Exception {
        amplitude = heard;
        toGame.clear();
        javaUtil.startEvaluate(2, "15", "a", text, 1, 1);
        GameStart.idle(100);
        Thread.sleep(2000);
        javaUtil.stopEvaluate();
        assertTrue(GameStart.until(() -> !toGame.isEmpty()));
        return new JSONObject(toGame.get(0)).getInt("score");
    }
}
