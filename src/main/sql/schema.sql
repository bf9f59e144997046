-- MySQL (MariaDB) schema of My Faculty. Database and user: see src/main/res/values/strings.xml (MySql_DB_*).
-- Load with: mysql myfaculty < src/main/sql/schema.sql

-- finance
DROP TABLE IF EXISTS FinanceMain;
CREATE TABLE FinanceMain (
    FinanceMainID INT AUTO_INCREMENT PRIMARY KEY,
    groupkeystudentkey VARCHAR(255),
    groupkey VARCHAR(255),
    studentkey VARCHAR(255),
    studentname VARCHAR(255),
    AmountFixed INT,
    Mode VARCHAR(255),
    ModeRefrence VARCHAR(255),
    Status VARCHAR(255),
    FinalStatus VARCHAR(255) DEFAULT 'Pending',
    LastUpdatedBy VARCHAR(255),
    LastUpdatedDateTime VARCHAR(255),
    DateCreated DATE,
    DueDate DATE,
    ChequeDate DATE,
    BankName VARCHAR(255),
    ChequeNo VARCHAR(255),
    PaidByMode VARCHAR(255),
    ReceivedOn DATE,
    AmountChequeDDWithKey VARCHAR(255),
    GroupCreatorKey VARCHAR(255),
    AccountCreditDate DATE,
    InternalDDChequeID INT,
    KEY (groupkeystudentkey),
    KEY (groupkey)
);
DROP TABLE IF EXISTS FinanceDossier;
CREATE TABLE FinanceDossier (
    id INT AUTO_INCREMENT PRIMARY KEY,
    Date DATE,
    UpdatedBy VARCHAR(255),
    details TEXT,
    FinanceMainID INT,
    KEY (FinanceMainID)
);
DROP TABLE IF EXISTS ChequeBounced;
CREATE TABLE ChequeBounced (
    id INT AUTO_INCREMENT PRIMARY KEY,
    DateBounced DATE,
    FinanceMainID INT,
    StudentName VARCHAR(255),
    BatchName VARCHAR(255),
    ChequeNo VARCHAR(255),
    BounceDetails TEXT,
    LastUpdatedBy VARCHAR(255),
    groupkey VARCHAR(255),
    ReplacementStatus VARCHAR(255) DEFAULT NULL,
    DateReplaced DATE,
    Replacementdetails TEXT,
    KEY (FinanceMainID),
    KEY (groupkey)
);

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
-- Attendance rows are written by JoinedStudentListNew (one per student and day); its INSERTs leave explanation and BackUp unset, so they start as 'NA' and 'no'.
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
DROP TABLE IF EXISTS ProjectList;
CREATE TABLE ProjectList (
  id INT AUTO_INCREMENT PRIMARY KEY,
  groupkey VARCHAR(255),
  `date` VARCHAR(255),
  taskdetails TEXT,
  ProjectId VARCHAR(255),
  INDEX (groupkey)
);
DROP TABLE IF EXISTS ProjectDetails;
CREATE TABLE ProjectDetails (
  id INT AUTO_INCREMENT PRIMARY KEY,
  groupkeystudentkey VARCHAR(255),
  `date` VARCHAR(255),
  groupkey VARCHAR(255),
  projectid VARCHAR(255),
  taskdetails TEXT,
  studentname VARCHAR(255),
  studentkey VARCHAR(255),
  status VARCHAR(255) NOT NULL DEFAULT 'Pending',
  CompletionDate VARCHAR(255),
  INDEX (projectid),
  INDEX (groupkeystudentkey)
);
DROP TABLE IF EXISTS AcademicInteractionDetails;
CREATE TABLE AcademicInteractionDetails (
  id INT AUTO_INCREMENT PRIMARY KEY,
  groupkeystudentkey VARCHAR(255),
  groupkey VARCHAR(255),
  `Date` VARCHAR(255),
  status VARCHAR(255),
  details TEXT,
  punishment TEXT,
  ReviewStatus VARCHAR(255),
  studentname VARCHAR(255),
  INDEX (groupkeystudentkey),
  INDEX (groupkey)
);
DROP TABLE IF EXISTS joinedListAndAcademicInteractionCount;
CREATE TABLE joinedListAndAcademicInteractionCount (
  groupkeystudentkey VARCHAR(255) PRIMARY KEY,
  studentname VARCHAR(255),
  groupkey VARCHAR(255),
  total INT NOT NULL DEFAULT 0,
  answered INT NOT NULL DEFAULT 0,
  unanswered INT NOT NULL DEFAULT 0,
  ReviewPending INT NOT NULL DEFAULT 0,
  NoOfJoinAttempt INT NOT NULL DEFAULT 0,
  INDEX (groupkey)
);

