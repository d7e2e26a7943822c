package WeltaLor;

import java.util.ArrayList;
import java.util.List;

public class DataTransfer
{
    /**
     * Moving-average low-pass filter, column by column. Row i of the result is the mean of input
     * rows max(0, i-w+1) through i, where w = hz/10 samples (a tenth of a second, at least 1).
     * The input rows are left unchanged.
     */
    public List getFilterData(List dataList, int hz)
    {
        int w = Math.max(1, hz / 10); // 濾波視窗長度
        List filterList = new ArrayList();
        for (int i = 0; i < dataList.size(); i++)
        {
            int start = Math.max(0, i - w + 1);
            double[] row = (double[]) dataList.get(i);
            // Sized by row i; each earlier row in the window needs at least that many columns, or
            // the sum throws.
            double[] mean = new double[row.length];
            for (int k = start; k <= i; k++)
            {
                double[] d = (double[]) dataList.get(k);
                for (int j = 0; j < mean.length; j++)
                {
                    mean[j] += d[j];
                }
            }
            for (int j = 0; j < mean.length; j++)
            {
                // Divide by the rows actually summed, so the first w-1 rows average fewer samples;
                // with w 10, row 2 is the mean of rows 0 to 2.
                mean[j] = mean[j] / (i - start + 1);
            }
            filterList.add(mean);
        }
        return filterList;
    }
}
