/*
 * Runs a fuzzy inference system loaded through FISEngine over tab-separated test rows and scores
 * how often its prediction falls in the same motion band as the row's target value. Each row holds
 * input values followed by a target status. The getMotionCheck overloads return per-band
 * acceptance rates plus an overall rate. The getMotionCheck2 overloads and setMotionCheck2 split
 * each run of constant target into quarters, score windows around the three inner cut points, and
 * grade those scores, keeping a per-band summary in motionGrade. Callers usually construct with an
 * FIS file, call parseMotionID, pass getMotionID and getMotionRange into the check methods, then
 * read getMotion or getMotionGrade.
 */
package BrareVo;

import WeltaLor.DataTransfer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This function enables motion acceptance rate calculation by two types of motion acceptance criteria: 
 * motion range and motion schedule
 */
public class FISMotion {
    /**
     * Engine every check method calls through getFIOutput; it stays null after the no-argument
     * constructor until setFIS runs.
     */
    private FISEngine fis;
    /**
     * Input and output variable names read from the parsed FIS; checkMotion and main print them
     * beside values.
     */
    private String[] inputs;
    private String output;
    /**
     * Predictions from the most recent check call, one per test row; each check method reallocates
     * it at the row count, so getMotion and getDataSize reflect only the latest call.
     */
    private double [] aout;
    /**
     * Per-band summary table written by the three- and four-argument getMotionCheck2 and
     * setMotionCheck2; each row holds three window rates, band code, average and grade.
     */
    private double [][] motionGrade;
    /**
     * Band names, set by parseMotionID and replaced by the band array passed to the ID-based
     * getMotionCheck2 and setMotionCheck2.
     */
    private String [] motionID;
    /**
     * One [lower, lower+1) pair per band, aligned by index with motionID; parseMotionID fills it.
     */
    private double [][] motionRange;
    /**
     * Pairs of consecutive schedule values, one per band, from the third line of the criteria
     * file.
     */
    private double [][] motionSchedule;
    private int motionCycle;
    /**
     * When set, the four-argument getMotionCheck with a tolerance array writes a per-row trace
     * here; other methods ignore it.
     */
    private File logFile;
    
    /**
     * Leaves every field unset, so setFIS must be called before any check method, or the first
     * getFIOutput call meets a null engine.
     */
    public FISMotion(){
        
    }
    
    /**
     * A FISMotion object constructor with assigned FIS file.
     * @param fisFile input FIS file
     */
    public FISMotion(File fisFile){
        // Parsing must follow setFIEngine because parseFIS reads the engine text that getEngine
        // returns; the variable names are only available after parsing.
        fis = new FISEngine();
        fis.setFIEngine(fisFile);
        fis.parseFIS(fis.getEngine());
        inputs = fis.getInputVariableName();
        output = fis.getOutputVariableName();
    }
    
    /**
     * A FISMotion object constructor with assigned FIS file.
     * @param fis_name input FIS file name
     */
    public FISMotion(String fis_name){
        // Same setup as the File constructor, with the name resolved against the working
        // directory.
        fis = new FISEngine();
        fis.setFIEngine(new File(fis_name));
        fis.parseFIS(fis.getEngine());
        inputs = fis.getInputVariableName();
        output = fis.getOutputVariableName();
    }
    
    /**
     * A method for assigning a FIS file
     * @param fis_name input FIS file name
     */
    public void setFIS(String fis_name){
        // Replaces the engine and variable names but keeps motion IDs, ranges, grades and
        // predictions from earlier calls.
        fis = new FISEngine();
        fis.setFIEngine(new File(fis_name));
        fis.parseFIS(fis.getEngine());
        inputs = fis.getInputVariableName();
        output = fis.getOutputVariableName();
    }
    
    /**
     * A method for calculating motion acceptance rate 1.
     * This acceptance criteria is based on the comparison between data distribution and prediction distribution.
     * @param test_name testing data file name
     * @return motion acceptance rate array
     */
    public double[] getMotionCheck(String test_name){
        // Scores four fixed bands: targets in [2,3) are m1, [-3,-2) m2, [0,1) r1 and [4,5) r2;
        // each prediction is accepted within half a unit beyond its band on both sides.
        File mfile = new File(test_name);
        List dataList = new ArrayList();
        // Result slots hold rates for m1, m2, r1 and r2, then the overall rate; on a read failure
        // all five stay 0.0.
        double ans1[] = new double[5];
         try{
            Scanner sc = new Scanner(mfile);
            while (sc.hasNextLine()){
                // Any blank or non-numeric field makes parseDouble throw, and the catch below
                // returns the zero array, discarding rows already read.
                String dataString[] = sc.nextLine().split("\\t");
                double data [] = new double[dataString.length];
                for (int i=0; i<data.length; i++){ data[i] = Double.parseDouble(dataString[i]); }
                dataList.add(data);
            }
            sc.close();
            }catch (Exception e){
                return ans1;
            }
        int n = dataList.size();
        double data[][] = new double[n][];
        aout = new double [n];
        for (int i=0; i<dataList.size(); i++){
            // The raw list holds double arrays, so each element is cast back before use.
            data[i] = (double[]) dataList.get(i);
        }
        System.out.println("Data reading complete");
        
        int m1_n = 0; //all data m1
        int m2_n = 0; //all data m2
        int r1_n = 0; //all data r1
        int r2_n = 0; //all data r2
        int T_m1 = 0; //Total correct <= m1
        int T_m2 = 0; //Total correct <= m2
        int T_r1 = 0; //Total correct <= r1
        int T_r2 = 0; //Total correct <= r2
        
        for (int k=0; k<n; k++){
            double a = 0; //predict status
            // The target comes from fixed column 2, while the inputs are every column but the
            // last; with three-column rows column 2 is that last column.
            double status = data[k][2]; //target status
            double [] input_value = new double [data[k].length - 1];
            for (int i=0; i<input_value.length; i++){
                input_value[i] = data[k][i];
            }
            a = fis.getFIOutput(input_value);    
            
            // The first chain counts targets per band. Below, a hit needs both the target in a
            // band and the prediction in that band widened by 0.5: target 2.4 with prediction 1.7
            // counts for m1, with 3.6 it does not.
            if (status >=2 && status <3 ){m1_n += 1;} //calculate all testing data status
            else if (status >=-3 && status<-2){m2_n += 1;} 
            else if (status >=0 && status <1 ){r1_n += 1;} 
            else if (status >=4 && status <5 ){r2_n += 1;}       
            
            //2.0-3.0->m1, -3.0~-2.0->m2, 0~1->r1, 4~5->r2

            if (a >=1.5 && a <3.5 && status >=2 && status <3 ){T_m1 += 1;} //calculate number of correct data
            else if (a >=-3.5 && a<-1.5 && status >=-3 && status <-2 ){T_m2 += 1;} 
            else if (a >=-0.5 && a<1.5 && status >=0 && status <1 ){T_r1 += 1;} 
            else if (a >=3.5 && a<5.5 && status >=4 && status <5 ){T_r2 += 1;} 
            
            // Stored so getMotion can return the per-row predictions after this call.
            aout[k] = a;
        }
        
        // Multiplying by 1.0 forces floating division; when no target falls in a band, 0.0/0 gives
        // NaN for that slot.
        double ans_m1 = 1.0*T_m1/m1_n;
        double ans_m2 = 1.0*T_m2/m2_n;
        double ans_r1 = 1.0*T_r1/r1_n;
        double ans_r2 = 1.0*T_r2/r2_n;
        // The overall rate divides by every row, including rows whose target lies in no band.
        double correct = (1.0*(T_m1+T_m2+T_r1+T_r2))/n;
        ans1[0] = ans_m1;
        ans1[1] = ans_m2;
        ans1[2] = ans_r1;
        ans1[3] = ans_r2;
        ans1[4] = correct;
        
        return ans1;
    }
    
