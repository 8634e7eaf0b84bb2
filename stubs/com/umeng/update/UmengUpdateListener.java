// Stand-in for the umeng self-update callback interface: status 0 means an update exists, 1 none.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int status, UpdateResponse response);
}
