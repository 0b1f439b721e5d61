// Stand-in for the NetEase network-diagnosis library: a small diagnosis written from its callers. On
// a worker thread it reports the app info, resolves the domain through DNS and times a TCP connect
// to port 80 of each address; each line goes to OnNetDiagnoUpdated and the whole log to
// OnNetDiagnoFinished, both on the main looper. No native traceroute is run.
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class LDNetDiagnoService {
    private static final int CONNECT_TIMEOUT_MS = 3000;

    private final String appCode, appName, appVersion, uid, domain, cmd;
    private final LDNetDiagnoListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final StringBuilder log = new StringBuilder();
    private volatile boolean cancelled;
    private Thread worker;

    /**
     * Context, deviceId, carrier name and the country and network codes are accepted but never
     * stored, so none appear in this stub's log, whereas the real library writes device and
     * carrier details into its report.
     */
    public LDNetDiagnoService(Context context, String appCode, String appName, String appVersion, String uid,
                              String deviceId, String domain, String carrierName, String isoCountryCode,
                              String mobileCountryCode, String mobileNetworkCode, LDNetDiagnoListener listener,
                              String cmd) {
        this.appCode = appCode;
        this.appName = appName;
        this.appVersion = appVersion;
        this.uid = uid;
        this.domain = domain;
        this.listener = listener;
        this.cmd = cmd;
    }

    /** Native traceroute is not available here; the flag is accepted and ignored. */
    public void setIfUseJNICTrace(boolean use) {
    }

    public synchronized void execute() {
        if (worker != null) return;
        worker = new Thread(this::run, "LDNetDiagno");
        worker.start();
    }

    public void cancel(boolean mayInterrupt) {
        cancelled = true;
        Thread t = worker;
        if (mayInterrupt && t != null) t.interrupt();
    }

    public void stopNetDialogsis() {
        cancel(true);
    }

    private void run() {
        line("Application: " + appName + " (" + appCode + ") " + appVersion);
        line("User: " + uid);
        if (cmd != null && !cmd.isEmpty()) line("Command: " + cmd);
        line("Domain: " + domain);
        InetAddress[] addresses = null;
        long t0 = System.currentTimeMillis();
        try {
            addresses = InetAddress.getAllByName(domain);
            line("DNS: " + addresses.length + " address(es) in " + (System.currentTimeMillis() - t0) + "ms");
        } catch (Exception e) {
            line("DNS failed: " + e);
        }
        if (addresses != null) {
            for (InetAddress a : addresses) {
                if (cancelled) return;
                line("  " + a.getHostAddress());
                long t1 = System.currentTimeMillis();
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(a, 80), CONNECT_TIMEOUT_MS);
                    line("  TCP connect :80 ok, " + (System.currentTimeMillis() - t1) + "ms");
                } catch (Exception e) {
                    line("  TCP connect :80 failed: " + e.getMessage());
                }
            }
        }
        if (cancelled) return;
        final String result = log.toString();
        main.post(() -> {
            if (!cancelled && listener != null) listener.OnNetDiagnoFinished(result);
        });
    }

    private void line(String text) {
        if (cancelled) return;
        final String logLine = text + "\n";
        log.append(logLine);
        main.post(() -> {
            if (!cancelled && listener != null) listener.OnNetDiagnoUpdated(logLine);
        });
    }
}
