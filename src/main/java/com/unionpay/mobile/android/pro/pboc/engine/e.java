/*
 * When a() is called it passes its engine and code 4 to b.access$4400. When b() is called it sends
 * message code 4 through h_2, without logging.
 */
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Message;

// init callback reporting result code 4 to the engine
final class e implements com.unionpay.mobile.android.pboctransaction.b
{
	final b a;

	e(final b engine)
	{
		this.a = engine;
	}

	@Override
	public final void a()
	{
		b.access$4400(this.a, 4);
	}

	@Override
	public final void b()
	{
		Message localMessage = this.a.h_2.obtainMessage(4, null);
		this.a.h_2.sendMessage(localMessage);
	}
}
