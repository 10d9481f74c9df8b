/*
 * Runs a dialog that finds network printers over UDP and lets the user pick one or push new
 * address settings to it. show() builds the dialog and binds a socket on LISENT_PORT in a
 * background thread. The refresh button starts a receive loop, then sends a FIND datagram to the
 * address from searchAddress(). Each FOUND reply becomes a PrinterInf through convetData,
 * duplicate MACs are dropped, and the list reaches the adapter once a receive fails, which the
 * three-second socket timeout causes after replies stop. The set-up button packs the edited fields
 * into a SAVE datagram on the same socket, waits, then searches again.
 */
package cn.evvoto.uicomponent;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.evvoto.appdata.PrinterAdapter;
import cn.evvoto.appdata.Util;
import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.device.PrinterInf;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class PrinterSearcher {

	public static final String BROADCAST_IP = "255.255.255.255";
	public static final String UDP_BROADCAST = "udpReceiver";
	public static final String UDP_FIND = "XP0001FIND";
	/**
	 * Used both as the local port the socket binds to and as the default destination port for FIND
	 * and SAVE.
	 */
	public static final Integer LISENT_PORT = 9000;
	public static final String UDP_FOUND = "XP0001FOUND";
	public static final String UDP_SAVE = "XP0001SAVE";
	/** System property "host:port" that FIND and SAVE go to instead of BROADCAST_IP, LISENT_PORT. */
	public static final String SEARCH_ADDRESS_KEY = "cn.evvoto.printer_search_address";
	public static String DISCONNECT = "com.posconsend.net.disconnetct";
	FMDialog normalDialog;

	public static final int ENABLE_BLUETOOTH = 1;
	public interface onDismissListener {
		void onDismiss(PrinterSearcher scan, boolean islive);
	}
	Activity mActivity;
	EditText edtip, edtmask, edtgate;
	CheckBox ckdhcp;

	onDismissListener _listener = null;

	PrinterInf selectInf = null;

	public PrinterSearcher(Activity a, onDismissListener l) {
		mActivity = a;
		_listener = l;
	}

	/**
	 * The receive loop tests this flag, but the code here never clears it, so the loop ends only
	 * when receive throws.
	 */
	boolean isRunning = true;

	DatagramSocket socket = null;

	PrinterAdapter _adapter = null;
	ListView prtlist = null;

	static InetSocketAddress searchAddress() {
		String addr = System.getProperty(SEARCH_ADDRESS_KEY, BROADCAST_IP + ":" + LISENT_PORT);
		int i = addr.lastIndexOf(':');
		return new InetSocketAddress(addr.substring(0, i), Integer.parseInt(addr.substring(i + 1)));
	}

	private void refreshTheList() {
		// The receive thread is started before the FIND send so replies are read by that loop and
		// collected into a fresh list.
		onReceive();

		InetAddress ip = null;
		try {
			// If parsing the search address throws, ip stays null and the exception is dropped
			// here.
			ip = searchAddress().getAddress();
		} catch (Exception e) {

		}

		// Captures the socket as it is now; a socket assigned later by createSocket is not seen by
		// this send.
		DatagramSocket finalSocket = socket;
		final InetAddress finalIp = ip;

		// Android rejects network I/O on the main thread, so the send runs on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] bytes = UDP_FIND.getBytes();
				DatagramPacket datagramPacket = new DatagramPacket(bytes, bytes.length, finalIp, searchAddress().getPort());
				try {
					finalSocket.send(datagramPacket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void show() {
		normalDialog = new FMDialog(getActivity());
		View v = getActivity().getLayoutInflater().inflate(R.layout.scannetprinter, null);
		normalDialog.setTitle("搜索打印机.");
		normalDialog.setView(v);
		v.findViewById(R.id.btnrefresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshTheList();
			}
		});
		v.findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectInf = null;
				_listener.onDismiss(PrinterSearcher.this, false);
				dismiss();
			}
		});
		v.findViewById(R.id.button28).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSetup();
			}
		});
		v.findViewById(R.id.btnok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelect();
			}
		});

		normalDialog.show();
		// Binding happens asynchronously, so socket stays null until that thread has run.
		createSocket();
		edtip = (EditText) v.findViewById(R.id.edtip);
		edtmask = (EditText) v.findViewById(R.id.edtmask);
		edtgate = (EditText) v.findViewById(R.id.edtgate);
		ckdhcp = (CheckBox) v.findViewById(R.id.chkdhcp);

		_adapter = new PrinterAdapter(getActivity());
		prtlist = (ListView) v.findViewById(R.id.prtlist);
		prtlist.setAdapter(_adapter);
		prtlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Fills the edit fields from the tapped printer's current settings, so set-up
				// starts from its existing values.
				_adapter.setSelect(position);
				PrinterInf inf = _adapter.getSelected();
				if (inf == null) {

				} else {
					edtip.setText(inf.getIp());
					edtmask.setText(inf.getMask());
					edtgate.setText(inf.getGate());
					ckdhcp.setChecked(inf.getDhcp());
				}
			}
		});
	}

	public void createSocket() {
		new Thread() {
			public void run() {
				try {
					//建立UDP数据报套接字
					socket = new DatagramSocket(LISENT_PORT);
					socket.setReuseAddress(true);
					socket.setBroadcast(true);
					// The 3000 ms timeout is what ends onReceive's loop once no reply arrives for
					// three seconds.
					socket.setSoTimeout(3000);
				} catch (Exception e) {
					e.printStackTrace();
					// Binding fails when the port is already in use; the warning and dismiss must
					// run on the UI thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Util.Critical(getActivity(), "注意", "端口被占用, 无法搜索打印机!", "好", null, null, null, false);
							dismiss();
						}
					});
				}
				super.run();
			}

		}.start();

	}

	public PrinterInf getSelectInf() {
		return selectInf;
	}

	public void onSelect() {
		selectInf = _adapter.getSelected();
		if (selectInf == null) {
			Util.Critical(getActivity(), "注意", "请选择打印机!", "好", null, null, null, false);
			return;
		}
		_listener.onDismiss(PrinterSearcher.this, true);
		dismiss();
	}

	private static byte[] byteMerger(byte[] bt1, byte[] bt2) {
		byte[] bt3 = new byte[bt1.length + bt2.length];
		System.arraycopy(bt1, 0, bt3, 0, bt1.length);
		System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
		return bt3;
	}

	/**
	 * Parses decimal and keeps the low eight bits, e.g. "192" becomes (byte)0xC0. Non-numeric text
	 * throws NumberFormatException, which onSetup catches to show its error.
	 */
	private byte getbyte(String value) {
		Integer intval = Integer.parseInt(value);
		return intToByte(intval);
	}

	private byte[] getStringByte(String ipStr) {
		byte[] ret = new byte[4];
		String[] split = ipStr.split("\\.");
		if (split != null && split.length == 4) {
			for (int i = 0; i < split.length; i++) {
				String srt = split[i].trim();
				byte page = getbyte(srt);
				ret[i] = page;
			}
		}
		return ret;
	}

	private byte[] getIpByte() {
		String ipStr = edtip.getText().toString().trim();
		return getStringByte(ipStr);
	}

	private byte[] getYmByte() {
		String ipStr = edtmask.getText().toString().trim();
		return getStringByte(ipStr);
	}

	/**
	 * Reads the gateway field; its bytes fill the third address slot of the SAVE packet.
	 */
	private byte[] getMaskByte() {
		String ipStr = edtgate.getText().toString().trim();
		return getStringByte(ipStr);
	}

	private byte[] getDhcpByte() {
		byte[] ret = new byte[1];
		if (ckdhcp.isChecked()) {
			ret[0] = intToByte(1);
		} else {
			ret[0] = intToByte(0);
		}
		return ret;
	}

	/**
	 * Builds, in order, "XP0001SAVE" (10 bytes), the MAC, 0x22 0x00, IP, mask and gateway (4 bytes
	 * each), one port byte and one DHCP byte, which totals 32 bytes for a 6-byte MAC.
	 */
	public byte[] getConfigData(PrinterInf inf) {
		byte[] savebyte = UDP_SAVE.getBytes();
		byte[] macbyte = inf.getMacByte();
		byte[] eth = new byte[]{0x22, 0x00};
		byte[] vEthbyte = macbyte;
		byte[] ipbyte = getIpByte();
		byte[] ymbyte = getYmByte();
		byte[] gatebyte = getMaskByte();
		// The cast keeps only the low byte of 9100, which is 0x8C.
		byte[] portByte = new byte[]{intToByte(9100)};
		byte[] DHCPByet = getDhcpByte();
		savebyte = byteMerger(savebyte, vEthbyte);
		savebyte = byteMerger(savebyte, eth);
		savebyte = byteMerger(savebyte, ipbyte);
		savebyte = byteMerger(savebyte, ymbyte);
		savebyte = byteMerger(savebyte, gatebyte);
		savebyte = byteMerger(savebyte, portByte);
		savebyte = byteMerger(savebyte, DHCPByet);
		return savebyte;
	}

	public void onSetup() {
		PrinterInf inf = _adapter.getSelected();
		if (inf == null) {
			Util.Critical(getActivity(), "注意", "请选择打印机!", "重新编辑", null, null, null, false);
			return;
		}
		InetAddress ip = null;
		try {
			ip = searchAddress().getAddress();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("sendData", "ip error");
		}
		try {
			// Any parse error from the edit fields is thrown here, before the progress view or
			// thread start, and lands in the catch below.
			byte[] data = getConfigData(inf);
			final ProgressView pv = ProgressView.showWait(getActivity(), -1);
			pv.setTitleText("设置中...");
			InetAddress finalIp = ip;
			new Thread(new Runnable() {
				@Override
				public void run() {
					DatagramPacket datagramPacket = new DatagramPacket(data, data.length, finalIp, searchAddress().getPort());
					try {
						socket.send(datagramPacket);

						// Keeps the progress view up for ten seconds after the send, then re-runs
						// the search on the UI thread.
						Thread.sleep(10 * 1000);
						pv.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						pv.dismiss();
					}
					// refreshTheList creates a ProgressView, a UI operation, so it is posted to
					// the UI thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshTheList();
						}
					});
				}
			}).start();

		} catch (Exception e) {
			Util.Critical(getActivity(), "注意", "填写不正确,请重新填写!", "重新编辑", null, null, null, false);
		}
	}

	void dismiss() {
		// Closing the socket makes a blocked receive throw, which ends onReceive's loop.
		if (socket != null) {
			try {
				socket.close();
				socket = null;
			} catch (Exception e) {
			}
		}
		normalDialog.dismiss();
	}


	/**
	 * 转换byte为16进制
	 */
	public static String toHexString(byte[] b) {
		// Each byte becomes two lowercase hex digits plus a space, e.g. {0x0A, 0xFF} gives "0a ff
		// ". Null or empty input returns null.
		StringBuilder sb = new StringBuilder("");
		if (b == null || b.length <= 0) {
			return null;
		}
		for (int i = 0; i < b.length; i++) {
			// Masking stops sign extension; without it a byte of -1 would print as "ffffffff".
			int value = b[i] & 0xFF;
			String hv = Integer.toHexString(value);
			if (hv.length() < 2) {
				sb.append(0);
			}
			sb.append(hv);
			sb.append(" ");
		}
		return sb.toString().toLowerCase();
	}

	/**
	 * Throws if begin plus count runs past the end of src.
	 */
	public static byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		System.arraycopy(src, begin, bs, 0, count);
		return bs;
	}

	public static byte intToByte(int value) {
		return (byte) value;
	}

	/**
	 * Reads fixed offsets of a FOUND reply: the MAC follows the 11-byte "XP0001FOUND" at 11..16,
	 * then 4-byte address fields at 19, 23 and 27, and the DHCP byte at 33.
	 */
	public PrinterInf convetData(byte[] data) {
		PrinterInf inf = new PrinterInf();
		inf.setMacStr(toHexString(subBytes(data, 11, 6)));
		inf.setMacByte(subBytes(data, 11, 6));
		inf.setIpByte(subBytes(data, 19, 4));
		inf.setYmByte(subBytes(data, 23, 4));
		inf.setMaskByte(subBytes(data, 27, 4));
		inf.setDHCPByet(subBytes(data, 33, 1));
		return inf;
	}

	private List<PrinterInf> listPrinter = null;

	void onReceive() {
		final ProgressView pv = ProgressView.showWait(getActivity(), -1);
		pv.setTitleText("搜索中...");
		// A new list for each search; the adapter receives it only in searchDone.
		listPrinter = new ArrayList<PrinterInf>();
		new Thread() {
			public void run() {
				while (isRunning) {
					// A fresh buffer per packet, since convetData reads the whole buffer rather
					// than the packet length, so bytes past a short reply are zeros.
					byte[] buf = new byte[1024];
					try {
						DatagramPacket packet = new DatagramPacket(buf, buf.length);
						socket.receive(packet);
						String data = new String(packet.getData(), packet.getOffset(), packet.getLength());
						if (data.startsWith(UDP_FOUND)) {
							PrinterInf inf = convetData(buf);
							boolean find = false;
							for (PrinterInf p : listPrinter) {
								// Printers are matched by MAC hex string, so repeat replies to one
								// FIND add a single entry.
								if (p.getMacStr().equals(inf.getMacStr())) {
									find = true;
								}
							}
							if (!find) {
								listPrinter.add(inf);
							}
						}
					} catch (final Exception e) {
						pv.dismiss();
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								searchDone();
							}
						});
						return;
					}
				}
				super.run();
			}
		}.start();
	}

	void searchDone() {
		// Replaces the adapter's contents with the list gathered by the last search, which may be
		// empty when no printer answered.
		_adapter.setData(listPrinter);
	}

	private Activity getActivity() {
		return mActivity;
	}

}
