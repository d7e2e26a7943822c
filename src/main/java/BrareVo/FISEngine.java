/*
 * Builds, runs and saves fuzzy inference systems on top of one jfuzzylite Engine held in a field.
 * A system is put together in a fixed order: input variables, then the output variable, then a
 * rule block through setFuzzyLogic, because rule text and Linear output terms are resolved against
 * variables already in the engine. getFuzzyRules can turn compact index rules into that rule text
 * beforehand. parseFIS reads an imported engine into plain arrays kept in four fields, and main
 * shows those arrays being fed back through the same setters to rebuild a system. runFIS and
 * getFIOutput push crisp inputs through the engine, and createFISFile writes an engine out in .fis
 * format.
 */
package BrareVo;

import com.fuzzylite.Engine;
import com.fuzzylite.defuzzifier.WeightedAverage;
import com.fuzzylite.imex.FisExporter;
import com.fuzzylite.imex.FisImporter;
import com.fuzzylite.rule.Rule;
import com.fuzzylite.rule.RuleBlock;
import com.fuzzylite.term.Bell;
import com.fuzzylite.term.Constant;
import com.fuzzylite.term.Gaussian;
import com.fuzzylite.term.GaussianProduct;
import com.fuzzylite.term.Linear;
import com.fuzzylite.term.PiShape;
import com.fuzzylite.term.Rectangle;
import com.fuzzylite.term.SShape;
import com.fuzzylite.term.Sigmoid;
import com.fuzzylite.term.SigmoidDifference;
import com.fuzzylite.term.SigmoidProduct;
import com.fuzzylite.term.Term;
import com.fuzzylite.term.Trapezoid;
import com.fuzzylite.term.Triangle;
import com.fuzzylite.term.ZShape;
import com.fuzzylite.variable.InputVariable;
import com.fuzzylite.variable.OutputVariable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each instance owns one engine that the setters change in place, so the order of calls on an
 * instance decides what the engine contains.
 */
public class FISEngine {
    /**
     * Target of every setter, runner and exporter except the createFISFile overload that takes its
     * own Engine. The no-name and named constructors start it empty, while the File constructor
     * and setFIEngine replace it with an engine imported from a .fis file; if the File
     * constructor's import throws, it stays null.
     */
    private Engine engine;
    /**
     * Filled only by parseFIS, with five entries in fixed order: names (String[]), term names
     * (String[][]), term type tokens (String[][]), {min, max} ranges (double[][]) and term
     * parameters (double[][][]), each indexed by input variable first. The input getters cast by
     * these positions and throw NullPointerException until parseFIS has succeeded.
     */
    private List inputVarList;
    /**
     * Same five-entry layout as inputVarList, but for the first output variable only: name
     * (String), term names (String[]), type tokens (String[]), range {min, max} (double[]) and
     * parameters (double[][]).
     */
    private List outputVarList;
    /**
     * Five library class names in the order conjunction, disjunction, activation, accumulation,
     * defuzzifier, as read by parseFIS; null until then.
     */
    private String[] logicMethod;
    /**
     * Rule strings rebuilt by parseFIS as "if <antecedent> then <consequent>", in the form
     * setFuzzyLogic hands to Rule.parse.
     */
    private String[] fuzzyRules;
    
    /**
     * Starts an empty engine named with the empty string; nothing can be processed until variables
     * and a rule block have been added.
     */
    public FISEngine(){
        engine = new Engine();
        engine.setName("");
    }
    
    /**
     * Starts an empty engine with the given name; main uses this for both tippers it builds from
     * arrays.
     */
    public FISEngine(String engine_name){
        engine = new Engine();
        engine.setName(engine_name);
    }
    
    /**
     * Reads the file into the cached arrays through parseFIS but still gives this instance a new
     * empty engine, so the imported variables and rules exist only in the arrays until they are
     * added again through the setters, as main does. If reading fails, parseFIS only logs and the
     * arrays stay null.
     */
    public FISEngine(String fis_filename, String engine_name){        
        parseFIS(fis_filename);
        
        engine = new Engine();
        engine.setName(engine_name);
    }
    
