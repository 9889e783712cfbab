-- KCR database: login and group masters, and the visit records application.
-- psql -h 127.0.0.1 -U postgres -d kcr -f 001_part/src/main/sql/kcr.sql
DROP TABLE IF EXISTS EtsuranCommentTbl, HoumonTbl, KokyakuMst, KcrLoginMaster, KcrGroupMaster;

CREATE TABLE KcrGroupMaster (
  GroupId        varchar(32) PRIMARY KEY,
  CreateDate     varchar(19),
  UpdateDate     varchar(19),
  Descriptor     varchar(255),
  TopMenuNo      integer,
  Remark         varchar(255),
  PropertyInt1   integer, PropertyInt2 integer, PropertyInt3 integer, PropertyInt4 integer, PropertyInt5 integer,
  PropertySChar1 varchar(32), PropertySChar2 varchar(32), PropertySChar3 varchar(32),
  PropertySChar4 varchar(32), PropertySChar5 varchar(32),
  PropertyMChar1 varchar(255), PropertyMChar2 varchar(255),
  PropertyLChar1 text, PropertyLChar2 text,
  PropertyReal1  double precision, PropertyReal2 double precision
);

CREATE TABLE KcrLoginMaster (
  LoginId        varchar(32) PRIMARY KEY,
  Password       varchar(64),
  GroupId        varchar(32),
  CreateDate     varchar(19),
  UpdateDate     varchar(19),
  Descriptor     varchar(255),
  TopMenuNo      integer,
  Remark         varchar(255),
  PropertyInt1   integer, PropertyInt2 integer, PropertyInt3 integer, PropertyInt4 integer, PropertyInt5 integer,
  PropertySChar1 varchar(32), PropertySChar2 varchar(32), PropertySChar3 varchar(32),
  PropertySChar4 varchar(32), PropertySChar5 varchar(32),
  PropertyMChar1 varchar(255), PropertyMChar2 varchar(255),
  PropertyLChar1 text, PropertyLChar2 text,
  PropertyReal1  double precision, PropertyReal2 double precision
);

-- seed: group "admin", login "admin" with password "admin" (pswdenc admin)
INSERT INTO KcrGroupMaster (GroupId, CreateDate, UpdateDate, Descriptor, TopMenuNo)
  VALUES ('admin', '2026/01/01 00:00:00', '2026/01/01 00:00:00', 'Administrators', 0);
INSERT INTO KcrLoginMaster (LoginId, Password, GroupId, CreateDate, UpdateDate, Descriptor, TopMenuNo)
  VALUES ('admin', '0DPiKuNIrrVmD8IUCuw1hQxNqZc=', 'admin', '2026/01/01 00:00:00', '2026/01/01 00:00:00', 'Administrator', 1);

-- visit records application (003_part Visit*): customers, visits, and the visits' title and comment rows
CREATE TABLE KokyakuMst (
  KokyakuCode     varchar(10) PRIMARY KEY,
  RecCreate       varchar(19),
  RecUpdate       varchar(19),
  UpdateSyain     varchar(32),
  KokyakuName     varchar(80),
  KokyakuNameKana varchar(40),
  Address         varchar(100),
  Tel             varchar(20)
);

CREATE TABLE HoumonTbl (
  RecKey          varchar(17) PRIMARY KEY,
  RecCreate       varchar(19),
  RecUpdate       varchar(19),
  UpdateLoginId   varchar(32),
  UpdateSyain     varchar(32),
  Title           varchar(80),
  KokyakuCode     varchar(10),
  KokyakuBusyo    varchar(40),
  KokyakuTantou   varchar(20),
  HoumonType      varchar(10),
  JdoType         varchar(10),
  HoumonBi        varchar(19),
  HoumonSyain     varchar(32),
  HoumonSyainBuka varchar(40),
  HoumonEtc       varchar(80),
  KisouBi         varchar(19),
  KisouSyain      varchar(32),
  HoumonMemo      text,
  EtsuranKbn      varchar(10),
  EtsuranSyain1   varchar(32), EtsuranSyain2 varchar(32), EtsuranSyain3 varchar(32),
  EtsuranSyain4   varchar(32), EtsuranSyain5 varchar(32),
  EtsuranRireki   text
);

CREATE TABLE EtsuranCommentTbl (
  RecKey          varchar(17) PRIMARY KEY,
  RecCreate       varchar(19),
  RecUpdate       varchar(19),
  UpdateLoginId   varchar(32),
  UpdateSyain     varchar(32),
  HoumonTblKey    varchar(17),
  CommentKbn      integer,
  Indent          integer,
  SyainCode       varchar(32),
  SyainName       varchar(255),
  Title           varchar(80),
  KokyakuName     varchar(80),
  HoumonComment   text
);
