package instrument;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import utils.MelnerixCRC16;

/**
 * Stands in for the PV tester (the I-U curve instrument) at the far end of the Bluetooth serial
 * link: it reads commands ending in "\r" and answers them as the app's protocol expects, every
 * answer ending in "SER\r". It keeps a 20-slot module memory and computes each measurement packet
 * from the stored module and the serial/parallel counts.
 */
public class InstrumentEmulator {

    public static final int MEMORY_SLOTS = 20;
    static final String END = "SER\r";
    // Points per curve in a measurement packet
    static final int POINTS = 60;

    /** A PV module as the instrument stores it, in the order of the module packet. */
    public static final class Module {
        public final String name;
        public final double pnom, eff, noct, umpp, impp, isc, voc;
        /** Temperature coefficients: alpha in A/°C, beta in V/°C, gamma in %/°C. */
        public final double alpha, beta, gamma;
        public final double rs;

        public Module(String name, double pnom, double eff, double noct, double umpp, double impp,
                      double isc, double voc, double alpha, double beta, double gamma, double rs) {
            this.name = name;
            this.pnom = pnom;
            this.eff = eff;
            this.noct = noct;
            this.umpp = umpp;
            this.impp = impp;
            this.isc = isc;
            this.voc = voc;
            this.alpha = alpha;
            this.beta = beta;
            this.gamma = gamma;
            this.rs = rs;
        }

        // alpha in A/°C in the module packet, in mA/°C with an "m" in the measurement packet
        String toPacketFields(boolean alphaInMilli) {
            return name + ";" + num(pnom, 2) + ";" + num(eff, 2) + "%;" + num(noct, 2) + ";" + num(umpp, 3) + ";"
                    + num(impp, 3) + ";" + num(isc, 3) + ";" + num(voc, 3) + ";"
                    + (alphaInMilli ? num(alpha * 1000, 3) + "m" : num(alpha, 6)) + ";"
                    + num(beta, 4) + ";" + num(gamma, 4) + ";" + num(rs, 4) + ";";
        }
    }

    private final Module[] memory = new Module[MEMORY_SLOTS];
    private final Random random = new Random();
    private String lastMeasurement;
    private int uploadPosition = -1;

    public InstrumentEmulator() {
        memory[0] = new Module("PV-250 Poly", 250, 15.4, 45, 30.6, 8.17, 8.75, 37.6, 0.0045, -0.125, -0.44, 0.35);
        memory[1] = new Module("PV-300 Mono", 300, 18.3, 44, 32.5, 9.23, 9.78, 39.8, 0.0043, -0.119, -0.39, 0.30);
        memory[2] = new Module("PV-100 Thin", 100, 9.6, 47, 70.2, 1.42, 1.63, 89.5, 0.0011, -0.250, -0.26, 2.10);
        lastMeasurement = measure(memory[0], 1, 1);
    }

