/*
 * End-to-end tests of App's three entry points against a local Redis, a backend Redis on port 6380
 * and an SSH server, with hosts and the key path read from system properties. Each test deletes
 * the key first, so a passing assertion shows the value came from this run.
 */
package com.ralvonia.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import redis.clients.jedis.Jedis;

public class AppTest {
    private static final String PASSWORD = "<redis-password>";
    private static final String KEY = "13300000000";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mainPrintsTheValueReadBackFromTheLocalRedis() throws Exception {
        try (Jedis jedis = new Jedis()) {
            jedis.auth(PASSWORD);
            jedis.del(KEY);
        }
        // System.out is swapped for a buffer to capture what main prints, and it is restored in
        // finally so later tests print normally even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            App.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("123456@bird", printed.toString().trim());
    }

    @Test
    public void main3LeavesTheValueInDatabase4OfTheBackendRedis() {
        // This client selects database 4 before main3 runs, so its get reads the database main3 is
        // expected to write.
        try (Jedis jedis = new Jedis(System.getProperty("redis.ip"), 6380)) {
            jedis.auth(PASSWORD);
            jedis.select(4);
            jedis.del(KEY);
            App.main3(new String[0]);
            assertEquals("123456@bird", jedis.get(KEY));
        }
    }

    @Test
    public void main2LogsInWithTheKeyAndFailsWithAnUnknownOne() throws Exception {
        App.main2(new String[0]);

        String known = System.getProperty("ssh.key");
        File unknown = new File(folder.getRoot(), "unknown_rsa");
        // A freshly generated key cannot be known to the server, so logging in with it must fail.
        KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048).writePrivateKey(unknown.getPath());
        System.setProperty("ssh.key", unknown.getPath());
        try {
            assertThrows(JSchException.class, () -> App.main2(new String[0]));
        } finally {
            // Restoring the property lets other tests in the same JVM use the working key again.
            System.setProperty("ssh.key", known);
        }
    }
}
