/*
 * Holds a Redis target together with the SSH login used to reach it through a tunnel. The
 * inherited ip, port, password and timeout describe Redis. The four added fields hold the SSH
 * user, host, password and port. RedisOperates.get passes these to doForwardingPort and then
 * connects Jedis to localhost on the Redis port.
 */
package com.ralvonia.redis.bean;

public class SSHRedisConnectConfig extends RedisConfig {
    // ssh用户名
    private String userName;
    // ssh服务器地址
    private String serverIp;
    // ssh密码
    private String serverPwd;
    // ssh端口
    private int serverPort;

    /**
     * The first four arguments go to RedisConfig; the last four are the SSH user name, server
     * host, password and port.
     */
    public SSHRedisConnectConfig(String ip, int port, String password, int timeout, String userName, String serverIp, String serverPwd, int serverPort) {
        super(ip, port, password, timeout);
        this.userName = userName;
        this.serverIp = serverIp;
        this.serverPwd = serverPwd;
        this.serverPort = serverPort;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getServerPwd() {
        return serverPwd;
    }

    public void setServerPwd(String serverPwd) {
        this.serverPwd = serverPwd;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }
}
