/*
 * Plain holder for a device reached over the network: address and port (5170 unless changed),
 * login and display settings, its socket, and per-device receive and send queues with write and
 * retry counters.
 */
package com.box.satrizon.netservice.utility;

import com.box.satrizon.utility.QueueUtils;

import java.net.Socket;

public class DeviceExternalData {
    public int      uid             = -1;
    public String   externalIP      = "";
    public int      externalPort    = 5170;
    public String   name            = "";
    public String   password        = "";
    public int      icon_no         = 0;
    public int      is_auto_login   = 0;
    public long     uuid            = 0; // Device Uuid
    public int      extra_flag      = 0;
    public long     boxmac          = 0;
    public Socket   sock            = null;
    /**
     * Every instance creates its own two queues at construction, so queued data is never shared
     * between devices.
     */
    public QueueUtils recvQ = new QueueUtils(2097);
    public QueueUtils sendQ = new QueueUtils(263);
    public int            writeCount     = 0;
    public int            sendRetryCount = 0;
    public long           device_kinds   = 0;
}