    /**
     * Another method for calculating motion acceptance rate 1 (version 2).
     * This acceptance criteria is based on the comparison between data distribution and prediction distribution.
     * @param test_name testing data
     * @param mot_idx motion ID array
     * @param mot_range motion range array
     * @return motion acceptance rate array
     */
    public double[] getMotionCheck(String test_name, String []mot_idx, double[][]mot_range){
        // Generalises the fixed-band version to any band list; mot_range[i] holds [lower, upper)
        // for band mot_idx[i], and the target is read from the last column.
        File mfile = new File(test_name);
        List dataList = new ArrayList();
        // One rate per band plus a final overall rate; a read failure returns zeros.
        double []ans1 = new double [mot_idx.length+1];
        try{
            Scanner sc = new Scanner(mfile);
            while (sc.hasNextLine()){
                String dataString[] = sc.nextLine().split("\\t");
                double data [] = new double[dataString.length];
                for (int i=0; i<data.length; i++){ data[i] = Double.parseDouble(dataString[i]); }
                dataList.add(data);
            }
            sc.close();
            }catch (Exception e){
                return ans1;
            }
        int n = dataList.size();
        double data[][] = new double[n][];
        aout = new double [n];
        for (int i=0; i<dataList.size(); i++){
            data[i] = (double[]) dataList.get(i);
        }
        System.out.println("Data reading complete");
        
        int mot_num = mot_idx.length;
        // First half counts targets per band; the second half, offset by mot_num, counts rows
        // where the prediction also matched.
        int [] correct_rate = new int [mot_num*2];
        
        for (int k=0; k<n; k++){
            double a = 0; //predict status
            // Unlike the one-argument version, the target is the last column, which is also
            // excluded from the inputs.
            double status = data[k][data[k].length - 1]; //target status
            double [] input_value = new double [data[k].length - 1];
            for (int i=0; i<input_value.length; i++){
                input_value[i] = data[k][i];
            }
            a = fis.getFIOutput(input_value);    
            
            // The first band in array order that holds the target wins, so with overlapping ranges
            // a row counts only once, for the earliest band.
            for (int imot=0; imot<mot_idx.length; imot++){
                if (status >=mot_range[imot][0] && status < mot_range[imot][1]){
                    correct_rate[imot]+=1; 
                    break; 
                }
            }//calculate all data 

            // Widens only the prediction check: band [2,3) accepts predictions in [1.5,3.5), while
            // the target must still lie inside [2,3).
            double tol = 0.5;
            for (int imot=0; imot<mot_idx.length; imot++){
                if (a >=mot_range[imot][0]-tol && a < mot_range[imot][1]+tol && status >=mot_range[imot][0] && status < mot_range[imot][1] ){
                    correct_rate[mot_num+imot]+=1;
                    break;
                }
            }//calculate number of correct data
            
            aout[k] = a;
        }
        
        int total = 0;
        for (int i=0; i<ans1.length-1; i++){
            total+=correct_rate[mot_num+i];
            // A band with no targets gives 0.0/0, so its rate is NaN.
            ans1[i] = 1.0*correct_rate[mot_num+i]/correct_rate[i];
        }
        // Total hits over all rows, including rows outside every band.
        ans1[ans1.length-1] = 1.0*total/n;
        
        return ans1;
    }
    
    /**
     * Another method for calculating motion acceptance rate 1 (version 3).
     * This acceptance criteria is based on the comparison between data distribution and prediction distribution.
     * @param test_name testing data
     * @param mot_idx motion ID array
     * @param mot_range motion range array
     * @param tol portion tolerance of motion change
     * @return motion acceptance rate array
     */
    public double[] getMotionCheck(String test_name, String []mot_idx, double[][]mot_range, double tol){
        // Like the range version but skips rows near a change of the target's integer part, and
        // uses strict band limits for predictions.
        File mfile = new File(test_name);
        List dataList = new ArrayList();
        double []ans1 = new double [mot_idx.length+1];
        try{
            Scanner sc = new Scanner(mfile);
            while (sc.hasNextLine()){
                String dataString[] = sc.nextLine().split("\\t");
                double data [] = new double[dataString.length];
                for (int i=0; i<data.length; i++){ data[i] = Double.parseDouble(dataString[i]); }
                dataList.add(data);
            }
            sc.close();
            }catch (Exception e){
                return ans1;
            }
        int n = dataList.size();
        double data[][] = new double[n][];
        // Target column copied out so getMotionSwitchIndex can find where its integer part
        // changes.
        double[] sampleMotion = new double[n];
        aout = new double [n];
        for (int i=0; i<dataList.size(); i++){
            data[i] = (double[]) dataList.get(i);
            sampleMotion[i] = data[i][data[i].length - 1];
        }
        System.out.println("Data reading complete");
        
        int mot_num = mot_idx.length;
        int [] correct_rate = new int [mot_num*2];
        // Tolerances outside [0,1] fall back to 0.1; 0 or 1 are kept as given.
        if (tol>1.0 || tol<0.0){tol = 0.1;}
        // getMotionSwitchIndex reads only the first element, so the second copy has no effect
        // there.
        double[]tolRange = new double[]{tol,tol};
        int[][] idxMotSwitch = getMotionSwitchIndex(sampleMotion,tolRange);
        
        for (int k=0; k<n; k++){
            double a = 0; //predict status
            double status = data[k][data[k].length - 1]; //target status
            double [] input_value = new double [data[k].length - 1];
            for (int i=0; i<input_value.length; i++){
                input_value[i] = data[k][i];
            }
            a = fis.getFIOutput(input_value);    
            
            boolean isChange = false;
            // Both window ends are inclusive here; any window holding row k marks it as in a
            // change.
            for (int i=0; i<idxMotSwitch.length; i++){
                if (k>=idxMotSwitch[i][1] && k<=idxMotSwitch[i][2]){
                    isChange = true;
                }
            }
            
            // Rows in a change window add to neither the target counts nor the hit counts, yet the
            // overall rate below still divides by all n rows.
            for (int imot=0; imot<mot_idx.length; imot++){
                if (isChange==false){
                    if (status >=mot_range[imot][0] && status < mot_range[imot][1]){
                        correct_rate[imot]+=1; 
                        break; 
                    }
                }
            }//calculate all data 

            for (int imot=0; imot<mot_idx.length; imot++){
                if (isChange==false){
                    // No tolerance margin here: prediction and target must both lie inside [lower,
                    // upper).
                    if (a >=mot_range[imot][0] && a < mot_range[imot][1] && status >=mot_range[imot][0] && status < mot_range[imot][1] ){
                        correct_rate[mot_num+imot]+=1;
                        break;
                    }
                }
            }//calculate number of correct data
            
            aout[k] = a;
        }
        
        int total = 0;
        for (int i=0; i<ans1.length-1; i++){
            total+=correct_rate[mot_num+i];
            // Bands whose targets were all excluded or absent give NaN.
            ans1[i] = 1.0*correct_rate[mot_num+i]/correct_rate[i];
        }
        ans1[ans1.length-1] = 1.0*total/n;
        
        return ans1;
    }
    
