public class NewMain
{
    
    public static void main(String[] args)
    {
        String fisName = "/data/data/com.example.ptcare_cmu/FE_tds_change2_1.fis";
        // With a limit of 2 the split stops at the first underscore, so the result holds at most
        // two parts.
        String[] fis_motion = fisName.split("_", 2);
        System.err.println(fis_motion[2]);
        
    }
    
    
}
