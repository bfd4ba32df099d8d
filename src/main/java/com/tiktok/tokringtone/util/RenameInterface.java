/*
 * Callback that receives whether a rename succeeded and, on success, the renamed file.
 */
package com.tiktok.tokringtone.util;

import java.io.File;

public interface RenameInterface {
    void rename(boolean isRenamed, File file);
}
