-- Module catalogue (invented suppliers and modules).
INSERT INTO Suppliers (Supplier, Notes) VALUES
  ('Sunfield', NULL),
  ('Kestrel PV', NULL),
  ('Lumora Solar', NULL),
  ('Tarnwell Energy', NULL);
-- Coefficients relative, as the module editor reads a database module: current %/K, voltage %/K,
-- power %/K; series resistance in ohm.
INSERT INTO GeneralObjects (ID_x0020_Module, Supplier, SupplierId, Module_x0020_type, ModuleShortName, Nominal_x0020_power, Vmpp_x0020_1000, Impp_x0020_1000, Voc, Isc, NOCT, Current_x0020_coefficient, Voltage_x0020_coefficient, Power_x0020_coefficient, Serial_x0020_Resistance, Pos_x0020_Power_x0020_tolerance, Neg_x0020_Power_x0020_tolerance, Cell_x0020_type, Number_x0020_of_x0020_cells, Max_x0020_system_x0020_voltage_x0020_EU) VALUES
  (1001, 'Sunfield', 1, 'SF-250P', 'SF-250P', 250, 30.5, 8.2, 37.6, 8.75, 45, 0.05, -0.324, -0.42, 0.22, 5, 0, 'Poly', 60, 1000),
  (1002, 'Sunfield', 1, 'SF-300M', 'SF-300M', 300, 32.6, 9.21, 39.9, 9.75, 44, 0.04, -0.291, -0.39, 0.23, 5, 0, 'Mono', 60, 1000),
  (1003, 'Sunfield', 1, 'SF-100M36', 'SF-100M36', 100, 18.2, 5.5, 22.1, 5.9, 46, 0.041, -0.317, -0.4, 0.08, 3, 3, 'Mono', 36, 600),
  (2001, 'Kestrel PV', 2, 'KPV-275P', 'KPV-275P', 275, 31.4, 8.76, 38.3, 9.27, 45, 0.055, -0.311, -0.41, 0.22, 5, 0, 'Poly', 60, 1000),
  (2002, 'Kestrel PV', 2, 'KPV-320M', 'KPV-320M', 320, 33, 9.7, 40.9, 10.35, 43, 0.043, -0.279, -0.37, 0.23, 5, 0, 'Mono', 60, 1000),
  (2003, 'Kestrel PV', 2, 'KPV-370M72', 'KPV-370M72', 370, 39.6, 9.35, 48.1, 9.85, 44, 0.045, -0.289, -0.38, 0.28, 5, 0, 'Mono', 72, 1500),
  (3001, 'Lumora Solar', 3, 'LM-50P', 'LM-50P', 50, 18, 2.78, 22.3, 3, 47, 0.053, -0.336, -0.45, 0.26, 3, 3, 'Poly', 36, 600),
  (3002, 'Lumora Solar', 3, 'LM-200M', 'LM-200M', 200, 36, 5.56, 44.5, 5.95, 46, 0.049, -0.337, -0.45, 0.36, 3, 3, 'Mono', 72, 1000),
  (3003, 'Lumora Solar', 3, 'LM-260P', 'LM-260P', 260, 30.9, 8.42, 37.9, 8.95, 45, 0.056, -0.33, -0.43, 0.22, 5, 0, 'Poly', 60, 1000),
  (4001, 'Tarnwell Energy', 4, 'TW-120TF', 'TW-120TF', 120, 68.2, 1.76, 87.5, 1.96, 45, 0.041, -0.28, -0.29, 1.24, 5, 0, 'CdTe', 154, 1000),
  (4002, 'Tarnwell Energy', 4, 'TW-285M', 'TW-285M', 285, 31.9, 8.94, 39, 9.48, 44, 0.05, -0.3, -0.4, 0.21, 5, 0, 'Mono', 60, 1000),
  (4003, 'Tarnwell Energy', 4, 'TW-400M72', 'TW-400M72', 400, 41.3, 9.69, 49.6, 10.22, 43, 0.045, -0.27, -0.36, 0.2, 5, 0, 'Mono', 72, 1500);