    /**
     * Another method for calculating motion acceptance rate 1 (version 4).
     * This acceptance criteria is based on the comparison between data distribution and prediction distribution.
     * @param test_name testing data
     * @param mot_idx motion ID array
     * @param mot_range motion range array
     * @param tol portion tolerance array of motion change (only the first value is used)
     * @return motion acceptance rate array
     */
    public double[] getMotionCheck(String test_name, String []mot_idx, double[][]mot_range, double[] tol){
        // Variant whose switch windows still count, crediting a row if the prediction lands in
        // either band of the transition; an optional trace goes to logFile.
        File mfile = new File(test_name);
        List dataList = new ArrayList();
        // Rates per band plus overall, as in the other variants; zeros on a read failure.
        double ans3[] = new double[mot_idx.length+1];
        try{
            Scanner sc = new Scanner(mfile);
            while (sc.hasNextLine()){
                String dataString[] = sc.nextLine().split("\\t");
                double data [] = new double[dataString.length];
                for (int i=0; i<data.length; i++){ data[i] = Double.parseDouble(dataString[i]); }
                dataList.add(data);
            }
            sc.close();
            }catch (Exception e){
                return ans3;
            }
        int n = dataList.size();
        double data[][] = new double[n][];
        double[] sampleMotion = new double[n];
        aout = new double [n];
        for (int i=0; i<dataList.size(); i++){
            data[i] = (double[]) dataList.get(i);
            sampleMotion[i] = data[i][data[i].length - 1];
        }
        System.out.println("Data reading complete");
        
        int mot_num = mot_idx.length;
        int [] correct_rate = new int [mot_num*2];
        // The tolerance array is passed on unchecked, so values outside [0,1] widen or invert the
        // windows.
        int[][] idxMotSwitch = getMotionSwitchIndex(sampleMotion,tol);
        
        try{
            // The rest of the scoring sits inside this try because the writer can throw; an
            // IOException ends scoring early, and rates are computed from whatever was counted by
            // then.
            FileWriter motionCheck = null;
            boolean isLogging = true;
            // FileWriter replaces any earlier log content; without setLogFile nothing is written.
            if (logFile!=null){
                motionCheck = new FileWriter(logFile);
                motionCheck.write("Rnage of Motion Change\r\n");
                for (int i=0; i<idxMotSwitch.length; i++){
                    // Each window is logged as start~center~end.
                    motionCheck.write(idxMotSwitch[i][1]+"~"+idxMotSwitch[i][0]+"~"+idxMotSwitch[i][2]+"\r\n");
                }
            }else{isLogging=false;}
            
            for (int k=0; k<n; k++){
                double a = 0; //predict status
                double status = data[k][data[k].length - 1]; //target status
                double [] input_value = new double [data[k].length - 1];
                for (int i=0; i<input_value.length; i++){
                    input_value[i] = data[k][i];
                }
                a = fis.getFIOutput(input_value);    

                // 999 marks a target that fits no band; it is only written to the trace, never
                // used as an array index.
                int imotID = 999;
                for (int imot=0; imot<mot_idx.length; imot++){
                    if (status>=mot_range[imot][0] && status<mot_range[imot][1]){
                        imotID = imot;
                        // Target counts are recorded before the switch check, so rows in change
                        // windows still add to the denominator of their actual band.
                        correct_rate[imot]+=1; 
                        break; 
                    }
                }//calculate all data
                
                // Trace line begins with the row index and matched band, with its range only when
                // a band matched.
                if (isLogging){motionCheck.write(k+":"+imotID+(imotID==999 ? "" : "("+mot_range[imotID][0]+"-"+mot_range[imotID][1]+")")+"\t");}
                
                boolean isSwitch = false;
                int [] changeID = new int[2];
                // End index is exclusive here, unlike the tolerance version. The band pair assumes
                // targets step through the bands in array order: for switch i, band i%mot_num
                // moves to the next one. With 3 bands and i=4, rows up to the centre get (1,2) and
                // rows after it get (2,1), wrapping to 0 past the last band.
                for (int i=0; i<idxMotSwitch.length; i++){
                    if (k>=idxMotSwitch[i][1] && k<idxMotSwitch[i][2]){
                        isSwitch = true;
                        changeID[0] = i%mot_num;
                        if(k<=idxMotSwitch[i][0]){changeID[1]=changeID[0]+1;if (changeID[1]==mot_num){changeID[1]=0;}}
                        else{changeID[1]=changeID[0];changeID[0]++;if (changeID[0]==mot_num){changeID[0]=0;}}
                        break;
                    }
                }
                
                if (isSwitch){
                    int imot0 = changeID[0]; 
                    int imot1 = changeID[1];
                    // Inside a switch window, a row is a hit when its target lies in the first
                    // band of the pair and its prediction lies in either band; the hit goes to
                    // that first band.
                    if (status>=mot_range[imot0][0] && status<mot_range[imot0][1] && ((a>=mot_range[imot0][0] && a<mot_range[imot0][1]) || (a>=mot_range[imot1][0] && a<mot_range[imot1][1]) )){
                        correct_rate[mot_num+imot0]+=1;
                        if (isLogging){motionCheck.write(a+":"+status+"\tin change "+mot_idx[imot0]+"("+mot_range[imot0][0]+"-"+mot_range[imot0][1]+") and "+mot_idx[imot1]+"("+mot_range[imot1][0]+"-"+mot_range[imot1][1]+")["+imot0+"]("+correct_rate[mot_num+imot0]+")["+imot1+"]("+correct_rate[mot_num+imot1]+")");}
                    } else{
                        // Misses in a switch window are only logged; no count changes.
                        if (isLogging){motionCheck.write("!!!!"+a+":"+status+"!!!!!!"+"in change and not recognized");}
                    }
                } 
                else if (imotID!=999 && a>=mot_range[imotID][0] && a<mot_range[imotID][1] && status >=mot_range[imotID][0] && status < mot_range[imotID][1] ){
                    // Outside switch windows, a hit needs both target and prediction strictly
                    // inside the row's own band.
                    correct_rate[mot_num+imotID]+=1;
                    if (isLogging){motionCheck.write(a+":"+status+"\tin "+mot_idx[imotID]+"("+mot_range[imotID][0]+"-"+mot_range[imotID][1]+")["+imotID+"]("+correct_rate[mot_num+imotID]+")");}
                 } else{
                    if (isLogging){motionCheck.write("!!!!"+a+":"+status+"!!!!!!"+"not in change and not recognized");}
                 }//calculate number of correct data
                
                aout[k] = a;
                // One trace line per row; the writer is closed after the loop only when logging.
                if (isLogging){motionCheck.write("\r\n");}
            }
            if (isLogging){motionCheck.close();}
        }  catch (IOException ex) {Logger.getLogger(FISMotion.class.getName()).log(Level.SEVERE, null, ex);}
        
        int total = 0;
        for (int i=0; i<ans3.length-1; i++){
            total+=correct_rate[mot_num+i];
            // Divides hits by target counts per band; an empty band gives NaN.
            ans3[i] = 1.0*correct_rate[mot_num+i]/correct_rate[i];
        }
        // Overall hits over all n rows.
        ans3[ans3.length-1] = 1.0*total/n;
        
        return ans3;
    }
    
    /**
     * A method for calculating motion acceptance rate 2.
     * This acceptance criteria is based on motion correctness.
     * @param test_name testing data
     * @return motion acceptance rate array
     */
    public double[][] getMotionCheck2(String test_name){
        // Scores the fixed bands m1, m2, r1 and r2 per segment of constant target; each result row
        // holds three window rates and a band code.
        Scanner sc;
        File mfile = new File(test_name);
        List dataList = new ArrayList();
        
        try{
            sc = new Scanner(mfile);
            while (sc.hasNextLine()){
                String dataString[] = sc.nextLine().split("\\t");
                double data [] = new double[dataString.length];
                for (int i=0; i<data.length; i++){ data[i] = Double.parseDouble(dataString[i]);}
                dataList.add(data);
            }
            sc.close();
        }catch (Exception e){
            // A read failure ends the whole program instead of returning.
            System.out.println("Something Wrong");
            System.exit(0);
        }  
        
        int n= dataList.size();
        double data[][] = new double[n][];
        aout = new double [n];
        for (int i=0; i<dataList.size(); i++){
            data[i] = (double[]) dataList.get(i);
        }
        System.out.println("Data reading complete");
        
        // Holds the row index that ends each segment; n+1 slots cover the worst case.
        int [] n_data = new int [n+1];
        int M = 0;
        double status1 = 0;
        double status = 0;
        for (int k=0; k<n; k++)
        {
            status = data[k][2]; //target status
            if (k>0){
            // A segment ends where the column-2 target jumps by at least 1 from the previous row;
            // the final row closes the last segment without advancing M. Targets 2,2,2,0,0,0 give
            // ends 3 and 5 with M=1.
            if (Math.abs(status1-status) >= 1){
                n_data[M] = k;
                M+=1;
            }
            else if (k==n-1){
                n_data[M] = k;
                }
            }
            status1 = status;
        }
        
        
        // Each segment gets four quarter points measured from the previous end, or from 0 for the
        // first: ends 3 and 5 give 0.75,1.5,2.25,3 and then 3.5,4,4.5,5.
        double [][]N_data = new double [M+1][4];
        for(int p=0;p<M+1;p++){
        if (p<=0){
        N_data[p][0] = n_data[p]*0.25;
        N_data[p][1] = n_data[p]*0.5;
        N_data[p][2] = n_data[p]*0.75;
        N_data[p][3] = n_data[p]*1;
        }
        else{
        int j = n_data[p] - n_data[p-1];
        N_data[p][0] = n_data[p-1] + j*0.25;
        N_data[p][1] = n_data[p-1] + j*0.5;
        N_data[p][2] = n_data[p-1] + j*0.75;
        N_data[p][3] = n_data[p-1] + j*1.0;
        }
        }
        
        String now = "";
        double [][]c2 = new double [M+1][4];
        double c2_code = 0;
        double base = 0;
        double c = 0;
        
        for(int i=0;i<M+1;i++){
            if (i==0){
                // Window width is floor(0.15 × segment length): a 200-row segment gives 30, a
                // 3-row segment gives 0, and a zero width makes the rate below NaN or infinite.
                base = 2*(((15.0*N_data[i][3])/200.0)); 
                base = Math.floor(base);
            }else{
                base = 2*(((15.0*(N_data[i][3]-N_data[i-1][3]))/200.0)); 
                base = Math.floor(base);
            }
            
        // Only the three inner quarter points are scored; the segment end at index 3 is not.
        for (int j=0; j<3; j++)
        {
         int T_m1 = 0;
         int T_m2 = 0;
         int T_r1 = 0;
         int T_r2 = 0;
         
         for (int k=0; k<n; k++){
        // Rows k with cut−base/2 < k ≤ cut+base/2 form the window; with cut 100 and base 30, rows
        // 86 to 115.
        if (k>N_data[i][j]-base/2 && k<=N_data[i][j]+base/2)
        {
            double a = 0; //predict status
            status = data[k][2]; //target status
            double [] input_value = new double [data[k].length - 1];
            for (int ki=0; ki<input_value.length; ki++){
                input_value[ki] = data[k][ki];
            }
            
            a = fis.getFIOutput(input_value);    
            
            // The same fixed bands and half-unit prediction margins as the one-argument
            // getMotionCheck; now records the band of the last banded row in the window.
            if (status >=2 && status <3 ){
                now = "m1";
                if (a >=1.5 && a <3.5){T_m1++;}
                }
            else if (status >=-3 && status<-2){
                now = "m2";
                if (a >=-3.5 && a <-1.5){T_m2++;}
                }
            else if (status >=0 && status <1 ){
                now = "r1";
                if (a >=-0.5 && a <1.5){T_r1++;}
                }
            else if (status >=4 && status <5 ){
                now = "r2";
                if (a >=3.5 && a <5.5){T_r2++;}
                }
        }        
         }
         
        // now and c are declared outside the loops, so a window with no banded rows repeats the
        // previous window's value and code.
        if (now.equals("m1")){
            c = T_m1/base;
            // Codes 10, 20, 30 and 40 stand for m1, m2, r1 and r2 in column 3 of the result.
            c2_code = 10;
            }
        else if (now.equals("m2")){
            c = T_m2/base;
            c2_code = 20;
            }
        else if (now.equals("r1")){
            c = T_r1/base;
            c2_code = 30;
            }
        else if (now.equals("r2")){
            c = T_r2/base;
            c2_code = 40;
            }
         c2[i][j] = c;
            }
        c2[i][3] = c2_code;
        } 
        return c2;
    }

