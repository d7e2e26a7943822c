/*
 * Exercises DataFeatures: tilt angles, the eight feature arrays and their variance window, and
 * per-sample motion codes built from schedules, code arrays or the guide and criteria files. Codes
 * are compared after flooring; rest is 0, flexion is 2, extension is -3, and change is 100.
 */
package WeltaLor;

import java.io.File;
import java.util.List;
import org.junit.Test;
import static org.junit.Assert.*;

public class DataFeaturesTest {
    static final String GUIDE = "src/test/resources/guide.txt";
    static final String CRITERIA = "src/test/resources/criteria.txt";

    DataFeatures df = new DataFeatures();

    /**
     * Codes can carry a fraction above their whole value, as in later rest cycles, so the tests
     * compare floors.
     */
    static double[] floors(List codes) {
        double[] f = new double[codes.size()];
        for (int i = 0; i < f.length; i++) f[i] = Math.floor((Double) codes.get(i));
        return f;
    }

    @Test
    public void angleAndFeatures() {
        assertArrayEquals(new double[]{0, 0, 0}, df.getAngle(new double[]{0, 0, 9.8}), 1e-9);
        assertArrayEquals(new double[]{90, 0, 90}, df.getAngle(new double[]{9.8, 0, 0}), 1e-9);

        // Features 0 and 1 match the offsets of rows 1 and 2 from row 0, and feature 2 starts with
        // the 45-degree tilt of {1, 0, 1}.
        double[][] acc = {{0, 0, 1}, {1, 0, 1}, {1, 0, 3}};
        double[][] angV = {{5, 0, 0}, {7, 0, 0}, {8, 0, 0}};
        List f = df.getFeatures(acc, angV, 10);
        assertEquals(8, f.size());
        assertArrayEquals(new double[]{1, 0, 0}, ((double[][]) f.get(0))[0], 1e-9);
        assertArrayEquals(new double[]{1, 0, 2}, ((double[][]) f.get(0))[1], 1e-9);
        assertArrayEquals(new double[]{3, 0, 0}, ((double[][]) f.get(1))[1], 1e-9);
        assertArrayEquals(new double[]{45, 0, 45}, ((double[][]) f.get(2))[0], 1e-9);
        assertArrayEquals(new double[]{10, 0, 0}, ((double[][]) f.get(3))[0], 1e-9);
        assertArrayEquals(new double[]{10, 0, 0}, ((double[][]) f.get(4))[1], 1e-9);
        assertArrayEquals(new double[]{450, 0, 450}, ((double[][]) f.get(5))[0], 1e-9);
    }

    @Test
    public void sigReadsTheWholeWindow() {
        double[][] ones = new double[200][];
        for (int i = 0; i < 200; i++) ones[i] = new double[]{1, 1, 1};
        // A constant window has zero spread, so both overloads give a 2-by-3 array of zeros.
        assertArrayEquals(new double[2][3], df.getSig(ones, 2));
        assertArrayEquals(new double[2][3], df.getSig(ones, 2, 100));
    }

    @Test
    public void featuresAt50HzUseWindowsOf50Rows() {
        // angular velocity offsets run 1..50 in the first window: variance (50*50-1)/12
        double[][] acc = new double[100][];
        double[][] angV = new double[100][];
        List raw = new java.util.ArrayList();
        for (int i = 0; i < 100; i++) {
            acc[i] = new double[]{0, 0, 1};
            angV[i] = new double[]{i, 0, 0};
            raw.add(new double[]{0, 0, 1, i, 0, 0, 0, 0, 0});
        }
        // Offsets 1 to 50 have variance (2500 - 1) / 12 = 208.25; the nine-column list form, with
        // acceleration then angular velocity, must agree.
        double[] first = {208.25, 0, 0};
        assertArrayEquals(first, ((double[][]) df.getFeatures(acc, angV, 50).get(7))[0], 1e-9);
        assertArrayEquals(first, ((double[][]) df.getFeatures(raw, 50).get(7))[0], 1e-9);
    }

