/*
 * Checks that a tipping fuzzy system gives the same output at X however FISEngine gets it: from
 * parameter arrays with index-form or text rules, from a .fis file, from a file parsed into
 * getters and rebuilt, and from files written by createFISFile. The static arrays describe two
 * inputs, each with three triangular terms on [0, 10], and one output with three terms on [0, 25].
 * tipper turns these arrays into variables, and fileOutput evaluates an engine built from a file
 * at X. An engine needs its variables before setFuzzyLogic, and both before getFIOutput.
 */
package BrareVo;

import com.fuzzylite.term.Constant;
import com.fuzzylite.term.Rectangle;
import com.fuzzylite.term.Trapezoid;
import com.fuzzylite.term.Triangle;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.*;

public class FISEngineTest {
    // the food/service tipper of FISEngine.main
    static final String[] IN = {"food", "service"};
    /**
     * Row i names the terms of IN[i], and PARAM[i][j] holds the three triangle points of term j,
     * so TRI peaks at 0, 5 and 10.
     */
    static final String[][] TERMS = {{"FEW", "REGULAR", "FULL"}, {"POOR", "NORMAL", "GOOD"}};
    static final double[][] RANGE = {{0, 10}, {0, 10}};
    static final double[][] TRI = {{0, 0, 5}, {0, 5, 10}, {5, 10, 10}};
    static final double[][][] PARAM = {TRI, TRI};
    static final String[] OTERMS = {"CHEAP", "AVERAGE", "GENEROUS"};
    static final double[] ORANGE = {0, 25};
    static final double[][] OTRI = {{0, 0, 13}, {0, 13, 25}, {13, 25, 25}};
    /**
     * Each row is the food coefficient, the service coefficient and a constant; the constants
     * match the constant-output test, so at X each linear rule sits 0.85 below its constant.
     */
    static final double[][] LINEAR = {{0.5, -0.5, 4.25}, {0.5, -0.5, 12.6667}, {0.5, -0.5, 21.0833}};
    /**
     * Each rule gives a 1-based term index per input (0 leaves the input out, a minus sign negates
     * it), then the output term, the weight in brackets, and after the colon 1 for and or 2 for
     * or, as indexRulesBecomeRuleText shows.
     */
    static final String[] INDEX_RULES = {"1 1, 1 (1) : 2", "0 2, 2 (1) : 2", "3 3, 3 (1) : 2"};
    static final String[] MAMDANI = {"Minimum", "Maximum", "Minimum", "Maximum", "Centroid"};
    /**
     * At food 5.5, REGULAR is 0.9 and FULL is 0.1; at service 7.2, NORMAL is 0.56 and GOOD is
     * 0.44; so the three rules fire at 0, 0.56 and max(0.1, 0.44) = 0.44.
     */
    static final double[] X = {5.5, 7.2};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static double fileOutput(String name) {
        return new FISEngine(new File(name)).getFIOutput(X);
    }

    /**
     * Leaves the engine without rules, so callers must call setFuzzyLogic before evaluating it.
     */
    static FISEngine tipper(String outType, double[][] outParam) {
        FISEngine fis = new FISEngine("tipper");
        fis.setInputVariable(IN[0], "trimf", RANGE[0], TERMS[0], PARAM[0]);
        fis.setInputVariable(IN[1], "trimf", RANGE[1], TERMS[1], PARAM[1]);
        fis.setOutputVariable("tips", outType, ORANGE, OTERMS, outParam);
        return fis;
    }

    @Test
    public void mamdaniFromParametersMatchesTheFile() {
        FISEngine fis = tipper("trimf", OTRI);
        fis.setFuzzyLogic(fis.getFuzzyRules(INDEX_RULES, IN, TERMS, "tips", OTERMS));
        double expected = fileOutput("tipping_mamdani.fis");
        assertEquals(13.72, expected, 0.01);
        assertEquals(expected, fis.getFIOutput(X), 1e-9);
        // An evaluation at (1, 1) comes in between, so the last check holds only if runFIS feeds X
        // in again and leaves tips in the engine.
        fis.getFIOutput(new double[]{1, 1});
        fis.runFIS(IN, "tips", X);
        assertEquals(expected, fis.getEngine().getOutputValue("tips"), 1e-9);
    }

