/*
 * When a() is called it passes its engine and code 1 to b.access$4400. When b() is called it logs
 * the failure and sends message code 1 through the engine's h_2.
 */
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Message;

// SD card init callback: reports result code 1 to the engine
final class c implements com.unionpay.mobile.android.pboctransaction.b
{
	final b a;

	c(final b engine)
	{
		this.a = engine;
	}

	@Override
	public final void a()
	{
		b.access$4400(this.a, 1);
	}

	@Override
	public final void b()
	{
		com.unionpay.mobile.android.utils.h.c("UPCardEngine", "mSDInitCallback.initFailed!!!!");
		Message localMessage = this.a.h_2.obtainMessage(1, null);
		this.a.h_2.sendMessage(localMessage);
	}
}
