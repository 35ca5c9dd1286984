/*
 * Abstract integer-valued sentinel whose shared instance comes from SentinelPlatform when the
 * class is initialized; SentinelImpl answers asInt by delegating to that instance.
 */
package core.sentinel;

import java.io.Serializable;

import nullsafety.ConstructorMarker;
import platform.SentinelPlatform;

public abstract class Sentinel {

	public static final SentinelImpl DEFAULT = new SentinelImpl(null);
	private static final Sentinel value = SentinelPlatform.INSTANCE.defaultSentinel();

	public static final class SentinelImpl extends Sentinel implements Serializable {
		/**
		 * The marker argument is ignored.
		 */
		public SentinelImpl(ConstructorMarker marker) {
			this();
		}

		@Override
		public int asInt() {
			return getValue().asInt();
		}

		private SentinelImpl() {
		}
	}

	public abstract int asInt();

	public static final Sentinel getValue() {
		return value;
	}

}
