/*
 * Exercises RedisOperates and JedisPoolFactory: reads through an SSH tunnel, pooled clients on the
 * local default server, database selection on the backend, and pool sharing. Direct Jedis clients
 * from backend() prepare and check data without going through the code under test. Hosts come from
 * system properties, so the tests need a reachable backend and SSH server.
 */
package com.ralvonia.redis.operates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ralvonia.redis.bean.RedisConfig;
import com.ralvonia.redis.bean.SSHRedisConnectConfig;
import com.ralvonia.redis.pools.JedisPoolFactory;

import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPoolConfig;

public class RedisOperatesTest {
    private static final String PASSWORD = "<redis-password>";
    private static final String BACKEND = System.getProperty("redis.ip");

    /**
     * The returned client is already authenticated and on the given database; the caller owns it
     * and must close it.
     */
    private static Jedis backend(int db) {
        Jedis jedis = new Jedis(BACKEND, 6380);
        jedis.auth(PASSWORD);
        jedis.select(db);
        return jedis;
    }

    private static SSHRedisConnectConfig tunnel(String sshPassword) {
        // Only the SSH password varies, so the tests can compare a working tunnel with one whose
        // login fails.
        return new SSHRedisConnectConfig("localhost", 6380, PASSWORD, 2000, "root", System.getProperty("ssh.ip"), sshPassword, 40010);
    }

    @Test
    public void getReadsThroughTheTunnelWithoutQuotes() {
        try (Jedis jedis = backend(2)) {
            jedis.set("tunnel-key", "\"abc\"");
            jedis.del("tunnel-missing");
        }
        // The value is stored with surrounding quotes, and the read must return it without them.
        assertEquals("abc", RedisOperates.get(tunnel("<ssh-password>"), 2, "tunnel-key"));
        assertEquals("NOT EXIST", RedisOperates.get(tunnel("<ssh-password>"), 2, "tunnel-missing"));
        // A failed SSH login gives the same NOT EXIST answer as a missing key, not an exception.
        assertEquals("NOT EXIST", RedisOperates.get(tunnel("wrong"), 2, "tunnel-key"));
    }

    @Test(timeout = 10000)
    public void defaultConnectionSetsAndReadsInDatabase0AndReturnsItsClient() {
        // The pool holds 8 clients, so the ninth borrow waits for ever unless close returned them.
        for (int i = 0; i < 9; i++) {
            try (RedisOperates.StringOperator operator = RedisOperates.getDefaultConnection().stringOperator()) {
                operator.setKeyVal("pooled-key", "local");
                assertEquals("local", operator.getOneByKey("pooled-key", 0));
            }
        }
    }

    @Test
    public void aDatabaseArgumentReachesThatDatabase() {
        RedisOperates.StringOperator operator = RedisOperates.newConnection(BACKEND, PASSWORD, 6380, 1000).stringOperator(3);
        operator.setKeyVal("pooled-key", "three");
        // The third argument sends only this write to database 5; the operator stays on 3, as the
        // next assertion shows.
        operator.setKeyVal("pooled-key", "five", 5);
        assertEquals("three", operator.getOneByKey("pooled-key"));
        try (Jedis jedis = backend(5)) {
            assertEquals("five", jedis.get("pooled-key"));
            jedis.del("pooled-key");
        }
        // The key was deleted through a direct client, so null here shows the operator really
        // reads database 5 and not the value it wrote earlier.
        assertNull(operator.getOneByKey("pooled-key", 5));
        operator.close();
    }

    @Test
    public void equalSettingsShareOnePool() {
        RedisConfig config = new RedisConfig("pool-host", 6390, "secret", 1000);
        // A config object and the same four values passed separately must give the same pool, even
        // with null pool settings.
        assertSame(JedisPoolFactory.getJedisPool(config), JedisPoolFactory.getJedisPool("pool-host", 6390, "secret", 1000, null));
        // Only the timeout differs, and RedisConfig equality includes it, so a distinct pool is
        // expected.
        assertNotSame(JedisPoolFactory.getJedisPool(config), JedisPoolFactory.getJedisPool(new RedisConfig("pool-host", 6390, "secret", 2000)));
        JedisPoolConfig poolConfig = new JedisPoolConfig();
        poolConfig.setMaxTotal(3);
        // A port not used above keeps this from matching an earlier pool, so the passed settings
        // can show in getMaxTotal.
        assertEquals(3, JedisPoolFactory.getJedisPool("pool-host", 6391, "secret", 1000, poolConfig).getMaxTotal());
    }
}