    /**
     * Another method for calculating motion acceptance rate 2.
     * This acceptance criteria is based on motion correctness.
     * @param test_name testing data
     * @param mot_idx motion ID array
     * @param mot_range motion range array
     * @return motion acceptance rate array (Size:(M+1)*6)
     */
    public double[][] getMotionCheck2(String test_name, String []mot_idx, double[][]mot_range){
        // Version driven by the supplied bands; it also fills columns 4 and 5 of each row with
        // average and grade and stores a per-band summary in motionGrade.
        motionID = mot_idx;
        Scanner sc;
        File mfile = new File(test_name);
        List dataList = new ArrayList();
        
        try{
            sc = new Scanner(mfile);
            while (sc.hasNextLine()){
                String dataString[] = sc.nextLine().split("\\t");
                double data [] = new double[dataString.length];
                for (int i=0; i<data.length; i++){ data[i] = Double.parseDouble(dataString[i]);}
                dataList.add(data);
            }
            sc.close();
        }catch (Exception e){
            // Reading failures terminate the program.
            System.out.println("Something Wrong");
            System.exit(0);
        }  
        
        int n= dataList.size();
        double data[][] = new double[n][];
        aout = new double [n];
        for (int i=0; i<dataList.size(); i++){
            data[i] = (double[]) dataList.get(i);
        }
        System.out.println("Data reading complete");
        
        int mot_num = mot_idx.length;
        
        //find a motion changing point
        List listNdata = new ArrayList();
        // Change points are read from column 2 with a jump of at least 1, while scoring below
        // reads the target from the last column. Index n-1 is always added, and only once even if
        // it is also a change.
        for (int k=1; k<n; k++){
            if ((Math.abs(data[k-1][2]-data[k][2]) >= 1) || (k==n-1)){
                listNdata.add(k);
            }
        }
        //convert list to int array
        int M = listNdata.size() - 1;
        int[] n_data = new int[M+1];
        for (int k=0;k<M+1;k++){
            // The raw list stores boxed Integers, so each is turned back into int through its
            // text.
            n_data[k] = Integer.parseInt(listNdata.get(k).toString());
        }
        
        //cut every motion segment into four parts
        double [][]N_data = new double [M+1][4];
        for(int p=0;p<M+1;p++){
            if (p<=0){
            N_data[p][0] = n_data[p]*0.25; N_data[p][1] = n_data[p]*0.5; N_data[p][2] = n_data[p]*0.75; N_data[p][3] = n_data[p]*1;
            }else{
            int j = n_data[p] - n_data[p-1];
            N_data[p][0] = n_data[p-1] + j*0.25; N_data[p][1] = n_data[p-1] + j*0.5; N_data[p][2] = n_data[p-1] + j*0.75; N_data[p][3] = n_data[p-1] + j*1.0;
            }
        }
        
        
        //calculate motion correct rates
        double [][]c2 = new double [M+1][6];
        double c2_code = 0;
        int [] c2_code_idx = new int [mot_num];
        // Band code is the lower bound cast to int, which truncates toward zero: 2.0 gives 2, -2.5
        // gives -2.
        for (int imot=0; imot<mot_num; imot++){c2_code_idx[imot] = (int) mot_range[imot][0];}
        double base = 0, c = 0;
        
        for(int i=0;i<M+1;i++){
            String now = "";
            if (i==0){
                // Same 15% window width as the one-argument version.
                base = 2*(((15.0*N_data[i][3])/200.0)); 
                base = Math.floor(base);
            }else{
                base = 2*(((15.0*(N_data[i][3]-N_data[i-1][3]))/200.0)); 
                base = Math.floor(base);
            }
            for (int j=0; j<3; j++){
                // Per-band hit counts restart for each window.
                int [] correct_rate = new int[mot_num];
            
                for (int k=0; k<n; k++){
                    if (k>N_data[i][j]-base/2 && k<=N_data[i][j]+base/2){
                        double a = 0; //predict status
                         double status = data[k][data[k].length-1]; //target status
                    double [] input_value = new double [data[k].length - 1];
                    for (int ki=0; ki<input_value.length; ki++){ input_value[ki] = data[k][ki]; }
                    a = fis.getFIOutput(input_value);    
            
                    // Predictions are accepted up to half a unit beyond the band on either side,
                    // as in the range-based getMotionCheck.
                    double tol = 0.5;
                    for (int imot=0; imot<mot_num; imot++){
                        if (status >=mot_range[imot][0] && status <mot_range[imot][1] ){
                            now = mot_idx[imot];
                            if (a >=mot_range[imot][0]-tol && a < mot_range[imot][1]+tol) {correct_rate[imot]++;}
                            break;
                         }
                    }

                }}
            
                // Only the count for the window's last banded target is used; c and c2_code carry
                // over from earlier windows when now matched nothing.
                for (int imot=0; imot<mot_num; imot++){
                    if (now.equals(mot_idx[imot]))
                    {
                        c = correct_rate[imot]/base; 
                        c2_code = c2_code_idx[imot];
                        break;
                    }
                }
                c2[i][j] = c;  
            }
            c2[i][3] = c2_code;
        }
        
        
        // Column 4 is the mean of the three window rates; a NaN rate makes it NaN.
        for (int i=0; i<M+1; i++){
            double c_average = 0;  int L=0;
            for (int j=0; j<3; j++) {c_average+=c2[i][j];}
            c2[i][4] = c_average/3.0;
            
            // Thresholds for z=1..4 are 0.8, 0.6, 0.4 and 0.2; the first one the average reaches
            // sets the grade, z if at least two windows reach it and z+1 otherwise. Rates
            // 0.9,0.7,0.85 average 0.817 with two at or above 0.8, grade 1; 0.95,0.7,0.79 average
            // 0.813 with one, grade 2. An average below 0.2 or NaN leaves grade 0.
            for (int z=1; z<=4; z++){ //define grade
                if (c2[i][4] >= (1.0-0.2*(z))){
                    int k = 0; //number counter
                    for(int j=0;j<3;j++){if (c2[i][j] >= (1.0-0.2*(z))){k++;}}
                    if (k>=2){L=z;}else{L=z+1;}
                    break;
                }
            }
            c2[i][5] = L;
        }
        
        // Per-band summary: window rates of all segments whose code matches the band are summed,
        // then divided by the segment count in c_T.
        double [][]c3 = new double [mot_num][6];
        int [] c_T = new int [mot_num];
        for (int i=0; i<M+1; i++){
            for(int j=0;j<mot_num;j++)
                {
                    if(c2[i][3]==c2_code_idx[j]){
                        for (int k=0;k<3;k++)
                        {
                            c3[j][k] = c3[j][k]+c2[i][k];
                        }
                        c_T[j]++;
                        break;
                    }
                }
        }
        
        for (int i=0; i<mot_num; i++)
        {
            c3[i][3] = c2_code_idx[i];
            double c_average = 0;  int L=0;
            for (int j=0;j<3;j++) 
                { c3[i][j] = c3[i][j]/c_T[i]; c_average+=c3[i][j];}
            c3[i][4] = c_average/3.0; 
            
            // Same grading rule as the per-segment rows, applied to the band means.
            for (int z=1; z<=4; z++){ //define grade
                if (c3[i][4] >= (1.0-0.2*(z))){
                    int k = 0; //number counter
                    for(int j=0;j<3;j++){if (c3[i][j] >= (1.0-0.2*(z))){k++;}}
                    if (k>=2){L=z;}else{L=z+1;}
                    break;
                }
            }
            c3[i][5] = L; 
        }
        // The per-band table goes to motionGrade while the per-segment table is returned.
        motionGrade = c3;
        return c2;
    }
    
