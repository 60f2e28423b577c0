/* Stand-in for the Xiaomi push SDK's LoggerInterface: where the SDK would send its log lines. */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
