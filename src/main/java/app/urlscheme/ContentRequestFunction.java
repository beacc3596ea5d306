/*
 * Wraps ContentDownloader.startDownload as a one-argument Kotlin function bound to a receiver, so
 * callers can pass a Tab and get startDownload's result.
 */
package app.urlscheme;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import app.content.ContentDownloader;
import app.content.Tab;

/** Function reference to ContentDownloader.startDownload. */
public final class ContentRequestFunction extends FunctionReferenceImpl
	implements Function1 {
	public ContentRequestFunction(int arity, Object receiver, Class owner, String name, String signature, int flags) {
		super(arity, receiver, owner, name, signature, flags);
	}

	@Override
	public Object invoke(Object o) {
		Tab p0 = (Tab) o;
		Intrinsics.checkNotNullParameter(p0, "p0");
		// Fails with a ClassCastException unless the constructor's receiver is a
		// ContentDownloader.
		return ((ContentDownloader)this.receiver).startDownload(p0);
	}
}