    /**
     * Another method for calculating motion acceptance rate 2 (version 3).
     * This acceptance criteria is based on motion correctness.
     * @param test_name testing data
     * @param mot_idx motion ID array
     * @param mot_range motion range array
     * @param tol tolerance of range distrubution
     * @return motion acceptance rate array (Size:(M+1)*6)
     */    
    public double[][] getMotionCheck2(String test_name, String []mot_idx, double[][]mot_range, double tol){
        // Same pipeline as the range version with three changes: segments break where the integer
        // part of the target changes, window width scales with tol, and predictions must lie
        // strictly inside the band.
        motionID = mot_idx;
        Scanner sc;
        File mfile = new File(test_name);
        List dataList = new ArrayList();
        
        try{
            sc = new Scanner(mfile);
            while (sc.hasNextLine()){
                String dataString[] = sc.nextLine().split("\\t");
                double data [] = new double[dataString.length];
                for (int i=0; i<data.length; i++){ data[i] = Double.parseDouble(dataString[i]);}
                dataList.add(data);
            }
            sc.close();
        }catch (Exception e){
            System.out.println("Something Wrong");
            System.exit(0);
        }  
        
        int n= dataList.size();
        double data[][] = new double[n][];
        aout = new double [n];
        for (int i=0; i<dataList.size(); i++){
            data[i] = (double[]) dataList.get(i);
        }
        System.out.println("Data reading complete");
        
        int mot_num = mot_idx.length;
        
        //find a motion changing point
        List listNdata = new ArrayList();
        // Out-of-range tolerances are replaced by 0.5.
        if (tol>1.0 || tol<0.0){tol=0.5;}
        for (int k=1; k<n; k++){
            // Compares integer parts, so 2.3 to 2.7 is no change but 2.9 to 3.0 is.
            if (Math.floor(data[k-1][2])!=Math.floor(data[k][2]) || k==n-1){listNdata.add(k);}
        }
        //convert list to int array
        int M = listNdata.size() - 1;
        int[] n_data = new int[M+1];
        for (int k=0;k<M+1;k++){
            n_data[k] = Integer.parseInt(listNdata.get(k).toString());
        }
        
        //cut every motion segment into four parts
        double [][]N_data = new double [M+1][4];
        for(int p=0;p<M+1;p++){
            if (p<=0){
            N_data[p][0] = n_data[p]*0.25; N_data[p][1] = n_data[p]*0.5; N_data[p][2] = n_data[p]*0.75; N_data[p][3] = n_data[p]*1;
            }else{
            int j = n_data[p] - n_data[p-1];
            N_data[p][0] = n_data[p-1] + j*0.25; N_data[p][1] = n_data[p-1] + j*0.5; N_data[p][2] = n_data[p-1] + j*0.75; N_data[p][3] = n_data[p-1] + j*1.0;
            }
            // Debug print of each segment's quarter points.
            System.out.println("N_data["+p+"]: "+N_data[p][0]+"\t"+N_data[p][1]+"\t"+N_data[p][2]+"\t"+N_data[p][3]);
        }
        
        //calculate motion correct rates
        double [][]c2 = new double [M+1][6];
        double c2_code = 0;
        int [] c2_code_idx = new int [mot_num];
        for (int imot=0; imot<mot_num; imot++){c2_code_idx[imot] = (int) mot_range[imot][0];}
        double base = 0, c = 0;
        
        for(int i=0;i<M+1;i++){
            String now = "";
            if (i==0){
                // Width is floor(tol × length / 2): tol 0.5 on a 200-row segment gives 50,
                // covering rows around each cut point.
                base = 2*(((tol*N_data[i][3])/4.0)); 
                base = Math.floor(base);
            }else{
                base = 2*(((tol*(N_data[i][3]-N_data[i-1][3]))/4.0)); 
                base = Math.floor(base);
            }
            
            System.out.println("N_data["+i+"]: "+N_data[i][3]+"\t"+base);
            for (int j=0; j<3; j++){
                int [] correct_rate = new int[mot_num];
            
                for (int k=0; k<n; k++){
                    if (k>N_data[i][j]-base/2 && k<=N_data[i][j]+base/2){
                        double a = 0; //predict status
                         double status = data[k][data[k].length-1]; //target status
                    double [] input_value = new double [data[k].length - 1];
                    for (int ki=0; ki<input_value.length; ki++){ input_value[ki] = data[k][ki]; }
                    a = fis.getFIOutput(input_value);    
            
                    for (int imot=0; imot<mot_num; imot++){
                        if (status >=mot_range[imot][0] && status <mot_range[imot][1] ){
                            now = mot_idx[imot];
                            // No half-unit margin in this version.
                            if (a >=mot_range[imot][0] && a < mot_range[imot][1]) {correct_rate[imot]++;}
                            break;
                         }
                    }

                }}
            
                for (int imot=0; imot<mot_num; imot++){
                    if (now.equals(mot_idx[imot]))
                    {
                        // Empty windows leave c and the code from the previous window.
                        c = correct_rate[imot]/base; 
                        c2_code = c2_code_idx[imot];
                        break;
                    }
                }
                c2[i][j] = c;  
            }
            c2[i][3] = c2_code;
        }
        
        
        for (int i=0; i<M+1; i++){
            double c_average = 0;  int L=0;
            for (int j=0; j<3; j++) {c_average+=c2[i][j];}
            // Average and grade follow the same thresholds as the range version.
            c2[i][4] = c_average/3.0;
            
            for (int z=1; z<=4; z++){ //define grade
                if (c2[i][4] >= (1.0-0.2*(z))){
                    int k = 0; //number counter
                    for(int j=0;j<3;j++){if (c2[i][j] >= (1.0-0.2*(z))){k++;}}
                    if (k>=2){L=z;}else{L=z+1;}
                    break;
                }
            }
            c2[i][5] = L;
        }
        
        // Per-band means over matching segments; bands with no segment get NaN.
        double [][]c3 = new double [mot_num][6];
        int [] c_T = new int [mot_num];
        for (int i=0; i<M+1; i++){
            for(int j=0;j<mot_num;j++)
                {
                    if(c2[i][3]==c2_code_idx[j]){
                        for (int k=0;k<3;k++)
                        {
                            c3[j][k] = c3[j][k]+c2[i][k];
                        }
                        c_T[j]++;
                        break;
                    }
                }
        }
        
        for (int i=0; i<mot_num; i++)
        {
            c3[i][3] = c2_code_idx[i];
            double c_average = 0;  int L=0;
            for (int j=0;j<3;j++) 
                { c3[i][j] = c3[i][j]/c_T[i]; c_average+=c3[i][j];}
            c3[i][4] = c_average/3.0; 
            
            for (int z=1; z<=4; z++){ //define grade
                if (c3[i][4] >= (1.0-0.2*(z))){
                    int k = 0; //number counter
                    for(int j=0;j<3;j++){if (c3[i][j] >= (1.0-0.2*(z))){k++;}}
                    if (k>=2){L=z;}else{L=z+1;}
                    break;
                }
            }
            c3[i][5] = L; 
        }
        // Stored for getMotionGrade; the per-segment rows are returned as well.
        motionGrade = c3;
        return c2;
    }
    
