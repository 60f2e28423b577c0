/*
 * Carries one int connection status code, set at construction and replaceable through the setter;
 * no value range is checked.
 */
package me.ele.qichat.core.mqtt.event;

public class ConnectStatus {
    private int connectStatus;

    public ConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }
}
