// Stands in for the hot-fix SDK's patch status listener.
package com.taobao.hotfix;

public interface PatchLoadStatusListener {
    void onload(int mode, int code, String info, int handlePatchVersion);
}
