// Stand-in device: the media player of a Fling receiver (a Fire TV's player service "amzn.thin.pl"),
// not rebuilt. It holds no media and decodes nothing: a source is "prepared" after a short delay and
// plays for a set duration on the wall clock. It answers the media-player calls of
// fling.media.rpc.MediaPlayerClient through getProcessor() with a real state machine
// (NO_SOURCE, PREPARING_MEDIA, READY_TO_PLAY, PLAYING, PAUSED, SEEKING, FINISHED), rejects calls
// that do not fit the state with a SimplePlayerException, and reports each state change to the
// registered status callbacks through a StatusSink.
package standin.player;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

import app.discovery.rpc.DeviceCallback;
import fling.media.rpc.PlayerState;
import fling.media.rpc.SimplePlayerMediaInfo;
import fling.media.rpc.SimplePlayerStatus;
import fling.media.rpc.StatusCondition;
import fling.media.rpc.PlayerError;

public class StandInPlayer {

    /** Where state changes go: one call per registered callback and change. */
    public interface StatusSink {
        void onStatusChanged(DeviceCallback callback, SimplePlayerStatus status, long position);
    }

    private final long durationMs;
    private final long prepareMs;
    private final StatusSink sink;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final List<DeviceCallback> callbacks = new ArrayList<>();

    private PlayerState state = PlayerState.NO_SOURCE;
    private PlayerState afterSeek;
    private SimplePlayerMediaInfo media;
    private long basePosition;
    private long playingSince;
    private int generation;

    public StandInPlayer(long durationMs, long prepareMs, StatusSink sink) {
        this.durationMs = durationMs;
        this.prepareMs = prepareMs;
        this.sink = sink;
    }

    public synchronized PlayerState getState() {
        return state;
    }

    public void shutdown() {
        timer.shutdownNow();
    }

    // ---- the media-player calls ----