    /** Answers the commands read from in until it ends; the link is then closed. */
    public void serve(InputStream in, OutputStream out) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\r') {
                String answer;
                try {
                    answer = answer(line.toString());
                } catch (RuntimeException e) {
                    // a malformed command gets no answer
                    answer = null;
                }
                line.setLength(0);
                if (answer != null) {
                    out.write(answer.getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
            } else if (b != '\n') {
                line.append((char) b);
            }
        }
    }

    /** The answer to one command line (without its "\r"), or null when it has none. */
    public synchronized String answer(String line) {
        String[] f = line.split(";");
        switch (f[0]) {
            case "MNM":
                return count() + ";" + END;
            case "MM1": {
                Module m = filled(Integer.parseInt(f[1].trim()));
                return m == null ? END : "M;" + m.toPacketFields(false) + END;
            }
            case "MCP":
                // A new copy of the list replaces the whole memory.
                Arrays.fill(memory, null);
                return END;
            case "MAM":
                // The module line follows; positions are 1-based slots.
                uploadPosition = Integer.parseInt(f[1].trim()) - 1;
                return null;
            case "M":
                if (uploadPosition >= 0 && uploadPosition < MEMORY_SLOTS && f.length >= 13)
                    memory[uploadPosition] = parseModule(f);
                uploadPosition = -1;
                return END;
            case "MAU":
                return END;
            case "START_IV": {
                // START_IV;<serial>;<parallel>;<position>; with the position counted from 0 in the
                // list that MNM/MM1 give.
                Module m = filled(Integer.parseInt(f[3].trim()) + 1);
                if (m == null)
                    return END;
                lastMeasurement = measure(m, Integer.parseInt(f[1].trim()), Integer.parseInt(f[2].trim()));
                return lastMeasurement + END;
            }
            case "MRC":
                return lastMeasurement + END;
            default:
                return null;
        }
    }

    private int count() {
        int n = 0;
        for (Module m : memory)
            if (m != null)
                n++;
        return n;
    }

    // The k-th filled slot, k from 1
    private Module filled(int k) {
        for (Module m : memory)
            if (m != null && --k == 0)
                return m;
        return null;
    }

    private static Module parseModule(String[] f) {
        double[] v = new double[11];
        for (int i = 0; i < 11; i++) {
            String s = f[i + 2].trim();
            if (s.contains("%"))
                v[i] = Double.parseDouble(s.replace("%", ""));
            else if (s.contains("m"))
                v[i] = Double.parseDouble(s.replace("m", "")) / 1000;
            else
                v[i] = Double.parseDouble(s);
        }
        return new Module(f[1], v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10]);
    }

    // Today's sun and a module that gives 96 to 100 % of its rating
    private String measure(Module m, int serial, int parallel) {
        double irradiance = 850 + 150 * random.nextDouble();
        double ambient = 18 + 10 * random.nextDouble();
        double cell = ambient + (m.noct - 20) / 800 * irradiance;
        double performance = 0.96 + 0.04 * random.nextDouble();
        return measurementPacket(m, serial, parallel, irradiance, cell, performance, Calendar.getInstance());
    }

    /**
     * A measurement packet (AUTO, date, version and data lines, without the closing "SER\r") for a
     * module measured as serial x parallel modules at the given irradiance (W/m2) and cell
     * temperature (°C); performance scales the module's currents (1 = as rated).
     */
    public static String measurementPacket(Module m, int serial, int parallel, double irradiance,
                                           double cellTemperature, double performance, Calendar time) {
        double dT = cellTemperature - 25;
        double g = irradiance / 1000;
        // STC curve of the module as measured, then translated to the measuring conditions
        double iscS = m.isc * performance, imppS = m.impp * performance;
        double iscM = iscS * g + m.alpha * dT;
        double imppM = imppS * g + m.alpha * dT * m.impp / m.isc;
        double vocM = m.voc + m.beta * dT + 0.03 * m.voc * Math.log(g);
        double umppM = m.umpp + m.beta * dT * m.umpp / m.voc + 0.03 * m.umpp * Math.log(g);

        double[] u = new double[POINTS], i = new double[POINTS], uS = new double[POINTS], iS = new double[POINTS];
        // From open circuit down to short circuit
        for (int k = 0; k < POINTS; k++) {
            double x = (double) (POINTS - 1 - k) / (POINTS - 1);
            u[k] = serial * vocM * x;
            i[k] = parallel * current(vocM * x, iscM, imppM, vocM, umppM);
            uS[k] = serial * m.voc * x;
            iS[k] = parallel * current(m.voc * x, iscS, imppS, m.voc, m.umpp);
        }
        double[] mpp = mpp(iscM, imppM, vocM, umppM);
        double[] mppS = mpp(iscS, imppS, m.voc, m.umpp);
        double tAmbient = cellTemperature - (m.noct - 20) / 800 * irradiance;
        int irrMin = 500;
        double uocStc = serial * m.voc;
        boolean uocWarning = Math.abs(serial * (vocM - m.beta * dT) - uocStc) > 0.05 * uocStc;
        int warning = (uocWarning ? 1 : 0) + (irradiance < irrMin ? 2 : 0);

        StringBuilder d = new StringBuilder("F;1;5;0;");
        // Measured values: Uoc, Isc, Umpp, Impp, Pmpp (STC, then as measured), sensors
        d.append(num(uocStc, 2)).append(';').append(num(serial * vocM, 2)).append(';');
        d.append(num(parallel * iscS, 3)).append(';').append(num(parallel * iscM, 3)).append(';');
        d.append(num(serial * mppS[0], 2)).append(';').append(num(serial * mpp[0], 2)).append(';');
        d.append(num(parallel * mppS[1], 3)).append(';').append(num(parallel * mpp[1], 3)).append(';');
        d.append(num(serial * parallel * mppS[0] * mppS[1], 1)).append(';');
        d.append(num(serial * parallel * mpp[0] * mpp[1], 1)).append(';');
        d.append(num(cellTemperature, 1)).append(';').append(num(tAmbient, 1)).append(';');
        d.append(num(irradiance, 0)).append(';').append(num(cellTemperature, 1)).append(';');
        // Panel: the stored module
        d.append(m.toPacketFields(true));
        // Settings: IEC 60891, poly-Si reference cell, Tcell sensor, minimum irradiance, counts,
        // then three settings the app does not read
        d.append("2;2;2;").append(irrMin).append(';').append(serial).append(';').append(parallel).append(";0;0;0;");
        d.append(POINTS).append(';');
        for (double[] series : new double[][]{u, i, uS, iS})
            for (double v : series)
                d.append(num(v, 3)).append(';');
        for (int k = 0; k < POINTS; k++)
            d.append(num(u[k] * i[k], 2)).append(';');
        for (int k = 0; k < POINTS; k++)
            d.append(num(uS[k] * iS[k], 2)).append(';');
        d.append(warning).append(';');

        String date = String.format(Locale.US, "D;%02d;%02d;%04d;%02d;%02d;", time.get(Calendar.DAY_OF_MONTH),
                time.get(Calendar.MONTH) + 1, time.get(Calendar.YEAR), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        return "AUTO\r" + withCrc(date) + "\rV;3\r" + withCrc(d.toString()) + "\r";
    }

    // The CRC covers the line up to its last ';'
    private static String withCrc(String line) {
        return line + "!" + new MelnerixCRC16(line.substring(0, line.length() - 1)).toHexString();
    }

    // Module current at voltage v (explicit single-diode approximation through Isc, MPP and Voc)
    private static double current(double v, double isc, double impp, double voc, double umpp) {
        double c2 = (umpp / voc - 1) / Math.log(1 - impp / isc);
        double c1 = (1 - impp / isc) * Math.exp(-umpp / (c2 * voc));
        return Math.max(0, isc * (1 - c1 * (Math.exp(v / (c2 * voc)) - 1)));
    }

    // {U, I} of the curve's maximum power point
    private static double[] mpp(double isc, double impp, double voc, double umpp) {
        double[] best = {0, 0};
        for (int k = 0; k <= 2000; k++) {
            double v = voc * k / 2000, c = current(v, isc, impp, voc, umpp);
            if (v * c > best[0] * best[1])
                best = new double[]{v, c};
        }
        return best;
    }

    static String num(double v, int decimals) {
        return new java.math.BigDecimal(v).setScale(decimals, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
