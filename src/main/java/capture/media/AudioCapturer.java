/*
 * Captures audio that other apps play through a MediaProjection and turns it into encoded
 * MediaPacket messages. startCapture builds a 16-bit stereo AudioRecord that matches media
 * playback, creates the encoder and a worker, then starts a capture thread. That thread reads PCM
 * in blocks of up to 1024 samples, and dispatchPcm hands each block to the worker, which encodes
 * it and sends the result to the caller's Handler. The encoder is used only while holding this
 * object's lock, so stopRecording can release it while encode tasks are still queued.
 */
package capture.media;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import model.CaptureCallback;
import model.MediaPacket;
import util.Logger;
import util.ThreadUtils;
import util.WorkerHandler;

public class AudioCapturer {
    private CaptureCallback listener;
    private Handler handler;

    private WorkerHandler workerHandler;
    private AudioEncoder encoder;
    private AudioRecord audioRecord;

    /**
     * Set true only after recording has started, and cleared first on stop; the capture loop
     * checks it before each read, so clearing it ends the loop once the current read returns.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    public AudioCapturer() {
    }

    private void sendPacket(long timestampUs, byte[] encodedData) {
        Message msg = Message.obtain();
        msg.obj = new MediaPacket(timestampUs, encodedData);
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on the worker; the lock makes encoding and stopRecording's release exclusive, so a
     * chunk that arrives after stop sees a null encoder and is dropped. The send happens after the
     * lock is released, so only the encode itself holds up stop.
     */
    private void encodeChunk(byte[] bytes) {
        AudioEncoder.EncodedChunk chunk = null;
        synchronized (this) {
            if (encoder != null) {
                chunk = encoder.encode(bytes);
            }
        }
        if (chunk != null) {
            sendPacket(chunk.timestamp, chunk.data);
        }
    }

    /**
     * Turns readCount samples into 2 * readCount bytes in native byte order; for example, a full
     * 1024-sample read gives 2048 bytes. Each call makes a new byte array, so every queued task
     * keeps its own bytes while the loop reuses data for the next read.
     */
    private void dispatchPcm(short[] data, int readCount) {
        byte[] bytes = new byte[readCount * 2];
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
        shortBuffer.put(data, 0, readCount);

        if (workerHandler != null) {
            workerHandler.post(() -> encodeChunk(bytes));
        }
    }

    private void captureLoop() {
        Logger.info("executeAudioCapture start");

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

        int readCount = 0;
        short[] data = new short[1024];
        while (running.get()) {
            readCount = audioRecord.read(data, 0, data.length);
            // AudioRecord reports errors as negative values, and any of them stops the loop; a
            // read of 0 is still dispatched, as an empty block.
            if (readCount <= -1) {
                break;
            }
            dispatchPcm(data, readCount);
        }
        // readCount is negative only when the loop ended on a read error; a loop ended by stop
        // leaves a non-negative count and reports nothing.
        if (readCount <= -1) {
            Logger.warn("AudioRecord read error");
            if (listener != null) {
                listener.onError();
            }
        }
        Logger.info("executeAudioCapture end");
    }

    private void runCapture() {
        captureLoop();
    }

    private void stopRecording() {
        try {
            Logger.info("stopCapture");

            // running is cleared first so the capture loop exits; then the AudioRecord is stopped
            // and released, the encoder is released under the lock shared with encodeChunk, and
            // the worker quits. An exception at any step is logged and skips the steps after it.
            if (running.get()) {
                running.set(false);

                if (audioRecord != null) {
                    audioRecord.stop();
                }
                Logger.info("audio close 1 ok");
                if (audioRecord != null) {
                    audioRecord.release();
                }
                audioRecord = null;
                Logger.info("audio close 2 ok");
                synchronized (this) {
                    if (encoder != null) {
                        encoder.release();
                    }
                    encoder = null;
                }
                Logger.info("audio close 3 ok");
                if (workerHandler != null) {
                    workerHandler.quit();
                }
                workerHandler = null;
                Logger.info("audio close 4 ok");
            } else {
                throw new Exception("not started");
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void startCapture(int sample, int channel, MediaProjection mediaProjection, Handler newHandler) {
        try {
            Logger.info("startCapture");

            if (mediaProjection == null || newHandler == null) {
                throw new Exception("Invalid arguments");
            }

            if (running.get()) {
                stopAndJoin();
            }

            encoder = AudioEncoder.create(131072, sample, channel);
            if (encoder == null) {
                throw new Exception("Invalid audio encoder");
            }
            AudioCaptureCompat.prepare();
            AudioPlaybackCaptureConfiguration.Builder builder = PlaybackCaptureFactory.createBuilder(mediaProjection);
            AudioPlaybackCaptureConfiguration configuration = builder.addMatchingUsage(AudioAttributes.USAGE_MEDIA).build();
            AudioFormat.Builder formatBuilder = new AudioFormat.Builder();
            AudioFormat audioFormat = formatBuilder.setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_IN_STEREO).setSampleRate(sample).build();
            AudioRecord.Builder audioRecordBuilder = new AudioRecord.Builder();
            audioRecordBuilder.setBufferSizeInBytes(2048);
            audioRecordBuilder.setAudioPlaybackCaptureConfig(configuration);
            audioRecordBuilder.setAudioFormat(audioFormat);
            audioRecord = audioRecordBuilder.build();
            audioRecord.startRecording();

            // running is set, and the worker created, before the capture thread starts, so the
            // loop does not exit at once and its first block has a worker to go to.
            running.set(true);
            handler = newHandler;

            String name = "Audio Encoding Handler";
            workerHandler = WorkerHandler.create(name);
            ThreadUtils.startThread(this::runCapture);
        } catch (Exception e) {
            Logger.error(e);
            if (listener != null) {
                listener.onError();
            }
        }
    }

    public void setListener(CaptureCallback newListener) {
        listener = newListener;
    }

    /**
     * Runs stopRecording on its own thread and waits at most 5000 ms; after a timeout it still
     * returns and logs completion while stop may be running. startCapture also calls this to
     * replace an active capture.
     */
    public void stopAndJoin() {
        Thread closeThread = ThreadUtils.startThread(this::stopRecording);
        try {
            closeThread.join(5000L);
            Logger.warn("audio close completed");
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