    /**
     * A method for setting motion acceptance rate 2 without return (version 3).
     * This acceptance criteria is based on motion correctness.
     * @param test_name testing data
     * @param mot_idx motion ID array
     * @param mot_range motion range array
     * @param tol tolerance of range distrubution
     */    
    public void setMotionCheck2(String test_name, String []mot_idx, double[][]mot_range, double tol){
        // Runs the same computation as the tolerance version of getMotionCheck2, without the debug
        // prints, and keeps only the per-band table in motionGrade.
        motionID = mot_idx;
        Scanner sc;
        File mfile = new File(test_name);
        List dataList = new ArrayList();
        
        try{
            sc = new Scanner(mfile);
            while (sc.hasNextLine()){
                String dataString[] = sc.nextLine().split("\\t");
                double data [] = new double[dataString.length];
                for (int i=0; i<data.length; i++){ data[i] = Double.parseDouble(dataString[i]);}
                dataList.add(data);
            }
            sc.close();
        }catch (Exception e){
            // Read failures stop the program.
            System.out.println("Something Wrong");
            System.exit(0);
        }  
        
        int n= dataList.size();
        double data[][] = new double[n][];
        aout = new double [n];
        for (int i=0; i<dataList.size(); i++){
            data[i] = (double[]) dataList.get(i);
        }
        System.out.println("Data reading complete");
        
        int mot_num = mot_idx.length;
        
        //find a motion changing point
        List listNdata = new ArrayList();
        // Tolerance falls back to 0.5 outside [0,1].
        if (tol>1.0 || tol<0.0){tol=0.5;}
        for (int k=1; k<n; k++){
            // Segment ends come from changes in the integer part of column 2, plus the last row.
            if (Math.floor(data[k-1][2])!=Math.floor(data[k][2]) || k==n-1){listNdata.add(k);}
        }
        //convert list to int array
        int M = listNdata.size() - 1;
        int[] n_data = new int[M+1];
        for (int k=0;k<M+1;k++){
            n_data[k] = Integer.parseInt(listNdata.get(k).toString());
        }
        
        //cut every motion segment into four parts
        double [][]N_data = new double [M+1][4];
        for(int p=0;p<M+1;p++){
            if (p<=0){
            N_data[p][0] = n_data[p]*0.25; N_data[p][1] = n_data[p]*0.5; N_data[p][2] = n_data[p]*0.75; N_data[p][3] = n_data[p]*1;
            }else{
            int j = n_data[p] - n_data[p-1];
            N_data[p][0] = n_data[p-1] + j*0.25; N_data[p][1] = n_data[p-1] + j*0.5; N_data[p][2] = n_data[p-1] + j*0.75; N_data[p][3] = n_data[p-1] + j*1.0;
            }
        }
        
        //calculate motion correct rates
        double [][]c2 = new double [M+1][6];
        double c2_code = 0;
        int [] c2_code_idx = new int [mot_num];
        for (int imot=0; imot<mot_num; imot++){c2_code_idx[imot] = (int) mot_range[imot][0];}
        double base = 0, c = 0;
        
        for(int i=0;i<M+1;i++){
            String now = "";
            if (i==0){
                // Window width floor(tol × length / 2), counted from the previous segment end.
                base = 2*(((tol*N_data[i][3])/4.0)); 
                base = Math.floor(base);
            }else{
                base = 2*(((tol*(N_data[i][3]-N_data[i-1][3]))/4.0)); 
                base = Math.floor(base);
            }
            for (int j=0; j<3; j++){
                int [] correct_rate = new int[mot_num];
            
                for (int k=0; k<n; k++){
                    if (k>N_data[i][j]-base/2 && k<=N_data[i][j]+base/2){
                        double a = 0; //predict status
                         double status = data[k][data[k].length-1]; //target status
                    double [] input_value = new double [data[k].length - 1];
                    for (int ki=0; ki<input_value.length; ki++){ input_value[ki] = data[k][ki]; }
                    a = fis.getFIOutput(input_value);    
            
                    for (int imot=0; imot<mot_num; imot++){
                        if (status >=mot_range[imot][0] && status <mot_range[imot][1] ){
                            now = mot_idx[imot];
                            // Strict band limits for predictions.
                            if (a >=mot_range[imot][0] && a < mot_range[imot][1]) {correct_rate[imot]++;}
                            break;
                         }
                    }

                }}
            
                for (int imot=0; imot<mot_num; imot++){
                    if (now.equals(mot_idx[imot]))
                    {
                        // correct_rate is an int divided by a double base, so the division is
                        // floating; base 0 gives NaN or infinity.
                        c = correct_rate[imot]/base; 
                        c2_code = c2_code_idx[imot];
                        break;
                    }
                }
                c2[i][j] = c;  
            }
            c2[i][3] = c2_code;
        }
        
        
        for (int i=0; i<M+1; i++){
            double c_average = 0;  int L=0;
            for (int j=0; j<3; j++) {c_average+=c2[i][j];}
            // Mean of the three window rates, then graded with thresholds 0.8, 0.6, 0.4 and 0.2.
            c2[i][4] = c_average/3.0;
            
            for (int z=1; z<=4; z++){ //define grade
                if (c2[i][4] >= (1.0-0.2*(z))){
                    int k = 0; //number counter
                    for(int j=0;j<3;j++){if (c2[i][j] >= (1.0-0.2*(z))){k++;}}
                    if (k>=2){L=z;}else{L=z+1;}
                    break;
                }
            }
            c2[i][5] = L;
        }
        // Segments are grouped into bands by the truncated lower-bound code.
        double [][]c3 = new double [mot_num][6];
        int [] c_T = new int [mot_num];
        for (int i=0; i<M+1; i++){
            for(int j=0;j<mot_num;j++)
                {
                    if(c2[i][3]==c2_code_idx[j]){
                        for (int k=0;k<3;k++)
                        {
                            c3[j][k] = c3[j][k]+c2[i][k];
                        }
                        c_T[j]++;
                        break;
                    }
                }
        }
        for (int i=0; i<mot_num; i++)
        {
            c3[i][3] = c2_code_idx[i];
            double c_average = 0;  int L=0;
            for (int j=0;j<3;j++) 
                { c3[i][j] = c3[i][j]/c_T[i]; c_average+=c3[i][j];}
            c3[i][4] = c_average/3.0; 
            
            for (int z=1; z<=4; z++){ //define grade
                if (c3[i][4] >= (1.0-0.2*(z))){
                    int k = 0; //number counter
                    for(int j=0;j<3;j++){if (c3[i][j] >= (1.0-0.2*(z))){k++;}}
                    if (k>=2){L=z;}else{L=z+1;}
                    break;
                }
            }
            c3[i][5] = L; 
        }
        // Per-segment rows are discarded; only this table is kept.
        motionGrade = c3;
    }

    /**
     * A method for getting motion grade (Motion Correctness Method).
     * @return motion grade table (Size: number of motions*6)
     */    
    public double[][] getMotionGrade(){
        // Returns null until one of the grading methods has run, and reflects only the latest run.
        return motionGrade;
    }
    
