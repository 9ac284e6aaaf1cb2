/*
 * Sends one line of text to the scale over TCP and passes each reply line to a
 * TcpClientMessageReceived listener, together with the code and scan type fixed at construction.
 * requestData connects, writes, reads and closes on the calling thread, so it blocks until a reply
 * arrives or an error occurs. Its finally block calls stopClient, which drops the listener and
 * both buffers, so an instance keeps no listener after one request.
 */
package be.solbetix.pickapp.Http;

import be.solbetix.pickapp.Enum.ColliCodeScanType;
import be.solbetix.pickapp.Interfaces.TcpClientMessageReceived;
import be.solbetix.pickapp.Static.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class TcpClient
{
	// The scale's address; the system properties point runs and tests at another machine.
	public static final String SERVER_IP = System.getProperty("pickapp.scale.ip", "192.168.43.100");
	public static final int SERVER_PORT = Integer.getInteger("pickapp.scale.port", 8899);
	private String mServerMessage;
	private String code;
	private ColliCodeScanType colliCodeScanType;
	private TcpClientMessageReceived mMessageListener;
	private boolean mRun = false;
	private PrintWriter mBufferOut;
	private BufferedReader mBufferIn;

	public TcpClient(TcpClientMessageReceived listener, String code, ColliCodeScanType colliCodeScanType) {
		mMessageListener = listener;
		this.code = code;
		this.colliCodeScanType = colliCodeScanType;
	}

	public void stopClient() {
		mRun = false;

		if (mBufferOut != null) {
			mBufferOut.flush();
			mBufferOut.close();
		}

		mMessageListener = null;
		mBufferIn = null;
		mBufferOut = null;
		mServerMessage = null;
	}

	public void requestData(String data) {
		mRun = true;

		try {
			InetAddress serverAddress = InetAddress.getByName(SERVER_IP);

			LogUtils.debug("TCP client: Connecting...");

			Socket socket = new Socket(serverAddress, SERVER_PORT);

			// Errors from here on reach this inner catch, while errors resolving the host or
			// connecting reach the outer one; both give the listener an empty string.
			try {
				// Both streams use the platform default charset, and println ends the request with
				// the platform line separator.
				mBufferOut = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
				mBufferIn = new BufferedReader(new InputStreamReader(socket.getInputStream()));

				LogUtils.debug("Sending: " + data);

				mBufferOut.println(data);
				mBufferOut.flush();

				// Keep reading as long as more data is immediately available
				while (mRun) {
					mServerMessage = mBufferIn.readLine();
					// ready() is true only while more input can be read without blocking, so a
					// reply sent as a single line ends the loop after one message.
					mRun = mBufferIn.ready();

					// A connection closed without a line gives the listener an empty message.
					if (mMessageListener  != null) {
						mMessageListener.messageReceived(mServerMessage != null ? mServerMessage : "", code, colliCodeScanType);
					}
				}

				LogUtils.debug("TCP client server response: Received Message: '" + mServerMessage + "'");
			} catch (Exception e) {
				LogUtils.debug("TCP server error: " + e.getMessage());
				mMessageListener.messageReceived("", code, colliCodeScanType);
			} finally {
				socket.close();
				stopClient();
			}
		} catch (Exception e) {
			mMessageListener.messageReceived("", code, colliCodeScanType);
			LogUtils.debug("TCP client error: " + e.getMessage());
		}
	}
}
