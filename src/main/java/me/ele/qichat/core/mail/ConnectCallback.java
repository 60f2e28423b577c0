/*
 * Callback interface that reports whether a mail connection attempt succeeded, along with an info
 * string.
 */
package me.ele.qichat.core.mail;

public interface ConnectCallback {  
	  
    /** Connection result. */  
    public void onConnect(boolean isConnected, String info);  
      
}
