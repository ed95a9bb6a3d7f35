package com.ralvonia.mysql;

/**
 * Settings read by SSHSearcher; mysqlPort is passed to doForwardingPort and is also the localhost port
 * in its JDBC URL.
 */
public class Consts {
    // ssh服务器地址
    final static String ip = System.getProperty("ssh.ip", "203.0.113.10");
    // ssh端口
    final static int port = 40010;
    // mysql用户名
    final static String userName = "hb";
    // mysql密码
    final static String password = "<mysql-password>";
    // ssh用户名
    final static String sshUserName = "root";
    // mysql地址
    final static String mysqlHost = System.getProperty("mysql.host", "192.168.0.6");
    // ssh密码
    final static String sshPassword = "<ssh-password>";
    // mysql端口
    final static int mysqlPort = 5721; // mysql服务端口
}
