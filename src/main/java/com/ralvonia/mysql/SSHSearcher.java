/*
 * Looks up one invite code in MySQL through an SSH port forward. search opens the forward with the
 * Consts settings and connects by JDBC to localhost on the forwarded port. It runs a parameterized
 * query on mp and orgId and returns the code column of the first row. The connection and then the
 * SSH session are closed in finally, and the method returns an empty string when no row matches or
 * any exception is caught.
 */
package com.ralvonia.mysql;

import com.ralvonia.redis.utils.SSHUtils;
import com.jcraft.jsch.Session;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SSHSearcher {

    public static String search(String mp, int orgId) throws SQLException {
        Session session = SSHUtils.doForwardingPort(Consts.sshUserName, Consts.ip, Consts.sshPassword, Consts.port, Consts.mysqlHost, Consts.mysqlPort);
        java.sql.Connection connection = null;
        try {
            // Targets localhost on mysqlPort, the same port handed to doForwardingPort above, so the
            // query needs that session to be open.
            String URL = "jdbc:mysql://localhost:" + Consts.mysqlPort + "/ralvonia?serverTimezone=UTC&" +
                    "characterEncoding=utf8&useUnicode=true&useSSL=true";
            try {
                Class.forName("com.mysql.jdbc.Driver");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            connection = DriverManager.getConnection(URL, Consts.userName, Consts.password);
            PreparedStatement preparedStatement = connection.prepareStatement("select code from u_user_org_invite_join where mp=? and orgId=?");
            preparedStatement.setString(1, mp);
            preparedStatement.setInt(2, orgId);
            ResultSet resultSet = preparedStatement.executeQuery();
            // Only the first matching row is read; any further rows are ignored.
            if(resultSet.next()){
                return resultSet.getString(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // connection stays null if getConnection threw, and close can itself throw
            // SQLException out of search.
            if (connection != null) {
                connection.close();
            }
            SSHUtils.closeSession(session);
        }
        // Reached when no row matched or an exception was caught and printed.
        return "";
    }

    public static void main(String[] args) throws SQLException {
        System.out.println(search("18800000000", 10013));
    }
}
