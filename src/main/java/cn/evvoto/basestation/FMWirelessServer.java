/*
 * Makes the device discoverable on the local network and accepts connections from it. A background
 * UDP thread listens on port 8111 for a query text built from the current company and branch ids,
 * and answers with the same prefix plus this device's IP. A second thread listens for TCP
 * connections on port 8233 and hands each accepted socket to BaseStationAdapter. Both threads loop
 * forever and recreate their sockets after errors.
 */
package cn.evvoto.basestation;

import cn.evvoto.cateringsaas_tablet.FMApplication;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.utils._Utils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class FMWirelessServer
{
	static UDPServerThread __serverThread;
	static Thread __dataServerThread;


	/**
	 * Starts both threads together, once; the null check on the UDP thread makes later calls do
	 * nothing.
	 */
	public static void startBroadcastServer()
	{
		if (__serverThread == null)
		{
			__serverThread = new UDPServerThread();
			__serverThread.start();

			__dataServerThread = new Server();
			__dataServerThread.start();
		}
	}

	public static class UDPServerThread extends Thread
	{

		@Override
		public void run()
		{
			while (true)
			{
				DatagramSocket _serverSocket = null;
				try
				{
					// Ids are reread on every pass, and a zero in either one means it is not known
					// yet, so the thread polls once a second until both are set.
					int companyId = CheckSumFactory.getCompanyId();
					int branchId = CheckSumFactory.getBranchId();
					if (companyId == 0 || branchId == 0)
					{
						Thread.sleep(1000);
						continue;
					}

					String dscrpt = String.format("FS%d/%d:?", companyId, branchId);

					// Creating the socket unbound and enabling address reuse before binding lets
					// each pass bind port 8111 again right after the previous pass closed its
					// socket.
					_serverSocket = new DatagramSocket(null);
					_serverSocket.setReuseAddress(true);
					_serverSocket.bind(new InetSocketAddress(8111));

					_serverSocket.setSoTimeout(3000); // 每3秒检查标识符，即如果这个函数被修改后，在3秒后以修改的文本作为搜索标识

					byte[] buffer = new byte[1024];

					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					// 阻塞等待客户端发来的消息，直到超时
					_serverSocket.receive(packet);
					String msg = new String(buffer, 0, packet.getLength());

					// Any other datagram is dropped; for company 12 and branch 3, only the exact
					// text FS12/3:? gets a reply, which is FS12/3: followed by the local IP and a
					// semicolon.
					if (!msg.equals(dscrpt))
						continue;

					/* 获取客户端主机IP 和 Port端口 （用于发送消息的） */
					InetAddress address = packet.getAddress();
					int port = packet.getPort();

					String localIP = FMApplication.getLocalIp();
					String needDscrpt = String.format("FS%d/%d:%s;", companyId, branchId, localIP);

					/* 向客户端机发送消息 （UDP是无连接的，只需要将DatagramPacket打上IP和地址就可以了） */
					buffer = needDscrpt.getBytes();
					packet = new DatagramPacket(buffer, buffer.length, address, port);
					_serverSocket.send(packet);
				}
				catch (Exception e)
				{
					// A timeout is the normal way out of receive and goes straight to the next
					// pass; other errors are logged and then wait a second.
					if (!(e instanceof SocketTimeoutException))
					{
						_Utils.PrintStackTrace(e);
						try
						{
							Thread.sleep(1000);
						}
						catch (InterruptedException ie)
						{
						}
					}
				}
				finally
				{
					if (_serverSocket != null)
					{
						_serverSocket.close();
					}
				}
			}
		}
	}

	static class Server extends Thread
	{

		private final static int PORT = 8233;

		@Override
		public void run()
		{
			// work only returns after the listening socket fails, so this loop opens it again.
			while (true)
			{
				work();
			}
		}

		public void work()
		{
			ServerSocket server = null;
			try
			{
				server = new ServerSocket(PORT);

				Socket client = null;

				while (true)
				{
					try
					{
						client = server.accept();
					}
					catch (Exception e)
					{
						_Utils.PrintStackTrace(e);
						continue;
					}

					BaseStationAdapter.startWirelessClient(new BaseStationAdapter.ServerSocketStruct(client, client.getOutputStream(), client.getInputStream()));
				}

			}
			catch (Exception e)
			{
				System.out.println("端口被占用");
				_Utils.PrintStackTrace(e);
			}
			finally
			{
				try
				{
					server.close();
				}
				catch (Exception e)
				{
					_Utils.PrintStackTrace(e);
				}
			}
		}
	}
}
