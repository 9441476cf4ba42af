-- Schema of the two module databases in src/main/assets (SQLite; the .mp3 suffix is only the
-- asset's name). Build each from this file and its data file:
--   cat schema.sql public_data.sql | sqlite3 ../assets/PublicPvDb.sqlite.mp3
--   cat schema.sql private_data.sql | sqlite3 ../assets/PrivatePvDb.sqlite.mp3
-- Column names are GeneralObject's and Supplier's field names, which SQLiteContextAndroid and
-- SQLiteContextAndroidPrivate read by reflection. GeneralObject.toDataBaseInsertString also
-- writes LOG_NAME and _isDirty, so those columns exist too.
-- ClearTables deletes from sqlite_sequence, so both tables use AUTOINCREMENT.
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE Suppliers (
  Id INTEGER PRIMARY KEY AUTOINCREMENT,
  Supplier TEXT,
  Notes TEXT
);
CREATE TABLE GeneralObjects (
  Id INTEGER PRIMARY KEY AUTOINCREMENT,
  LOG_NAME TEXT,
  _isDirty INTEGER,
  ID_x0020_Module INTEGER,
  Nominal_x0020_power REAL,
  NOCT REAL,
  Vmpp_x0020_1000 REAL,
  Impp_x0020_1000 REAL,
  Voc REAL,
  Isc REAL,
  Current_x0020_coefficient REAL,
  Voltage_x0020_coefficient REAL,
  Power_x0020_coefficient REAL,
  Serial_x0020_Resistance REAL,
  Pos_x0020_Power_x0020_tolerance REAL,
  Neg_x0020_Power_x0020_tolerance REAL,
  Module_x0020_type TEXT,
  ModuleShortName TEXT,
  Supplier TEXT,
  SupplierId INTEGER,
  InstrumentPositionId INTEGER,
  Cell_x0020_type TEXT,
  Number_x0020_of_x0020_cells INTEGER,
  Max_x0020_system_x0020_voltage_x0020_EU REAL
);
