/*
 * Holds three optional strings, source, metadata and extra, and moves them over a Thrift protocol
 * as a struct with field ids 1, 2 and 3, each of Thrift type 11 (string). write sends only the
 * non-null fields and then a stop marker, and read takes fields until that marker. Equality,
 * ordering and toString all treat null as a distinct absent value. An object that is written and
 * then read back into a fresh instance compares equal to the original.
 */
package fling.media.rpc;

import java.io.Serializable;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class SimplePlayerMediaInfo implements Serializable, Comparable {
	private static final TField SOURCE_FIELD = new TField("source", (byte) 11, (short) 1);
	private static final TField METADATA_FIELD = new TField("metadata", (byte) 11, (short) 2);
	private static final TField EXTRA_FIELD = new TField("extra", (byte) 11, (short) 3);
	public String source;
	public String metadata;
	public String extra;

	public boolean isEqualTo(SimplePlayerMediaInfo other) {
		if (other == null)
			return false;
		else {
			boolean this_present_source = this.source != null;
			boolean that_present_source = other.source != null;
			// Two nulls match, while a null against a non-null, or two unequal strings, fail.
			if ((this_present_source) || (that_present_source))
				if ((!this_present_source) || (!that_present_source) || (!this.source.equals(other.source)))
					return false;
			boolean this_present_metadata = this.metadata != null;
			boolean that_present_metadata = other.metadata != null;
			if ((this_present_metadata) || (that_present_metadata))
				if ((!this_present_metadata) || (!that_present_metadata) || (!this.metadata.equals(other.metadata)))
					return false;
			boolean this_present_extra = this.extra != null;
			boolean that_present_extra = other.extra != null;
			if ((this_present_extra) || (that_present_extra))
				if ((!this_present_extra) || (!that_present_extra) || (!this.extra.equals(other.extra)))
					return false;
			return true;
		}
	}

	public String getExtra() {
		return this.extra;
	}

	public String getMetadata() {
		return this.metadata;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public int compareTo(Object other) {
		// other must not be null. Objects of different classes are ordered by class name before
		// any field is compared.
		if (!this.getClass().equals(other.getClass())) {
			return this.getClass().getName().compareTo(other.getClass().getName());
		}
		SimplePlayerMediaInfo typedOther = (SimplePlayerMediaInfo) other;
		int lastComparison = 0;
		// Presence is compared first and false sorts before true, so a null source precedes any
		// non-null one. The strings are compared only when both are set, then metadata and extra
		// are handled the same way.
		lastComparison = TBaseHelper.compareTo(this.source != null, typedOther.source != null);
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (this.source != null) {
			lastComparison = TBaseHelper.compareTo(this.source, typedOther.source);
			if (lastComparison != 0)
				return lastComparison;
		}
		lastComparison = TBaseHelper.compareTo(this.metadata != null, typedOther.metadata != null);
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (this.metadata != null) {
			lastComparison = TBaseHelper.compareTo(this.metadata, typedOther.metadata);
			if (lastComparison != 0)
				return lastComparison;
		}
		lastComparison = TBaseHelper.compareTo(this.extra != null, typedOther.extra != null);
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (this.extra != null) {
			lastComparison = TBaseHelper.compareTo(this.extra, typedOther.extra);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	@Override
	public int hashCode() {
		// Every instance hashes to 0, which keeps equal objects hashing alike.
		return 0;
	}
	
	public String getSource() {
		return this.source;
	}
	
	/**
	 * Fields missing from the stream keep whatever value this object already held, so reading into
	 * a reused instance can mix old and new data.
	 */
	public void read(TProtocol iprot) throws TException {
		iprot.readStructBegin();
		while (true) {
			TField field = iprot.readFieldBegin();
			// Type 0 is Thrift's stop marker, which ends the struct.
			if (field.type == 0) {
				break;
			}

			switch (field.id) {
			case 1:
				// A known id arriving with a non-string type is skipped rather than read, as are
				// unknown ids below, so unexpected fields do not break decoding.
				if (field.type == 11) {
					this.source = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 2:
				if (field.type == 11) {
					this.metadata = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 3:
				if (field.type == 11) {
					this.extra = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			default:
				TProtocolUtil.skip(iprot, field.type);
				break;
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();

		validate();
	}

	public void validate() {
	}

	@Override
	public boolean equals(Object that) {
		if (that == null)
			return false;
		// Any object that is not a SimplePlayerMediaInfo, including null, is unequal.
		if ((that instanceof SimplePlayerMediaInfo))
			return isEqualTo((SimplePlayerMediaInfo) that);
		return false;
	}

	@Override
	public String toString() {
		// Null fields print as null, for example SimplePlayerMediaInfo(source:a, metadata:null,
		// extra:null).
		StringBuffer buffer = new StringBuffer("SimplePlayerMediaInfo(");
		buffer.append("source:");
		if (this.source == null)
			buffer.append("null");
		else {
			buffer.append(this.source);
		}
		buffer.append(", ");
		buffer.append("metadata:");
		if (this.metadata == null)
			buffer.append("null");
		else {
			buffer.append(this.metadata);
		}
		buffer.append(", ");
		buffer.append("extra:");
		if (this.extra == null)
			buffer.append("null");
		else {
			buffer.append(this.extra);
		}
		buffer.append(")");
		return buffer.toString();
	}

	public void write(TProtocol oprot) throws TException {
		// validate has an empty body, so any mix of null fields is written.
		validate();
		TStruct struct = new TStruct("SimplePlayerMediaInfo");
		oprot.writeStructBegin(struct);
		// Null fields are left out entirely, so they read back as null.
		if (this.source != null) {
			oprot.writeFieldBegin(SOURCE_FIELD);
			oprot.writeString(this.source);
			oprot.writeFieldEnd();
		}
		if (this.metadata != null) {
			oprot.writeFieldBegin(METADATA_FIELD);
			oprot.writeString(this.metadata);
			oprot.writeFieldEnd();
		}
		if (this.extra != null) {
			oprot.writeFieldBegin(EXTRA_FIELD);
			oprot.writeString(this.extra);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
}
