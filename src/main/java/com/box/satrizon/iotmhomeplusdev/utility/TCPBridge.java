package com.box.satrizon.iotmhomeplusdev.utility;

import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.utility.LogCollect;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TCPBridge {
	public static final String TAG = "TCPBridge";


	int mintPort;
	ServerSocket mServerSocket;
	CSTBNetClient.OnRecviceListener monRecv;

	/**
	 * Filled by write on caller threads and drained first-in first-out by the worker; the head
	 * leaves only after a successful send.
	 */
	private volatile ConcurrentLinkedQueue<byte[]> queueSendData;

	/**
	 * Starts true so the worker's first pass waits for a client; setNeedAccept or a failed send
	 * sets it again.
	 */
	private volatile boolean mblnIsNeedAccept;
	Thread mthread_bridge;
	boolean mblnThreadStop_bridge;
	Runnable mRunnable_bridge = new Runnable() {
		@Override
		public void run() {
			if (mServerSocket != null) {
				Socket clientSocket = null;

				byte[] baData = null;

				// The stop flag is checked before and after the sleep and after accept, so a stop
				// during any of these ends the loop before the socket is used.
				while (!Thread.interrupted()) {
					if (mblnThreadStop_bridge) {
						break;
					}

					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}

					if (mblnThreadStop_bridge) {
						break;
					}

					// Closes the previous client first, so at most one client is served. If accept
					// throws, clientSocket stays null and the flag is still cleared, so the loop
					// idles until something requests another accept.
					if (mblnIsNeedAccept) {
						if (clientSocket != null) {
							try {
								clientSocket.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							clientSocket = null;
						}

						try {
							clientSocket = mServerSocket.accept();
						} catch (IOException e) {
							e.printStackTrace();
						}

						mblnIsNeedAccept = false;
					}

					if (mblnThreadStop_bridge) {
						break;
					}

					if (clientSocket != null) {
						// Forward queued data, then pass on anything received
						if (!queueSendData.isEmpty()) {
							// Uses peek rather than poll so the buffer stays queued until the
							// write succeeds.
							baData = queueSendData.peek();

							if (TCPWrite(clientSocket, baData)) {
								queueSendData.poll();
							} else {
								// Keep the buffer and wait for a new client.
								mblnIsNeedAccept = true;
							}
						}

						// Reads only while a listener is set; otherwise incoming bytes stay unread
						// in the socket.
						if (monRecv != null) {
							TCPRead(clientSocket);
						}
					}
				}

				// A newer bridge thread may already be using the server socket; leave it to that thread.
				Thread threadCurrent = mthread_bridge;
				// stop nulls mthread_bridge, so a thread ending after stop sees null and closes
				// the server socket. A thread replaced by a later start sees a different thread
				// and leaves the server socket open.
				boolean blnOwnsServer = threadCurrent == null || threadCurrent == Thread.currentThread();
				try {
					if (clientSocket != null) {
						clientSocket.close();
					}
					if (blnOwnsServer && mServerSocket != null) {
						mServerSocket.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (blnOwnsServer) {
					mServerSocket = null;
				}
			}
		}

		// Returns true only when the whole array was written without an IOException; a null or
		// empty buffer gives false.
		private boolean TCPWrite(Socket socketTCP, byte[] baBuf) {
			boolean result = false;

			if (socketTCP != null) {
				if (baBuf != null && baBuf.length > 0) {
					OutputStream oStreamTCP = null;

					try {
						oStreamTCP = socketTCP.getOutputStream();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (oStreamTCP != null) {
						try {
							try {
							    oStreamTCP.write(baBuf);
							    result = true;
							} catch (IOException e) {
								e.printStackTrace();
							}
						} finally {
						}
					}
				}
			}

			return result;
		}

		private boolean TCPRead(Socket socketTCP) {
			boolean result = false;

			if (socketTCP != null) {
				InputStream iStreamTCP = null;
				try {
					iStreamTCP = socketTCP.getInputStream();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (iStreamTCP != null) {
					byte[] baResTmp = new byte[100 * 1024];
					byte[] baRes = null;
					int intRecv = 0;
					try {
						if (iStreamTCP.available() > 0) {
							intRecv = iStreamTCP.read(baResTmp);
							baRes = Arrays.copyOf(baResTmp, intRecv);

							if (monRecv != null) {
								monRecv.onLargeDataRecv("127.0.0.1", mintPort, baRes);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					result = true;
				}
			}
			return result;
		}
	};

	/**
	 * Only stores the port and prepares the queue; no socket exists until start.
	 */
	public TCPBridge(int targetPort) {
		mintPort = targetPort;

		queueSendData = new ConcurrentLinkedQueue<byte[]>();

		mblnIsNeedAccept = true;
	}

	/**
	 * Reuses a server socket that is still open, otherwise binds to loopback only with a backlog
	 * of 50. It returns false only when binding fails. A new worker starts only if none is alive,
	 * and the queue is cleared at that point.
	 */
	public boolean start() {
		if (mServerSocket == null || mServerSocket.isClosed()) {
			try {
				mServerSocket = new ServerSocket(mintPort, 50, InetAddress.getByName("127.0.0.1"));
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		mblnThreadStop_bridge = false;

		if ((mthread_bridge == null) || !mthread_bridge.isAlive() || mthread_bridge.isInterrupted()) {
			queueSendData.clear();

			mthread_bridge = new Thread(mRunnable_bridge);
			mthread_bridge.start();
		}

		LogCollect.d(TAG, "Bridge Start");

		return true;
	}

	/**
	 * Sockets are not closed here; the worker closes them when its loop ends.
	 */
	public void stop() {
		mblnThreadStop_bridge = true;
		if (mthread_bridge != null) {
			mthread_bridge.interrupt();
		}
		mthread_bridge = null;

		LogCollect.d(TAG, "Bridge Stop");
	}

	public void setNeedAccept() {
		mblnIsNeedAccept = true;
	}

	public void setOnRecviceListener(CSTBNetClient.OnRecviceListener listener) {
		monRecv = listener;
	}

	/**
	 * Null or empty buffers are ignored, and data written while the bridge is stopped is dropped.
	 */
	public void write(byte[] baData) {
		if (queueSendData != null) {
			if (baData != null && baData.length > 0) {
				if (!mblnThreadStop_bridge) {
					queueSendData.offer(baData);
				}
			}
		}
	}
}
