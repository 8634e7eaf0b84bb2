// Stand-in for the umeng self-update answer; the stand-in agent never reports an update.
package com.umeng.update;

public class UpdateResponse {
}