    public synchronized void setMediaSource(String source, String metadata, final boolean autoPlay) throws SimplePlayerException {
        // Any non-empty string is taken as a source and never fetched, so an unreachable link
        // still reaches READY_TO_PLAY, where a real player would fail to prepare it.
        if (source == null || source.isEmpty()) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_ARGUMENT, "no media source");
        }
        media = new SimplePlayerMediaInfo();
        media.source = source;
        media.metadata = metadata;
        basePosition = 0;
        change(PlayerState.PREPARING_MEDIA);
        final int gen = generation;
        timer.schedule(new Runnable() {
            public void run() {
                synchronized (StandInPlayer.this) {
                    if (gen == generation) {
                        change(PlayerState.READY_TO_PLAY);
                        if (autoPlay) {
                            startPlaying();
                        }
                    }
                }
            }
        }, prepareMs, TimeUnit.MILLISECONDS);
    }

    public synchronized void play() throws SimplePlayerException {
        if (state == PlayerState.PLAYING) {
            return;
        }
        require(state == PlayerState.READY_TO_PLAY || state == PlayerState.PAUSED || state == PlayerState.FINISHED, "play");
        if (state == PlayerState.FINISHED) {
            basePosition = 0;
        }
        startPlaying();
    }

    public synchronized void pause() throws SimplePlayerException {
        if (state == PlayerState.PAUSED) {
            return;
        }
        require(state == PlayerState.PLAYING, "pause");
        basePosition = position();
        change(PlayerState.PAUSED);
    }

    public synchronized void stop() throws SimplePlayerException {
        require(state != PlayerState.NO_SOURCE, "stop");
        basePosition = 0;
        change(PlayerState.READY_TO_PLAY);
    }

    /** mode 0 seeks to positionMs, mode 1 moves by it; the target must lie within the media. */
    public synchronized void seek(int mode, long positionMs) throws SimplePlayerException {
        require(state == PlayerState.READY_TO_PLAY || state == PlayerState.PLAYING || state == PlayerState.PAUSED, "seek");
        long target = mode == 0 ? positionMs : position() + positionMs;
        if (target < 0 || target > durationMs) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_ARGUMENT, "seek position out of range: " + target);
        }
        afterSeek = state;
        basePosition = target;
        change(PlayerState.SEEKING);
        final int gen = generation;
        timer.schedule(new Runnable() {
            public void run() {
                synchronized (StandInPlayer.this) {
                    if (gen == generation) {
                        if (afterSeek == PlayerState.PLAYING) {
                            startPlaying();
                        } else {
                            change(afterSeek);
                        }
                    }
                }
            }
        }, prepareMs, TimeUnit.MILLISECONDS);
    }

    public synchronized SimplePlayerMediaInfo getMediaInfo() throws SimplePlayerException {
        require(media != null, "getMediaInfo");
        return media;
    }

    public synchronized long getDuration() throws SimplePlayerException {
        require(media != null && state != PlayerState.PREPARING_MEDIA, "getDuration");
        // The duration is the constructor's fixed value for every source, since nothing is loaded;
        // a real player reports the length of the media it opened.
        return durationMs;
    }

    public synchronized long getPosition() {
        return position();
    }

    public synchronized SimplePlayerStatus getStatus() {
        return status();
    }

    public synchronized void addStatusCallback(DeviceCallback cb) {
        if (!callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    public synchronized void removeStatusCallback(DeviceCallback cb) {
        callbacks.remove(cb);
    }

    // ---- state machine ----

    private void require(boolean ok, String call) throws SimplePlayerException {
        if (!ok) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_STATE, call + " not allowed in state " + name(state));
        }
    }

    private long position() {
        if (state == PlayerState.PLAYING) {
            return Math.min(durationMs, basePosition + (System.currentTimeMillis() - playingSince));
        }
        return basePosition;
    }

    private void startPlaying() {
        playingSince = System.currentTimeMillis();
        change(PlayerState.PLAYING);
        final int gen = generation;
        timer.schedule(new Runnable() {
            public void run() {
                synchronized (StandInPlayer.this) {
                    if (gen == generation) {
                        basePosition = durationMs;
                        change(PlayerState.FINISHED);
                    }
                }
            }
        }, durationMs - basePosition, TimeUnit.MILLISECONDS);
    }

    /** Each change starts a new generation, so timers of an earlier state do nothing. */
    private void change(PlayerState next) {
        generation++;
        state = next;
        SimplePlayerStatus status = status();
        long position = position();
        for (DeviceCallback cb : new ArrayList<>(callbacks)) {
            try {
                sink.onStatusChanged(cb, status, position);
            } catch (RuntimeException e) {
                System.err.println("StandInPlayer: status callback failed: " + e);
            }
        }
    }

    private SimplePlayerStatus status() {
        SimplePlayerStatus s = new SimplePlayerStatus();
        s.state = state;
        // The condition is always GOOD here, whatever the source; a real player reports an error
        // condition when its media cannot be loaded or played.
        s.condition = StatusCondition.GOOD;
        return s;
    }

    static String name(PlayerState s) {
        String[] names = {"INVALID", "NO_SOURCE", "PREPARING_MEDIA", "PLAYING", "PAUSED", "READY_TO_PLAY", "SEEKING", "FINISHED"};
        return names[s.getValue()];
    }

    // ---- Thrift side ----

    /** Serves the media-player calls; a player error goes back in the result's field 1 ("ue"). */
    public TProcessor getProcessor() {
        return new TProcessor() {
            @Override
            public boolean process(TProtocol in, TProtocol out) throws TException {
                TMessage msg = in.readMessageBegin();
                Object[] args = readArgs(in);
                in.readMessageEnd();
                Object value = null;
                byte type = TType.VOID;
                SimplePlayerException error = null;
                try {
                    switch (msg.name) {
                    case "setMediaSource": setMediaSource((String) args[1], (String) args[2], Boolean.TRUE.equals(args[3])); break;
                    case "play": play(); break;
                    case "pause": pause(); break;
                    case "stop": stop(); break;
                    case "seek": seek((Integer) args[1], (Long) args[2]); break;
                    case "addStatusCallback": addStatusCallback((DeviceCallback) args[1]); break;
                    case "removeStatusCallback": removeStatusCallback((DeviceCallback) args[1]); break;
                    case "getMediaInfo": value = getMediaInfo(); type = TType.STRUCT; break;
                    case "getStatus": value = getStatus(); type = TType.STRUCT; break;
                    case "getDuration": value = getDuration(); type = TType.I64; break;
                    case "getPosition": value = getPosition(); type = TType.I64; break;
                    default:
                        out.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
                        new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'").write(out);
                        out.writeMessageEnd();
                        out.getTransport().flush();
                        return true;
                    }
                } catch (SimplePlayerException e) {
                    error = e;
                }
                out.writeMessageBegin(new TMessage(msg.name, TMessageType.REPLY, msg.seqid));
                out.writeStructBegin(new TStruct(msg.name + "_result"));
                if (error != null) {
                    out.writeFieldBegin(new TField("ue", TType.STRUCT, (short) 1));
                    error.write(out);
                    out.writeFieldEnd();
                } else if (value != null) {
                    out.writeFieldBegin(new TField("success", type, (short) 0));
                    if (type == TType.I64) {
                        out.writeI64((Long) value);
                    } else if (value instanceof SimplePlayerStatus) {
                        ((SimplePlayerStatus) value).write(out);
                    } else {
                        ((SimplePlayerMediaInfo) value).write(out);
                    }
                    out.writeFieldEnd();
                }
                out.writeFieldStop();
                out.writeStructEnd();
                out.writeMessageEnd();
                out.getTransport().flush();
                return true;
            }
        };
    }

    /** Reads an argument struct into slots by field id (strings, bools, i32, i64, a DeviceCallback). */
    private static Object[] readArgs(TProtocol in) throws TException {
        Object[] args = new Object[8];
        in.readStructBegin();
        while (true) {
            TField f = in.readFieldBegin();
            if (f.type == TType.STOP) {
                break;
            }
            Object v = null;
            switch (f.type) {
            case TType.STRING: v = in.readString(); break;
            case TType.BOOL: v = in.readBool(); break;
            case TType.I32: v = in.readI32(); break;
            case TType.I64: v = in.readI64(); break;
            case TType.STRUCT: DeviceCallback cb = new DeviceCallback(); cb.read(in); v = cb; break;
            default: TProtocolUtil.skip(in, f.type);
            }
            if (f.id > 0 && f.id < args.length) {
                args[f.id] = v;
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
        return args;
    }

    /** Sends one onStatusChanged call (one-way: no reply is read) on out, as a player does. */
    public static void sendStatus(TProtocol out, String deviceUuid, SimplePlayerStatus status, long position) throws TException {
        out.writeMessageBegin(new TMessage("onStatusChanged", TMessageType.CALL, 0));
        out.writeStructBegin(new TStruct("onStatusChanged_args"));
        out.writeFieldBegin(new TField("deviceUuid", TType.STRING, (short) 1));
        out.writeString(deviceUuid);
        out.writeFieldEnd();
        out.writeFieldBegin(new TField("status", TType.STRUCT, (short) 2));
        status.write(out);
        out.writeFieldEnd();
        out.writeFieldBegin(new TField("position", TType.I64, (short) 3));
        out.writeI64(position);
        out.writeFieldEnd();
        out.writeFieldStop();
        out.writeStructEnd();
        out.writeMessageEnd();
        out.getTransport().flush();
    }
}
