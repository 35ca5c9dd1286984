// Stand-in part of the media player device (a Fling receiver, not rebuilt): the client side of the
// player's status callback. It sends onStatusChanged one-way (no reply is read) to the app's
// fling.media.rpc.StatusListenerProcessor.
package standin.player;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TProtocol;

import fling.media.rpc.SimplePlayerStatus;

public class StatusCallbackClient extends TServiceClient {

    public static class Factory implements TServiceClientFactory<StatusCallbackClient> {
        @Override
        public StatusCallbackClient getClient(TProtocol prot) {
            return new StatusCallbackClient(prot, prot);
        }

        @Override
        public StatusCallbackClient getClient(TProtocol iprot, TProtocol oprot) {
            return new StatusCallbackClient(iprot, oprot);
        }
    }

    public StatusCallbackClient(TProtocol iprot, TProtocol oprot) {
        super(iprot, oprot);
    }

    public void onStatusChanged(String deviceUuid, SimplePlayerStatus status, long position) throws TException {
        StandInPlayer.sendStatus(oprot_, deviceUuid, status, position);
    }
}
