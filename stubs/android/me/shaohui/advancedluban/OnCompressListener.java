// Stand-in (stubs/): the Luban image compressor is not served; a small working replacement.
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
