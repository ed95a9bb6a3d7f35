/*
 * Gives two ways to read and write Redis. get opens an SSH forward described by an
 * SSHRedisConnectConfig, reads one key from a chosen database over localhost, and closes both the
 * session and the Jedis. newConnection and getDefaultConnection wrap a cached JedisPool from
 * JedisPoolFactory in an OperatorSelector. Its stringOperator borrows a Jedis and hands it to a
 * StringOperator, which the caller must close to return it. The list, set, sorted-set and hash
 * operator classes have no members.
 */
package com.ralvonia.redis.operates;

import com.ralvonia.redis.bean.RedisConfig;
import com.ralvonia.redis.bean.SSHRedisConnectConfig;
import com.ralvonia.redis.pools.JedisPoolFactory;
import com.ralvonia.redis.utils.SSHUtils;
import com.jcraft.jsch.Session;

import java.util.Objects;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public final class RedisOperates {
    /**
     * 通过ssh连接获取redis的值
     * @param ssh ssh配置
     * @param db db库
     * @param key 键
     * @return 值
     */
    public static String get(SSHRedisConnectConfig ssh, int db, String key) {
        Session session = null;
        Jedis jedis = null;
        try {
            // Jedis below connects to localhost on this same port, so it depends on this session
            // being open.
            session = SSHUtils.doForwardingPort(ssh.getUserName(), ssh.getServerIp(), ssh.getServerPwd(), ssh.getServerPort(), "localhost", ssh.getPort());
            // A null session gives NOT EXIST, the same string returned for a missing key or any
            // caught exception.
            if(session == null) {
                return "NOT EXIST";
            }
            jedis = new Jedis("localhost", ssh.getPort(), ssh.getTimeout());
            jedis.auth(ssh.getPassword());
            jedis.select(db);
            String value = jedis.get(key);
            // Strips every double quote from the value; a missing key makes jedis.get return null,
            // so replace throws and the catch returns NOT EXIST.
            return value.replace("\"", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "NOT EXIST";
        } finally {
            // Runs on every return path, including the early NOT EXIST return where jedis is still
            // null.
            SSHUtils.closeSession(session);
            if(jedis != null) {
                jedis.close();
            }
        }
    }

    public static OperatorSelector newConnection(String ip, String pwd, int port, int timeout) {
        // A pool already cached for an equal RedisConfig is returned as is, and then this fresh
        // JedisPoolConfig is not used.
        JedisPool pool = JedisPoolFactory.getJedisPool(ip, port, pwd, timeout, new JedisPoolConfig());
        return new OperatorSelector(pool);
    }
    public static OperatorSelector getDefaultConnection() {
        JedisPool pool = JedisPoolFactory.getJedisPool(RedisConfig.DEFAULT_CONFIG);
        return new OperatorSelector(pool);
    }

    /**
     * Wraps one borrowed Jedis; every call selects its database first because SELECT stays in
     * effect on the connection. close returns the Jedis to its pool.
     */
    public static class StringOperator implements AutoCloseable {
        private Jedis jedis;
        private int database;

        public StringOperator(Jedis jedis, int database) {
            this.jedis = jedis;
            this.database = database;
        }

        public String getOneByKey(String key) {
            return getOneByKey(key, database);
        }

        /**
         * 根据键查询
         * @param key 键
         * @return 值
         */
        public String getOneByKey(String key, int database) {
            // A null key fails with NullPointerException before any command is sent.
            Objects.requireNonNull(key, "key 不能为空");
            jedis.select(database);
            return jedis.get(key);
        }


        /**
         * Uses the given database only for this call; later default-form calls select the stored
         * database again.
         */
        public String setKeyVal(String key, String val, int database) {
            jedis.select(database);
            return jedis.set(key, val);
        }


        /**
         * 设置键值对
         */
        public String setKeyVal(String key, String val) {
            jedis.select(database);
            return jedis.set(key, val);
        }

        @Override
        public void close() {
            jedis.close();
        }
    }

    public static class ListOperator {

    }
    public static class SetOperator {

    }
    public static class ZSetOperator {

    }
    public static class HashOperator {

    }

    /**
     * Holds one shared pool; creating and closing StringOperators never closes the pool itself.
     */
    public static class OperatorSelector {
        private JedisPool pool;

        public OperatorSelector(JedisPool pool) {
            this.pool = pool;
        }

        /**
         * Each call borrows its own Jedis from the pool until the StringOperator is closed; the
         * no-argument form uses database 0.
         */
        public StringOperator stringOperator(int database) {
            Jedis jedis = pool.getResource();
            return new StringOperator(jedis, database);
        }

        public StringOperator stringOperator() {
            Jedis jedis = pool.getResource();
            return new StringOperator(jedis, 0);
        }
    }
}
