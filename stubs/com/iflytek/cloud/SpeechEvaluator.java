// Stands in for iFlytek's MSC SDK (com.iflytek.cloud), the speech scoring service, which the registry
// does not serve. Plain stand-in, no pronunciation scoring: an evaluation records from the microphone
// through android.media.AudioRecord until the speech ends (the vad_bos/vad_eos/speech_timeout
// settings, in recorded time), writes the recording to ise_audio_path as WAV, and answers the
// service's XML result for the given text: the words share the span from the first to the last
// speech in order, each scored by the share of its part that is not silence (0 to 5), the total
// being their mean.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeechEvaluator {

    private static final int SAMPLE_RATE = 16000;
    /** One frame is 20 ms; a frame is speech when its mean amplitude passes SILENCE. */
    private static final int FRAME = SAMPLE_RATE / 50;
    private static final int SILENCE = 500;
    /** Recordings end at 60 s of recorded time when no other limit ends them first. */
    private static final int LONGEST_MS = 60000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private volatile Thread mRecording;

    private SpeechEvaluator() {
    }

    /**
     * Returns a new evaluator; the second argument (an init listener) is not called.
     */
    public static SpeechEvaluator createEvaluator(Context context, Object initListener) {
        // A new evaluator comes back on every call here, while the iFlytek SDK keeps a single
        // shared evaluator that createEvaluator hands out again.
        return new SpeechEvaluator();
    }

    public boolean setParameter(String key, String value) {
        mParams.put(key, value);
        return true;
    }

    /**
     * Starts recording the reading of text; the listener hears of it on the main thread.
     */
    public int startEvaluating(final String text, String params, final EvaluatorListener listener) {
        cancel();
        if (listener == null) {
            return SpeechError.ERROR_NO_NETWORK;
        }
        final int bos = number("vad_bos", 5000);
        final int eos = number("vad_eos", 1800);
        final int timeout = number("speech_timeout", -1);
        final String path = mParams.get("ise_audio_path");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(Thread.currentThread(), text == null ? "" : text, bos, eos, timeout > 0 ? timeout : LONGEST_MS, path, listener);
            }
        }, "ise-recording");
        mRecording = thread;
        thread.start();
        return 0;
    }

    private void record(Thread self, String text, int bos, int eos, int longest, String path, final EvaluatorListener listener) {
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), FRAME * 2);
        AudioRecord recorder;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            recorder.startRecording();
        } catch (RuntimeException e) {
            post(self, new Runnable() {
                @Override
                public void run() {
                    // A microphone that cannot be opened is reported here under ERROR_NO_NETWORK.
                    // The iFlytek SDK reports recorder failures under its own audio-recording
                    // error code instead.
                    listener.onError(new SpeechError(SpeechError.ERROR_NO_NETWORK, "no microphone"));
                }
            });
            return;
        }
        post(self, new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        short[] samples = new short[SAMPLE_RATE * longest / 1000];
        boolean[] speech = new boolean[samples.length / FRAME];
        int frames = 0;
        int firstSpeech = -1;
        int lastSpeech = -1;
        while (mRecording == self && frames < speech.length) {
            int read = 0;
            while (read < FRAME) {
                int n = recorder.read(samples, frames * FRAME + read, FRAME - read);
                if (n <= 0) {
                    break;
                }
                read += n;
            }
            if (read < FRAME) {
                break;
            }
            long sum = 0;
            for (int i = frames * FRAME; i < (frames + 1) * FRAME; i++) {
                sum += Math.abs(samples[i]);
            }
            final int level = (int) (sum / FRAME);
            speech[frames] = level > SILENCE;
            lastSpeech = speech[frames] ? frames : lastSpeech;
            firstSpeech = firstSpeech < 0 ? lastSpeech : firstSpeech;
            frames++;
            if (frames % 5 == 0) {
                post(self, new Runnable() {
                    @Override
                    public void run() {
                        listener.onVolumeChanged(Math.min(30, level * 30 / 8000), null);
                    }
                });
            }
            int ms = frames * 20;
            if (lastSpeech < 0 ? ms >= bos : ms - (lastSpeech + 1) * 20 >= eos) {
                break;
            }
        }
        recorder.stop();
        recorder.release();
        if (path != null) {
            writeWav(path, samples, frames * FRAME);
        }
        final String xml = result(text, speech, firstSpeech, lastSpeech + 1, frames);
        post(self, new Runnable() {
            @Override
            public void run() {
                listener.onEndOfSpeech();
                listener.onResult(new EvaluatorResult(xml), true);
            }
        });
    }

    /**
     * The service's read_sentence result: the words share the speech span [first, end) in order,
     * each scored by the speech share of its part; with no speech every word scores 0.
     */
    private static String result(String text, boolean[] speech, int first, int end, int frames) {
        String[] words = text.trim().isEmpty() ? new String[0] : text.trim().split("\\s+");
        StringBuilder xml = new StringBuilder();
        float total = 0;
        for (int w = 0; w < words.length; w++) {
            int from = first < 0 ? 0 : first + (end - first) * w / words.length;
            int to = first < 0 ? 0 : first + (end - first) * (w + 1) / words.length;
            int spoken = 0;
            for (int f = from; f < to; f++) {
                spoken += speech[f] ? 1 : 0;
            }
            float score = to > from ? 5f * spoken / (to - from) : 0f;
            total += score;
            xml.append(String.format(Locale.US, "<word beg_pos=\"%d\" end_pos=\"%d\" content=\"%s\" total_score=\"%.6f\"/>",
                    from * 2, to * 2, escape(words[w]), score));
        }
        float score = words.length == 0 ? 0f : total / words.length;
        String sentence = String.format(Locale.US, "<sentence beg_pos=\"0\" end_pos=\"%d\" content=\"%s\" total_score=\"%.6f\" word_count=\"%d\">",
                frames * 2, escape(text), score, words.length) + xml + "</sentence>";
        return String.format(Locale.US, "<?xml version=\"1.0\" ?><xml_result><read_sentence lan=\"en\" type=\"study\" version=\"stand-in\">"
                        + "<rec_paper><read_chapter beg_pos=\"0\" end_pos=\"%d\" content=\"%s\" except_info=\"0\" is_rejected=\"false\""
                        + " total_score=\"%.6f\" word_count=\"%d\">%s</read_chapter></rec_paper></read_sentence></xml_result>",
                frames * 2, escape(text), score, words.length, sentence);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void writeWav(String path, short[] samples, int count) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        ByteBuffer wav = ByteBuffer.allocate(44 + count * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + count * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(count * 2);
        for (int i = 0; i < count; i++) {
            wav.putShort(samples[i]);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        } catch (IOException e) {
            // The result is still answered; only the playback of the recording is missing.
        }
    }

    /**
     * Hands a callback to the main thread unless this recording was cancelled.
     */
    private void post(final Thread self, final Runnable callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRecording == self) {
                    callback.run();
                }
            }
        });
    }

    private int number(String key, int fallback) {
        try {
            return Integer.parseInt(mParams.get(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public void cancel() {
        mRecording = null;
    }

    public boolean destroy() {
        cancel();
        mParams.clear();
        return true;
    }
}
