/*
 * Turns accelerometer and angular-velocity samples into motion features, and builds per-sample
 * motion label sequences from schedules. getFeatures offsets each sample from the first and takes
 * rates between neighbouring samples; the array version also derives tilt angles with getAngle.
 * Both then add window variances from getSig and return eight arrays in a fixed order. The
 * getMotionCode variants expand schedule segments into one label per sample: the segment's motion
 * index plus a random fraction in [0,1). The getMotionCycle variants map motion names to indexes,
 * from fixed names or from files, and return positional lists that callers read by index. No
 * fields are kept, so every method works only on its arguments.
 */
package WeltaLor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataFeatures
{
    /**
     * Angles are in degrees, taken from the direction of the acceleration vector: x and y use asin
     * of their share of the magnitude, z uses acos. (0, 0, 9.8) gives (0, 0, 0) and (9.8, 0, 0)
     * gives (90, 0, 90). A zero vector divides 0 by 0 and gives NaN in all three.
     */
    public double[] getAngle(double[] Acc)
    {
        double[] angle = new double[3]; // x,y,z
        double A = Math.sqrt(Acc[0]*Acc[0] + Acc[1]*Acc[1] + Acc[2]*Acc[2]);
        angle[0] = Math.asin(Acc[0]/A) * 180/Math.PI;
        angle[1] = Math.asin(Acc[1]/A) * 180/Math.PI;
        angle[2] = Math.acos(Acc[2]/A) * 180/Math.PI;
        
        return angle;
    }
    
    /**
     * Racc and RangV must have the same length, with at least three values per row. The list
     * holds, in order: offsets of acceleration, angular velocity and angle from sample 0; their
     * rates between neighbouring samples; then the window variances of the acceleration and
     * angular-velocity offsets.
     */
    public List getFeatures(double[][] Racc, double[][] RangV, int hz)
    {
        int datasize = Racc.length;
        double dt = 1.0 / hz; // 採樣間隔
        List FeatureList = new ArrayList();

        double RangL[][] = new double[datasize][3];
        for (int i = 0; i < datasize; i++)
        {
            RangL[i] = getAngle(Racc[i]);
        }

        double[][] acc = new double[datasize][3];
        double[][] angV = new double[datasize][3];
        double[][] angL = new double[datasize][3];
        // Row i holds sample i+1 minus sample 0, so only rows 0 to n-2 are written and row n-1
        // stays 0.
        for (int i = 0; i < acc.length-1; i++)
        {
            for ( int j = 0; j < 3; j++ )
            { // 0 = x, 1 = y, 2 = z
                acc[i][j] = Racc[i+1][j] - Racc[0][j];
                angV[i][j] = RangV[i+1][j] - RangV[0][j];
                angL[i][j] = RangL[i+1][j] - RangL[0][j];
            }
        }

        double accVar[][] = new double[datasize][3];
        double angVar[][] = new double[datasize][3];
        double angLVar[][] = new double[datasize][3];
        for (int i = 0; i < acc.length-1; i++)
        {
            for ( int j = 0; j < 3; j++ )
            { // 0 = x, 1 = y, 2 = z
                // Dividing by dt multiplies by hz. At 100 Hz, x rising from 1.00 to 1.02 gives 2.0
                // per second.
                accVar[i][j] = (Racc[i+1][j] - Racc[i][j]) / dt;
                angVar[i][j] = (RangV[i+1][j] - RangV[i][j]) / dt;
                angLVar[i][j] = (RangL[i+1][j] - RangL[i][j]) / dt;
            }
        }

        // This is integer division. 350 samples at 100 Hz give L = 3 windows over samples 0 to
        // 299, and the last 50 are not used. Fewer than hz samples give L = 0 and empty variance
        // arrays.
        int L = acc.length / hz; // hz see as a slip window
        double accSig[][] = getSig(acc,L,hz);
        double angVSig[][] = getSig(angV,L,hz);

        FeatureList.add(acc);
        FeatureList.add(angV);
        FeatureList.add(angL);
        FeatureList.add(accVar);
        FeatureList.add(angVar);
        FeatureList.add(angLVar);
        FeatureList.add(accSig);
        FeatureList.add(angVSig);

        return FeatureList;
    }

    /**
     * Builds the same feature list, but each raw element must hold at least nine doubles: 0-2
     * acceleration, 3-5 angular velocity, 6-8 angle. The angles are taken as given rather than
     * computed by getAngle.
     */
    List getFeatures(List rawdata, int hz)
    {
        double dt = 1.0 / hz; // 採樣間隔
        List FeatureList = new ArrayList();

        double Racc[][] = new double[rawdata.size()][3];
        double RangV[][] = new double[rawdata.size()][3];
        double RangL[][] = new double[rawdata.size()][3];
        for (int i = 0; i < rawdata.size(); i++)
        {
            double[] d = (double[]) rawdata.get(i);
            Racc[i][0] = d[0];
            Racc[i][1] = d[1];
            Racc[i][2] = d[2];
            RangV[i][0] = d[3];
            RangV[i][1] = d[4];
            RangV[i][2] = d[5];
            RangL[i][0] = d[6];
            RangL[i][1] = d[7];
            RangL[i][2] = d[8];
        }

        double[][] acc = new double[rawdata.size()][3];
        double[][] angV = new double[rawdata.size()][3];
        double[][] angL = new double[rawdata.size()][3];
        for (int i = 0; i < acc.length-1; i++)
        {
            for ( int j = 0; j < 3; j++ )
            { // 0 = x, 1 = y, 2 = z
                acc[i][j] = Racc[i+1][j] - Racc[0][j];
                angV[i][j] = RangV[i+1][j] - RangV[0][j];
                angL[i][j] = RangL[i+1][j] - RangL[0][j];
            }
        }

        double accVar[][] = new double[rawdata.size()][3];
        double angVar[][] = new double[rawdata.size()][3];
        double angLVar[][] = new double[rawdata.size()][3];
        for (int i = 0; i < acc.length-1; i++)
        {
            for ( int j = 0; j < 3; j++ )
            { // 0 = x, 1 = y, 2 = z
                accVar[i][j] = (Racc[i+1][j] - Racc[i][j]) / dt;
                angVar[i][j] = (RangV[i+1][j] - RangV[i][j]) / dt;
                angLVar[i][j] = (RangL[i+1][j] - RangL[i][j]) / dt;
            }
        }

        int L = acc.length / hz; // hz see as a slip window
        double accSig[][] = getSig(acc,L,hz);
        double angVSig[][] = getSig(angV,L,hz);

        FeatureList.add(acc);
        FeatureList.add(angV);
        FeatureList.add(angL);
        FeatureList.add(accVar);
        FeatureList.add(angVar);
        FeatureList.add(angLVar);
        FeatureList.add(accSig);
        FeatureList.add(angVSig);

        return FeatureList;
    }

    /**
     * Windows are fixed at 100 samples whatever the rate, so data needs at least L*100 rows. Each
     * result row is the population variance of x, y and z in its window: the squared deviations
     * summed and divided by 100.
     */
    public double[][] getSig(double[][] data, int L) // 每 100 筆資料計算一次變異數
    {
        double[][] Sig = new double[L][3];
        for (int i = 0; i < L; i++)
        {
            double addx = 0.0;
            double addy = 0.0;
            double addz = 0.0;
            for (int j = i*100; j < (i+1)*100; j++)
            {
                addx = addx + data[j][0];
                addy = addy + data[j][1];
                addz = addz + data[j][2];
            }
            double xMu = addx * 0.01;
            double yMu = addy * 0.01;
            double zMu = addz * 0.01;
            
            double Sx = 0.0;
            double Sy = 0.0;
            double Sz = 0.0;
            for (int j = i*100; j < (i+1)*100; j++)
            {
                Sx += (data[j][0] - xMu) * (data[j][0] - xMu);
                Sy += (data[j][1] - yMu) * (data[j][1] - yMu);
                Sz += (data[j][2] - zMu) * (data[j][2] - zMu);
            }
            Sig[i][0] = Sx/100.0;
            Sig[i][1] = Sy/100.0;
            Sig[i][2] = Sz/100.0;
        }
        return Sig;
    }
    
    /**
     * For hz = 4 and x values 1, 2, 3, 4, the mean is 2.5, the squared deviations sum to 5, and
     * Sig x is 5 / 4 = 1.25. data needs at least L*hz rows.
     */
    public double[][] getSig(double[][] data, int L, int hz) // 每 hz 筆資料計算一次變異數
    {
        double[][] Sig = new double[L][3];
        for (int i = 0; i < L; i++)
        {
            double addx = 0.0;
            double addy = 0.0;
            double addz = 0.0;
            for (int j = i*hz; j < (i+1)*hz; j++)
            {
                addx = addx + data[j][0];
                addy = addy + data[j][1];
                addz = addz + data[j][2];
            }
            double xMu = addx * (1/(double)hz);
            double yMu = addy * (1/(double)hz);
            double zMu = addz * (1/(double)hz);
            
            double Sx = 0.0;
            double Sy = 0.0;
            double Sz = 0.0;
            for (int j = i*hz; j < (i+1)*hz; j++)
            {
                Sx += (data[j][0] - xMu) * (data[j][0] - xMu);
                Sy += (data[j][1] - yMu) * (data[j][1] - yMu);
                Sz += (data[j][2] - zMu) * (data[j][2] - zMu);
            }
            Sig[i][0] = Sx/hz;
            Sig[i][1] = Sy/hz;
            Sig[i][2] = Sz/hz;
        }
        return Sig;
    }

    public String getPosture(double[] g)
    {
        String posture = "";
        
        
        
        return posture;
    }

    /**
     * f is the sampling period, so f = 0.01 gives Hz = 100 and error = 20; with times = 1, L =
     * 1220 and the array has 1221 entries. Only the shoulder flexion case writes values; any other
     * joint or motion returns all zeros.
     */
    public double[] getCode(String joint, String Bmotion, double f, int times)
    {
        int Hz = (int)(1.0/f);
        int error = Hz/5;
        int L = times *12 * Hz + error;
        double [] code = new double[L+1];
        if (Bmotion.equals("flexion") && joint.equals("shoulder"))
        {
            for (int j = 0; j < times; j++)
            {
                // For cycle 0 at 100 Hz, the indexes fall into these phases. Rest: 0-179 and
                // 621-779. Transition: 180-220, 580-620, 780-820 and 1180-1219. Flexion: 221-579.
                // Extension: 821-1179.
                for (int i = 0 + 12*j*Hz; i < ( 12*(j+1) )*Hz + error; i++)
                {
                    if (j == 0 && (i < (2)*Hz - error))
                    {
                        code[i] = Math.random();
                    }
                    else if (i >= (0 + 12*j)*Hz + error && i < (2 + 12*j)*Hz - error)
                    {
                        code[i] = Math.random(); // 0-2: rest (0)
                    }
                    else if (i <= (2 + 12*j)*Hz + error && (i >= (2 + 12*j)*Hz - error) )
                    {
                        code[i] = Math.random() + 100; // 2: rest -> flexion (100)
                    }
                    else if (i > (2 + 12*j)*Hz + error && (i < (6 + 12*j)*Hz - error))
                    {
                        code[i] = Math.random() + 2; // 2-6: flexion (2)
                    }
                    else if (i <= (6 + 12*j)*Hz + error && (i >= (6 + 12*j)*Hz - error) )
                    {
                        code[i] = Math.random() + 100; // 6: flexion -> rest (100)
                    }
                    else if (i > (6 + 12*j)*Hz + error && (i < (8 + 12*j)*Hz - error))
                    {
                        code[i] = Math.random(); // 6-8: rest (0)
                    }
                    else if (i <= (8 + 12*j)*Hz + error && (i >= (8 + 12*j)*Hz - error) )
                    {
                        code[i] = Math.random() + 100; // 8: rest -> extension (100)
                    }
                    else if (i > (8 + 12*j)*Hz + error && (i < (12 + 12*j)*Hz - error))
                    {
                        code[i] = -1 * ( Math.random() + 2 ); // 8-12: extension (-2)
                    }
                    else if (i <= (12 + 12*j)*Hz + error && (i >= (12 + 12*j)*Hz - error) )
                    {
                        code[i] = Math.random() + 100; // 12: extension -> rest (100)
                    }
                }
            }
        }
        return code;
    }

    /**
     * Each segment k gives interval*Hz samples of motIndex[k] plus noise, but samples within error
     * of either edge get 1 plus noise. Example: Hz = 10, schedule {0, 2, 6} and motIndex {0, 2}
     * give error 2. Segment 0 covers i 0-19 with bounds 2-18, so i 0, 1 and 19 get 1 plus noise
     * and i 2-18 get 0 plus noise.
     */
    public List getMotionCode(int Hz, int times, int[] schedule, int[] motIndex)
    {
        int error = Hz/5;
        // period is the span from the first to the last boundary; each repetition j shifts the
        // sample index by period*Hz.
        int period = schedule[schedule.length-1] - schedule[0];
        List codeList = new ArrayList();

        for (int j = 0; j < times; j++)
        {
            for (int k = 0; k < schedule.length-1; k++)
            {
                int interval = schedule[k+1] - schedule[k];
                for (int i = schedule[k] + (period*j*Hz); i < schedule[k] + ((interval+period*j)*Hz); i++)
                {
                    double code = Math.random();
                    int lower_bound = schedule[k] + (period*j*Hz) + error;
                    int upper_bound = schedule[k] + ((interval+period*j)*Hz) - error;
                    if ( i >= lower_bound && i <= upper_bound)
                    {
                        code = code + motIndex[k];
                    }
                    else
                    {
                        code = code + 1;
                    }
                    codeList.add(code);
                }
            }
        }
        return codeList;
    }

    /**
     * Each schedule row is {start, end} and gives (int)((end - start) * Hz) samples with no edge
     * band. For example, {0.0, 2.5} at 100 Hz gives 250 samples of motIndex[k] plus noise.
     */
    public List getMotionCode(int Hz, int times, double[][] schedule, int[] motIndex)
    {
        List codeList = new ArrayList();
        for (int j = 0; j < times; j++)
        {
            for (int k = 0; k < schedule.length; k++)
            {
                double interval = schedule[k][1] - schedule[k][0];
                for (int i = 0; i < (int)(interval*Hz); i++)
                {
                    double code = motIndex[k] + Math.random();
                    codeList.add(code);
                }
            }
        }
        return codeList;
    }

    /**
     * Takes times from slot 0, the schedule from slot 3 and the motion order from slot 4 of
     * getMotionCycle. If the files fail to load, that list is empty and get(0) throws
     * IndexOutOfBoundsException.
     */
    public List getMotionCode(int Hz, String motionGuide, String motionCriteria)
    {
        List motCycle = getMotionCycle(motionGuide, motionCriteria);
        int times = Integer.parseInt(motCycle.get(0).toString());
        int[] motIndex = (int[])motCycle.get(4);
        double[][] schedule = (double[][])motCycle.get(3);
        List codeList = new ArrayList();
        for (int j = 0; j < times; j++)
        {
            for (int k = 0; k < schedule.length; k++)
            {
                double interval = schedule[k][1] - schedule[k][0];
                for (int i = 0; i < (int)(interval*Hz); i++)
                {
                    double code = motIndex[k] + Math.random();
                    codeList.add(code);
                }
            }
        }
        return codeList;
    }
    
    /**
     * Here schedule is in sample units and the edge band is one sample. schedule {0, 5} gives i
     * 0-4: i 0 gets 1 plus noise and i 1-4 get motIndex[0] plus noise.
     */
    public List getMotionCode(int times, int[] schedule, int[] motIndex)
    {
        int error = 1;

        int period = schedule[schedule.length-1] - schedule[0];
        List codeList = new ArrayList();

        for (int j = 0; j < times; j++)
        {
            for (int k = 0; k < schedule.length-1; k++)
            {
                int interval = schedule[k+1] - schedule[k];
                for (int i = schedule[k] + (period*j); i < schedule[k] + (interval+period*j); i++)
                {
                    double code = Math.random();
                    int lower_bound = schedule[k] + (period*j) + error;
                    int upper_bound = schedule[k] + (interval+period*j) - error;
                    if ( i >= lower_bound && i <= upper_bound)
                    {
                        code = code + motIndex[k];
                    }
                    else
                    {
                        code = code + 1;
                    }
                    codeList.add(code);
                }
            }
        }
        return codeList;
    }

    /**
     * Names match case-insensitively: "rest" maps to 0, "flex." to 2, "ext." to -3 and any other
     * name to 100. The list holds the indexes, the names and the schedule, in that order.
     */
    public List getMotionCycle(String[] motion, int[] schedule)
    {
        List motionList = new ArrayList();
        int[] motIndex = new int[motion.length];
        for (int i = 0; i < motion.length; i++)
        {
            if (motion[i].toLowerCase().equals("rest"))
            {
                motIndex[i] = 0;
            }
            else if (motion[i].toLowerCase().equals("flex."))
            {
                motIndex[i] = 2;
            }
            else if (motion[i].toLowerCase().equals("ext."))
            {
                motIndex[i] = -3;
            }
            else
            {
                motIndex[i] = 100;
            }
        }
        motionList.add(motIndex);
        motionList.add(motion);
        motionList.add(schedule);
        return motionList;
    }

    /**
     * The guide file has one "name|index" line per motion. The criteria file needs three lines:
     * the repeat count, the motion order separated by "|", and comma-separated boundary times with
     * one more value than there are motions. Example: "3", "rest|flex", "0,2,6" give times 3 and
     * schedule {{0, 2}, {2, 6}}.
     */
    public List getMotionCycle(String motionGuide, String motionCriteria)
    {
        List motionList = new ArrayList();
        String[] motion = null;
        int[] motIndex = null;
        double[][] schedule = null;
        int[] motOrder = null;
        int times = 0;
        try
        {
            Scanner sc1 = new Scanner(new File(motionGuide)); // 動作指引檔案
            Scanner sc2 = new Scanner(new File(motionCriteria)); // 動作標準檔案
            List guideList = new ArrayList();
            // hasNext is false once only whitespace remains, so trailing blank lines are skipped.
            // A blank line in the middle has no index and makes the whole read fail.
            while (sc1.hasNext())
            {
                guideList.add(sc1.nextLine().split("\\|"));
            }
            motion = new String[guideList.size()]; // 取得動作種類
            motIndex = new int[guideList.size()];
            for (int i = 0; i < guideList.size(); i++)
            {
                String[] motData = (String[]) guideList.get(i);
                motion[i] = motData[0];
                motIndex[i] = Integer.parseInt(motData[1]);
            }
            times = Integer.parseInt(sc2.nextLine());

            String[] motCycle = sc2.nextLine().split("\\|");// 取得一個回合內的動作順序
            String[] scheduleIndex = sc2.nextLine().split(",");
            schedule = new double[motCycle.length][2]; // 每個動作的起訖時間
            motOrder = new int[motCycle.length]; // 每個動作的編號
            for (int i = 0; i < motCycle.length; i++)
            {
                for (int j = 0; j < motion.length; j++)
                {
                    // The first guide entry with the same name wins. A name in the order that is
                    // not in the guide keeps motOrder 0.
                    if (motCycle[i].equals(motion[j]))
                    {
                        motOrder[i] = motIndex[j];
                        break;
                    }
                }

                schedule[i][0] = Double.parseDouble(scheduleIndex[i]);
                schedule[i][1] = Double.parseDouble(scheduleIndex[i+1]);
            }
            sc1.close();
            sc2.close();

        }
        catch (Exception e)
        {
            times = 0;
        } 
        // Any read or parse error sets times back to 0, which returns an empty list instead of a
        // partial one.
        if (times > 0)
        {
            motionList.add(times); // 0
            motionList.add(motIndex); // 1
            motionList.add(motion); // 2
            motionList.add(schedule); // 3
            motionList.add(motOrder); // 4
        }
        return motionList;
    }

    /**
     * Each motion name gets the index of the first guide line with the same name, ignoring case,
     * or -999 if none matches. A guide file that cannot be opened is only logged, which leaves
     * every index at -999. The list holds the indexes, the rest and change entries, the names and
     * the schedule, in that order.
     */
    public List getMotionCycle(String[] motion, int[] schedule, File guide)
    {
        List motionKey = new ArrayList();
        try
        {
            Scanner sc = new Scanner(guide);
            while (sc.hasNextLine())
            {
                String[] mot = sc.nextLine().split("\\|");
                motionKey.add(mot);
            }
            sc.close();
        } catch (FileNotFoundException ex)
        {
            Logger.getLogger(DataFeatures.class.getName()).log(Level.SEVERE, null, ex);
        }

        List motionList = new ArrayList();
        int[] motIndex = new int[motion.length];
        for (int i = 0; i < motion.length; i++)
        {
            boolean motCheck = false;
            for (int j = 0; j < motionKey.size(); j++)
            {
                String[] mot = (String[])motionKey.get(j);
                if (motion[i].toLowerCase().equals(mot[0].toLowerCase()))
                {                    
                    motIndex[i] = Integer.parseInt(mot[1]);
                    motCheck = true;
                    break;
                }
            }

            if (motCheck == false)
            {
                motIndex[i] = -999;
            }
        }
        // Slot 0 holds "rest|<index>" and slot 1 holds "change|<index>", with the name lowercased.
        // An absent entry stays null, and a repeated one keeps the last line read.
        String[] rest_change = new String[2];
        for (int j = 0; j < motionKey.size(); j++)
        {
            String[] mot = (String[])motionKey.get(j);
            if (mot[0].toLowerCase().equals("rest"))
            {
                rest_change[0] = mot[0].toLowerCase() + "|" + mot[1];
            }
            else if (mot[0].toLowerCase().equals("change"))
            {
                rest_change[1] = mot[0].toLowerCase() + "|" + mot[1];
            }
        }
        motionList.add(motIndex);
        motionList.add(rest_change);
        motionList.add(motion);
        motionList.add(schedule);
        return motionList;
    }

}
