/*
 * Records heartbeats and turns the stored records into a compressed text payload.
 * storeHeartbeatAsync and getPayload first check that the device user is unlocked, then run on the
 * background executor supplied through the component wiring. recordHeartbeat adds the current time
 * with the agent string. buildHeartbeatPayload reads every record into JSON, gzips it and
 * Base64-encodes the result. Both lock the controller, so a write and a read of the storage never
 * interleave.
 */
package app.heartbeat;

import android.content.Context;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import t6.Provider;

import u5.BackgroundQualifier;

import v5.Component;
import v5.ComponentContainer;
import v5.Dependency;
import v5.Qualifier;

import z6.AgentProvider;

public class HeartbeatController implements PayloadSource, HeartbeatPublisher {

    private final Provider<HeartbeatStorage> storage;
    private final Set<HeartbeatInfo> heartbeatInfos;
    private final Executor executor;
    private final Provider<AgentProvider> agentProvider;
    private final Context appContext;

    /**
     * Wraps the context and string in a Provider whose get() creates a new HeartbeatStorage on
     * every call; the delegate constructor takes the executor before the agent provider.
     */
    private HeartbeatController(Context context, String str, Set<HeartbeatInfo> set, Provider<AgentProvider> provider, Executor executor) {
        this((t6.Provider<HeartbeatStorage>) () -> HeartbeatController.createStorage(context, str),
                set,
                executor,
                provider,
                context);
    }

    /**
     * Exposes the controller as PayloadSource and HeartbeatPublisher; the factory reads the same
     * qualified Executor that is declared as a dependency.
     */
    public static Component<?> getComponent() {
        final Qualifier<Executor> blockingExecutor = Qualifier.a(BackgroundQualifier.class, Executor.class);

        return Component.d(
                HeartbeatController.class, PayloadSource.class, HeartbeatPublisher.class)
                .b(Dependency.i(Context.class))
                .b(Dependency.i(com.google.firebase.f_2.class))
                .b(Dependency.m(HeartbeatInfo.class))
                .b(Dependency.k(AgentProvider.class))
                .b(Dependency.j(blockingExecutor))
                .e(componentContainer ->
                        HeartbeatController.create(blockingExecutor, componentContainer))
                .c();
    }

    private static HeartbeatController create(Qualifier<Executor> qualifier, ComponentContainer componentContainer) {
        return new HeartbeatController((Context) componentContainer.a(Context.class),
                ((com.google.firebase.f_2) componentContainer.a(com.google.firebase.f_2.class)).o(),
                componentContainer.f(HeartbeatInfo.class),
                componentContainer.d(AgentProvider.class),
                (Executor) componentContainer.b(qualifier));
    }

    private String buildHeartbeatPayload() throws IOException, JSONException {
        final String str;

        synchronized (this) {
            final HeartbeatStorage heartbeatStorage = storage.get();
            List<HeartbeatRecord> records = heartbeatStorage.c();
            // b() runs right after the records are read and under the same lock, so no heartbeat
            // can be stored between the two calls.
            heartbeatStorage.b();

            final JSONArray heartbeats = new JSONArray();
            // Each record becomes an object whose "agent" comes from c() and whose "dates" array
            // comes from b(), for example {"agent":"x","dates":[t1,t2]}.
            for (int i = 0; i < records.size(); i++) {
                HeartbeatRecord record = records.get(i);
                JSONObject entry = new JSONObject();
                entry.put("agent", record.c());
                entry.put("dates", new JSONArray(record.b()));
                heartbeats.put(entry);
            }

            final JSONObject object = new JSONObject();
            object.put("heartbeats", heartbeats);
            object.put("version", "2");

            // Data flows JSON text, UTF-8 bytes, GZIP, Base64, buffer; the gzip stream must close
            // first so its trailer passes through Base64 before that stream flushes its final
            // group.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // 11 = Base64 URL_SAFE | NO_WRAP | NO_PADDING
            final Base64OutputStream base64OutputStream = new Base64OutputStream(
                    byteArrayOutputStream, 11);
            // Mirrors try-with-resources: a close error during failure is attached as suppressed
            // and the original error is rethrown.
            try {
                final GZIPOutputStream gzipOutputStream = new GZIPOutputStream(
                        base64OutputStream);
                try {
                    gzipOutputStream.write(object.toString().getBytes("UTF-8"));
                } catch (Throwable writeError) {
                    try {
                        gzipOutputStream.close();
                    } catch (Throwable closeError) {
                        writeError.addSuppressed(closeError);
                    }
                    throw writeError;
                }
                gzipOutputStream.close();
            } catch (Throwable error) {
                try {
                    base64OutputStream.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }

                throw error;
            }
            base64OutputStream.close();
            // Base64 output is ASCII, so decoding it as UTF-8 gives the same text.
            str = byteArrayOutputStream.toString("UTF-8");
        }
        return str;
    }

    private static HeartbeatStorage createStorage(Context context, String str) {
        return new HeartbeatStorage(context, str);
    }

    /**
     * Returns null so it fits the Callable that Tasks.call expects.
     */
    private Void recordHeartbeat() {
        synchronized (this) {
            storage.get().g(
                    System.currentTimeMillis(),
                    agentProvider.get().a());
            return null;
        }
    }


    @Override
    public Task<String> getPayload() {
        // While the user is locked, this completes at once with an empty string and never touches
        // storage.
        if (!UserManagerCompat.isUserUnlocked(appContext)) {
            return Tasks.forResult("");
        }
        return Tasks.call(executor, () -> buildHeartbeatPayload());
    }


    public Task<Void> storeHeartbeatAsync() {
        // With no HeartbeatInfo registered, nothing is recorded and an already-completed task is
        // returned.
        if (heartbeatInfos.size() <= 0) {
            return Tasks.forResult(null);
        }

        if (!UserManagerCompat.isUserUnlocked(appContext)) {
            return Tasks.forResult(null);
        }

        return Tasks.call(executor, this::recordHeartbeat);
    }


    /**
     * Takes the storage Provider directly, so the storage can be supplied without a Context
     * lookup.
     */
    HeartbeatController(Provider<HeartbeatStorage> provider, Set<HeartbeatInfo> set, Executor executor, Provider<AgentProvider> agentProvider, Context context) {
        storage = provider;
        heartbeatInfos = set;
        this.executor = executor;
        this.agentProvider = agentProvider;
        appContext = context;
    }
}
