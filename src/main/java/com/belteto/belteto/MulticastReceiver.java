/*
 * A background thread that listens for datagrams on port 2589. It turns a verified sync command
 * sent by the same user from another device into message 1 for BeltetoActivity's messageHandler.
 * close(), called from another thread, stops the thread through the volatile running flag and by
 * closing the socket. Each packet is cut at its first zero byte and split into tagged fields, then
 * checked in this order: signature, app name, user id, and a sender other than this device.
 */
package com.belteto.belteto;

import android.content.Context;
import android.os.Message;

import com.belteto.help.ErrorLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MulticastReceiver extends Thread {
    public volatile boolean running = true;
    Context context;
    private volatile MulticastSocket socket;

    public MulticastReceiver(Context ctx) {
        context = ctx;
    }

    /**
     * Returns the first run of non-whitespace text between <tag> and </tag>, or an empty string
     * when the tag is absent; for example, "<c>1</c>" gives "1" for tag c.
     */
    private String extractTag(String s, String tag) {
        Pattern pattern = Pattern.compile("<" + tag + ">(\\S+)</" + tag + ">");
        Matcher matcher = pattern.matcher(s);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Ends the thread: the loop stops and the closed socket ends a receive that waits.
     */
    public void close() {
        running = false;
        if (socket != null) {
            socket.close();
        }
    }

    public void run() {
        byte[] lmessage = new byte[Md5Hasher.KEY_SIZE];
        DatagramPacket packet = new DatagramPacket(lmessage, lmessage.length);

        try {
            socket = new MulticastSocket(2589);
        } catch (IOException e) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_20_002 :" + e.getMessage());
            return;
        }
        // A receive error is reported and the loop goes round again; after close(), this is how
        // the loop sees running set to false and ends.
        while (running) {
            try {
                socket.receive(packet);
            } catch (IOException e) {
                ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_20_003 :" + e.getMessage());
                continue;
            }
            // Once Belteto.appActive is false, the next packet ends the thread, and the socket is
            // closed below.
            if (!Belteto.appActive) {
                ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_20_008");
                break;//stop thread
            }

            String message = null;
            byte[] buffer = packet.getData();
            int i = 0;
            // Stops at the received length or at the first zero byte, whichever comes first: a
            // 40-byte packet with a zero at index 25 yields 25 bytes of text.
            while (i < packet.getLength() && buffer[i] != 0) {
                i++;
            }
            try {
                message = new String(buffer, 0, i, "UTF-8");
                String userId = extractTag(message, "id");
                String app = extractTag(message, "app");
                String sign = extractTag(message, "s");
                String cmd = extractTag(message, "c");
                String from = extractTag(message, "md5");

                // The s field must equal Md5Hasher.hmacHex keyed with the current user's loginPass
                // over "id:c:md5", so Belteto.currentUser must be set whenever a packet arrives.
                if (sign.equals(Md5Hasher.hmacHex(Belteto.currentUser.loginPass, userId + ":" + cmd + ":" + from))) {//validate msg
                    if (app.equals("belteto")) {
                        if (userId.equals(Belteto.currentUser.userId)) {
                            // Packets whose md5 field equals this device's own hashed id are
                            // skipped.
                            if (!from.equals(PasswordEncoder.hash(context, PasswordEncoder.getDeviceId()))) {
                                //parse commands
                                switch (cmd) {
                                    case "1"://sync
                                        Belteto.currentUser.recordReceive();
                                        Message m = Message.obtain();
                                        m.what = 1;
                                        ((BeltetoActivity) BeltetoActivity.getActivityContext()).messageHandler.sendMessage(m);
                                        break;
                                }
                            }
                        } else {
                            ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_20_010");
                        }
                    } else {
                        ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_20_009");
                    }
                } else {
                    ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_20_011");
                }

            } catch (UnsupportedEncodingException e) {
                ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_20_004 :" + e.getMessage());
                continue;
            }
        }
        socket.close();
    }
}
