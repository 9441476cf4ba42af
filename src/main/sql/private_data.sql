-- Modules saved from the module editor (a few sample rows).
INSERT INTO Suppliers (Supplier, Notes) VALUES
  ('Sunfield', NULL),
  ('Kestrel PV', NULL),
  ('Lumora Solar', NULL),
  ('Tarnwell Energy', NULL);
-- Coefficients: current mA/K, voltage V/K, power %/K; series resistance in ohm.
INSERT INTO GeneralObjects (ID_x0020_Module, Supplier, SupplierId, Module_x0020_type, ModuleShortName, Nominal_x0020_power, Vmpp_x0020_1000, Impp_x0020_1000, Voc, Isc, NOCT, Current_x0020_coefficient, Voltage_x0020_coefficient, Power_x0020_coefficient, Serial_x0020_Resistance, Pos_x0020_Power_x0020_tolerance, Neg_x0020_Power_x0020_tolerance, Cell_x0020_type, Number_x0020_of_x0020_cells, Max_x0020_system_x0020_voltage_x0020_EU) VALUES
  (1001, 'Sunfield', 1, 'SF-250P', 'SF-250P', 250, 30.5, 8.2, 37.6, 8.75, 45, 4.4, -0.122, -0.42, 0.22, 5, 0, 'Poly', 60, 1000),
  (2001, 'Kestrel PV', 2, 'KPV-275P', 'KPV-275P', 275, 31.4, 8.76, 38.3, 9.27, 45, 5.1, -0.119, -0.41, 0.22, 5, 0, 'Poly', 60, 1000),
  (3001, 'Lumora Solar', 3, 'LM-50P', 'LM-50P', 50, 18, 2.78, 22.3, 3, 47, 1.6, -0.075, -0.45, 0.26, 3, 3, 'Poly', 36, 600),
  (4002, 'Tarnwell Energy', 4, 'TW-285M', 'TW-285M', 285, 31.9, 8.94, 39, 9.48, 44, 4.7, -0.117, -0.4, 0.21, 5, 0, 'Mono', 60, 1000);
