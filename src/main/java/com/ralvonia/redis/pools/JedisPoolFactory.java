/*
 * Caches one JedisPool per RedisConfig in a concurrent map, so repeated requests for the same
 * Redis target share one pool. The static config is filled once when the class loads and is used
 * by callers that pass only a RedisConfig. The overload taking ip, port, password and timeout
 * builds a RedisConfig and uses the caller's pool config instead. Creation is double-checked: a
 * read without locking comes first, then a second read and an insert under the class lock.
 */
package com.ralvonia.redis.pools;

import com.ralvonia.redis.bean.RedisConfig;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class JedisPoolFactory {

    /**
     * The config of every pool made from a RedisConfig alone.
     */
    static JedisPoolConfig config = new JedisPoolConfig() ;

    static {
        config.setBlockWhenExhausted(true);
        config.setEvictionPolicyClassName("org.apache.commons.pool2.impl.DefaultEvictionPolicy");

        config.setJmxEnabled(true);
        config.setJmxNamePrefix("pool");
        config.setLifo(true);
        // Each pool holds at most 8 connections; with blockWhenExhausted and maxWaitMillis -1, a
        // ninth borrower waits with no time limit until one is returned.
        config.setMaxIdle(8);
        config.setMaxTotal(8);
        config.setMaxWaitMillis(-1L);
        config.setMinEvictableIdleTimeMillis(1800000L);
        config.setMinIdle(0);
        config.setNumTestsPerEvictionRun(3);
        config.setSoftMinEvictableIdleTimeMillis(1800000L);
        config.setTestOnBorrow(false);
        config.setTestWhileIdle(false);
        // A negative interval means the evictor never runs, so the idle-time and tests-per-run
        // settings above have no effect.
        config.setTimeBetweenEvictionRunsMillis(-1L);
    }

    /**
     * Lookups depend on RedisConfig's equals and hashCode to match equal targets.
     */
    private static final ConcurrentMap<RedisConfig, JedisPool> POOLS = new ConcurrentHashMap<>(32);

    public static JedisPool getJedisPool(String ip, int port, String password, int timeout, JedisPoolConfig poolConfig) {
        return getJedisPool(new RedisConfig(ip, port, password, timeout), poolConfig);
    }

    public static JedisPool getJedisPool(RedisConfig redisConfig) {
        return getJedisPool(redisConfig, config);
    }

    /**
     * Returns the cached pool for redisConfig, or creates one with poolConfig and caches it; a null
     * config throws.
     */
    private static JedisPool getJedisPool(RedisConfig redisConfig, JedisPoolConfig poolConfig) {
        Objects.requireNonNull(redisConfig);
        JedisPool jedisPool = POOLS.get(redisConfig);
        JedisPool pool;
        if(jedisPool == null){
            synchronized (JedisPoolFactory.class){
                // Read again under the lock, because another thread may have inserted a pool
                // between the first get and entering synchronized.
                pool = POOLS.get(redisConfig);
                if(pool == null) {
                    pool = new JedisPool(poolConfig, redisConfig.getIp(),
                            redisConfig.getPort(), redisConfig.getTimeout(),
                            redisConfig.getPassword());
                    POOLS.put(redisConfig, pool);
                }
            }
            return pool;
        }
        return jedisPool;
    }
}
