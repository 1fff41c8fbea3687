/*
 * When a() is called it passes its engine and code 2 to b.access$4400. When b() is called it sends
 * message code 2 through h_2, without logging.
 */
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Message;

// init callback reporting result code 2 to the engine
final class d implements com.unionpay.mobile.android.pboctransaction.b
{
	final b a;

	d(final b engine)
	{
		this.a = engine;
	}

	@Override
	public final void a()
	{
		b.access$4400(this.a, 2);
	}

	@Override
	public final void b()
	{
		Message localMessage = this.a.h_2.obtainMessage(2, null);
		this.a.h_2.sendMessage(localMessage);
	}
}
