/*
 * Opens a password-authenticated SSH session and sets up a local port forward, so a client on this
 * machine can reach a service that only the SSH server can see. The caller keeps the returned
 * session open for as long as the tunnel is needed, then passes it to closeSession.
 */
package com.ralvonia.redis.utils;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

public class SSHUtils {
    /**
     * Logs in with the password and forwards localhost:targetPort to targetHost:targetPort as seen
     * from the SSH server; returns null, with nothing left open, when any step fails.
     */
    public static Session doForwardingPort(String userName, String serverIp, String serverPwd, int serverPort, String targetHost, int targetPort) {
        // Declared outside the try so the catch can still disconnect a session that was created
        // before the failing step.
        Session session = null;
        try {
            session = new JSch().getSession(userName, serverIp, serverPort);
            session.setPassword(serverPwd);
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();
            // The local and remote port are the same number, so targetPort must be free on this
            // machine; a bind failure ends in the catch.
            session.setPortForwardingL(targetPort, targetHost, targetPort);
            return session;
        } catch (JSchException e) {
            e.printStackTrace();
            closeSession(session);
            return null;
        }
    }

    /**
     * Disconnects the session; null is allowed so callers can call it in finally.
     */
    public static void closeSession(Session session) {
        if (session != null) {
            session.disconnect();
        }
    }
}
