/*
 * Supplies a name by asking the IdSource for an id on each getName call and returning
 * IdEncoder.encode of it, so nothing is cached.
 */
package calbedor.service;

import android.content.Context;

import app.util.IdEncoder;

import cymeren.platform.Nameable;

public class IdSupplier implements Nameable {
	
	public static interface IdSource {
		public String getId();
	}
	
	@SuppressWarnings("unused")
	private final Context context;
	private final IdSource source;
	
	public IdSupplier(Context context, IdSource source) {
		this.context = context;
		this.source = source;
	}
	
	@Override
	public String getName() {
		return IdEncoder.encode(source.getId());
	}
}
