package com.eldaza.mqttsdk;

import com.support.util.Logger;

import org.eclipse.paho.android.service.MqttTraceHandler;

/**
 * Writes the Paho Android client's trace to the log.
 */
public class MqttTraceCallback implements MqttTraceHandler {

    @Override
    public void traceDebug(String source, String message) {
        Logger.d(source, message);
    }

    @Override
    public void traceError(String source, String message) {
        Logger.e(source, message);
    }

    @Override
    public void traceException(String source, String message, Exception e) {
        Logger.e(source, message + ": " + e);
    }
}
