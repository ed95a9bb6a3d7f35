/*
 * Holds three hand-run entry points for Redis and SSH. main writes one key through a direct Jedis
 * and reads it back. main3 does the same through a pooled OperatorSelector on database 4 and then
 * returns the Jedis to the pool. main2 only opens an SSH session authenticated by a private key.
 * Only main is a JVM entry point; the other two must be called explicitly.
 */
package com.ralvonia.redis;

import com.ralvonia.redis.operates.RedisOperates;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.IOException;

import redis.clients.jedis.Jedis;

public class App 
{
    public static void main3(String[] args) {
        RedisOperates.OperatorSelector connection = RedisOperates.newConnection(System.getProperty("redis.ip", "192.168.1.254"), "<redis-password>", 6380, 1000);
        RedisOperates.StringOperator stringOperator = connection.stringOperator(4);
        stringOperator.setKeyVal("13300000000", "123456@bird");
        String value = stringOperator.getOneByKey("13300000000");
        System.out.println(value);
        stringOperator.close();
    }

    public static void main(String[] args) throws IOException, JSchException {
        // The no-argument Jedis targets the library's default local host and port.
        Jedis jedis = new Jedis();
        jedis.auth("<redis-password>");
        jedis.set("13300000000", "123456@bird");
        String value = jedis.get("13300000000");
        System.out.println(value );
    }

    public static void main2(String[] args) throws JSchException, IOException {
        JSch jSch = new JSch();
        String privateKeyPath = System.getProperty("ssh.key", "C:\\Users\\devuser\\.ssh\\id_rsa");
        jSch.addIdentity(privateKeyPath);


        String username = "root";
        String host = System.getProperty("ssh.host", "203.0.113.20");

        Session session = jSch.getSession(username, host, 22);
        // With StrictHostKeyChecking off, connect proceeds even for a host missing from
        // known_hosts.
        session.setConfig("StrictHostKeyChecking", "no");
        session.connect();
        
        
    }
}
