/*
 * Records the screen through a MediaProjection as H.264 in a transport stream and splits it into
 * MediaPacket messages. startCapture points a MediaRecorder at the write end of a pipe and a
 * virtual display at the recorder's surface. A capture thread reads the read end in 188-byte
 * packets and posts each one to the extract worker. There parsePacket learns pmtPid from PID 0 and
 * videoPid from pmtPid, gathers video payloads in pesBuffer and flushes the buffer to the callback
 * Handler each time a new PES starts.
 */
package capture.media;

import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import model.CaptureCallback;
import model.MediaPacket;
import util.Logger;
import util.ThreadUtils;
import util.WorkerHandler;

public class VideoCapturer {
    private CaptureCallback listener;
    private Handler callbackHandler;

    private WorkerHandler displayHandler;
    private WorkerHandler extractHandler;
    private MediaRecorder recorder;
    private ParcelFileDescriptor writePipe;
    private ParcelFileDescriptor readPipe;
    private VirtualDisplay virtualDisplay;

    /**
     * Both start at -1, which no 13-bit PID can match, so video packets are ignored until PID 0
     * and then pmtPid packets have been parsed.
     */
    private int pmtPid = -1;
    private int videoPid = -1;
    /**
     * Holds the most recent type 7 unit; repeatCount counts how many times it has been resent
     * since it arrived, up to 5.
     */
    private byte[] spsHeader = null;
    private ByteArrayOutputStream pesBuffer = new ByteArrayOutputStream();
    /**
     * Timestamp from the header of the PES now collecting in pesBuffer.
     */
    private long lastPts = 0;
    private int repeatCount = 0;

    private AtomicBoolean running = new AtomicBoolean(false);

    public VideoCapturer() {
    }

    private void sendPacket(long timestampsUs, byte[] encodedData) {
        Message msg = Message.obtain();
        msg.obj = new MediaPacket(timestampsUs, encodedData);
        if (callbackHandler != null) {
            callbackHandler.sendMessage(msg);
        }
    }

    private void parsePacket(byte[] packet) {
        TsHeader tsHeader = null;
        if (packet != null && packet.length == 188) {
            tsHeader = new TsHeader(packet);
        }
        if (tsHeader == null) {
            return;
        }

        if (tsHeader.pid == videoPid) {
            PesPacketHeader pesPacketHeader = new PesPacketHeader(tsHeader.payloadUnitStart, packet, tsHeader.payloadOffset);
            // Only a payload that starts with 00 00 01 gives 1, because continuation packets leave
            // packetLength at 0. The old buffer is sent with lastPts before lastPts is replaced,
            // and the new payload is written after the flush. For example, PES A (timestamp 100)
            // spans three packets, then B (200) starts: B's first packet sends A's three payloads
            // with 100, sets lastPts to 200 and begins B's buffer.
            if (pesPacketHeader.packetLength == 1) {
                if (pesBuffer.size() > 0) {
                    byte[] data = pesBuffer.toByteArray();
                    pesBuffer.reset();

                    // Keep the last type 7 unit and resend it before the first type 5 units that follow.
                    if ((data[4] & 0x0f) == 7) {
                        // Resetting the count means each new type 7 unit is sent again ahead of up
                        // to five type 5 units.
                        repeatCount = 0;
                        spsHeader = ThreadUtils.copy(data);
                    } else if ((data[4] & 0x0f) == 5) {
                        if (repeatCount < 5) {
                            sendPacket(lastPts, spsHeader);
                            repeatCount ++;
                        }
                    }
                    sendPacket(lastPts, data);
                }
                lastPts = pesPacketHeader.pcr;
            }
            pesBuffer.write(packet, pesPacketHeader.payloadOffset, pesPacketHeader.payloadLength);
        } else if (tsHeader.pid == 0) {
            // A later table packet overwrites the stored PID.
            pmtPid = new PmtHeader(tsHeader.payloadUnitStart, packet, tsHeader.payloadOffset).pid;
        } else if (tsHeader.pid == pmtPid) {
            videoPid = new PatHeader(tsHeader.payloadUnitStart, packet, tsHeader.payloadOffset).pid;
        }
    }

    private void handlePacket(byte[] packet) {
        parsePacket(packet);
    }

    /**
     * The capture loop refills the same 188-byte array for every packet, so the posted task gets
     * packetCopy; once the worker is gone, packets are dropped.
     */
    private void queueChunk(byte[] packet) {
        byte[] packetCopy = ThreadUtils.copy(packet);
        if (extractHandler != null) {
            extractHandler.post(() -> handlePacket(packetCopy));
        }
    }

    private void captureLoop() {
        Logger.info("executeVideoCapture start");

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);

