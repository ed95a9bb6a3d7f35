#!/usr/bin/env bash
# Start script for the stand-in environment of ../shared/JOBS.md, not part of the program: real
# Redis, OpenSSH and MariaDB from Debian's packages, on this machine and in the network namespace
# "backend" that stands for the remote machines the code names. Installs what is missing, starts
# each server only when it is not up yet; its data, keys and logs live in $STATE, out of git.
set -euo pipefail
cd "$(dirname "$0")/.."
STATE=/var/tmp/ralvonia-backend
REDIS_PWD='<redis-password>'
SSH_PWD='<ssh-password>'
MYSQL_PWD='<mysql-password>'
NS="ip netns exec backend"

up() { timeout 1 bash -c "</dev/tcp/$1/$2" 2>/dev/null; }
wait_up() { for _ in $(seq 60); do up "$1" "$2" && return; sleep 0.5; done; echo "no server at $1:$2" >&2; exit 1; }

PACKAGES="redis-server mariadb-server openssh-server openssl iproute2"
dpkg -s $PACKAGES >/dev/null 2>&1 || {
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $PACKAGES >/dev/null
}
mkdir -p "$STATE" /run/sshd

# Redis on this machine (App.main, RedisConfig.DEFAULT_CONFIG).
up 127.0.0.1 6379 || redis-server --bind 127.0.0.1 --port 6379 --requirepass "$REDIS_PWD" --daemonize yes \
    --dir "$STATE" --dbfilename local.rdb --logfile "$STATE/redis-local.log"

# The backend host: namespace, veth pair, its own loopback.
[ -e /run/netns/backend ] || ip netns add backend
ip -n backend link set lo up
if ! ip link show veth-main >/dev/null 2>&1; then
    ip -n backend link del veth-backend 2>/dev/null || true
    ip link add veth-main type veth peer name veth-backend netns backend
fi
ip addr replace 10.231.0.1/24 dev veth-main
ip link set veth-main up
ip -n backend addr replace 10.231.0.2/24 dev veth-backend
ip -n backend link set veth-backend up

# OpenSSH on 40010 and 22: root by password (its own shadow, bound over /etc/shadow by ip netns exec) or by key.
[ -f "$STATE/id_rsa" ] || ssh-keygen -q -t rsa -m PEM -N '' -f "$STATE/id_rsa"
[ -f "$STATE/host_key" ] || ssh-keygen -q -t rsa -N '' -f "$STATE/host_key"
cp "$STATE/id_rsa.pub" "$STATE/authorized_keys"
mkdir -p /etc/netns/backend
awk -F: -v OFS=: -v hash="$(openssl passwd -6 "$SSH_PWD")" '$1 == "root" { $2 = hash } 1' /etc/shadow > /etc/netns/backend/shadow
chmod 640 /etc/netns/backend/shadow
cat > "$STATE/sshd_config" <<CONF
Port 40010
Port 22
HostKey $STATE/host_key
AuthorizedKeysFile $STATE/authorized_keys
PidFile $STATE/sshd.pid
UsePAM no
PermitRootLogin yes
PasswordAuthentication yes
StrictModes no
AllowTcpForwarding yes
CONF
up 10.231.0.2 40010 || $NS /usr/sbin/sshd -f "$STATE/sshd_config" -E "$STATE/sshd.log"

# Redis on 6380, on all the backend's addresses.
up 10.231.0.2 6380 || $NS redis-server --bind 0.0.0.0 --protected-mode no --port 6380 --requirepass "$REDIS_PWD" \
    --daemonize yes --dir "$STATE" --dbfilename backend.rdb --logfile "$STATE/redis-backend.log"

# MariaDB on 5721 with TLS, since SSHSearcher's URL asks for useSSL=true.
[ -f "$STATE/mysql-cert.pem" ] || openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=backend \
    -keyout "$STATE/mysql-key.pem" -out "$STATE/mysql-cert.pem" 2>/dev/null
[ -d "$STATE/mysql" ] || mariadb-install-db --no-defaults --user=root --datadir="$STATE/mysql" >"$STATE/mysql-install.log"
SOCKET="$STATE/mysql.sock"
if ! up 10.231.0.2 5721; then
    $NS setsid mariadbd --no-defaults --user=root --datadir="$STATE/mysql" --port=5721 --bind-address=0.0.0.0 \
        --socket="$SOCKET" --pid-file="$STATE/mysql.pid" --log-error="$STATE/mysql.log" \
        --ssl-cert="$STATE/mysql-cert.pem" --ssl-key="$STATE/mysql-key.pem" </dev/null >/dev/null 2>&1 &
    wait_up 10.231.0.2 5721
fi
mariadb --no-defaults --socket="$SOCKET" -uroot <<SQL
DROP USER IF EXISTS ''@'localhost', ''@'$HOSTNAME';
CREATE DATABASE IF NOT EXISTS ralvonia;
CREATE USER IF NOT EXISTS 'hb'@'%' IDENTIFIED BY '$MYSQL_PWD';
GRANT SELECT, INSERT, DELETE ON ralvonia.* TO 'hb'@'%';
SQL
mariadb --no-defaults --socket="$SOCKET" -uroot ralvonia < src/main/resources/schema.sql

wait_up 127.0.0.1 6379
wait_up 10.231.0.2 40010
wait_up 10.231.0.2 6380
echo "servers up; ssh.key=$STATE/id_rsa"