    /**
     * This method calculates motion acceptance rate 2 with given motion acceptance criteria.
     * @param c2 input a matrix with motion correct rates (M+1)*6
     * @param mot_idx motion ID array
     * @param mot_range motion range array
     * @return motion grade
     */
    public String[][] getMotionGrade(double[][] c2, String []mot_idx, double[][]mot_range){
        // Regrades a per-segment table, such as one returned by getMotionCheck2, into per-band
        // strings. Columns 4 and 5 of the caller's array are overwritten in place.
        int M = c2.length-1;
        
        for (int i=0; i<M+1; i++){
            double c_average = 0;  int L=0;
            for (int j=0; j<3; j++) {c_average+=c2[i][j];}
            c2[i][4] = c_average/3.0;
            
            // Thresholds 0.8, 0.6, 0.4 and 0.2, with grade z when at least two of three windows
            // reach the threshold and z+1 otherwise.
            for (int z=1; z<=4; z++){ //define grade
                if (c2[i][4] >= (1.0-0.2*(z))){
                    int k = 0; //number counter
                    for(int j=0;j<3;j++){if (c2[i][j] >= (1.0-0.2*(z))){k++;}}
                    if (k>=2){L=z;}else{L=z+1;}
                    break;
                }
            }
            c2[i][5] = L;
        }
        
        int mot_num = mot_idx.length;
        
        double [][]c3 = new double [mot_num][6];
        int [] c_T = new int [mot_num];
        for (int i=0; i<M+1; i++){
            for(int j=0;j<mot_num;j++)
                {
                    // Codes are compared with the raw lower bound, while getMotionCheck2 stores it
                    // truncated to int, so segments only match when the lower bounds are whole
                    // numbers, as parseMotionID produces from whole-number guide values.
                    if(c2[i][3]==mot_range[j][0]){
                        for (int k=0;k<3;k++)
                        {
                            c3[j][k] = c3[j][k]+c2[i][k];
                        }
                        c_T[j]++;
                        break;
                    }
                }
        }
        
        for (int i=0; i<mot_num; i++)
        {
            c3[i][3] = mot_range[i][0];
            double c_average = 0;  int L=0;
            for (int j=0;j<3;j++) 
                { c3[i][j] = c3[i][j]/c_T[i]; c_average+=c3[i][j];}
            c3[i][4] = c_average/3.0; 
            
            for (int z=1; z<=4; z++){ //define grade
                if (c3[i][4] >= (1.0-0.2*(z))){
                    int k = 0; //number counter
                    for(int j=0;j<3;j++){if (c3[i][j] >= (1.0-0.2*(z))){k++;}}
                    if (k>=2){L=z;}else{L=z+1;}
                    break;
                }
            }
            c3[i][5] = L; 
        }
        
        // Each output row: band code, grade, three window rates and their average, the rates
        // rounded to thousandths through Math.round.
        String [][] grade = new String[c3.length][6];
        for (int i=0; i<c3.length; i++){
            grade[i][0] = String.valueOf((int)c3[i][3]);
            grade[i][1] = String.valueOf((int)c3[i][5]);
            grade[i][2] = String.valueOf(Math.round(c3[i][0]*1000)*0.001);
            grade[i][3] = String.valueOf(Math.round(c3[i][1]*1000)*0.001);
            grade[i][4] = String.valueOf(Math.round(c3[i][2]*1000)*0.001);
            grade[i][5] = String.valueOf(Math.round(c3[i][4]*1000)*0.001);
        }
        return grade;
    }
    
    
    /**
     * A method for checking motion recognition (manually input FIS and testing data).
     */
    public void checkMotion(){
        // Reads both file names from the console, then prints each row's inputs and prediction
        // next to its target.
        Scanner sc;
        System.out.println("Please input FIS file");
        sc = new Scanner(System.in);
        String fis_name = sc.nextLine();
        System.out.println("Please input testing data file");
        String test_name = sc.nextLine();
        
        // A local engine shadows the field, so this method leaves the object's FIS untouched.
        FISEngine fis = new FISEngine();
        fis.setFIEngine(new File(fis_name));
        fis.parseFIS(fis.getEngine());
        String [] inputs = fis.getInputVariableName();
        String output = fis.getOutputVariableName();
        
        File mfile = new File(test_name);
        List dataList = new ArrayList();
        try{
            sc = new Scanner(mfile);
            while (sc.hasNextLine()){
                String dataString[] = sc.nextLine().split("\\t");
                double data [] = new double[dataString.length];
                for (int i=0; i<data.length; i++){ data[i] = Double.parseDouble(dataString[i]);}
                dataList.add(data);
            }
            sc.close();
        }catch (Exception e){
            // A missing file or any bad value exits the program.
            System.out.println("The file is not found");
            System.exit(0);
        }
        
        int count = 0;
        int datasize = dataList.size();
        int n= datasize;
        for (int i=0; i<datasize; i++){
            double data[] = (double[]) dataList.get(i);
            double [] input_value = new double [data.length - 1];
            for (int j=0; j<input_value.length; j++){
                input_value[j] = data[j];
                // Prints the name of input j, so each row must have no more inputs than the FIS
                // defines.
                System.out.print(inputs[j]+": "+input_value[j]+", ");
            }
            double output_check = data[data.length-1];
            double output_value = fis.getFIOutput(input_value);
           
            int check = 0;
            // Targets in [-1,1] are excluded from the denominator and marked -1.
            if(output_check>1||output_check<-1)
            {
                // A match needs equal floor and equal ceiling: prediction 2.3 against target 2.8
                // matches, since both give 2 and 3, but a whole-number target such as 3.0 only
                // matches a prediction of exactly 3.0.
                if (Math.floor(output_value)==Math.floor(output_check) && Math.ceil(output_value)==Math.ceil(output_check))
                {
                    check = 1;
                    count+=1;
                }
            }
            else{check = -1; n-=1;}
            System.out.println(output+": "+output_value+"\t vs "+output_check+"\t"+Math.floor(output_value)+","+Math.ceil(output_value)+"\t"+Math.floor(output_check)+","+Math.ceil(output_check)+"\t"+check);
           
        }
        // Prints the match rate over counted rows and over all rows.
        System.out.println("Total_Rec: " + count +" / "+n+" = "+(1.0*count/n)+" vs "+(1.0*count/datasize));
    }
    
    /**
     * A method for getting fuzzy inference system output.
     * @return fuzzy rule output result array
     */    
    public double[] getMotion(){
        // Null before any check method has run.
        return aout;
    }
           
    /**
     * This method accepts list data input to get fuzzy inference system output.
     * @param fis_name FIS file name
     * @param dataList list data for calculation
     * @param n step between calculated data indices
     * @return motion prediction list
     */
    public List getMotion(String fis_name, List dataList, int n){
         // Evaluates every n-th row of an already parsed list with a newly built engine; the
         // object's own engine and aout are not touched.
         int datasize = dataList.size();
         List motionList = new ArrayList();
         
        FISEngine fis = new FISEngine();
        fis.setFIEngine(new File(fis_name));
        fis.parseFIS(fis.getEngine());
        
        // n must be at least 1; with 0 the index never advances.
        for (int i=0; i<datasize; i+=n){
            double data[] = (double[]) dataList.get(i);
            // Every column is treated as input, since these rows carry no target column.
            double [] input_value = new double [data.length];
            for (int j=0; j<input_value.length; j++){ input_value[j] = data[j]; }
            // Each prediction is boxed into the raw list as a Double.
            motionList.add(fis.getFIOutput(input_value));
        }
        return motionList;
    }
    
    /**
     * A method for getting data size calculated from fuzzy inference system.
     * @return fuzzy rule output result array length
     */    
    public int getDataSize(){
        // Throws until a check method has allocated aout.
        return aout.length;
    }
    
