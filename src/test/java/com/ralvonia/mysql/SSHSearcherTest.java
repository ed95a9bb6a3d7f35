/*
 * Tests SSHSearcher.search against a live database: rows are written straight over JDBC, then
 * looked up through the class under test. The cleanup runs both before and after each test, so
 * rows left by an aborted run and rows from this run never affect the next one.
 */
package com.ralvonia.mysql;

import static org.junit.Assert.assertEquals;

import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SSHSearcherTest {
    /**
     * Every row this test writes carries this mp, so the cleanup deletes only the test's own rows.
     */
    private static final String MP = "18800000001";

    private void update(String sql, Object... values) throws Exception {
        // Straight to the backend's MariaDB, which listens on the same host as its SSH server.
        String url = "jdbc:mysql://" + Consts.ip + ":" + Consts.mysqlPort + "/ralvonia";
        try (java.sql.Connection connection = DriverManager.getConnection(url, Consts.userName, Consts.password);
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameter indexes start at 1, hence i + 1.
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    @Before
    @After
    public void deleteOwnRows() throws Exception {
        update("delete from u_user_org_invite_join where mp=?", MP);
    }

    @Test
    public void searchFindsTheCodeThroughTheTunnelAndEmptyWithoutARow() throws Exception {
        update("insert into u_user_org_invite_join (mp, orgId, code) values (?, ?, ?)", MP, 10013, "INVITE-1");
        assertEquals("INVITE-1", SSHSearcher.search(MP, 10013));
        // An orgId with no matching row yields the empty string, not null.
        assertEquals("", SSHSearcher.search(MP, 10014));
    }
}