    @Test
    public void codeMarksThePhasesOfACycle() {
        // at 100 Hz: rest 0-2 s, flexion 2-6 s, rest 6-8 s, extension 8-12 s, 0.2 s transitions
        double[] code = df.getCode("shoulder", "flexion", 0.01, 1);
        assertEquals(1221, code.length);
        assertEquals(0, Math.floor(code[100]), 0);
        assertEquals(100, Math.floor(code[200]), 0);
        assertEquals(2, Math.floor(code[400]), 0);
        assertEquals(100, Math.floor(code[600]), 0);
        assertEquals(0, Math.floor(code[700]), 0);
        assertEquals(-3, Math.floor(code[1000]), 0);
        assertEquals(100, Math.floor(code[1200]), 0);
        assertArrayEquals(new double[1221], df.getCode("elbow", "flexion", 0.01, 1), 0);
        assertArrayEquals(new double[1221], df.getCode("shoulder", "abduction", 0.01, 1), 0);
    }

    @Test
    public void codeMarksRestInLaterCycles() {
        double[] code = df.getCode("shoulder", "flexion", 0.01, 2);
        assertTrue(code[1300] > 0 && code[1300] < 1);
    }

    @Test
    public void motionCodeInAllFourForms() {
        // edges of error = Hz/5 samples get code 1; a segment starts at its schedule value
        List c = df.getMotionCode(10, 1, new int[]{0, 1, 3}, new int[]{2, -3});
        double[] expected = new double[30];
        for (int i = 0; i < 30; i++) expected[i] = i < 10 ? (i >= 2 && i <= 8 ? 2 : 1) : (i >= 12 && i <= 28 ? -3 : 1);
        assertArrayEquals(expected, floors(c), 0);

        // The seconds-pair form marks no edges: 0-0.5 s gives 5 rows of 0 and 0.5-1.5 s gives 10
        // rows of 2, repeated for 2 cycles.
        c = df.getMotionCode(10, 2, new double[][]{{0, 0.5}, {0.5, 1.5}}, new int[]{0, 2});
        assertArrayEquals(new double[]{0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2}, floors(c), 0);

        // criteria: 3 cycles of ext 1.5 s, rest 1.5 s, flex 1 s
        c = df.getMotionCode(2, GUIDE, CRITERIA);
        double[] cycle = {-3, -3, -3, 0, 0, 0, 2, 2};
        double[] three = new double[24];
        for (int i = 0; i < 24; i++) three[i] = cycle[i % 8];
        assertArrayEquals(three, floors(c), 0);

        // At 1 Hz only the first row of each segment takes code 1.
        c = df.getMotionCode(1, new int[]{0, 3, 5}, new int[]{2, -3});
        assertArrayEquals(new double[]{1, 2, 2, 1, -3}, floors(c), 0);
    }

    @Test
    public void motionCycleCodes() {
        int[] schedule = {0, 2, 4, 6};
        // Case and a trailing dot are ignored; an unknown name gets 100 here but -999 in the
        // guide-file form below.
        List fixed = df.getMotionCycle(new String[]{"Rest", "flex.", "EXT.", "jump"}, schedule);
        assertArrayEquals(new int[]{0, 2, -3, 100}, (int[]) fixed.get(0));

        // The list holds the cycle count, the codes, names and schedule of one cycle, and the
        // criteria's motion codes; a missing criteria file gives an empty list.
        List files = df.getMotionCycle(GUIDE, CRITERIA);
        assertEquals(3, files.get(0));
        assertArrayEquals(new int[]{0, 100, 2, -3}, (int[]) files.get(1));
        assertArrayEquals(new String[]{"rest", "change", "flex", "ext"}, (String[]) files.get(2));
        assertArrayEquals(new double[][]{{0, 1.5}, {1.5, 3}, {3, 4}}, (double[][]) files.get(3));
        assertArrayEquals(new int[]{-3, 0, 2}, (int[]) files.get(4));
        assertTrue(df.getMotionCycle(GUIDE, "missing.txt").isEmpty());

        List guide = df.getMotionCycle(new String[]{"FLEX", "jump"}, schedule, new File(GUIDE));
        assertArrayEquals(new int[]{2, -999}, (int[]) guide.get(0));
    }

    @Test
    public void motionCycleFillsBothRestAndChange() {
        // Even a lone rest makes the guide form list both rest and change with their codes.
        List guide = df.getMotionCycle(new String[]{"rest"}, new int[]{0, 2}, new File(GUIDE));
        assertArrayEquals(new String[]{"rest|0", "change|100"}, (String[]) guide.get(1));
    }
}
