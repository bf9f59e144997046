-- MySQL (MariaDB) schema of My Faculty. Database and user: see src/main/res/values/strings.xml (MySql_DB_*).
-- Load with: mysql myfaculty < src/main/sql/schema.sql

-- finance

-- complaints

-- attendance and reports

-- projects and interactions

-- tests and tasks
