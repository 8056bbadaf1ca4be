#!/bin/bash
# Starts MariaDB on 127.0.0.1:3306 for the SAGE export (installs nothing: mariadb-server must be
# there), creates the database "sage" and the user "viewer" that ExportMatrixWidget uses, and
# loads sage.sql. Runs as root without systemd. Run it again to reload the data into the running
# server. The data folder is $SAGE_DB_DIR, by default /tmp/sage-mariadb.
set -e
cd "$(dirname "$0")"
DATA=${SAGE_DB_DIR:-/tmp/sage-mariadb}
SOCK=$DATA/mariadb.sock
if ! mariadb-admin --socket="$SOCK" ping >/dev/null 2>&1; then
  if [ ! -d "$DATA/mysql" ]; then
    mkdir -p "$DATA"
    mariadb-install-db --user=root --datadir="$DATA" >"$DATA/install.log" 2>&1
  fi
  nohup mariadbd --user=root --datadir="$DATA" --socket="$SOCK" --pid-file="$DATA/mariadb.pid" \
    --bind-address=127.0.0.1 --port=3306 --log-error="$DATA/error.log" >/dev/null 2>&1 &
  for i in $(seq 60); do
    mariadb-admin --socket="$SOCK" ping >/dev/null 2>&1 && break
    sleep 1
  done
  mariadb-admin --socket="$SOCK" ping >/dev/null || { tail "$DATA/error.log"; exit 1; }
fi
mariadb --socket="$SOCK" -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS sage;
CREATE USER IF NOT EXISTS 'viewer'@'localhost' IDENTIFIED BY '<password>';
CREATE USER IF NOT EXISTS 'viewer'@'%' IDENTIFIED BY '<password>';
GRANT SELECT ON sage.* TO 'viewer'@'localhost';
GRANT SELECT ON sage.* TO 'viewer'@'%';
SQL
mariadb --socket="$SOCK" -uroot sage < sage.sql
echo "SAGE database ready on 127.0.0.1:3306"