        byte[] packet = new byte[188];
        FileInputStream stream = new FileInputStream(readPipe.getFileDescriptor());
        while (running.get()) {
            // Each outer pass builds one packet: partial reads add to readCount until 188 bytes
            // are in, then the packet is queued and the next pass starts again at 0. A read result
            // of 0 or less ends the thread and leaves any partial packet unqueued.
            int readCount = 0;
            while (running.get()) {
                int result = ThreadUtils.readFully(stream, packet, readCount, packet.length - readCount);
                if (result > 0) {
                    readCount += result;
                    if (readCount == packet.length) {
                        queueChunk(packet);
                        break;
                    }
                } else {
                    Logger.info("executeVideoCapture end");
                    return;
                }
            }
        }
        Logger.info("executeVideoCapture end");
    }

    private void runCapture() {
        captureLoop();
    }

    private void stopRecorder() {
        try {
            Logger.info("stopCapture");

            // running is cleared first so the loop stops; then the recorder, both pipe ends, the
            // display and both workers are released in that order. An exception at any step, or a
            // call while not running, is only logged and skips the steps after it.
            if (running.get()) {
                running.set(false);

                if (recorder != null) {
                    recorder.stop();
                }
                Logger.info("video close 1 ok");
                if (recorder != null) {
                    recorder.release();
                }
                recorder = null;
                Logger.info("video close 2 ok");
                if (writePipe != null) {
                    writePipe.close();
                }
                writePipe = null;
                Logger.info("video close 3 ok");
                if (readPipe != null) {
                    readPipe.close();
                }
                readPipe = null;
                Logger.info("video close 4 ok");
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                }
                virtualDisplay = null;
                Logger.info("video close 5 ok");
                if (displayHandler != null) {
                    displayHandler.quit();
                }
                displayHandler = null;
                Logger.info("video close 6 ok");
                if (extractHandler != null) {
                    extractHandler.quit();
                }
                extractHandler = null;
                Logger.info("video close 7 ok");
            } else {
                throw new Exception("not started");
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Reconfigures a running capture for a new size: the recorder is reset and set up as in
     * startCapture, the display is resized and given the recorder's new surface, and recording
     * restarts. It needs startCapture to have created recorder, writePipe and virtualDisplay;
     * otherwise the exception is only logged.
     */
    public void configureRecorder(int witdh, int height, int fps) {
        try {
            recorder.reset();
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            // MPEG-2 transport stream
            recorder.setOutputFormat(8);
            recorder.setOutputFile(writePipe.getFileDescriptor());
            recorder.setVideoSize(witdh, height);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoFrameRate(30);
            recorder.setVideoEncodingBitRate(fps);
            recorder.prepare();

            virtualDisplay.resize(witdh, height, 8);
            virtualDisplay.setSurface(recorder.getSurface());

            recorder.start();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void startCapture(int width, int height, int fps, MediaProjection mediaProjection, Handler newCallbackHandler) {
        try {
            Logger.info("startCapture (%d x %d)", width, height);

            if (mediaProjection == null || newCallbackHandler == null) {
                throw new Exception("Invalid arguments");
            }

            if (running.get()) {
                stopAndJoin();
            }

            ParcelFileDescriptor[] fileDescriptors = ParcelFileDescriptor.createPipe();
            readPipe = new ParcelFileDescriptor(fileDescriptors[0]);
            writePipe = new ParcelFileDescriptor(fileDescriptors[1]);

            recorder = new MediaRecorder();
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            // MPEG-2 transport stream
            recorder.setOutputFormat(8);
            recorder.setOutputFile(writePipe.getFileDescriptor());
            recorder.setVideoSize(width, height);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoFrameRate(30);
            recorder.setVideoEncodingBitRate(fps);
            recorder.prepare();

            String displayHandlerName = "Virtual Display Handler";
            displayHandler = WorkerHandler.create(displayHandlerName);
            // The display renders into the recorder's input surface, so what the projection shows
            // is what the recorder encodes.
            virtualDisplay = mediaProjection.createVirtualDisplay(
                    "MirrorVirtualDisplay",
                    width,
                    height,
                    8,
                    16,
                    recorder.getSurface(),
                    null,
                    displayHandler.getHandler());

            recorder.start();
            // running is set, and extractHandler created, before the capture thread starts, so the
            // first packets are neither cut off by the loop check nor dropped by queueChunk.
            running.set(true);
            callbackHandler = newCallbackHandler;

            String extractHandlerName = "Video Extract Handler";
            extractHandler = WorkerHandler.create(extractHandlerName);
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
     * Runs stopRecorder on its own thread and waits at most 5000 ms, returning after the timeout
     * even if stop is still in progress.
     */
    public void stopAndJoin() {
        Thread closeThread = ThreadUtils.startThread(this::stopRecorder);
        try {
            closeThread.join(5000L);
            Logger.info("video close completed");
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
