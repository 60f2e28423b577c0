package com.eldaza.mqttsdk;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * 连接类
 */
public class Connection {

	/**
	 * Enumeration for status of Connection
	 *
	 */
	enum ConnectionStatus {
		CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED, ERROR, NONE	
	}

	/** Client handle uniquely identifying this Client/Server pair */
	private String clientHandle = null;

	/** The unique id identifying the client to the server */
	private String clientId = null;
	/** The host name (or address) of the server to which the client connects */
	private String host = null;
	/** The port number on the server to which the client connects */
	private int port = 0;
	/** The current status of the connection @see ConnectionStatus */
	private ConnectionStatus status = ConnectionStatus.NONE;
	/** Recent history/log of activity on this connection */
	private ArrayList<String> history = new ArrayList<String>();
	/** The underlying Android Paho Client used for this connection */
	private MqttAndroidClient client = null;
	/** Registered property change listeners */
	private ArrayList<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
	/** The Android context */
	private Context context = null;
	/** Information about how the connection will be made */
	private MqttConnectOptions conOpt;
	/** Whether this connection uses SSL */
	private boolean sslConnection = false;
	/** Persistence id of this connection */
	private long persistenceId = -1;

	/**
	 * Constructor - create a connection
	 * 
	 * @param clientId
	 *            The unique id identifying the client to the server
	 * @param host
	 *            The host name (or address) of the server to which the client
	 *            connects
	 * @param port
	 *            The port number on the server to which the client connects
	 * @param context
	 *            The Android context
	 * @param client
	 *            The underlying Android Paho Client used for this connection
	 */
	public Connection(String clientHandle, String clientId, String host,
			int port, Context context, MqttAndroidClient client,
			boolean sslConnection) {
		this.clientHandle = clientHandle;
		this.clientId = clientId;
		this.host = host;
		this.port = port;
		this.context = context;
		this.client = client;
		this.sslConnection = sslConnection;
	}

	/**
	 * Create a connection object
	 *    
	 * @param host the host
	 * @param context the context
	 * @param clientId the client Id for this connection
	 */
	public static Connection createConnection(String clientId,
			String host, int port, Context context, boolean sslConnection) {
		String uri = null;
		String clientHandle = "";
		if (sslConnection) {
			uri = "ssl://" + host + ":" + port;
			clientHandle = uri + clientId;
		} else {
			uri = "tcp://" + host + ":" + port;
			clientHandle = uri + clientId;
		}
		// The client is only created here and not connected. Status stays NONE until
		// changeConnectionStatus is called.
		MqttAndroidClient client = new MqttAndroidClient(context, uri, clientId);

		return new Connection(clientHandle, clientId, host,
				port, context, client, sslConnection);
	}

	/**
	 * Add connection options to to this connection
	 * 
	 * @param conOpts
	 *            - MqttConnectOptions
	 */
	public void addConnectionOptions(MqttConnectOptions conOpts) {
		// Stored as given, so getConnectionOptions returns null until this is called.
		conOpt = conOpts;
	}

	/**
	 * Assign a persistence Id to this connection
	 */
	public void assignPersistenceId(long dbId) {
		// persistenceId stays -1 until a value is assigned here.
		this.persistenceId = dbId;
	}

	/**
	 * Change the status of this connection
	 */
	public void changeConnectionStatus(ConnectionStatus status) {
		// Status changes only here. Nothing in this class moves it automatically, and registered
		// listeners are not called.
		this.status = status;
	}
	
	/**
	 * Test if this connection is equal to another Connection by comparing the
	 * clientHandle they is using
	 * 
	 * @return boolean
	 */
	@Override
	public boolean equals(Object o) {
		// Equality depends only on clientHandle. Two connections with the same URI and client id
		// are equal even if their clients differ.
		if (!(o instanceof Connection)) {
			return false;
		}
		Connection c = (Connection) o;
		return this.clientHandle.equals(c.clientHandle);
	}

	/**
	 * Returns the underlying Paho client object used by this activity
	 * 
	 * @return MqttAndroidClient
	 */
	public MqttAndroidClient getClient() {
		return client;
	}

	/**
	 * Return the MqttConnectOptions to be used for this connection
	 * 
	 * @return MqttConnectOptions
	 */
	public MqttConnectOptions getConnectionOptions() {
		return conOpt;
	}

	/**
	 * Returns the host name (or address) of the server to which the client
	 * connects
	 * 
	 * 
	 * @return String
	 */
	public String getHostName() {
		return host;
	}

	/**
	 * Returns the unique id identifying the client to the server
	 * 
	 * @return String
	 */
	public String getId() {
		return clientId;
	}

	/**
	 * Returns the port number on the server to which the client connects
	 * 
	 * @return int
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Returns this connections clientHandle
	 * 
	 * @return String
	 */
	public String handle() {
		return clientHandle;
	}

	/**
	 * Returns the history of the connection. May contain HTML formatting tags.
	 * 
	 * @return Spanned[]
	 */
	public Spanned[] history() {
		// The array is sized to the whole history, but null entries are skipped, so any unused
		// slots at the end remain null.
		Spanned[] result = new Spanned[history.size()];
		int i = 0;
		for (String h : history) {
			if (h != null) {
				result[i++] = Html.fromHtml(h);
			}
		}
		return result;
	}

	/**
	 * Return whether or not this connection is currently connected
	 * 
	 * @return boolean
	 */
	public boolean isConnected() {
		return status == ConnectionStatus.CONNECTED;
	}

	/**
	 * Return whether or not this connection is currently connected or in the
	 * process of establishing a connection
	 * 
	 * @return boolean
	 */
	public boolean isConnectedOrConnecting() {
		// CONNECTING counts as connected here, unlike in isConnected.
		return status == ConnectionStatus.CONNECTED
				|| status == ConnectionStatus.CONNECTING;
	}

	/**
	 * Test a given clientHandle to see if it is this one
	 */
	public boolean isHandle(String handle) {
		return clientHandle.equals(handle);
	}

	/**
	 * returns 1 is this is a sslConnection
	 * 
	 * @return int
	 */
	public int isSSL() {
		// Returns 1 or 0 rather than a boolean.
		return (sslConnection) ? 1 : 0;
	}

	/**
	 * Return whether or not this connection is in an Error state
	 * 
	 * @return boolean
	 */
	public boolean noError() {
		// True for every status except ERROR, including NONE and DISCONNECTED.
		return status != ConnectionStatus.ERROR;
	}

	/**
	 * Persistence id of this connection
	 */
	public long persistenceId() {
		return persistenceId;
	}

	/**
	 * Add a property change listener
	 */
	public void registerChangeListener(PropertyChangeListener listener) {
		// Duplicates are kept, and the same listener can be added more than once.
		listeners.add(listener);
	}

	/**
	 * Remove a property change listener
	 */
	public void removeChangeListener(PropertyChangeListener listener) {
		// A null listener is ignored. Otherwise ArrayList.remove drops only the first matching
		// entry.
		if (listener == null) {
			return;
		}
		listeners.remove(listener);
	}

}
