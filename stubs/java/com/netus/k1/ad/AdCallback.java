// Stand-in for the 3D ad renderer: AdCallback, the events the overlay reports
// (type "AD Status" / "AD Action", and a value).
package com.netus.k1.ad;

public interface AdCallback {

	void onTrigger(String type, String value);
}