    @Test
    public void sugenoIsTheWeightedAverageOfTheRules() {
        // rule strengths 0, 0.56 and 0.44; the linear terms add 0.5*5.5 - 0.5*7.2 = -0.85
        String[] rules = new FISEngine().getFuzzyRules(INDEX_RULES, IN, TERMS, "tips", OTERMS);
        // The strengths add to 1, so the weighted average is the plain sum 7.0934 + 9.2767 =
        // 16.3700, and the zero-strength first rule adds nothing.
        FISEngine constant = tipper("constant", new double[][]{{4.25}, {12.6667}, {21.0833}});
        constant.setFuzzyLogic(rules, "Minimum", "Maximum");
        assertEquals(0.56 * 12.6667 + 0.44 * 21.0833, constant.getFIOutput(X), 1e-6);
        // Every linear rule output is its constant minus 0.85, and since the weights sum to 1 the
        // result is 16.37 - 0.85 = 15.52.
        FISEngine linear = tipper("linear", LINEAR);
        linear.setFuzzyLogic(rules, "Minimum", "Maximum");
        assertEquals(0.56 * 12.6667 + 0.44 * 21.0833 - 0.85, linear.getFIOutput(X), 1e-6);
    }

    @Test
    public void indexRulesBecomeRuleText() {
        String[] rules = new FISEngine().getFuzzyRules(
                new String[]{"1 1, 1 (1) : 1", "1 1, 1 (1) : 2", "0 2, 2 (1) : 1", "-1 3, 3 (0.5) : 1"},
                IN, TERMS, "tips", OTERMS);
        assertArrayEquals(new String[]{
            "if food is FEW and service is POOR then tips is CHEAP",
            "if food is FEW or service is POOR then tips is CHEAP",
            "if service is NORMAL then tips is AVERAGE",
            "if food is not FEW and service is GOOD then tips is GENEROUS with 0.5"}, rules);
    }

    @Test
    public void importedFileIsParsedAndRebuilt() {
        double expected = fileOutput("tipping_mamdani.fis");
        FISEngine set = new FISEngine();
        set.setFIEngine(new File("tipping_mamdani.fis"));
        assertEquals(expected, set.getFIOutput(X), 0);

        // What the file holds must come back through the getters as arrays equal to the hand-built
        // ones, with term types named Triangle rather than trimf.
        FISEngine fis = new FISEngine("tipping_mamdani.fis", "rebuilt");
        String[] tri = {"Triangle", "Triangle", "Triangle"};
        assertArrayEquals(IN, fis.getInputVariableName());
        assertArrayEquals(TERMS, fis.getInputVariableTerm());
        assertArrayEquals(new String[][]{tri, tri}, fis.getInputTermType());
        assertArrayEquals(RANGE, fis.getInputTermRange());
        assertArrayEquals(PARAM, fis.getInputTermParam());
        assertEquals("tips", fis.getOutputVariableName());
        assertArrayEquals(OTERMS, fis.getOutputVariableTerm());
        assertArrayEquals(tri, fis.getOutputTermType());
        assertArrayEquals(ORANGE, fis.getOutputTermRange(), 0);
        assertArrayEquals(OTRI, fis.getOutputTermParam());
        assertArrayEquals(MAMDANI, fis.getLogicMethod());
        assertEquals("if food is FEW or service is POOR then tips is CHEAP",
                fis.getFuzzyRules()[0].replaceAll("\\s+", " "));
        assertEquals(3, fis.getFuzzyRules().length);

        // Feeds the Triangle type names back in, so the setters must accept them as well as trimf.
        for (int i = 0; i < IN.length; i++) {
            fis.setInputVariable(IN[i], fis.getInputTermType()[i], RANGE[i], TERMS[i], PARAM[i]);
        }
        fis.setOutputVariable("tips", fis.getOutputTermType(), ORANGE, OTERMS, OTRI);
        fis.setFuzzyLogic(fis.getFuzzyRules(), fis.getLogicMethod());
        assertEquals(expected, fis.getFIOutput(X), 1e-9);
    }

