/*
 * Receives text datagrams on a UDP socket bound to loopback and rebroadcasts them inside the app
 * as Intents, at most one every three seconds. run calls listen, which loops on a blocking
 * receive. stop sets the flag and closes the socket. The close wakes the blocked receive, which
 * throws and ends the loop.
 */
package com.branenor.udppush;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import app.util.Logger;
import com.dorravik.newvideotwo.logging.LogUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpMessageListener implements Runnable {
    private Context context;
    public Boolean stopped = Boolean.FALSE;
    private int port = 8888;
    private long lastBroadcastTime;
    DatagramSocket socket;

    public UdpMessageListener(Context context, WifiManager wifiManager, int port) {
        this.context = context;
        this.port = port;
    }

    public void listen() {
        // A datagram longer than 548 bytes is cut to this size by receive.
        byte[] data = new byte[548];
        try {
            DatagramSocket dsk = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
            this.socket = dsk;
            dsk.setBroadcast(true);
            DatagramPacket dp = new DatagramPacket(data, data.length);
            while (true) {
                if (stopped.booleanValue()) {
                    return;
                }

                try {
                    Logger.debug("UDP Demo", "准备接受");
                    dsk.receive(dp);
                    // Decoding uses getOffset and getLength, so only the bytes of this datagram
                    // are read, not leftovers from a longer earlier one in the shared buffer.
                    String str = new String(dp.getData(), dp.getOffset(), dp.getLength()).trim();
                    Logger.debug("UDP Demo", "来自" + dp.getAddress().getHostAddress()
                            + "的消息  :" + str);
                    // Forward at most one message every 3 seconds
                    if (System.currentTimeMillis() - lastBroadcastTime > 3000) {
                        Logger.debug("UDP Demo", "间隔3S发送");
                        lastBroadcastTime = System.currentTimeMillis();
                        Intent intent = new Intent("com.branenor.ukingmodule.udpmessage");
                        intent.putExtra("udp_message", str);
                        this.context.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        LogUtil.d("UdpHelper", "stop liste Udp Message");
        // The flag is only checked between messages; closing the socket is what releases a thread
        // already waiting in receive.
        this.stopped = true;
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public void run() {
        LogUtil.d("UdpHelper", "start liste Udp Message");
        this.listen();
    }
}