    /**
     * This method parses motionGuide and motionCriteria file for further motion acceptance rate calculation.
     * @param motionGuide motion ID file name
     * @param motionCriteria motion criteria file name
     */
    public void parseMotionID(String motionGuide, String motionCriteria){
        // The criteria file holds the cycle on line one, '|'-separated band IDs on line two and
        // comma-separated schedule values on line three. Each guide line reads ID|lower bound,
        // plus optional extra fields.
        try {
            Scanner sc1 = new Scanner (new File(motionCriteria));
            Scanner sc2 = new Scanner (new File(motionGuide));
            
            // Only the first criteria line is read as the cycle; a non-integer throws
            // NumberFormatException, which is not caught here.
            motionCycle = Integer.parseInt(sc1.nextLine()); //motion cycle
            
            String [] mot_idx = sc1.nextLine().split("\\|");//motion criteria: motion ID
            String []strSchedule = sc1.nextLine().split(",");//motion criteria: move schedule [m(t-1)->m(t)]
            
            double [][] mot_schedule = new double[mot_idx.length][2];
            
            List motList = new ArrayList();
            // Loops on hasNext but reads whole lines, so trailing blank lines after the last token
            // are skipped.
            while(sc2.hasNext()){
                String [] motIDs = sc2.nextLine().split("\\|");
                motList.add(motIDs);
            }
            
            double [][] mot_range = new double[mot_idx.length][2];
            for (int i=0; i<mot_idx.length; i++){
                for (int j=0; j<motList.size(); j++){
                    String [] motIDs = (String[]) motList.get(j);
                    // The first guide line whose ID equals the band name sets a one-unit range:
                    // lower 2 gives [2,3). Band names absent from the guide keep [0,0].
                    if (mot_idx[i].equals(motIDs[0])){
                        mot_range[i][0] = Double.parseDouble(motIDs[1]); //set motion range down boundary
                        mot_range[i][1] = Double.parseDouble(motIDs[1])+1.0; //set motion range up boundary
                        break;
                    }
                }
            }
            
            // Row i pairs value i with value i+1, so the schedule needs one more value than there
            // are bands: 1,2,3,1 with three bands gives (1,2), (2,3), (3,1).
            for (int i=0; i<mot_schedule.length; i++){ //move schedule
                mot_schedule[i][0] = Double.parseDouble(strSchedule[i]);
                mot_schedule[i][1] = Double.parseDouble(strSchedule[i+1]);
            }
            
            sc1.close();
            sc2.close();
            // Fields change only after every line parsed; on a missing file all three become null,
            // while motionCycle keeps any earlier value.
            motionID = mot_idx;
            motionRange = mot_range;
            motionSchedule = mot_schedule;
        } catch (FileNotFoundException ex) {
            motionID = null; motionRange = null; motionSchedule = null;
            Logger.getLogger(FISMotion.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * This method calculate motion switch index.
     * @param motData motion ID information
     * @param tol tolerance of range distribution
     * @return  motion switch range [centerIndex, indexStart, indexEnd]
     */
    public int[][] getMotionSwitchIndex(double[] motData, double[]tol){
        // Finds each index where the integer part of motData changes and opens a window around it.
        // Each window reaches back and forward by tol[0] times the gap to the neighbouring change,
        // or to the array ends.
        String strIndex = "";
        for (int i=1; i<motData.length; i++){
            // Indices collect in a comma-joined string, then get split back into numbers below.
            if (Math.floor(motData[i])!=Math.floor(motData[i-1])){strIndex=strIndex+String.valueOf(i)+",";}
        }
        // An empty string would split into one empty token that parseInt rejects, so no changes
        // gives an empty result instead.
        String[] index = strIndex.isEmpty() ? new String[0] : strIndex.split(",");
        
        int [][] idxMotSwitch = new int[index.length][3];
        for (int i=0; i<index.length; i++){
            idxMotSwitch[i][0] = Integer.parseInt(index[i]); 
            if (i==0){
            // For ten values with integer parts 2,2,2,2,0,0,0,0,0,0 and tol 0.5, the only change
            // is at 4; start is 4−(int)(0.5×4)=2 and end is 4+(int)(0.5×6)=7, giving [4,2,7].
            idxMotSwitch[i][1] = idxMotSwitch[i][0] - (int)(tol[0]*Integer.parseInt(index[i])); 
            idxMotSwitch[i][2] = idxMotSwitch[i][0] + (int)(tol[0]*((index.length>1 ? Integer.parseInt(index[i+1]) : motData.length)-Integer.parseInt(index[i]))); }
            else if (i>0 && i<index.length-1){
                // Middle changes use the gaps to both neighbouring changes; the int cast truncates
                // the reach.
                idxMotSwitch[i][1] = idxMotSwitch[i][0] - (int)(tol[0]*(Integer.parseInt(index[i])-Integer.parseInt(index[i-1]))); 
                idxMotSwitch[i][2] = idxMotSwitch[i][0] + (int)(tol[0]*(Integer.parseInt(index[i+1])-Integer.parseInt(index[i])));
            }else{
                // The last change reaches forward toward the array end; with changes at 4 and 8 in
                // ten values it gets [8,6,9].
                idxMotSwitch[i][1] = idxMotSwitch[i][0] - (int)(tol[0]*(Integer.parseInt(index[i])-Integer.parseInt(index[i-1]))); 
                idxMotSwitch[i][2] = idxMotSwitch[i][0] + (int)(tol[0]*(motData.length-Integer.parseInt(index[i])));
            }
        } 
        return idxMotSwitch;
    }
    
    /**
     * A method for getting motion ID array.
     * @return a motion ID array
     */
    public String [] getMotionID(){
        // Null until parseMotionID or an ID-based grading method has run.
        return motionID;
    }
    
    /**
     * This method retrieves motion range array. First value indicates lower boundary. Second value indicates upper boundary.
     * @return motion range matrix
     */
    public double[][] getMotionRange(){
        // Null before parseMotionID and after it fails to find a file.
        return motionRange;
    }
    
    /**
     * A method for getting motion schedule matrix.
     * @return motion schedule matrix
     */
    public double[][] getMotionSchedule(){
        // Each row holds two consecutive schedule values, as parsed by parseMotionID.
        return motionSchedule;
    }
    
    /**
     * This method retrieves motion cycle value.
     * @return motion cycle
     */
    public int getMotionCycle(){
        // Zero until parseMotionID reads the first criteria line.
        return motionCycle;
    }
    
    /**
     * This method retrieves input feature names.
     * @return input feature names
     */
    public String[] getInputs() {
        return inputs;
    }
    
    /**
     * This method retrieves output feature name.
     * @return output feature name
     */
    public String getOutput() {
        return output;
    }

    /**
     * This method set log output file.
     * @param filename log file name
     */
    public void setLogFile(String filename){
        // Only the four-argument getMotionCheck with a tolerance array writes to this file.
        logFile = new File(filename);
    }
    
    /**
     * for FIS motion prediction value and acceptance rate calculation testing
     */
    public static void main(String[] args) {
    // File names are resolved against the working directory.
    String fis_name = "FE_tds_change2_1.fis";
    String test_name = "ExtFlexMotionCheck.txt";
    
        //data input
        List dataList = new ArrayList();
        try {
            Scanner sc = new Scanner (new File("ExtFlexMotionTest.csv"));
            // The CSV's header line is skipped and its first column dropped, so each row keeps
            // only the remaining numeric fields.
            sc.nextLine();//skip the first line
            while (sc.hasNextLine()){
                String strData [] = sc.nextLine().split(",");
                double [] data = new double[strData.length-1];
                for (int j=0; j<data.length; j++){data[j] = Double.parseDouble(strData[j+1]);}
                dataList.add(data);
            }
            sc.close();
        } catch (FileNotFoundException ex) {
            // A missing CSV is logged and the run continues with an empty list.
            Logger.getLogger(FISMotion.class.getName()).log(Level.SEVERE, null, ex);
        }
        DataTransfer dt = new DataTransfer();
        // The data is sampled at 100 Hz.
        List motList = dt.getFilterData(dataList, 100);//filter data
        
        FISMotion fismot = new FISMotion(fis_name);
        // Step 1 evaluates every filtered row; the predictions line up with motList by index.
        List motionList = fismot.getMotion(fis_name, motList, 1);//predict data
        for (int i=0; i<motionList.size(); i++){
            double [] indata = (double []) motList.get(i);
            for (int j=0; j<indata.length; j++){System.out.print(i+": "+indata[j]+"\t");}
            // Values come back as boxed doubles from the raw list and are read back through their
            // text.
            double data = Double.parseDouble(motionList.get(i).toString());
            if (Double.isNaN(data)){
                System.out.println(data+"\t(out of detectable range)");
            }else{
                System.out.println(i+": "+data+"\t("+Math.floor(data)+")");
            }
        }
        String [] input_feature = fismot.getInputs();
        String output_feature = fismot.getOutput();
        
        
        System.out.print("輸入特徵: ");
        for (String feature : input_feature) {
            System.out.print(feature+"\t");
        }
        
        System.out.println("\n輸出特徵: "+output_feature);
        
        
        //motion acceptance calculation function
        int i=0;
        // The fixed-band scorers run first, since they need no motion files.
        double [] ans = fismot.getMotionCheck(test_name);
        System.out.println("ans1");
        for (i =0;i<ans.length;i++){System.out.print(ans[i]+"\t");}
        System.out.println();
        
        double [][] ans2 = fismot.getMotionCheck2(test_name);
        System.out.println("ans2");
        for (i=0;i<ans2.length;i++){
            for(int j=0;j<ans2[i].length;j++){
            System.out.print(ans2[i][j]+"\t");
            }
            System.out.println();        
        }
        
        // Must run before the ID-based checks, which take the parsed bands and ranges.
        fismot.parseMotionID("motionGuide1.txt", "motionCriteria1.txt");
        
        String [] mot_idx = fismot.getMotionID();
        double [] ans_0;
        double [][] mot_range = fismot.getMotionRange();

        ans_0 = fismot.getMotionCheck(test_name, mot_idx, mot_range);
        System.out.println("ans1-part 2");
        for (i =0;i<ans_0.length;i++){System.out.print(ans_0[i]+"\t");}
        System.out.println();
        
        for (i =0;i<mot_idx.length;i++){System.out.println(mot_idx[i]+"["+mot_range[i][0]+","+mot_range[i][1]+"]");}
        
        // Also fills motionGrade, read back just below.
        double [][] ans2_0 = fismot.getMotionCheck2(test_name, mot_idx, mot_range);
        System.out.println("ans2-part 2");
        for (i=0;i<ans2_0.length;i++){
            for(int j=0;j<ans2_0[i].length;j++){
            System.out.print(ans2_0[i][j]+"\t");
            }
            System.out.println();
        }
        
        System.out.println("Motion Grade");
        double [][] motionGrade = fismot.getMotionGrade();
        for (double[] mg:motionGrade){for (double g:mg){System.out.print(g+"\t");}System.out.println();}
        // Grades 1 to 3 pass; grade 0 marks an average below 0.2 or a band without data.
        System.out.println("!!!!!!Motion Grade-> grade <= 3 is accepted !!!!!!!");
        // Regrades ans2_0 in place; its columns 4 and 5 already hold the same values, so the
        // printed table matches the one above apart from string rounding.
        String [][] mGrade = fismot.getMotionGrade(ans2_0, mot_idx, mot_range);
        for (String[] mg:mGrade){for (String g:mg){System.out.print(g+"\t");}System.out.println();}
        
    }
}
