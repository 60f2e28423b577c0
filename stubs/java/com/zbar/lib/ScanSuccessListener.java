/* Stand-in for the ZBar scanner library's result listener (com.zbar.lib). */
package com.zbar.lib;

public interface ScanSuccessListener {

    void scanSuccess(String content);

    void scanFailed();
}
