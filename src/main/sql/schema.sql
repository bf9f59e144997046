-- MySQL (MariaDB) schema of My Faculty. Database and user: see src/main/res/values/strings.xml (MySql_DB_*).
-- Load with: mysql myfaculty < src/main/sql/schema.sql

-- finance

-- complaints
DROP TABLE IF EXISTS ComplaintRequestEnquiryParentVisit;
CREATE TABLE ComplaintRequestEnquiryParentVisit (
  ID INT AUTO_INCREMENT PRIMARY KEY,
  DateOfComplaint DATE NOT NULL,
  DateOfClosing DATE NULL,
  ComplaintStatus VARCHAR(20) NOT NULL DEFAULT 'open',
  OTP INT NOT NULL,
  ComplaintType VARCHAR(255) NOT NULL,
  BatchClass VARCHAR(255),
  StudentName VARCHAR(255),
  StudentContact VARCHAR(255),
  StudentEmail VARCHAR(255),
  GuardianNameRelation VARCHAR(255),
  GuardianContact VARCHAR(255),
  Details TEXT,
  groupkey VARCHAR(255) NOT NULL,
  studentkey VARCHAR(255),
  LastUpdateNBy TEXT,
  KEY (groupkey, studentkey),
  KEY (groupkey, ComplaintType, ComplaintStatus)
);

DROP TABLE IF EXISTS ComplaintDossier;
CREATE TABLE ComplaintDossier (
  id INT AUTO_INCREMENT PRIMARY KEY,
  Date DATE NOT NULL,
  UpdatedBy VARCHAR(255),
  details TEXT,
  ComplainMainID INT NOT NULL,
  KEY (ComplainMainID)
);

-- attendance and reports

-- projects and interactions

-- tests and tasks
