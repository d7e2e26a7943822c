/*
 * Runs NewMain.main with standard error captured and checks that it prints only tds_change2_1.fis.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import static org.junit.Assert.*;

public class NewMainTest {
    @Test
    public void printsTheThirdPartOfItsPath() {
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf));
        // The finally block restores standard error even if main throws.
        try {
            NewMain.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        assertEquals("tds_change2_1.fis", buf.toString().trim());
    }
}
