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