    @Test
    public void createdFilesImportToTheSameOutput() {
        // createFISFile appends .fis to the given name, as the later fileOutput call shows.
        String indexName = new File(tmp.getRoot(), "index").getPath();
        FISEngine index = new FISEngine();
        index.createFISFile(indexName, IN, TERMS, "trimf", RANGE, PARAM,
                "tips", OTERMS, "trimf", ORANGE, OTRI, INDEX_RULES, MAMDANI);
        assertEquals(index.getFIOutput(X), fileOutput(indexName + ".fis"), 1e-9);

        String textName = new File(tmp.getRoot(), "text").getPath();
        String[] tri = {"trimf", "trimf", "trimf"};
        FISEngine text = new FISEngine();
        // The text form takes one type per term, rule sentences and a five-method array, and its
        // linear output must reach 15.52.
        text.createFISFile(textName, IN, TERMS, new String[][]{tri, tri}, RANGE, PARAM,
                "tips", OTERMS, new String[]{"linear", "linear", "linear"}, ORANGE, LINEAR,
                index.getFuzzyRules(INDEX_RULES, IN, TERMS, "tips", OTERMS),
                new String[]{"Minimum", "Maximum", "AlgebraicProduct", "AlgebraicSum", "WeightedAverage"});
        assertEquals(15.52, text.getFIOutput(X), 1e-4);
        assertEquals(text.getFIOutput(X), fileOutput(textName + ".fis"), 1e-4);
    }

    @Test
    public void membershipTypeChoosesTheTermClass() {
        FISEngine fis = new FISEngine();
        String[] one = {"A"};
        // Only the type string differs among the first three inputs: trimf gives Triangle, trapmf
        // gives Trapezoid and rectmf gives Rectangle, while rectmf on the output gives Constant.
        fis.setInputVariable("tri", "trimf", RANGE[0], one, new double[][]{{0, 5, 10}});
        fis.setInputVariable("trap", "trapmf", RANGE[0], one, new double[][]{{0, 2, 8, 10}});
        fis.setInputVariable("other", "rectmf", RANGE[0], one, new double[][]{{0, 10}});
        fis.setOutputVariable("out", "rectmf", ORANGE, one, new double[][]{{3}});
        assertTrue(fis.getEngine().getInputVariable("tri").getTerm(0) instanceof Triangle);
        assertTrue(fis.getEngine().getInputVariable("trap").getTerm(0) instanceof Trapezoid);
        assertTrue(fis.getEngine().getInputVariable("other").getTerm(0) instanceof Rectangle);
        assertTrue(fis.getEngine().getOutputVariable("out").getTerm(0) instanceof Constant);
        // A rule that names a term its variable lacks must end in a RuntimeException.
        try {
            fis.setFuzzyLogic(new String[]{"if tri is MISSING then out is A"});
            fail("a rule naming a missing term was accepted");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void mainTipsMatchTheInCodeSugeno() {
        String out = FISMotionTest.run("", () -> FISEngine.main(new String[0]));
        String sugeno = value(out, "tips_su output: ");
        assertEquals(sugeno, value(out, "Tip1: "));
        assertEquals(sugeno, value(out, "Tip2: "));
    }

    /**
     * Returns the first run of non-space characters after the label, and fails with the label as
     * message when the label is absent; callers compare these as strings, so the printed
     * formatting must match exactly.
     */
    static String value(String out, String label) {
        Matcher m = Pattern.compile(Pattern.quote(label) + "(\\S+)").matcher(out);
        assertTrue(label, m.find());
        return m.group(1);
    }
}