    /**
     * Uses the imported engine as is, ready to run, but leaves the cached arrays unset because
     * parseFIS is not called. On IOException the error is logged, engine stays null and later
     * calls on this instance throw NullPointerException.
     */
    public FISEngine(File fisFile){        
        //借重FisImporter類別可以解析外部的.fis檔 
        FisImporter fis = new FisImporter();
        try {
            engine = fis.fromFile(fisFile);
        } catch (IOException ex) {
            Logger.getLogger(FISEngine.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Creates one input variable whose terms all share mftype, one term per entry of term, with
     * parameters from the matching row of param. mftype is lower-cased and tested against the
     * branches in order, the first match winning, so MATLAB names such as "trimf" and class-style
     * names such as "Triangle" or "Bell" both work, and the "pi" prefix takes both "pimf" and
     * "PiShape". Any unmatched name, "rectmf" included, falls through to Rectangle.
     */
    public void setInputVariable(String name, String mftype, double[] range, String[] term, double[][] param){
        InputVariable imf = new InputVariable(); 
        imf.setName(name);
        imf.setRange(range[0], range[1]); //the range of input (i.e.universe of discourse)
        // term.length sets the term count, so param needs at least that many rows, and each row at
        // least as many values as its shape reads (three for a triangle, four for a trapezoid, two
        // for a Gaussian); extra values are ignored and a short row throws
        // ArrayIndexOutOfBoundsException.
        for( int i=0; i<term.length; i++ ){            
            // Prefix tests accept any name beginning with "tri", so "trimf", "triangle" and
            // "Triangle" all give a Triangle; "trapmf" does not begin with "tri" and reaches the
            // next branch.
            if( mftype.toLowerCase().startsWith("tri") )
                imf.addTerm(
                        new Triangle(term[i],param[i][0],param[i][1],param[i][2])); //三角形; trimf
            else if( mftype.toLowerCase().startsWith("trap") )
                imf.addTerm(
                        new Trapezoid(term[i],param[i][0],param[i][1],param[i][2],param[i][3])); // 梯形; trapmf
            else if( mftype.toLowerCase().equals("gaussmf") || mftype.toLowerCase().equals("gaussian") )
                imf.addTerm(
                        new Gaussian(term[i],param[i][0],param[i][1])); //高斯; gaussmf, gaussian
            else if( mftype.toLowerCase().equals("gauss2mf") || mftype.toLowerCase().equals("gaussianproduct") )
                imf.addTerm(
                        new GaussianProduct(term[i],param[i][0],param[i][1],param[i][2],param[i][3])); //雙向高斯函數; gauss2mf, gaussianproduct
            else if( mftype.toLowerCase().equals("gbellmf") || mftype.toLowerCase().equals("bell") )
                imf.addTerm(
                        new Bell(term[i],param[i][0],param[i][1],param[i][2])); //廣義型鐘形函數; gbellmf, bell
            else if( mftype.toLowerCase().equals("sigmf") || mftype.toLowerCase().equals("sigmoid") )
                imf.addTerm(
                        new Sigmoid(term[i],param[i][0],param[i][1])); //液性函數; sigmf, sigmoid
            else if( mftype.toLowerCase().equals("dsigmf") || mftype.toLowerCase().startsWith("sigmoiddiff") )
                imf.addTerm(
                        new SigmoidDifference(term[i],param[i][0],param[i][1],param[i][2],param[i][3]));  //液性函數差; dsigmf, sigmoiddiff
            else if( mftype.toLowerCase().equals("psigmf") || mftype.toLowerCase().startsWith("sigmoidprod") )
                imf.addTerm(
                        new SigmoidProduct(term[i],param[i][0],param[i][1],param[i][2],param[i][3])); //液性函數積; psigmf, sigmoidprod
            else if( mftype.toLowerCase().startsWith("pi") )
                imf.addTerm(
                        new PiShape(term[i],param[i][0],param[i][1],param[i][2],param[i][3])); //Pi函數; pimf, pishape
            else if( mftype.toLowerCase().equals("smf") || mftype.toLowerCase().equals("sshape") )
                imf.addTerm(
                        new SShape(term[i],param[i][0],param[i][1])); //S函數; smf, sshape
            else if( mftype.toLowerCase().equals("zmf") || mftype.toLowerCase().equals("zshape") )
                imf.addTerm(
                        new ZShape(term[i],param[i][0],param[i][1])); //Z函數; zmf, zshape
            else
                imf.addTerm(
                        new Rectangle(term[i],param[i][0],param[i][1])); //矩形; rectmf, rectangle
        }
        // The variable is registered only after all its terms are built, so an exception inside
        // the loop leaves the engine unchanged; rules parsed later in setFuzzyLogic and Linear
        // output terms look the variable up in the engine, so inputs have to be added first.
        engine.addInputVariable(imf);
    }
    
    /**
     * Same as the single-type version except that mftype gives one type per term, so a variable
     * can mix shapes; mftype must have at least term.length entries. This is the overload that
     * takes the per-term type tokens returned by getInputTermType after parseFIS.
     */
    public void setInputVariable(String name, String[] mftype, double[] range, String[] term, double[][] param){
        InputVariable imf = new InputVariable(); 
        imf.setName(name);
        imf.setRange(range[0], range[1]); //the range of input (i.e.universe of discourse)
        for( int i=0; i<term.length; i++ ){            
            // mftype[i] is matched with the same rules and order as the single-type version, with
            // Rectangle as the fallback.
            if( mftype[i].toLowerCase().startsWith("tri") )
                imf.addTerm(
                        new Triangle(term[i],param[i][0],param[i][1],param[i][2])); //三角形; trimf
            else if( mftype[i].toLowerCase().startsWith("trap") )
                imf.addTerm(
                        new Trapezoid(term[i],param[i][0],param[i][1],param[i][2],param[i][3])); // 梯形; trapmf
            else if( mftype[i].toLowerCase().equals("gaussmf") || mftype[i].toLowerCase().equals("gaussian") )
                imf.addTerm(
                        new Gaussian(term[i],param[i][0],param[i][1])); //高斯; gaussmf, gaussian
            else if( mftype[i].toLowerCase().equals("gauss2mf") || mftype[i].toLowerCase().equals("gaussianproduct") )
                imf.addTerm(
                        new GaussianProduct(term[i],param[i][0],param[i][1],param[i][2],param[i][3])); //雙向高斯函數; gauss2mf, gaussianproduct
            else if( mftype[i].toLowerCase().equals("gbellmf") || mftype[i].toLowerCase().equals("bell") )
                imf.addTerm(
                        new Bell(term[i],param[i][0],param[i][1],param[i][2])); //廣義型鐘形函數; gbellmf, bell
            else if( mftype[i].toLowerCase().equals("sigmf") || mftype[i].toLowerCase().equals("sigmoid") )
                imf.addTerm(
                        new Sigmoid(term[i],param[i][0],param[i][1])); //液性函數; sigmf, sigmoid
            else if( mftype[i].toLowerCase().equals("dsigmf") || mftype[i].toLowerCase().startsWith("sigmoiddiff") )
                imf.addTerm(
                        new SigmoidDifference(term[i],param[i][0],param[i][1],param[i][2],param[i][3]));  //液性函數差; dsigmf, sigmoiddiff
            else if( mftype[i].toLowerCase().equals("psigmf") || mftype[i].toLowerCase().startsWith("sigmoidprod") )
                imf.addTerm(
                        new SigmoidProduct(term[i],param[i][0],param[i][1],param[i][2],param[i][3])); //液性函數積; psigmf, sigmoidprod
            else if( mftype[i].toLowerCase().startsWith("pi") )
                imf.addTerm(
                        new PiShape(term[i],param[i][0],param[i][1],param[i][2],param[i][3])); //Pi函數; pimf, pishape
            else if( mftype[i].toLowerCase().equals("smf") || mftype[i].toLowerCase().equals("sshape") )
                imf.addTerm(
                        new SShape(term[i],param[i][0],param[i][1])); //S函數; smf, sshape
            else if( mftype[i].toLowerCase().equals("zmf") || mftype[i].toLowerCase().equals("zshape") )
                imf.addTerm(
                        new ZShape(term[i],param[i][0],param[i][1])); //Z函數; zmf, zshape
            else
                imf.addTerm(
                        new Rectangle(term[i],param[i][0],param[i][1])); //矩形; rectmf, rectangle
        }
        // Added once, after the loop, as in the single-type version.
        engine.addInputVariable(imf);
    }
    
    /**
     * Builds the output variable from terms that share one type, using the same shape list as the
     * inputs plus two Takagi-Sugeno kinds. Exactly "linear" gives a Linear term, and any unmatched
     * name gives a Constant built from param[i][0] alone, so here "rectmf" yields a Constant, not
     * a Rectangle. Both Sugeno kinds set a WeightedAverage defuzzifier of type "TakagiSugeno" on
     * the variable, once more for each such term.
     */
    public void setOutputVariable(String name, String mftype, double[] range, String[] term, double[][] param){
        OutputVariable omf = new OutputVariable();
        omf.setName(name);
        omf.setRange(range[0], range[1]); //the range of output (i.e.universe of discourse)
        for( int i=0; i<term.length; i++ ){
            if( mftype.toLowerCase().startsWith("tri") )
                omf.addTerm(
                        new Triangle(term[i],param[i][0],param[i][1],param[i][2])); //三角形; trimf
            else if( mftype.toLowerCase().startsWith("trap") )
                omf.addTerm(
                        new Trapezoid(term[i],param[i][0],param[i][1],param[i][2],param[i][3])); // 梯形; trapmf
            else if( mftype.toLowerCase().equals("gaussmf") || mftype.toLowerCase().equals("gaussian") )
                omf.addTerm(
                        new Gaussian(term[i],param[i][0],param[i][1])); //高斯; gaussmf, gaussian
            else if( mftype.toLowerCase().equals("gauss2mf") || mftype.toLowerCase().equals("gaussianproduct") )
                omf.addTerm(
                        new GaussianProduct(term[i],param[i][0],param[i][1],param[i][2],param[i][3])); //雙向高斯函數; gauss2mf, gaussianproduct
            else if( mftype.toLowerCase().equals("gbellmf") || mftype.toLowerCase().equals("bell") )
                omf.addTerm(
                        new Bell(term[i],param[i][0],param[i][1],param[i][2])); //廣義型鐘形函數; gbellmf, bell
            else if( mftype.toLowerCase().equals("sigmf") || mftype.toLowerCase().equals("sigmoid") )
                omf.addTerm(
                        new Sigmoid(term[i],param[i][0],param[i][1])); //液性函數; sigmf, sigmoid
            else if( mftype.toLowerCase().equals("dsigmf") || mftype.toLowerCase().startsWith("sigmoiddiff") )
                omf.addTerm(
                        new SigmoidDifference(term[i],param[i][0],param[i][1],param[i][2],param[i][3]));  //液性函數差; dsigmf, sigmoiddiff
            else if( mftype.toLowerCase().equals("psigmf") || mftype.toLowerCase().startsWith("sigmoidprod") )
                omf.addTerm(
                        new SigmoidProduct(term[i],param[i][0],param[i][1],param[i][2],param[i][3])); //液性函數積; psigmf, sigmoidprod
            else if( mftype.toLowerCase().startsWith("pi") )
                omf.addTerm(
                        new PiShape(term[i],param[i][0],param[i][1],param[i][2],param[i][3])); //Pi函數; pimf, pishape
            else if( mftype.toLowerCase().equals("smf") || mftype.toLowerCase().equals("sshape") )
                omf.addTerm(
                        new SShape(term[i],param[i][0],param[i][1])); //S函數; smf, sshape
            else if( mftype.toLowerCase().equals("zmf") || mftype.toLowerCase().equals("zshape") )
                omf.addTerm(
                        new ZShape(term[i],param[i][0],param[i][1])); //Z函數; zmf, zshape
            else if( mftype.toLowerCase().equals("linear") ){               
                //Linear term coefficients are given in the order the input variables were added to the engine;
                //the last coefficient is the constant b in y = a1×x1 + a2×x2 + … + an×xn + b
                omf.setDefuzzifier(new WeightedAverage ("TakagiSugeno"));
                // Coefficients are copied from param[i] into a List because Linear takes a list.
                // With main's row {0.5, -0.5, 4.25} and inputs food 5.5 and service 7.2, the term
                // evaluates to 0.5×5.5 − 0.5×7.2 + 4.25 = 3.4.
                List<Double> coef = new ArrayList<>();
                for( int j=0; j<param[i].length; j++ ){
                    coef.add(param[i][j]);
                }
                // The engine reference is handed to Linear so that the term reads the input values
                // from it when evaluated; the inputs therefore have to be in the engine by the
                // time the system is processed.
                omf.addTerm(
                        new Linear(term[i], coef, engine));
            } else{ //constant; default type for Sugeno                
                // A Constant's value is the fixed number param[i][0]; main's constant rows, such
                // as {4.25}, hold exactly one value.
                omf.setDefuzzifier(new WeightedAverage ("TakagiSugeno"));
                omf.addTerm(
                        new Constant(term[i],param[i][0]));
            }
        }
        // The output is registered after all its terms; setFuzzyLogic then parses rule consequents
        // against it.
        engine.addOutputVariable(omf);
    }
    
    /**
     * Per-term version of setOutputVariable: mftype[i] picks each term's kind, so one output can
     * mix Linear and Constant terms. Linear matching here uses the prefix "line" rather than the
     * exact word "linear" that the single-type version needs.
     */
    public void setOutputVariable(String name, String[] mftype, double[] range, String[] term, double[][] param){
        OutputVariable omf = new OutputVariable();
        omf.setName(name);
        omf.setRange(range[0], range[1]); //the range of output (i.e.universe of discourse)
        for( int i=0; i<term.length; i++ ){
            // Matching order is the same as in the input builders up to the Sugeno branches, which
            // take the place of the Rectangle fallback.
            if( mftype[i].toLowerCase().startsWith("tri") )
                omf.addTerm(
                        new Triangle(term[i],param[i][0],param[i][1],param[i][2])); //三角形; trimf
            else if( mftype[i].toLowerCase().startsWith("trap") )
                omf.addTerm(
                        new Trapezoid(term[i],param[i][0],param[i][1],param[i][2],param[i][3])); // 梯形; trapmf
            else if( mftype[i].toLowerCase().equals("gaussmf") || mftype[i].toLowerCase().equals("gaussian") )
                omf.addTerm(
                        new Gaussian(term[i],param[i][0],param[i][1])); //高斯; gaussmf, gaussian
            else if( mftype[i].toLowerCase().equals("gauss2mf") || mftype[i].toLowerCase().equals("gaussianproduct") )
                omf.addTerm(
                        new GaussianProduct(term[i],param[i][0],param[i][1],param[i][2],param[i][3])); //雙向高斯函數; gauss2mf, gaussianproduct
            else if( mftype[i].toLowerCase().equals("gbellmf") || mftype[i].toLowerCase().equals("bell") )
                omf.addTerm(
                        new Bell(term[i],param[i][0],param[i][1],param[i][2])); //廣義型鐘形函數; gbellmf, bell
            else if( mftype[i].toLowerCase().equals("sigmf") || mftype[i].toLowerCase().equals("sigmoid") )
                omf.addTerm(
                        new Sigmoid(term[i],param[i][0],param[i][1])); //液性函數; sigmf, sigmoid
            else if( mftype[i].toLowerCase().equals("dsigmf") || mftype[i].toLowerCase().startsWith("sigmoiddiff") )
                omf.addTerm(
                        new SigmoidDifference(term[i],param[i][0],param[i][1],param[i][2],param[i][3]));  //液性函數差; dsigmf, sigmoiddiff
            else if( mftype[i].toLowerCase().equals("psigmf") || mftype[i].toLowerCase().startsWith("sigmoidprod") )
                omf.addTerm(
                        new SigmoidProduct(term[i],param[i][0],param[i][1],param[i][2],param[i][3])); //液性函數積; psigmf, sigmoidprod
            else if( mftype[i].toLowerCase().startsWith("pi") )
                omf.addTerm(
                        new PiShape(term[i],param[i][0],param[i][1],param[i][2],param[i][3])); //Pi函數; pimf, pishape
            else if( mftype[i].toLowerCase().equals("smf") || mftype[i].toLowerCase().equals("sshape") )
                omf.addTerm(
                        new SShape(term[i],param[i][0],param[i][1])); //S函數; smf, sshape
            else if( mftype[i].toLowerCase().equals("zmf") || mftype[i].toLowerCase().equals("zshape") )
                omf.addTerm(
                        new ZShape(term[i],param[i][0],param[i][1])); //Z函數; zmf, zshape
            else if( mftype[i].toLowerCase().startsWith("line") ){
                //Linear term coefficients are given in the order the input variables were added to the engine;
                //the last coefficient is the constant b in y = a1×x1 + a2×x2 + … + an×xn + b
                omf.setDefuzzifier(new WeightedAverage ("TakagiSugeno"));
                // Same coefficient copy as the single-type version: one value per engine input, in
                // the order the inputs were added, then the constant.
                List<Double> coef = new ArrayList<>();
                for( int j=0; j<param[i].length; j++ ){
                    coef.add(param[i][j]);
                }
                omf.addTerm(
                        new Linear(term[i], coef, engine));
            } else{ //constant; default type for Sugeno  
                // Any unrecognised mftype[i], such as "constant", becomes a Constant from
                // param[i][0].
                omf.setDefuzzifier(new WeightedAverage ("TakagiSugeno"));
                omf.addTerm(
                        new Constant(term[i],param[i][0]));
            }
        }
        // Registered after its terms, as in the other output builder.
        engine.addOutputVariable(omf);
    }
    
    /**
     * Parses each string with Rule.parse against the current engine, so every variable and term a
     * rule names must already be added. The parsed rules go into one new rule block, and each call
     * adds a further block rather than replacing an earlier one. The engine is then configured for
     * Mamdani inference and checked with isReady.
     */
    public void setFuzzyLogic(String[] rules){
        //if antecedent of rules contain AND(OR), conjuction(disjunction) needs to define after engine.addInputVariable(imf);
        // then define "if condition then consequence" in rules (String elements)
        RuleBlock ruleBlock = new RuleBlock();
        // Rules keep their array order inside the block.
        for( int i=0; i<rules.length; i++ ){
            ruleBlock.addRule(
                    Rule.parse(rules[i], engine));
        }
        // The block is attached before configure, so the operator names set next reach this block
        // as well.
        engine.addRuleBlock(ruleBlock);
        // Argument order is conjunction Minimum, disjunction Maximum, activation Minimum,
        // accumulation Maximum and defuzzifier Centroid, the min-max setup used by main's Mamdani
        // tipper.
        engine.configure("Minimum", "Maximum", "Minimum", "Maximum", "Centroid");
        StringBuilder status = new StringBuilder();
        // isReady appends a description of each problem it finds to status and returns false; that
        // text becomes the message of the thrown exception.
        if (!engine.isReady(status))
            throw new RuntimeException("Engine not ready. "
                    + "The following errors were encountered:\n" + status.toString());
    }
    
    /**
     * Same flow as the one-argument version, but every operator is named by the caller, with
     * library class names such as "Minimum", "AlgebraicProduct" or "Centroid".
     */
    public void setFuzzyLogic(String[] rules, String conjunction, String disjunction, 
            String activation, String accumulation, String defuzzifier){
        //if antecedent of rules contain AND(OR), conjuction(disjunction) needs to define after engine.addInputVariable(imf);
        // then define "if condition then consequence" in rules (String elements)
        RuleBlock ruleBlock = new RuleBlock();
        for( int i=0; i<rules.length; i++ ){
            ruleBlock.addRule(
                    Rule.parse(rules[i], engine));
        }
        engine.addRuleBlock(ruleBlock);
        // Arguments pass straight through in conjunction, disjunction, activation, accumulation,
        // defuzzifier order.
        engine.configure(conjunction, disjunction, activation, accumulation, defuzzifier);
        StringBuilder status = new StringBuilder();
        // Same readiness check as the other overloads; a failure throws after the block has
        // already been added.
        if (!engine.isReady(status))
            throw new RuntimeException("Engine not ready. "
                    + "The following errors were encountered:\n" + status.toString());
    }
    
    /**
     * Lets the caller choose only the AND and OR operators and fixes the rest for Takagi-Sugeno
     * output, as main does for its Sugeno tipper.
     */
    public void setFuzzyLogic(String[] rules, String conjunction, String disjunction){
        //if antecedent of rules contain AND(OR), conjuction(disjunction) needs to define after engine.addInputVariable(imf);
        // then define "if condition then consequence" in rules (String elements)
        RuleBlock ruleBlock = new RuleBlock();
        // Marks the block enabled before any rule is added.
        ruleBlock.setEnabled(true);
        for( int i=0; i<rules.length; i++ ){
            ruleBlock.addRule(
                    Rule.parse(rules[i], engine));
        }
        engine.addRuleBlock(ruleBlock);
        // In main's Sugeno run, with food 5.5 and service 7.2, the three rules fire at 0, 0.56 and
        // 0.44, so WeightedAverage combines the linear term values 11.8167 and 20.2333 into about
        // 15.52.
        engine.configure(conjunction, disjunction, "AlgebraicProduct", "AlgebraicSum", "WeightedAverage");
        StringBuilder status = new StringBuilder();
        // Readiness check as in the other overloads.
        if (!engine.isReady(status))
            throw new RuntimeException("Engine not ready. "
                    + "The following errors were encountered:\n" + status.toString());
    }
    
    /**
     * logicMethod holds, in order, conjunction, disjunction, activation, accumulation and
     * defuzzifier; this is the same order that parseFIS stores in logicMethod.
     */
    public void setFuzzyLogic(String[] rules, String[] logicMethod){
        //if antecedent of rules contain AND(OR), conjuction(disjunction) needs to define after engine.addInputVariable(imf);
        // then define "if condition then consequence" in rules (String elements)
        RuleBlock ruleBlock = new RuleBlock();
        // Each rule is parsed against the engine, so this call must come after the variable
        // setters.
        for( int i=0; i<rules.length; i++ ){
            ruleBlock.addRule(
                    Rule.parse(rules[i], engine));
        }
        engine.addRuleBlock(ruleBlock);
        // Reads the parameter, which hides the field of the same name; main passes
        // getLogicMethod() so that names parsed from a file flow back in. The array needs at least
        // five entries.
        engine.configure(logicMethod[0], logicMethod[1], logicMethod[2], 
                logicMethod[3], logicMethod[4]);
        StringBuilder status = new StringBuilder();
        // Readiness check as in the other overloads.
        if (!engine.isReady(status))
            throw new RuntimeException("Engine not ready. "
                    + "The following errors were encountered:\n" + status.toString());
    }
    
    //index_rules: ['m n ... k, e (d) : v', ...];
    //[m n ... k]= one term index per input variable: i selects term i, -i selects its complement ("is not"), 0 ignores the input
    //[e]= index of the output term
    //[d]= rule weight; appended as "with d" unless it is 1
    //[v]= connector between antecedents: 1-and, 2-or
    public String[] getFuzzyRules(String[] index_rules, String[] imfname, String[][] imfterm,
            String omfname, String[] omfterm){
        // One rule string is produced per entry of index_rules, in the same order.
        int rule_num = index_rules.length;
        String[] rules = new String[rule_num];
        for( int i=0; i<rule_num; i++ ){  
            // The comma separates the antecedent indices from the rest: in "1 1, 1 (1) : 2",
            // items[0] is "1 1" and items[1] is " 1 (1) : 2".
            String[] items = index_rules[i].split(",");
            // Split on single spaces, so indices must be separated by exactly one space with no
            // leading space, and there must be at least one token per input variable.
            String[] imfs_index = items[0].split(" ");                        
            // The text after the colon picks the connector; in the example it is "2", so the
            // antecedents are joined with " or ".
            String op_index = items[1].trim().split(":")[1].trim();
            // The first token after the comma is the 1-based output term index, "1" in the
            // example, which selects omfterm[0].
            String omf_index = items[1].trim().split(" ")[0].trim();
            // The weight is whatever lies between the first "(" and the first ")" anywhere in the
            // entry; a missing ")" makes substring throw.
            String weight = index_rules[i].substring(index_rules[i].indexOf("(")+1, index_rules[i].indexOf(")"));            
            String op;
            // Connectors other than "1" and "2" give a bare space, which only shows up when a rule
            // has more than one antecedent.
            if( op_index.equals("1") )
                op = " and ";
            else if( op_index.equals("2") )
                op = " or ";
            else
                op = " ";
            // The rule starts as "if " so the check below can tell whether an antecedent has been
            // written yet.
            String rule = "if ";
            // Only the first imfname.length index tokens are read; any extra tokens are ignored.
            for( int j=0; j<imfname.length; j++ ){
                // Index "0" leaves the input out: for "0 2, 2 (1) : 2" only service appears,
                // giving "if service is NORMAL then tips is AVERAGE" with main's names.
                if( !imfs_index[j].equals("0") ){
                    if( !rule.equals("if ") )  //an earlier antecedent is already present
                        rule += op;
                    // Positive indices are 1-based term positions, and a negative one selects the
                    // same position with "is not", so -3 on food gives "food is not FULL".
                    // Non-numeric tokens throw NumberFormatException and out-of-range indices
                    // throw ArrayIndexOutOfBoundsException.
                    if( Integer.parseInt(imfs_index[j])>0 )
                        rule += imfname[j] + " is " + imfterm[j][Integer.parseInt(imfs_index[j])-1];
                    else
                        rule += imfname[j] + " is not " + imfterm[j][-Integer.parseInt(imfs_index[j])-1];
                }
            }
            // The first example entry ends up as "if food is FEW or service is POOR then tips is
            // CHEAP".
            rule += " then " + omfname + " is " + omfterm[Integer.parseInt(omf_index)-1];
            // Only the exact text "1" counts as the default weight and is left out; "0.5" or even
            // "1.0" is appended as " with 0.5" or " with 1.0".
            if( !weight.equals("1") )
                rule += " with " + weight;
            rules[i] = rule;
        }
        return rules;
    }
    
    //引用外部的mamdani/sugeno檔: input/output variablesm IF-THEN rules構造完全相同
    public void parseFIS(String fisname){            
        //借重FisImporter類別可以解析外部的.fis檔 
        FisImporter impFis = new FisImporter();
        // A relative name is resolved against the working directory.
        File fisFile = new File(fisname);
        try {
            // The file is imported into a local engine; this.engine is not touched, so the running
            // engine still has to be built through a constructor or the setters.
            Engine engineFis = impFis.fromFile(fisFile); //可以將.fis中的功能個項目皆轉成Engine object來使用
            //解析MATLAB-based FIS 檔案的input/output variables (membership functions)
            //(1)INPUT
            List invar = engineFis.getInputVariables();
            // Outer arrays are sized by the number of inputs, and each row is sized later from
            // that variable's own term count, giving jagged arrays.
            String[] invarName = new String[invar.size()];
            String[][] imfTerm = new String[invar.size()][];
            String[][] imfType = new String[invar.size()][];
            double[][] imfRange = new double[invar.size()][2];
            double[][][] imfParam = new double[invar.size()][][];
            for( int i=0; i<invar.size(); i++ ){
                // Elements of the raw List are cast back to InputVariable.
                InputVariable iv = (InputVariable)invar.get(i);
                invarName[i] = iv.getName();
                // Ranges are stored as {minimum, maximum} per variable, the layout
                // setInputVariable reads from range[0] and range[1].
                imfRange[i][0] = iv.getMinimum();
                imfRange[i][1] = iv.getMaximum();
                List ivterm = iv.getTerms();
                imfTerm[i] = new String[ivterm.size()];
                imfType[i] = new String[ivterm.size()];
                imfParam[i] = new double[ivterm.size()][];
                for( int j=0; j<ivterm.size(); j++ ){
                    Term term = (Term)ivterm.get(j);
                    imfTerm[i][j] = term.getName();
                    // The type is taken as the third space-separated token of the term's toString
                    // text, so this depends on that text format; the per-term setters then match
                    // the token against their shape names.
                    String[] term_prop = term.toString().split(" ");
                    imfType[i][j] = term_prop[2];
                    // parameters() gives the term's numbers separated by spaces. Each is parsed to
                    // double, and a non-numeric token throws NumberFormatException, which the
                    // IOException handler does not catch.
                    String[] paramString = term.parameters().split(" ");
                    imfParam[i][j] = new double[paramString.length];
                    for( int k=0; k<paramString.length; k++ ){
                        imfParam[i][j][k] = Double.parseDouble(paramString[k]);
                    }
                }
            }
            // The entry order here is what the input getters and main rely on: name, term, type,
            // range, param.
            inputVarList = new ArrayList<>();
            inputVarList.add(invarName);
            inputVarList.add(imfTerm);
            inputVarList.add(imfType);
            inputVarList.add(imfRange);
            inputVarList.add(imfParam);
            
            //(2)OUTPUT
            List outvar = engineFis.getOutputVariables();
            // These initial values are all overwritten below.
            String outvarName = "";
            String[] omfTerm = null;
            String[] omfType = null;
            double[] omfRange = new double[2];
            double[][] omfParam = null;
            // Only the first output variable is read; a file without outputs makes get(0) throw
            // IndexOutOfBoundsException.
            OutputVariable ov = (OutputVariable)outvar.get(0);
            outvarName = ov.getName();
            omfRange[0] = ov.getMinimum();
            omfRange[1] = ov.getMaximum();                
            List ovterm = ov.getTerms();
            omfTerm = new String[ovterm.size()];
            omfType = new String[ovterm.size()];
            omfParam = new double[ovterm.size()][];
            for( int j=0; j<ovterm.size(); j++ ){
                Term term = (Term)ovterm.get(j);
                omfTerm[j] = term.getName();
                String[] term_prop = term.toString().split(" ");   //Type propeties                 
                // Same type-token extraction as for the inputs.
                omfType[j] = term_prop[2];
                String[] paramString = term.parameters().split(" ");
                omfParam[j] = new double[paramString.length];
                for( int k=0; k<paramString.length; k++ ){
                    omfParam[j][k] = Double.parseDouble(paramString[k]);
                }
            }                
            // Same five-entry order as inputVarList, with one-variable shapes.
            outputVarList = new ArrayList<>();
            outputVarList.add(outvarName);
            outputVarList.add(omfTerm);
            outputVarList.add(omfType);
            outputVarList.add(omfRange);
            outputVarList.add(omfParam);
                    
            //解析MATLAB-based FIS 檔案的logic methods(AND, OR)
            RuleBlock rb = engineFis.getRuleBlock(0);        
            // Simple class names are stored so that main can hand them back to setFuzzyLogic,
            // which passes them to configure; the operators come from the first rule block only.
            String conjunction = rb.getConjunction().getClass().getSimpleName();
            String disjunction = rb.getDisjunction().getClass().getSimpleName();
            String activation = rb.getActivation().getClass().getSimpleName();
            // Accumulation belongs to the output's fuzzy output rather than to the rule block, so
            // it is read from the first output variable.
            String accumulation = ov.fuzzyOutput().getAccumulation().getClass().getSimpleName();
            String defuzzifier = ov.getDefuzzifier().getClass().getSimpleName();
            // Filled in the order the String[] overload of setFuzzyLogic expects.
            logicMethod = new String[5];
            logicMethod[0] = conjunction;
            logicMethod[1] = disjunction;
            logicMethod[2] = activation;
            logicMethod[3] = accumulation;
            logicMethod[4] = defuzzifier;

            //解析MATLAB-based FIS 檔案的fuzzy rules
            List rulelist = rb.getRules();
            // One string per rule of the first rule block; other blocks are not read.
            fuzzyRules = new String[rulelist.size()];
            for( int j=0; j<rulelist.size(); j++ ){
                Rule rule = (Rule)rulelist.get(j);
                // Rebuilt from the antecedent and consequent text so that Rule.parse can read them
                // again.
                fuzzyRules[j] = "if " + rule.getAntecedent() + " then " + rule.getConsequent();
            }            
        } catch (IOException ex) {
            // On IOException only a log entry is written; the fields keep their earlier values,
            // which are null on a fresh instance.
            Logger.getLogger(FISEngine.class.getName()).log(Level.SEVERE, null, ex);
        }        
    }
    
    //解析已存在的Engine object:mamdani/sugeno檔IF-THEN rules構造完全相同
    public void parseFIS(Engine engineFis){            
        //解析MATLAB-based FIS 檔案的input/output variables (membership functions)
        //(1)INPUT
        List invar = engineFis.getInputVariables();
        // Same extraction as the file version, applied to an engine already in memory; there is no
        // IO, so nothing is caught and any parse or index error reaches the caller.
        String[] invarName = new String[invar.size()];
        String[][] imfTerm = new String[invar.size()][];
        String[][] imfType = new String[invar.size()][];
        double[][] imfRange = new double[invar.size()][2];
        double[][][] imfParam = new double[invar.size()][][];
        for( int i=0; i<invar.size(); i++ ){
            InputVariable iv = (InputVariable)invar.get(i);
            invarName[i] = iv.getName();
            imfRange[i][0] = iv.getMinimum();
            imfRange[i][1] = iv.getMaximum();
            List ivterm = iv.getTerms();
            imfTerm[i] = new String[ivterm.size()];
            imfType[i] = new String[ivterm.size()];
            imfParam[i] = new double[ivterm.size()][];
            for( int j=0; j<ivterm.size(); j++ ){
                Term term = (Term)ivterm.get(j);
                imfTerm[i][j] = term.getName();
                String[] term_prop = term.toString().split(" ");
                imfType[i][j] = term_prop[2];
                String[] paramString = term.parameters().split(" ");
                imfParam[i][j] = new double[paramString.length];
                for( int k=0; k<paramString.length; k++ ){
                    imfParam[i][j][k] = Double.parseDouble(paramString[k]);
                }
            }
        }
        // Same five-entry order as in the file version.
        inputVarList = new ArrayList<>();
        inputVarList.add(invarName);
        inputVarList.add(imfTerm);
        inputVarList.add(imfType);
        inputVarList.add(imfRange);
        inputVarList.add(imfParam);

        //(2)OUTPUT
        List outvar = engineFis.getOutputVariables();
        String outvarName = "";
        String[] omfTerm = null;
        String[] omfType = null;
        double[] omfRange = new double[2];
        double[][] omfParam = null;
        // Only the first output is read; an engine without outputs throws here.
        OutputVariable ov = (OutputVariable)outvar.get(0);
        outvarName = ov.getName();
        omfRange[0] = ov.getMinimum();
        omfRange[1] = ov.getMaximum();                
        List ovterm = ov.getTerms();
        omfTerm = new String[ovterm.size()];
        omfType = new String[ovterm.size()];
        omfParam = new double[ovterm.size()][];
        for( int j=0; j<ovterm.size(); j++ ){
            Term term = (Term)ovterm.get(j);
            omfTerm[j] = term.getName();
            String[] term_prop = term.toString().split(" ");   //Type propeties                 
            omfType[j] = term_prop[2];
            String[] paramString = term.parameters().split(" ");
            omfParam[j] = new double[paramString.length];
            for( int k=0; k<paramString.length; k++ ){
                omfParam[j][k] = Double.parseDouble(paramString[k]);
            }
        }                
        outputVarList = new ArrayList<>();
        outputVarList.add(outvarName);
        outputVarList.add(omfTerm);
        outputVarList.add(omfType);
        outputVarList.add(omfRange);
        outputVarList.add(omfParam);

        //解析MATLAB-based FIS 檔案的logic methods(AND, OR)
        RuleBlock rb = engineFis.getRuleBlock(0);        
        // Operator names come from the first rule block, as in the file version.
        String conjunction = rb.getConjunction().getClass().getSimpleName();
        String disjunction = rb.getDisjunction().getClass().getSimpleName();
        String activation = rb.getActivation().getClass().getSimpleName();
        String accumulation = ov.fuzzyOutput().getAccumulation().getClass().getSimpleName();
        String defuzzifier = ov.getDefuzzifier().getClass().getSimpleName();
        logicMethod = new String[5];
        logicMethod[0] = conjunction;
        logicMethod[1] = disjunction;
        logicMethod[2] = activation;
        logicMethod[3] = accumulation;
        logicMethod[4] = defuzzifier;

        //解析MATLAB-based FIS 檔案的fuzzy rules
        List rulelist = rb.getRules();
        // Rule text is rebuilt the same way as in the file version.
        fuzzyRules = new String[rulelist.size()];
        for( int j=0; j<rulelist.size(); j++ ){
            Rule rule = (Rule)rulelist.get(j);
            fuzzyRules[j] = "if " + rule.getAntecedent() + " then " + rule.getConsequent();
        }            
    }
    
    /**
     * Returns the live engine, so changes made through the returned object affect this instance.
     */
    public Engine getEngine(){
        return engine;
    }
    
    /**
     * Raw five-entry list from parseFIS, or null before it has run.
     */
    public List getInputVariableList(){
        return inputVarList;
    }
    
    public String[] getInputVariableName(){
        // Cast by position; throws NullPointerException before parseFIS has run.
        return (String[])inputVarList.get(0);
    }
    
    public String[][] getInputVariableTerm(){
        return (String[][])inputVarList.get(1);
    }
    
    public String[][] getInputTermType(){
        return (String[][])inputVarList.get(2);
    }
    
    public double[][] getInputTermRange(){
        // One {min, max} row per input variable, not per term.
        return (double[][])inputVarList.get(3);
    }
    
    public double[][][] getInputTermParam(){
        // Indexed [variable][term][parameter].
        return (double[][][])inputVarList.get(4);
    }
    
    public List getOutputVariableList(){
        return outputVarList;
    }
    
    public String getOutputVariableName(){
        // toString is called on the stored String name, so it returns the name itself.
        return outputVarList.get(0).toString();
    }
    
    public String[] getOutputVariableTerm(){
        return (String[])outputVarList.get(1);
    }
    
    public String[] getOutputTermType(){
        return (String[])outputVarList.get(2);
    }
    
    public double[] getOutputTermRange(){
        return (double[])outputVarList.get(3);
    }
    
    public double[][] getOutputTermParam(){
        // Indexed [term][parameter] for the first output variable.
        return (double[][])outputVarList.get(4);
    }
    
    public String[] getLogicMethod(){
        // Returns the field's own array, so edits by the caller change what later calls see.
        return logicMethod;
    }
    
    public String[] getFuzzyRules(){
        // Returns the field's own array from the last parseFIS.
        return fuzzyRules;
    }
    
    public void runFIS(String[] imfname, String omfname, double[] invalue){
        //look up input variables and output variable
        InputVariable[] imfs = new InputVariable[imfname.length];
        // invalue[i] goes to the variable named imfname[i], so the arrays pair up by index and
        // invalue may not be longer than imfname.
        for( int i=0; i<imfs.length; i++ ){
            imfs[i] = engine.getInputVariable(imfname[i]);  //connect interest input names with FIS engine
        }
        // Only this named output is read and printed; process still evaluates every output.
        OutputVariable omf = engine.getOutputVariable(omfname); //connect interest output names with FIS engine
        //get output data of ONE output varialble 
        for( int i=0; i<invalue.length; i++ ){
            imfs[i].setInputValue(invalue[i]);
        } 
        // Evaluates the rule blocks using the input values just set.
        engine.process();
        // For food 5.5 and service 7.2 on main's Mamdani tipper, the three rules fire at 0, 0.56
        // and 0.44 before aggregation and centroid defuzzification.
        double outvalue = omf.getOutputValue();     
        for( int i=0; i<invalue.length; i++ ){
            System.out.println(imfname[i] + " input: "+ invalue[i]);
        }
        System.out.println(omfname + " output: "+ outvalue);
    }
    
    public void runFIS(double[] invalue){
        //set input values
        int invar_num = engine.numberOfInputVariables();
        // Values are assigned in the engine's own input order, so invalue needs at least
        // numberOfInputVariables entries; any extra values are ignored.
        for( int i=0; i<invar_num; i++ ){
            // Set by name through the engine, then read back from the variable for printing.
            engine.setInputValue(engine.getInputVariable(i).getName(), invalue[i]);
            System.out.println(engine.getInputVariable(i).getName()
                    + ":" + engine.getInputVariable(i).getInputValue());
        }
        // Runs with whatever values were just assigned.
        engine.process();
        // Only output 0 is printed.
        System.out.println(engine.getOutputVariable(0).getName()
                + ": " + engine.getOutputValue(engine.getOutputVariable(0).getName()));  //this statement works both for Mamdani and Sugeno
    }  
    
    /**
     * Same input assignment as runFIS(double[]), but without printing; it returns the crisp value
     * of output 0. Processing is repeated on every call, so the same inputs give the same result
     * again.
     */
    public double getFIOutput(double[] invalue){ 
        int invar_num = engine.numberOfInputVariables();
        for( int i=0; i<invar_num; i++ ){
            engine.setInputValue(engine.getInputVariable(i).getName(), invalue[i]);
        }
        engine.process();
        return engine.getOutputValue(engine.getOutputVariable(0).getName());  //this statement works both for Mamdani and Sugeno
    }
    
    //設定FIS入口
    public void setFIEngine(File fisFile){
        //借重FisImporter類別可以解析外部的.fis檔 
        FisImporter fis = new FisImporter();
        try {
            // Replaces the engine and anything built on it; on IOException the old engine stays.
            // The cached arrays are not refreshed.
            engine = fis.fromFile(fisFile);
        } catch (IOException ex) {
            Logger.getLogger(FISEngine.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
     
    // for FIS information
    // 1.此函數可以建立[mamdani/sugeno]型，可以多輸入變數的FIS檔案(*.fis)
    // 2.越類似MATLAB-based .fis檔內容的連接詞IF-THEN寫法
    public void createFISFile(String fis_name,
            String[] imf_name, String[][] imf_term, String imf_type, //imf_type is the same for all input terms
            double[][] imf_range, double[][][] imf_param,
            String omf_name, String[] omf_term, String omf_type,
            double[] omf_range, double[][] omf_param,
            String[] index_rules, String[] logicMethod){
        // fis_name names both the engine and the file written below.
        engine.setName(fis_name);
        // All input terms share one type, and the variables are added to whatever the engine
        // already holds.
        for( int i=0; i<imf_name.length; i++ ){
            setInputVariable(imf_name[i], imf_type, imf_range[i], imf_term[i], imf_param[i]);
        }
        // The output is added after the inputs, so Linear terms and rules find them.
        setOutputVariable(omf_name, omf_type, omf_range, omf_term, omf_param);
        // index_rules must follow the compact format that getFuzzyRules reads.
        String[] rules = getFuzzyRules(index_rules, imf_name, imf_term, omf_name, omf_term);
        // logicMethod supplies all five operator names in setFuzzyLogic order; a readiness failure
        // throws before any file is written.
        setFuzzyLogic(rules, logicMethod);
        FisExporter expFis = new FisExporter();
        try {
            // Creates or overwrites "<fis_name>.fis" relative to the working directory.
            FileWriter fiswriter = new FileWriter(new File(fis_name + ".fis"));
            // The four exported sections are joined with CRLF line ends.
            fiswriter.write( expFis.exportSystem(engine) + "\r\n" +
            expFis.exportInputs(engine) + "\r\n" +
            expFis.exportOutputs(engine) + "\r\n" +
            expFis.exportRules(engine)
            );            
            fiswriter.close();
        } catch (IOException ex) {
            Logger.getLogger(FISEngine.class.getName()).log(Level.SEVERE, null, ex);
        }
    } 
    
    // 1.此函數可以建立[mamdani/sugeno]型，可以多輸入變數的FIS檔案(*.fis)
    // 2.越類似MATLAB-based .fis檔內容的連接詞IF-THEN寫法
    public void createFISFile(String fis_name,
            String[] imf_name, String[][] imf_term, String[][] imf_type, //differnt input terms can have different imf_type
            double[][] imf_range, double[][][] imf_param,
            String omf_name, String[] omf_term, String[] omf_type, //omf_type can be different for diferent output terms
            double[] omf_range, double[][] omf_param,
            String[] fuzzy_rules, String[] logic_method){ 
        String[] rules;
        // The name is set on the engine before the variables are added, as in the other builder.
        engine.setName(fis_name);
        for( int i=0; i<imf_name.length; i++ ){
            // Types come per variable and per term, so each input can mix shapes.
            setInputVariable(imf_name[i], imf_type[i], imf_range[i], imf_term[i], imf_param[i]);
        }
        // Per-term output kinds allow Linear and Constant terms in the same output.
        setOutputVariable(omf_name, omf_type, omf_range, omf_term, omf_param);
        // The first rule alone decides the format for the whole array: if it starts with "if" in
        // any case, all entries are taken as ready rule text, otherwise all go through
        // getFuzzyRules. An empty array throws ArrayIndexOutOfBoundsException.
        if( fuzzy_rules[0].toLowerCase().startsWith("if") ){//for MATLAB-based FIS
            rules = fuzzy_rules;
        } else{
            rules = getFuzzyRules(fuzzy_rules, imf_name, imf_term, omf_name, omf_term);
        }
        // Applies the five logic names from logic_method and checks readiness before exporting.
        setFuzzyLogic(rules, logic_method);
        FisExporter expFis = new FisExporter();
        try {
            // Same file naming and section layout as the other builder.
            FileWriter fiswriter = new FileWriter(new File(fis_name + ".fis"));
            fiswriter.write( 
                    expFis.exportSystem(engine) + "\r\n" +
                    expFis.exportInputs(engine) + "\r\n" +
                    expFis.exportOutputs(engine) + "\r\n" +
                    expFis.exportRules(engine)
            );            
            fiswriter.close();
        } catch (IOException ex) {
            Logger.getLogger(FISEngine.class.getName()).log(Level.SEVERE, null, ex);
        }
    } 
    
    //直接由現有的FISengin物件建立出Fuzzy檔案
    public void createFISFile(String fis_name){
        // Exports this instance's engine as it stands; nothing is configured or checked first.
        FisExporter expFis = new FisExporter();
        try {
            // Writes "<fis_name>.fis" relative to the working directory, overwriting any existing
            // file.
            FileWriter fiswriter = new FileWriter(new File(fis_name + ".fis"));
            fiswriter.write( 
                    expFis.exportSystem(engine) + "\r\n" +
                    expFis.exportInputs(engine) + "\r\n" +
                    expFis.exportOutputs(engine) + "\r\n" +
                    expFis.exportRules(engine)
            );
            fiswriter.close();
        } catch (IOException ex) {
            Logger.getLogger(FISEngine.class.getName()).log(Level.SEVERE, null, ex);
        }
    } 
    
    //由外部給定的Fuzzy Engine物件建立出Fuzzy檔案
    public void createFISFile(String fis_name, Engine fiseng){
        // Uses the given engine and leaves this instance's engine untouched.
        FisExporter expFis = new FisExporter();
        try {
            FileWriter fiswriter = new FileWriter(new File(fis_name + ".fis"));
            fiswriter.write( 
                    expFis.exportSystem(fiseng) + "\r\n" +
                    expFis.exportInputs(fiseng) + "\r\n" +
                    expFis.exportOutputs(fiseng) + "\r\n" +
                    expFis.exportRules(fiseng)
            );
            fiswriter.close();
        } catch (IOException ex) {
            Logger.getLogger(FISEngine.class.getName()).log(Level.SEVERE, null, ex);
        }
    } 
         
    /**
     * Demonstrates every path: building Mamdani and Sugeno tippers from arrays, printing their
     * exports, inspecting and rebuilding systems from .fis files, and running imported engines
     * directly. The file-based steps read tipping_mamdani.fis, tipping_sugeno_const.fis and
     * tipping_sugeno_linear.fis from the working directory.
     */
    public static void main(String[] args) {
        //(1)Food-Service (Two-input) Tipper using Mamdani inference system (mamdani FIS)        
        //(2)Food-Service (Two-input) Tipper using Sugeno inference system (sugeno FIS)     
        
        //(1)Mamdani
        System.out.println("Use FIS Mamdani model to run food-service tipper");
        // Empty named engine that the array-based steps below fill.
        FISEngine fis = new FISEngine("Tipper_Mamdani");
        //(a)添加IF inputs
        String[] imf_name = {"food", "service"};
        String omf_name = "tips";
        String[][] imf_term = {{"FEW","REGULAR","FULL"}, {"POOR","NORMAL","GOOD"}};
        double[][] imf_range = {{0,10}, {0,10}};        
        // Each triangle row is {a, b, c}, with feet at a and c and the peak at b; {0, 0, 5} is a
        // left shoulder falling from 1 at 0 to 0 at 5.
        double[][][] imf_param = {
            {{0, 0, 5}, {0, 5, 10}, {5, 10, 10}} , 
            {{0, 0, 5}, {0, 5, 10}, {5, 10, 10}}        
        };
        String[] omf_term = {"CHEAP", "AVERAGE", "GENEROUS"};
        // Output triangles over 0 to 25, in the same shoulder-peak-shoulder pattern.
        double[][] omf_param = {{0, 0, 13}, {0, 13, 25}, {13, 25, 25}};
        double[] omf_range = {0,25};
        //(b)添加IF output
        fis.setInputVariable(imf_name[0], "trimf", imf_range[0], imf_term[0], imf_param[0]);
        // Both inputs must exist before the rules are parsed in setFuzzyLogic.
        fis.setInputVariable(imf_name[1], "trimf", imf_range[1], imf_term[1], imf_param[1]);
        fis.setOutputVariable(omf_name, "trimf", omf_range, omf_term, omf_param);
        
        //(c)添加Fuzzy rules
        String[] index_rules = { "1 1, 1 (1) : 2", "0 2, 2 (1) : 2", "3 3, 3 (1) : 2"};
        // These index rules become "if food is FEW or service is POOR then tips is CHEAP", "if
        // service is NORMAL then tips is AVERAGE" and "if food is FULL or service is GOOD then
        // tips is GENEROUS".
        String[] rules = fis.getFuzzyRules(index_rules, imf_name, imf_term, omf_name, omf_term);
        fis.setFuzzyLogic(rules);
        
        //(d)查看目前的MF model
        System.out.println(fis.engine.getName() + "\n" + fis.engine.getOutputVariable(0)); //FIS name and ONE output variable info
        
        //(e)執行FIS
        double[] in_value = {5.5, 7.2};
        // food 5.5 gives REGULAR 0.9 and FULL 0.1; service 7.2 gives NORMAL 0.56 and GOOD 0.44; so
        // the rules fire at 0, 0.56 and 0.44 under OR as Maximum.
        fis.runFIS(imf_name, omf_name, in_value);
        
        //(2)Sugeno
        System.out.println("Use FIS Sugeno model to run food-service tipper");
        FISEngine fis_su = new FISEngine("Tipper_Sugeno");
        //(a)添加IF inputs
        String[] imf_name_su = {"food", "service"};
        String omf_name_su = "tips_su";
        String[][] imf_term_su = {{"FEW","REGULAR","FULL"}, {"POOR","NORMAL","GOOD"}};
        double[][] imf_range_su = {{0,10}, {0,10}};        
        double[][][] imf_param_su = {
            {{0, 0, 5}, {0, 5, 10}, {5, 10, 10}} , 
            {{0, 0, 5}, {0, 5, 10}, {5, 10, 10}}        
        };
        String[] omf_term_su = {"CHEAP", "AVERAGE", "GENEROUS"};
        // Constant rows hold one value each; this run uses the linear rows instead.
        double[][] omf_param_su = {{4.25}, {12.6667}, {21.0833}}; //for Constant type
        // Each row is {coefficient of food, coefficient of service, constant}; at food 5.5 and
        // service 7.2 the three terms give 3.4, 11.8167 and 20.2333.
        double[][] omf_param_su_linear = {{0.5, -0.5, 4.25}, {0.5, -0.5, 12.6667}, {0.5, -0.5, 21.0833}}; //for Linear Type
        double[] omf_range_su = {0,25};
        
        //(b)添加OV(輸出變數)
        //Linear coefficients follow the order in which the inputs were added to the engine;
        //the last coefficient is the constant b in y = a1×x1 + a2×x2 + … + an×xn + b
        String[] index_rules_su = { "1 1, 1 (1) : 2", "0 2, 2 (1) : 2", "3 3, 3 (1) : 2"};
        // The rule strings can be built before the variables exist because getFuzzyRules only
        // builds text; parsing waits until setFuzzyLogic.
        String[] rules_su = fis_su.getFuzzyRules(index_rules_su, imf_name_su, imf_term_su, omf_name_su, omf_term_su);
        fis_su.setInputVariable(imf_name_su[0], "trimf", imf_range_su[0], imf_term_su[0], imf_param_su[0]);
        fis_su.setInputVariable(imf_name_su[1], "trimf", imf_range_su[1], imf_term_su[1], imf_param_su[1]);
        // Linear terms are added after both inputs, matching the coefficient order.
        fis_su.setOutputVariable(omf_name_su, "linear", omf_range_su, omf_term_su, omf_param_su_linear);
        
        //(c)添加Fuzzy rules
        fis_su.setFuzzyLogic(rules_su, "Minimum", "Maximum");
        //(d)查看目前的MF model
        System.out.println(fis_su.engine.getName() + "\n" + fis_su.engine.getOutputVariable(0)); //FIS name and ONE output variable info
        
        //(e)執行FIS
        fis_su.runFIS(imf_name_su, omf_name_su, in_value); 
        
        //(3)FIS output and view FIS internal data
        FisExporter expFis = new FisExporter();
        
        // Export text is only printed here; no file is written.
        System.out.println("\nExport data from Mamdani FIS:\n"
                + expFis.exportSystem(fis.engine) + "\n"
                + expFis.exportInputs(fis.engine) + "\n"
                + expFis.exportOutputs(fis.engine) + "\n"
                + expFis.exportRules(fis.engine)
        );
        System.out.println("\nExport data from Sugeno FIS:\n"
                + expFis.exportSystem(fis_su.engine) + "\n"
                + expFis.exportInputs(fis_su.engine) + "\n"
                + expFis.exportOutputs(fis_su.engine) + "\n"
                + expFis.exportRules(fis_su.engine)
        );
        
        //(4)使用jFuzzyLite匯入MATLAB-based FIS檔案        
        //(a)借重FisImporter類別可以解析外部的.fis檔        
        FisImporter impFis = new FisImporter();
        // Resolved against the working directory.
        File fisFile = new File("tipping_mamdani.fis");
        
        //(b)解析.fis file
        try {
            // An IOException here skips the whole inspection block and is only logged.
            Engine engineFis = impFis.fromFile(fisFile); //可以將.fis中的功能個項目皆轉成Engine object來使用
            System.out.println("Import data from external FIS:\n" + engineFis);
            
            //解析MATLAB-based FIS 檔案的input/output variables (membership functions)
            //(1)INPUT
            List invar = engineFis.getInputVariables();
            System.out.println("--------Input Variables---------");
            for( int i=0; i<invar.size(); i++ ){
                System.out.println(invar.get(i));
                InputVariable iv = (InputVariable)invar.get(i);
                System.out.println("-->" + iv.getName() + "\trange: [" + iv.getMinimum() +
                        "," + iv.getMaximum() + "](" + iv.range() + ")");
                List ivterm = iv.getTerms();
                for( int j=0; j<ivterm.size(); j++ ){
                    System.out.println("---->" + ivterm.get(j));
                    Term term = (Term)ivterm.get(j);
                    // Prints tokens 1 and 2 of the term's text form; token 2 is the one parseFIS
                    // stores as the type.
                    String[] term_prop = term.toString().split(" ");
                    System.out.println("------>[" + term.getName() + "](" + term_prop[1] +
                            ")(" + term_prop[2] + ")[" + term.getHeight() +
                            "]: distribution={" + term.parameters() + "}(空格分開)");
                }
            }
            //(2)OUTPUT
            List outvar = engineFis.getOutputVariables();
            System.out.println("--------Output Variables---------");
            for( int i=0; i<outvar.size(); i++ ){
                System.out.println(outvar.get(i));
                OutputVariable ov = (OutputVariable)outvar.get(i);
                // The same accumulation and defuzzifier names that parseFIS stores in logicMethod.
                String accumulationName = ov.fuzzyOutput().getAccumulation().getClass().getSimpleName();
                String defuzzifierName = ov.getDefuzzifier().getClass().getSimpleName();
                System.out.println("-->" + ov.getName() + "\trange: [" + ov.getMinimum() + "," +
                        ov.getMaximum() + "](" + ov.range() + ")" +
                        "\n-->Accumulation: " + accumulationName +
                        "\n-->Defuzzyfier: " + defuzzifierName);
                List ovterm = ov.getTerms();
                for( int j=0; j<ovterm.size(); j++ ){
                    System.out.println("---->" + ovterm.get(j));
                    Term term = (Term)ovterm.get(j);
                    String[] term_prop = term.toString().split(" ");
                    System.out.println("------>[" + term.getName() + "](" + term_prop[1] +
                            ")(" + term_prop[2] + ")[" + term.getHeight() +
                            "]: distribution={" + term.parameters() + "}(空格分開)");
                }
            }
            //解析MATLAB-based FIS 檔案的fuzzy rules
            List fuzzyrules = engineFis.getRuleBlocks(); //ruleblock基底是List object
            System.out.println("--------Fuzzy Rules---------");
            for( int i=0; i<fuzzyrules.size(); i++ ){
                // Every rule block is listed here, whereas parseFIS reads only the first.
                RuleBlock rb = (RuleBlock)fuzzyrules.get(i); //ruleblock是object object
                System.out.println("[" + i + "]: " + rb + "\nName: " + rb.getName());
                String conjunction = rb.getConjunction().getClass().getSimpleName();
                String disjunction = rb.getDisjunction().getClass().getSimpleName();
                String activation = rb.getActivation().getClass().getSimpleName();
                System.out.println("Conjuction: " + conjunction +
                                "\nDisjuction: " + disjunction + "\nActivation(Implication): " + activation);
                List rulelist = rb.getRules();
                for( int j=0; j<rulelist.size(); j++ ){
                    Rule rule = (Rule)rulelist.get(j);
                    System.out.println("rule " + (j+1) + ": "+ rule + "\t[" + rule.getAntecedent() +
                            "-->" + rule.getConsequent() + "](" + rule.getWeight() + ")");
                }
            }            
        } catch (IOException ex) {
            Logger.getLogger(FISEngine.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        System.out.println("Use FIEngine to run food-service tipper by import MATLAB-based fis file");
        // The arrays come from parseFIS but the engine is empty, so the steps below rebuild it
        // from them.
        FISEngine fis1 = new FISEngine("tipping_mamdani.fis", "Tipping_Mamdani");
        // Positions 0 to 4 of each list match the getters' layout.
        String[] ivar_name = (String[])fis1.getInputVariableList().get(0);
        int ivar_num = ivar_name.length;
        String[][] ivar_term = (String[][])fis1.getInputVariableList().get(1);
        String[][] ivar_type = (String[][])fis1.getInputVariableList().get(2);
        double[][] ivar_range = (double[][])fis1.getInputVariableList().get(3);
        double[][][] ivar_param = (double[][][])fis1.getInputVariableList().get(4);
        String ovar_name = fis1.getOutputVariableList().get(0).toString();
        String[] ovar_term = (String[])fis1.getOutputVariableList().get(1);
        String[] ovar_type = (String[])fis1.getOutputVariableList().get(2);
        double[] ovar_range = (double[])fis1.getOutputVariableList().get(3);
        double[][] ovar_param = (double[][])fis1.getOutputVariableList().get(4);
        //add input variables
        for( int i=0; i<ivar_num; i++ ){
            // Per-term types from the file go through the String[] overload of setInputVariable.
            fis1.setInputVariable(ivar_name[i], ivar_type[i], ivar_range[i], 
                    ivar_term[i], ivar_param[i]);
        }
        // Per-term output kinds go through the String[] overload of setOutputVariable.
        fis1.setOutputVariable(ovar_name, ovar_type, ovar_range, ovar_term, ovar_param);
        //add logic methods
        String[] fuzzy_logic = fis1.getLogicMethod();
        String[] fuzzy_rules = fis1.getFuzzyRules();
        // Logic names and rule text both come from parseFIS of the same file.
        fis1.setFuzzyLogic(fuzzy_rules, fuzzy_logic);
        
        //check FIS content        
        System.out.println(fis1.engine.getName() + "\n" + fis1.engine.getInputVariable(0) + "\n"
                + fis1.engine.getOutputVariable(0));
        // Prints every input variable the rebuilt engine now holds.
        for( int i=0; i<fis1.engine.numberOfInputVariables(); i++ ){
            System.out.println(fis1.engine.getInputVariable(i));
        }
        System.out.println(fis1.engine.getOutputVariable(0));
        //execute FIS
        double[] input_value = {5.5, 7.2};
        // Uses the same inputs as the array-built tipper, so the two outputs can be compared.
        fis1.runFIS(ivar_name, ovar_name, input_value);
        
        //Converted from MATLAB-based to jFuzzyLite-based checking        
        FisImporter fis2 = new FisImporter();
        try {
            // This imported engine is run directly, without the wrapper.
            Engine fiengine = fis2.fromFile(new File("tipping_sugeno_const.fis"));
            int invar_num = fiengine.numberOfInputVariables();
            for( int i=0; i<invar_num; i++ ){
                // Inputs are set in the imported engine's own variable order.
                fiengine.setInputValue(fiengine.getInputVariable(i).getName(), input_value[i]);
                System.out.println(fiengine.getInputVariable(i).getName()
                        + ":" + fiengine.getInputVariable(i).getInputValue());
            }
            fiengine.process();
            System.out.println(fiengine.getOutputVariable(0).getName()
                    + ": " + fiengine.getOutputValue(fiengine.getOutputVariable(0).getName()));
        } catch (IOException ex) {
            Logger.getLogger(FISEngine.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // The File constructor gives a ready engine, so it can run straight away.
        FISEngine fiseng1 = new FISEngine(new File("tipping_sugeno_linear.fis"));
        fiseng1.runFIS(input_value);
        // Processes the same inputs again, so it prints the value runFIS just printed.
        System.out.println("Tip1: " + fiseng1.getFIOutput(input_value));
        
        FISEngine fiseng2 = new FISEngine();
        // Loads the same file through the setter instead of the constructor, giving the same tip.
        fiseng2.setFIEngine(new File("tipping_sugeno_linear.fis"));
        System.out.println("Tip2: " + fiseng2.getFIOutput(input_value));
    }
    
}
