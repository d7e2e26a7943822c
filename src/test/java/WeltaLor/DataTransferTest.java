/*
 * Checks the 10-row moving average at 100 Hz. Row 9 averages rows 0-9, five of which are ones,
 * giving 0.5; row 13 keeps only row 4, giving 0.1; row 14 keeps none, giving 0. The constant
 * column stays at 3, and the input rows are left unchanged.
 */
package WeltaLor;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import static org.junit.Assert.*;

public class DataTransferTest {
    @Test
    public void stepIsSpreadOverATenthOfASecond() {
        // column 0 steps from 1 to 0 at row 5; column 1 stays 3
        List rows = new ArrayList();
        for (int i = 0; i < 20; i++) rows.add(new double[]{i < 5 ? 1 : 0, 3});
        List out = new DataTransfer().getFilterData(rows, 100);
        assertEquals(20, out.size());
        double[] col0 = new double[20];
        for (int i = 0; i < 20; i++) {
            col0[i] = ((double[]) out.get(i))[0];
            assertEquals(3, ((double[]) out.get(i))[1], 1e-12);
        }
        assertEquals(1.0, col0[2], 1e-12);
        assertEquals(0.5, col0[9], 1e-12);
        assertEquals(0.1, col0[13], 1e-12);
        assertEquals(0.0, col0[14], 1e-12);
        assertEquals(1.0, ((double[]) rows.get(4))[0], 0);
    }
}
