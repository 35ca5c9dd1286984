/*
 * Supplies the message format for the base PairingClient. message builds one framed JSON message
 * per step, and startReader hands incoming frames to a JsonMessageReader that feeds the inherited
 * queue. replyType reads the type of each reply and rejects any status other than 200. The same
 * encoding object, four hexadecimal symbols with this side as input, is offered in the option step
 * and confirmed in the configuration step.
 */
package jsonpairing;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltavo.atv.pairing.PairingException;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import pairing.PairingClient;
import tv.pairing.RemoteSettings;

/**
 * Pairing client of the JSON protocol (version 1): each message is
 * {"protocol_version":1,"payload":{...},"type":T,"status":200} behind a 4-byte length.
 */
public class JsonPairingClient extends PairingClient {

    private static final int CODE_LENGTH = 4;
    private static final int HEXADECIMAL = 3;
    private static final int ROLE_INPUT = 1;

    public JsonPairingClient(String keystoreFileName) {
        super(keystoreFileName);
    }

    @Override
    protected int codeLength() {
        return CODE_LENGTH;
    }

    @Override
    protected void startReader(InputStream input) {
        new JsonMessageReader(input, queue).start();
    }

    @Override
    protected byte[] message(int type, byte[] secret) {
        JsonObject encoding = new JsonObject();
        encoding.addProperty("symbol_length", CODE_LENGTH);
        encoding.addProperty("type", HEXADECIMAL);
        JsonObject payload = new JsonObject();
        // Any type other than request, option or configuration is taken as the secret step, which
        // carries the secret as Base64 without line breaks.
        switch (type) {
            case REQUEST:
                payload.addProperty("service_name", "androidtvremote");
                payload.addProperty("client_name", RemoteSettings.getInstance().getClientName());
                break;
            case OPTION:
                JsonArray inputs = new JsonArray();
                inputs.add(encoding);
                payload.add("input_encodings", inputs);
                payload.add("output_encodings", new JsonArray());
                payload.addProperty("preferred_role", ROLE_INPUT);
                break;
            case CONFIGURATION:
                payload.add("encoding", encoding);
                payload.addProperty("client_role", ROLE_INPUT);
                break;
            default:
                payload.addProperty("secret", Base64.encodeToString(secret, Base64.NO_WRAP));
        }
        JsonObject message = new JsonObject();
        message.addProperty("protocol_version", 1);
        message.add("payload", payload);
        message.addProperty("type", type);
        message.addProperty("status", 200);
        byte[] json = message.toString().getBytes(StandardCharsets.UTF_8);
        // Frames the text as a 4-byte big-endian length, ByteBuffer's default order, followed by
        // the UTF-8 bytes, as JsonMessageReader expects. For example, a 100-byte text gives 104
        // bytes starting 00 00 00 64.
        return ByteBuffer.allocate(4 + json.length).putInt(json.length).put(json).array();
    }

    @Override
    protected int replyType(byte[] payload) throws PairingException {
        try {
            JsonObject message = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
            int status = message.get("status").getAsInt();
            if (status != 200) {
                throw new PairingException("The TV answered " + status);
            }
            return message.get("type").getAsInt();
        } catch (RuntimeException e) {
            throw new PairingException("Unreadable pairing message");
        }
    }
}
