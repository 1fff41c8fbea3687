// Stand-in for the location callback of the positioning SDK com.jalbemex.location, which no registry serves.
package com.jalbemex.location.utils;

import com.jalbemex.common.model.RMLocation;

public interface RMLocationListener {
	void onReceiveLocation(RMLocation location);
}
