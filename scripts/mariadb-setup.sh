#!/bin/bash
# Starts MariaDB if it is down, creates the database and user that src/main/res/values/strings.xml names,
# and loads src/main/sql/schema.sql (which drops and recreates the app's tables).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! mysqladmin -uroot status >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
  start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd -- --user=mysql
  for i in $(seq 1 60); do mysqladmin -uroot status >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS myfaculty CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'faculty'@'localhost' IDENTIFIED BY 'faculty';
CREATE USER IF NOT EXISTS 'faculty'@'127.0.0.1' IDENTIFIED BY 'faculty';
GRANT ALL ON myfaculty.* TO 'faculty'@'localhost';
GRANT ALL ON myfaculty.* TO 'faculty'@'127.0.0.1';
SQL
mysql -uroot myfaculty < src/main/sql/schema.sql
