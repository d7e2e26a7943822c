package BrareVo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.*;

public class FISMotionTest {
    // The test FIS predicts its first input, so check.txt states each prediction in column 0.
    // check.txt: rest 0.5 (rows 0-19), flex 2.5 (20-39), hold 4.5 (40-59), ext -2.5 (60-79);
    // misses: row 5 predicts 3.0, row 45 predicts 0.0; near misses: row 10 is 1.2, row 30 is 3.2.
    static final String FIS = "src/test/resources/ident_fis_flex_ext.fis";
    static final String CHECK = "src/test/resources/check.txt";
    static final String[] IDS = {"rest", "flex", "hold", "ext"};
    /**
     * One range per entry of IDS, in the same order.
     */
    static final double[][] RANGES = {{0, 1}, {2, 3}, {4, 5}, {-3, -2}};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit builds a new instance per test, so each test gets a fresh FISMotion.
     */
    FISMotion motion = new FISMotion(new File(FIS));

    public static String run(String input, Runnable job) {
        PrintStream out = System.out;
        InputStream in = System.in;
        // Output is buffered, and the previous streams come back in finally even when job throws.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        // getBytes and toString both use the default charset, so the round trip matches.
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        try {
            job.run();
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        // Read only after the streams are restored.
        return buf.toString();
    }

    @Test
    public void getMotionPredictsEveryNthRow() {
        List rows = new ArrayList();
        for (int i = 0; i < 5; i++) rows.add(new double[]{i, 0});
        // Every second of five rows gives rows 0, 2 and 4, and the FIS predicts column 0.
        assertEquals("[0.0, 2.0, 4.0]", motion.getMotion(FIS, rows, 2).toString());
    }

    @Test
    public void acceptanceRate1InAllFourForms() throws Exception {
        // fixed bands with 0.5 slack: [m1, m2, r1, r2, overall]; only rows 5 and 45 miss
        assertArrayEquals(new double[]{1, 1, 0.95, 0.95, 78 / 80.0}, motion.getMotionCheck(CHECK), 1e-9);
        // getMotion() keeps the predictions of the last check.
        assertEquals(3.0, motion.getMotion()[5], 1e-9);
        // the same slack through ids and ranges, in their order
        assertArrayEquals(new double[]{0.95, 1, 0.95, 1, 78 / 80.0},
                motion.getMotionCheck(CHECK, IDS, RANGES), 1e-9);
        // strict ranges; rows 18-22, 38-42 and 58-62 lie in switch windows and are skipped;
        // a tolerance of 2 falls back to 0.1
        double[] strict = {16 / 18.0, 14 / 15.0, 14 / 15.0, 1, 61 / 80.0};
        assertArrayEquals(strict, motion.getMotionCheck(CHECK, IDS, RANGES, 2.0), 1e-9);
        assertArrayEquals(strict, motion.getMotionCheck(CHECK, IDS, RANGES, 0.1), 1e-9);
        // switch windows credit the pair of motions; the rows at 20, 40 and 60 miss
        File log = tmp.newFile("log.txt");
        motion.setLogFile(log.getPath());
        // The double[] form takes switch windows into account and logs to the file set above.
        assertArrayEquals(new double[]{0.9, 0.9, 0.9, 0.95, 73 / 80.0},
                motion.getMotionCheck(CHECK, IDS, RANGES, new double[]{0.1}), 1e-9);
        List<String> lines = Files.readAllLines(log.toPath());
        // One header line, one line per switch window, then one line per row.
        assertEquals(1 + 3 + 80, lines.size());
        // Each window line reads start~switch~end.
        assertEquals("18~20~22", lines.get(1));
        // Row lines start with the row index and its code.
        assertTrue(lines.get(4).startsWith("0:0("));
        // without hold its rows match no range: they miss, outside the windows as in them
        assertArrayEquals(new double[]{0.9, 0.9, 0.95, 55 / 80.0}, motion.getMotionCheck(CHECK,
                new String[]{"rest", "flex", "ext"}, new double[][]{{0, 1}, {2, 3}, {-3, -2}}, new double[]{0.1}), 1e-9);
        assertTrue(Files.readAllLines(log.toPath()).get(4 + 42).startsWith("42:999\t!!!!"));
        // an unreadable file gives zeros
        assertArrayEquals(new double[5], motion.getMotionCheck("missing.txt"), 0);
    }

    @Test
    public void getMotionCheck2WithoutRangesGivesOneRowPerSegment() {
        // Four segments, one per motion band of check.txt; column 3 holds each segment's code.
        double[][] c2 = motion.getMotionCheck2(CHECK);
        assertEquals(4, c2.length);
        double[] codes = new double[4];
        for (int i = 0; i < 4; i++) codes[i] = c2[i][3];
        assertArrayEquals(new double[]{30, 10, 40, 20}, codes, 0);
        assertEquals(2 / 3.0, c2[0][0], 1e-9);
    }

    @Test
    public void getMotionCheck2WithoutRangesTakesMoreThanTwentySegments() throws Exception {
        // 22 segments of 10 rows, rest and flex by turns
        StringBuilder rows = new StringBuilder();
        for (int k = 0; k < 220; k++) {
            // Integer division: rows 0-9 are 0.5 (rest), 10-19 are 2.5 (flex), and so on, so the
            // last segment, 21, is flex.
            double v = k / 10 % 2 == 0 ? 0.5 : 2.5;
            rows.append(v).append("\t0\t").append(v).append("\n");
        }
        File file = tmp.newFile("segments.txt");
        Files.write(file.toPath(), rows.toString().getBytes());
        double[][] c2 = motion.getMotionCheck2(file.getPath());
        assertEquals(22, c2.length);
        assertEquals(30, c2[0][3], 0);
        // Segment 21 is flex: all three rates are 1 and its code is 10.
        assertArrayEquals(new double[]{1, 1, 1, 10}, c2[21], 1e-9);
    }

    @Test
    public void acceptanceRate2AndGrades() {
        // windows of 3 rows round the quarter points; row 5 misses in rest, row 45 in hold
        double[][] c2 = motion.getMotionCheck2(CHECK, IDS, RANGES);
        // Columns: three rates, the motion code (0 rest, 2 flex, 4 hold), the mean of the rates
        // (2/3, 1, 1 give 8/9) and the grade.
        assertArrayEquals(new double[]{2 / 3.0, 1, 1, 0, 8 / 9.0, 1}, c2[0], 1e-9);
        assertArrayEquals(new double[]{1, 1, 1, 2, 1, 1}, c2[1], 1e-9);
        // getMotionGrade returns the table of the last getMotionCheck2 call; row 2 is hold.
        assertArrayEquals(new double[]{2 / 3.0, 1, 1, 4, 8 / 9.0, 1}, motion.getMotionGrade()[2], 1e-9);
        // no slack: rows 10 and 30 miss too, and rest falls to grade 2
        double[][] strict = motion.getMotionCheck2(CHECK, IDS, RANGES, 0.3);
        assertArrayEquals(new double[]{2 / 3.0, 2 / 3.0, 1, 0, 7 / 9.0, 2}, strict[0], 1e-9);
        double[][] grade = motion.getMotionGrade();
        // setMotionCheck2 must leave the same grades as getMotionCheck2 with the same arguments.
        motion.setMotionCheck2(CHECK, IDS, RANGES, 0.3);
        assertArrayEquals(grade, motion.getMotionGrade());
        // the comment's rule: 0.9, 0.85 and 0.5 average 0.75, reaching 0.6 twice: grade 2;
        // an average under 0.2 gives grade 0
        String[][] g = motion.getMotionGrade(new double[][]{{0.9, 0.85, 0.5, 0, 0, 0}, {0.1, 0.1, 0.1, 2, 0, 0}},
                new String[]{"rest", "flex"}, new double[][]{{0, 1}, {2, 3}});
        assertEquals("0", g[0][0]);
        // Column 1 holds the grade and column 5 the average rate.
        assertEquals("2", g[0][1]);
        assertEquals(0.75, Double.parseDouble(g[0][5]), 1e-9);
        assertEquals("0", g[1][1]);
    }

    @Test
    public void parseMotionIDReadsGuideAndCriteria() {
        motion.parseMotionID("src/test/resources/guide.txt", "src/test/resources/criteria.txt");
        assertArrayEquals(new String[]{"ext", "rest", "flex"}, motion.getMotionID());
        assertArrayEquals(new double[][]{{-3, -2}, {0, 1}, {2, 3}}, motion.getMotionRange());
        assertArrayEquals(new double[][]{{0, 1.5}, {1.5, 3}, {3, 4}}, motion.getMotionSchedule());
        assertEquals(3, motion.getMotionCycle());
        // A missing guide leaves all three tables null.
        motion.parseMotionID("missing.txt", "src/test/resources/criteria.txt");
        assertNull(motion.getMotionID());
        assertNull(motion.getMotionRange());
        assertNull(motion.getMotionSchedule());
    }

    @Test
    public void motionSwitchIndexOfTheCommentsExample() {
        double[] mot = new double[400];
        for (int i = 0; i < 400; i++) mot[i] = i < 100 ? 0.5 : i < 250 ? 2.5 : 4.5;
        // Each window is {switch row, start, end}.
        assertArrayEquals(new int[][]{{100, 90, 115}, {250, 235, 265}},
                motion.getMotionSwitchIndex(mot, new double[]{0.1}));
        // a single switch ends at the data end; no switch gives no window
        for (int i = 250; i < 400; i++) mot[i] = 2.5;
        // Without the second switch, the window at 100 ends at 130 instead of 115.
        assertArrayEquals(new int[][]{{100, 90, 130}}, motion.getMotionSwitchIndex(mot, new double[]{0.1}));
        assertEquals(0, motion.getMotionSwitchIndex(new double[]{0.5, 0.5}, new double[]{0.1}).length);
    }

    @Test
    public void checkMotionReadsNamesFromStandardInput() {
        // rest rows are left out; rows 30 and 45 miss
        String out = run(FIS + "\n" + CHECK + "\n", () -> new FISMotion().checkMotion());
        // Standard input supplies the FIS path, then the check file, one per line; 60 is the 80
        // rows less the 20 rest rows.
        assertTrue(out, out.contains("Total_Rec: 58 / 60 = "));
    }

    @Test
    public void mainPrintsAGradeRowForEveryMotion() {
        String out = run("", () -> FISMotion.main(new String[0]));
        // Only the table after this heading is checked: its heading line, then one row per motion.
        String table = out.substring(out.indexOf("grade <= 3 is accepted"));
        String[] rows = table.split("\\R");
        assertEquals(5, rows.length);
        String[] codes = {"0", "2", "4", "-3"};
        for (int i = 0; i < 4; i++) {
            // Each row starts with the motion code: rest 0, flex 2, hold 4, ext -3.
            assertTrue(rows[i + 1], rows[i + 1].startsWith(codes[i] + "\t"));
        }
        // No rate or grade may print as NaN.
        assertFalse(out.contains("NaN"));
    }
}
