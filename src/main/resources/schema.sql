-- The table SSHSearcher queries, in database ralvonia.
CREATE TABLE IF NOT EXISTS u_user_org_invite_join (
    mp VARCHAR(20) NOT NULL,
    orgId INT NOT NULL,
    code VARCHAR(64) NOT NULL
);
