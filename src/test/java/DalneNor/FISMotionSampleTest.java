/*
 * Runs Recognition on the test FIS, a user CSV and the guide and criteria files with standard
 * output captured. It must return one id[low,high] line per criteria motion, in criteria order,
 * and print each row's prediction.
 */
package DalneNor;

import BrareVo.FISMotionTest;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import static org.junit.Assert.*;

public class FISMotionSampleTest {
    @Test
    public void recognitionGivesARangePerMotionOfTheCriteria() {
        // the test FIS predicts column 4 of the user CSV; row 1 is filtered with row 0
        List[] result = new List[1];
        // A one-slot array carries the result out of the lambda.
        String out = FISMotionTest.run("", () -> result[0] = new FISMotionSample().Recognition(
                "src/test/resources/ident_fis_flex_ext.fis", "src/test/resources/user.csv",
                "src/test/resources/guide.txt", "src/test/resources/criteria.txt"));
        assertEquals(Arrays.asList("ext[-3.0,-2.0]\n", "rest[0.0,1.0]\n", "flex[2.0,3.0]\n"), result[0]);
        assertTrue(out, out.contains("0: 2.5\t(2.0)"));
        assertTrue(out, out.contains("1: 0.0\t(0.0)"));
    }
}
