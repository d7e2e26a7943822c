public class NewMain
{
    
    public static void main(String[] args)
    {
        String fisName = "/data/data/com.example.ptcare_cmu/FE_tds_change2_1.fis";
        // A limit of 3 splits at the first two underscores and keeps the rest whole, so the
        // result holds up to three parts.
        String[] fis_motion = fisName.split("_", 3);
        System.err.println(fis_motion[2]);
        
    }
    
    
}
