/*
 * When a() is called it passes its engine and code 8 to b.access$4400. When b() is called it logs
 * a failure and sends message code 8 through the engine's h_2.
 */
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Message;

// secure element init callback: reports result code 8 to the engine
final class f implements com.unionpay.mobile.android.pboctransaction.b
{
	final b a;

	f(final b engine)
	{
		this.a = engine;
	}

	@Override
	public final void a()
	{
		b.access$4400(this.a, 8);
	}

	@Override
	public final void b()
	{
		com.unionpay.mobile.android.utils.h.c("UPCardEngine", "mSE init failed");
		Message localMessage = this.a.h_2.obtainMessage(8, null);
		this.a.h_2.sendMessage(localMessage);
	}
}
