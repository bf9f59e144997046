-- MySQL (MariaDB) schema of My Faculty. Database and user: see src/main/res/values/strings.xml (MySql_DB_*).
-- Load with: mysql myfaculty < src/main/sql/schema.sql

-- finance

-- complaints

-- attendance and reports
-- Attendance rows are written by JoinedStudentListNew (one per student and day); explanation and BackUp start unset.
DROP TABLE IF EXISTS Attendance;
CREATE TABLE Attendance (
  groupkeystudentkey VARCHAR(255) NOT NULL,
  Date VARCHAR(255) NOT NULL,
  studentname VARCHAR(255),
  studentkey VARCHAR(255),
  groupname VARCHAR(255),
  groupkey VARCHAR(255),
  attendancestatus VARCHAR(255),
  explanation TEXT NOT NULL DEFAULT 'NA',
  BackUp VARCHAR(255) NOT NULL DEFAULT 'no',
  KEY (groupkeystudentkey, Date),
  KEY (groupkey, Date)
);

DROP TABLE IF EXISTS OtpAttendance;
CREATE TABLE OtpAttendance (
  groupkey VARCHAR(255) NOT NULL,
  Date VARCHAR(255) NOT NULL,
  OTP VARCHAR(255),
  status VARCHAR(255),
  ManualAttendance VARCHAR(255),
  KEY (groupkey, Date)
);

DROP TABLE IF EXISTS StudentReportingStatus;
CREATE TABLE StudentReportingStatus (
  ID INT AUTO_INCREMENT PRIMARY KEY,
  groupkeystudentkey VARCHAR(255),
  Date VARCHAR(255),
  ReportingType VARCHAR(255),
  Details TEXT,
  groupkey VARCHAR(255),
  studentname VARCHAR(255),
  KEY (groupkeystudentkey),
  KEY (groupkey)
);

-- projects and interactions

-- tests and tasks
