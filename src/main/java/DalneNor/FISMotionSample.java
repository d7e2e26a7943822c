/*
 * Reads a comma-separated sensor file and keeps two columns, chosen by the motion type in the FIS
 * file name. It filters those columns and passes them to FISMotion, which gives a fuzzy value per
 * sample. Each sample is printed with its filtered values and fuzzy value, followed by the FIS
 * input and output names. The motion guide and criteria files are then parsed, and each recognised
 * motion is returned as a "name[start,end]" string.
 */
package DalneNor;

import BrareVo.FISMotion;

import WeltaLor.DataTransfer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FISMotionSample 
{
    public List<String> Recognition(String fisName, String userData, String motionGuide, String motionCriteria)

    {
        // fisName needs at least two underscores. With a limit of 3, "a_b_ABD_ADD.fis" gives {"a",
        // "b", "ABD_ADD.fis"}, so the motion type in part 2 may itself contain underscores.
        String[] fis_motion = fisName.split("_", 3);

        // 讀取一個測試資料檔案
        List dataList = new ArrayList();  // 存放所有原始資料的List
        try 
        {
            Scanner sc = new Scanner(new File(userData)); // 讀取使用者資料檔案
            sc.nextLine(); // 跳過第一行(第一行是資料項目)
            // 依FIS檔的動作種類選擇要使用的兩個資料欄位
            int input1 = 0;
            int input2 = 0;
            // Column indexes are zero-based. A motion type not listed here leaves both inputs at
            // 0, so column 0 is read twice.
            if (fis_motion[2].equals("ABD_ADD.fis") || fis_motion[2].equals("flex_ext.fis")
                    || fis_motion[2].equals("int_ext_rot.fis")) {
                input1 = 4;
                input2 = 7;
            } else if (fis_motion[2].equals("pron_supin.fis")) {
                input1 = 5;
                input2 = 7;
            } else if (fis_motion[2].equals("rad_uln_dev.fis")) {
                input1 = 6;
                input2 = 9;
            }
            while (sc.hasNextLine()) 
            {
                String[] strData = sc.nextLine().split(","); // 資料是用 , 隔開
                // Only slots 0 and 1 are filled. Each row needs at least three fields, because a
                // two-field row gives an array of length 1 and fails at data[1].
                double[] data = new double[strData.length-1];
                data[0] = Double.parseDouble(strData[input1]); // 將選定的兩個特徵存放進data中
                data[1] = Double.parseDouble(strData[input2]);
                dataList.add(data); // 將所有資料存進dataList裡
            }
            sc.close();
        } catch (FileNotFoundException ex) 
        {
            // A missing file is only logged, so the steps below run on an empty dataList.
            Logger.getLogger(FISMotion.class.getName()).log(Level.SEVERE, null, ex);
        }

        // 對資料進行濾波處理
        DataTransfer dt = new DataTransfer();
        List motList;
        // The user data is sampled at 100 Hz.
        motList = dt.getFilterData(dataList, 100); // 檔案格式:{ x特徵, y特徵, ... }
        
        // 對動作資料進行動作辨識
        FISMotion fismot = new FISMotion(fisName); // 建立FISMotion這個類別的物件
        List motionList = fismot.getMotion(fisName, motList, 1);// 使用getMotion()方法取得計算出的模糊值

        // 將每個特徵判斷出來的模糊值印出來
        for (int i = 0; i < motionList.size(); i++) // 依序印出每筆資料的每一筆特徵
        {
            // The loop runs over motionList, so motList must hold at least as many rows as there
            // are fuzzy values.
            double[] indata = (double[])motList.get(i); // 抓取原始資料
            for (int j = 0; j < indata.length; j++)
            {
                System.out.print( i + ": " + indata[j] + "\t");
            }
            
            double data = Double.parseDouble(motionList.get(i).toString()); // 將模糊值轉成double型態方便計算
            if (Double.isNaN(data)) // 判斷模糊值是否為數字
            {
                System.out.println(data + "\t(out of detectable range)");
            }
            else
            {
                System.out.println(i + ": " + data + "\t(" + Math.floor(data) + ")"); // 將無條件捨去後的模糊值印在模糊值的右邊
            }
            
            
        }
        // 呼叫getInputs和getOutput可以取得FIS檔裡面的input和output名稱
        String[] input_feature = fismot.getInputs(); // 動作辨識時，使用哪幾個特徵
        String output_feature = fismot.getOutput(); // 動作辨識後輸出的動作名稱

        System.out.print("輸入特徵: "); // 印出此FIS檔的特徵與輸出的動作名稱
        for (String feature: input_feature)
        {
            System.out.print(feature + "\t");
        }
        System.out.println("\n輸出特徵: " + output_feature);

        // 依動作指引與動作標準解析辨識結果
        fismot.parseMotionID(motionGuide, motionCriteria);
        // mot_idx and mot_range are read with the same index below, so mot_range needs at least
        // mot_idx.length rows.
        String mot_idx[] = fismot.getMotionID(); // 動作辨識後的動作名稱
        List<String> result = new ArrayList<String>();
        double[][] mot_range = fismot.getMotionRange(); // 取得每個動作的起始與結束點
        System.out.println();
        for (int i = 0; i < mot_idx.length; i++)
        {
            System.out.println(mot_idx[i] + "[" + mot_range[i][0] + "," + mot_range[i][1] + "]");
            // Returned entries end with a newline; the printed copy gets its newline from println
            // instead.
            result.add(mot_idx[i] + "[" + mot_range[i][0] + "," + mot_range[i][1] + "]\n");
        }
        return result;
    }
    /**
     * Prints a fixed marker and returns the constant "test"; it uses no state.
     */
    public String test(){
        System.out.println("aaa");
        return "test";
    }
}
