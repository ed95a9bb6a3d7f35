/*
 * Holds the host, port, password and timeout of one Redis server; nothing changes them after
 * construction, and equals and hashCode cover all four, so two configs built from the same values
 * act as one map key.
 */
package com.ralvonia.redis.bean;

import java.util.Objects;

import redis.clients.jedis.Protocol;

/**
 * Redis address and login; JedisPoolFactory keeps one pool per equal config.
 */
public class RedisConfig {
    /**
     * Shared fallback for a local server, using the default port and default timeout of the Jedis
     * protocol.
     */
    public static final RedisConfig DEFAULT_CONFIG = new RedisConfig("localhost", Protocol.DEFAULT_PORT, "<redis-password>", Protocol.DEFAULT_TIMEOUT);

    // redis地址
    private String ip;
    // redis端口
    private int port;
    // redis密码
    private String password;
    // 超时毫秒
    private int timeout;

    public RedisConfig(String ip, int port, String password, int timeout) {
        this.ip = ip;
        this.port = port;
        this.password = password;
        this.timeout = timeout;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getPassword() {
        return password;
    }

    public int getTimeout() {
        return timeout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RedisConfig)) return false;
        RedisConfig that = (RedisConfig) o;
        // Every field counts, so configs differing only in timeout are unequal and get separate
        // pools.
        return port == that.port && timeout == that.timeout && Objects.equals(ip, that.ip) && Objects.equals(password, that.password);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal configs always hash alike.
        return Objects.hash(ip, port, password, timeout);
    }
}