-- tests and tasks
-- One row per question of a test (TaskAllotmentTestQuiz); key G+T+qn. challangednos counts the challenges of the question,
-- challenged is 1 once it has been challenged.
DROP TABLE IF EXISTS testanswerkey;
CREATE TABLE testanswerkey (
  groupkeytaskkeyqn VARCHAR(255) NOT NULL PRIMARY KEY,
  groupkeytaskkey VARCHAR(255) NOT NULL,
  qn VARCHAR(255),
  ans VARCHAR(255),
  plus VARCHAR(255),
  minus VARCHAR(255),
  challangednos INT NOT NULL DEFAULT 0,
  challenged INT NOT NULL DEFAULT 0,
  KEY (groupkeytaskkey)
);

-- One submitted task per student (TaskSubmissionTestQuiz, TaskSubmission); key S+G+T, a second insert only counts
-- NoOfTimesSubmittedByError. totalmarks is the marks obtained as a number, the ranking column.
DROP TABLE IF EXISTS taskdetails;
CREATE TABLE taskdetails (
  studentkeygroupkeytaskkey VARCHAR(255) NOT NULL PRIMARY KEY,
  tasktype VARCHAR(255),
  chaptername VARCHAR(255),
  timeallotted VARCHAR(255),
  timetaken VARCHAR(255),
  totalquestions VARCHAR(255),
  attemptedquestions VARCHAR(255),
  submissionremark TEXT,
  submittedon VARCHAR(255),
  taskkey VARCHAR(255),
  groupkey VARCHAR(255),
  studentkey VARCHAR(255),
  taskkeygroupkey VARCHAR(255),
  studentkeygroupkey VARCHAR(255),
  studentkeytaskkey VARCHAR(255),
  taskgivenon VARCHAR(255),
  taskdueon VARCHAR(255),
  namestu VARCHAR(255),
  wrongque VARCHAR(255),
  marks VARCHAR(255),
  correctquestions VARCHAR(255),
  totalmarks INT NOT NULL DEFAULT 0,
  marksobtained VARCHAR(255),
  maxmarks VARCHAR(255),
  NoOfTimesSubmittedByError INT NOT NULL DEFAULT 0,
  KEY (taskkeygroupkey),
  KEY (studentkeygroupkey)
);

-- Each challenge a student raises on one question (ChallengeAns); many per question.
DROP TABLE IF EXISTS challanged;
CREATE TABLE challanged (
  id INT AUTO_INCREMENT PRIMARY KEY,
  groupkeytaskkeyqn VARCHAR(255) NOT NULL,
  suggestedans VARCHAR(255),
  explanation TEXT,
  challengedby VARCHAR(255),
  KEY (groupkeytaskkeyqn)
);

-- The review state of one challenged question; key G+T+qn. challengestatus is 'pending', 'Challenge Rejected',
-- 'Bonous Question' or the accepted text; reviewedcount rises with each review.
DROP TABLE IF EXISTS Challangedcount;
CREATE TABLE Challangedcount (
  groupkeytaskkeyqn VARCHAR(255) NOT NULL PRIMARY KEY,
  qn VARCHAR(255),
  challengestatus VARCHAR(255) NOT NULL DEFAULT 'pending',
  details TEXT,
  updatedans VARCHAR(255),
  reviewedcount INT NOT NULL DEFAULT 0
);
