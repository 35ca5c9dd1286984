/*
 * Provides the in-memory "cache" channel, with ports ignored throughout. Every server transport it
 * returns is one shared NullServerTransport that accepts no connections. Every client transport is
 * a new CacheTransport that carries the given id. Channels are ordered through lazily created
 * options whose priority is fixed at 1.
 */
package cache.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;

public class CacheTransportFactory implements Channel {

	 // Singleton
    private static NullServerTransport serverTransport;
    
    /**
     * Created on first use and then reused, so both server-transport methods hand out the same
     * instance.
     */
    private static TServerTransport getServerTransport() {
    	if (serverTransport == null){
    		serverTransport = new NullServerTransport();
    	}
    	return serverTransport;
	}
    
    @Override
    public TServerTransport createLocalServerTransport(String id, int port) {
    	return getServerTransport();
    }

    @Override
    public TTransport createLocalTransport(String id, int port) {
        return new CacheTransport(id);
    }

	/**
	 * Subtracts the other channel's priority from this one's: 1 against an unset default of 10
	 * gives -9, so this channel sorts first.
	 */
	public int comparePriority(Channel channel) {
		return getOptions().comparePriority(channel.getOptions());
	}

	@Override
	public int compareTo(Object obj) {
		// Throws ClassCastException for any object that is not a Channel.
		return comparePriority((Channel) obj);
	}
	private ChannelProperties options;
	@Override
	public ChannelProperties getOptions() {
		 if (options == null) {
	            options = new ChannelProperties();
	            // fixed priority for this channel
	            options.setPriority(1);
	         
	        }
        return options;
	}

	@Override
	public void start() {}

	@Override
	public void stop() {}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public TServerTransport createServerTransport(String identity, int port) {
		return getServerTransport();
	}

	@Override
	public TTransport createTransport(String identity, int port) {
		return new CacheTransport(identity);
	}

	@Override
	public String getName() {
		return "cache";
	}

}
