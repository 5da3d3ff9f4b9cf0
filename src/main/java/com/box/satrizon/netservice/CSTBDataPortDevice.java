/*
 * Keeps a background link to one target over TCP or UDP: callers queue byte arrays to send, and
 * received bytes go to a listener. open records the target and protocol and starts one or two
 * worker threads. send only adds to a shared concurrent queue, which the TCP or UDP-send worker
 * drains one item per 7 ms tick. close sets the end flag and interrupts the threads, and each
 * worker then closes its own socket. Workers retry socket setup and call onError when retries run
 * out or the TCP socket has been closed.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.LogCollect;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CSTBDataPortDevice {

	static public final String TAG = "CSTBDataPortDevice";
	/**
	 * Size of each receive buffer, 102400 bytes: a longer UDP datagram is truncated to this, and a
	 * single TCP read returns at most this many bytes.
	 */
	static public final int BUFSIZE = 100*1024;
	
	/**
	 * Protocol codes for open: UDP runs both the send and receive workers, and the ONLY variants
	 * run just one.
	 */
	public interface TYPEPROTOCAL{
		byte TCP = 0x00;
		byte UDP = 0x01;
		byte UDP_ONLYSEND = 0x02;
		byte UDP_ONLYRECV = 0x03;
	}
	
	/**
	 * Called on the worker threads, not the caller's thread. strIP and intPort are always the
	 * target given to open, even for a UDP datagram that came from another sender.
	 */
	public interface OnDataDeviceRecvListener {
		 void onDataRecv(final String strIP,final int intPort, final byte[] baResponse);
		 void onError(final String strIP,final int intPort);
	}	
	private OnDataDeviceRecvListener mListener = null;

	
	//==========================================================
	private boolean mblnIsThreadEnd;
	private int mintPort = -1;
	private byte mbyteType = 0;
	private String mstrIP;

	private Socket mSocketTCP_ = null;
	private DatagramSocket mSocketUDP_S = null;
	private DatagramSocket mSocketUDP_R = null;
	private Thread mthread = null;
	private Thread mthread2 = null;

	/**
	 * Holds the item just polled while a worker sends it. A failed send does not put it back on
	 * the queue, so that item is lost.
	 */
	private volatile byte[] mbaSendData = null;
	private volatile ConcurrentLinkedQueue<byte[]> queueSendData = new ConcurrentLinkedQueue<byte[]>();
	//==================调用阶段=================
	public boolean open(Byte type,String strTargetIP,int intPort){
		// Setting the end flag before checking makes any worker that is still alive stop along
		// with the interrupt. open then returns false and starts nothing, so it must be called
		// again after that worker exits. The target and protocol fields are already overwritten by
		// then.
		mblnIsThreadEnd = true;
		mstrIP = strTargetIP;
		mintPort = intPort;
		// type is unboxed here, so passing null throws NullPointerException.
		mbyteType = type;
		if(mthread != null && mthread.isAlive()){
			mthread.interrupt();
			return false;
		}
		if(mthread2 != null && mthread2.isAlive()){
			mthread2.interrupt();
			return false;
		}
		// Cleared only once no old worker is alive, so the new workers do not exit at once.
		mblnIsThreadEnd = false;
		if(mbyteType == TYPEPROTOCAL.TCP){
			mthread = new Thread(mRunnable_TCP);
			mthread.start();
			return true;
		}else
		if(mbyteType == TYPEPROTOCAL.UDP){
			mthread = new Thread(mRunnable_UDP_Send);
			mthread2 = new Thread(mRunnable_UDP_Recv);
			mthread.start();
			mthread2.start();
			return true;
		}else
		if(mbyteType == TYPEPROTOCAL.UDP_ONLYSEND){
			mthread = new Thread(mRunnable_UDP_Send);
			mthread.start();
			return true;
		}else
		if(mbyteType == TYPEPROTOCAL.UDP_ONLYRECV){
			mthread = new Thread(mRunnable_UDP_Recv);
			mthread.start();
			return true;
		}
		// Unknown protocol code: no thread starts, although the end flag is now false.
		return false;
	}

	//Note: 调用此接口以发送数据，它仅会将数据放入发送队列，数据会在发送线程的下个循环(约7ms)中发送。
	public boolean send(byte[] _baSrc) {
		// The array is queued by reference. With UDP_ONLYRECV nothing drains the queue, so queued
		// items pile up.
		if(_baSrc == null || _baSrc.length <= 0)
			return false;
		//放到发送队列中
		queueSendData.offer(_baSrc);
		return true;
	}
	
	public void setRecvListener(OnDataDeviceRecvListener listener){
		mListener = listener;
	}
	
	//Note: 调用此接口以结束任务
	public boolean close(){
		// Returns without waiting; each worker closes its socket when it next checks the flag.
		mblnIsThreadEnd = true;
		if(mthread != null && mthread.isAlive()){
			mthread.interrupt();
		}
		if(mthread2 != null && mthread2.isAlive()){
			mthread2.interrupt();
		}
		return true;
	}

	//Note: 获取目标IP
	public String getIP(){
		return mstrIP;
	}
	//Note: 获取目标Port
	public int getPort(){
		return mintPort;
	}
	//Note: 获取目标数据协议
	public byte getProtocol(){
		return mbyteType;
	}

	//==================任务线程=================
	
	Runnable mRunnable_TCP = new Runnable(){
		@Override
		public void run() {
			
			int intErrCount_connect = 0;
			int intErrCount_send = 0;
			
			while(!Thread.interrupted() && !mblnIsThreadEnd){
				
				try {
					// Catching the interrupt here clears the thread's interrupt status, so the
					// flag check just below is what actually stops the loop after close.
					Thread.sleep(7);
				} catch (InterruptedException e1) {
				}
				
				if(mblnIsThreadEnd)
					break;
								
				// A failed connect sets the socket to null, so each retry uses a fresh Socket.
				if(mSocketTCP_ == null){
					mSocketTCP_ = new Socket();
				}
				if(!mSocketTCP_.isConnected()){
					try {
						mSocketTCP_.connect(new InetSocketAddress(mstrIP,mintPort),1000);
						mSocketTCP_.setSoTimeout(1); // TCPRead waits at most 1 ms
					} catch (IOException e){
						e.printStackTrace();
						mSocketTCP_ = null;
						LogCollect.d(TAG, "LargeData Port Connected Fail : " + intErrCount_connect);
						// The counter checks before it increments, so onError fires on the 12th
						// consecutive failure (counts 0 through 11). Each attempt can take up to
						// 1000 ms plus the 7 ms sleep.
						if(intErrCount_connect > 10){
							if(mListener != null)
								mListener.onError(mstrIP,mintPort);
							break;
						}else{
							intErrCount_connect++;
							continue;
						}
					}
				}
				if(mblnIsThreadEnd || Thread.interrupted())
					break;
				intErrCount_connect = 0;
				// TCPRead closes the socket when the peer closes, which ends the worker here.
				if(mSocketTCP_.isClosed())//--套接字已关闭
				{
					if(mListener != null)
						mListener.onError(mstrIP,mintPort);
					break;
				}
				//--发送数据-------------------------------------
				if(!queueSendData.isEmpty()) {
					// Only one item is sent per tick, so a burst of n sends takes at least n × 7
					// ms.
					mbaSendData = queueSendData.poll();
					if(!TCPWrite(mSocketTCP_,mbaSendData)){
						LogCollect.d(TAG, "LargeData Port Send Fail : " + intErrCount_send);
						intErrCount_send++;
						// The sixth consecutive failure closes the socket, and the next tick
						// reconnects it.
						if(intErrCount_send > 5){//连续发送失败，重建连接
							try {
								mSocketTCP_.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							intErrCount_send = 0;
							mSocketTCP_ = null;
							continue;
						}
					}
					else {
						mbaSendData = null;
						intErrCount_send = 0;
					}
				}
				//--接收数据-------------------------------------
				if(mblnIsThreadEnd || Thread.interrupted())
					break;
				// Without a listener nothing is read, so incoming bytes stay in the socket buffer.
				if (mListener != null) {
					byte[] baRes = TCPRead(mSocketTCP_);
					if (baRes != null) {
						if (baRes.length > 0) {
							mListener.onDataRecv(mstrIP, mintPort, baRes);
						}
					}
				}
				
			}
			
			if (mSocketTCP_ != null && !mSocketTCP_.isClosed()){
				try {
					mSocketTCP_.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			mSocketTCP_ = null;
		
		}
	};
	
	Runnable mRunnable_UDP_Send = new Runnable(){
		@Override
		public void run() {
			
			int intErrCount_connect = 0;
			
			while(!Thread.interrupted() && !mblnIsThreadEnd){
				
				try {
					Thread.sleep(7);
				} catch (InterruptedException e1) {
				}
				if(mblnIsThreadEnd)
					break;
				
				// The send socket is bound to an ephemeral local port and is rebuilt whenever it
				// is null or closed.
				if(mSocketUDP_S == null || mSocketUDP_S.isClosed()){
					try {
						mSocketUDP_S = new DatagramSocket();
					} catch (SocketException e) {
						e.printStackTrace();
						mSocketUDP_S = null;
						LogCollect.d(TAG, "LargeData Port Connected Fail : " + intErrCount_connect);
						if(intErrCount_connect > 10){
							if(mListener != null)
								mListener.onError(mstrIP,mintPort);
							break;
						}else{
							intErrCount_connect++;
							continue;
						}
					}
				}
				if(mblnIsThreadEnd || Thread.interrupted())
					break;
				intErrCount_connect = 0;
				if(!mSocketUDP_S.isClosed()) {
					//--发送数据-------------------------------------
					if (!queueSendData.isEmpty()) {
						mbaSendData = queueSendData.poll();
						InetAddress IAddress = null;
						try {
							// The name is resolved for every packet. If resolution fails, the
							// polled item is dropped and the loop moves on.
							IAddress = InetAddress.getByName(mstrIP);
						} catch (UnknownHostException e) {
								e.printStackTrace();
								continue;
						}
						DatagramPacket dp = new DatagramPacket(mbaSendData,mbaSendData.length, IAddress, mintPort);
						try {
							mSocketUDP_S.send(dp);
							LogCollect.d(TAG, "UDPMessage Send (" + mintPort + "): " + mbaSendData.length);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			if(mSocketUDP_S != null && !mSocketUDP_S.isClosed())
				mSocketUDP_S.close();
			mSocketUDP_S = null;
		}
	};

	
	Runnable mRunnable_UDP_Recv = new Runnable(){
		@Override
		public void run() {
			int intErrCount_connect = 0;
			while(!Thread.interrupted() && !mblnIsThreadEnd){
				try {
					Thread.sleep(7);
				} catch (InterruptedException e1) {
				}
				if(mblnIsThreadEnd) {
					break;
				}
				if(mSocketUDP_R == null || mSocketUDP_R.isClosed()){
					try {
						// Created unbound so that address reuse can be set before bind. It binds
						// to the target port number on every local address, and the 1000 ms
						// timeout makes the end flag get checked at least once per second.
						mSocketUDP_R = new DatagramSocket(null);
						mSocketUDP_R.setReuseAddress(true);
						mSocketUDP_R.bind(new InetSocketAddress(mintPort));
						mSocketUDP_R.setSoTimeout(1000);			
					} catch (SocketException e) {
						e.printStackTrace();
						// Closes a socket that was created but failed to bind, so it is not left
						// open before the retry.
						if(mSocketUDP_R != null)
							mSocketUDP_R.close();
						mSocketUDP_R = null;
						LogCollect.d(TAG, "LargeData Port Connected Fail : " + intErrCount_connect);
						if(intErrCount_connect > 10) {
							if(mListener != null)
								mListener.onError(mstrIP,mintPort);
							break;
						}
						else{
							intErrCount_connect++;
							continue;
						}
					}					
				}
				if(mblnIsThreadEnd || Thread.interrupted())
					break;
				intErrCount_connect = 0;
				//--接收数据-------------------------------------
				if(!mSocketUDP_R.isClosed()){
					byte []baRec = new byte[BUFSIZE];
					DatagramPacket rec = new DatagramPacket(baRec,baRec.length);
					boolean isTimeout = false;
					try {
						mSocketUDP_R.receive(rec);
					}catch(SocketTimeoutException	e) {
						isTimeout = true;
					}catch (IOException e) {
						e.printStackTrace();
						isTimeout = true;
					}
					if(!isTimeout){
						if (rec != null && rec.getLength()>0)
						{
							LogCollect.d(TAG, "UDPMessage Recv (" + mintPort + "):" + rec.getLength());
							if(mListener != null){
								// Copies exactly getLength bytes starting at the offset. A
								// 300-byte datagram reaches the listener as a 300-byte array, not
								// a 102400-byte one.
								byte[] u8Rec = rec.getData();
								byte[] u8Res = new byte[rec.getLength()];
								for(int i = 0; i < rec.getLength(); i++){
									u8Res[i] = u8Rec[rec.getOffset()+i];
								}
								mListener.onDataRecv(mstrIP,mintPort,u8Res);
							}
						}
					}
				}
			}
			
			if(mSocketUDP_R != null && !mSocketUDP_R.isClosed())
				mSocketUDP_R.close();
			mSocketUDP_R = null;
		}
	};
	
	//==================================================
	private boolean TCPWrite(Socket socketTCP,byte[] baBuf){
		// The finally block logs the length even when the write fails.
		if(socketTCP == null || baBuf == null)
			return false;
		if(baBuf.length <= 0)
			return false;
		
		OutputStream oStreamTCP = null;
		try {
			oStreamTCP = socketTCP.getOutputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if(oStreamTCP == null){
			return false;
		}
		try {
			oStreamTCP.write(baBuf);
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		finally{
			LogCollect.d(TAG, "TCPMessage Send (" + mintPort + "): " + baBuf.length);
		}
		return true;
	}
	
	/**
	 * Returns null on a timeout, an error or end of stream, and the caller treats null as no data.
	 * A read of zero bytes yields an empty array, which the caller skips.
	 */
	private byte[] TCPRead(Socket socketTCP){
		if(socketTCP == null){
			return null;
		}
		InputStream iStreamTCP = null;
		
		try {
			iStreamTCP = socketTCP.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(iStreamTCP == null){
			return null;
		}
		
		byte[] baResTmp = new byte[BUFSIZE];
		byte[] baRes = null;
		try {
			// The 1 ms timeout set on connect keeps the read from blocking, so queued sends still go
			// out every tick.
			// TCP keeps no message boundaries, so a returned chunk may hold part of a message or
			// several messages. A read of -1 is the peer's close: the socket is closed, so the
			// loop reports onError.
			int len = iStreamTCP.read(baResTmp);
			if(len < 0){
				socketTCP.close();
			}else{
				LogCollect.d(TAG, "TCPMessage Recv (" + mintPort + "):" + len);
				baRes = Arrays.copyOf(baResTmp, len);
			}
		} catch (SocketTimeoutException e1) {
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return baRes;
	}
}
