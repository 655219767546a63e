/*
 * Builds a test suite for a CoPTA model by asking IMITATOR, once per location of every system, for
 * the least and greatest value that an extra clock chi can take on reaching that location, and
 * then synthesising a fastest and, when a maximum exists, a slowest test case pinned to those
 * values. Each test case's feature and parameter constraints are encoded for Z3, and the encodings
 * are greedily grouped into jointly satisfiable sets. One model per set becomes an extra concrete
 * test case. All runs share three working files in the current directory, which are deleted
 * between steps so no run reads stale output.
 */
package de.evdaro.copta_analysis.imitator;

import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Context;
import com.microsoft.z3.Model;
import com.microsoft.z3.Solver;
import com.microsoft.z3.Status;

import de.evdaro.copta_analysis.model.converter.CoPTAtoPTA;
import de.evdaro.copta_analysis.model.copta.CoPTALocation;
import de.evdaro.copta_analysis.model.copta.CoPTAModel;
import de.evdaro.copta_analysis.model.copta.CoPTASystem;
import de.evdaro.copta_analysis.model.pta.Pta;
import de.evdaro.copta_analysis.model.pta.PtaLocation;
import de.evdaro.copta_analysis.model.pta.PtaNetwork;
import de.evdaro.copta_analysis.util.PTAUtil;
import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.pc.AndPC;
import de.evdaro.parser.pc.AtomarPC;
import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.ClockOperator;
import de.evdaro.parser.pcc.ParametricClockConstraint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates {@link Testsuite}'s using minimum and maximum delay testcase generation for feature-complete PTA's
 * using IMITATOR.
 */
public class TestsuiteGenMMD {
    
    private static final Logger logger = LoggerFactory.getLogger(TestsuiteGenMMD.class);

    /**
     * Names injected into the converted network: chi is declared as a clock and the two pi names
     * as parameters that IMITATOR optimises.
     */
    private static final String CHI = "chi";
    private static final String PI_MAX = "pi_max";
    private static final String PI_MIN = "pi_min";
    
    /**
     * Returns the suite holding every fastest and slowest test case plus one concrete product test
     * case per satisfiable group; the tau argument is not read by this method.
     */
    public static Testsuite gen(CoPTAModel copta, int tau) {
        // Imitator commands setup
        File imitatorMainFile = new File("pta.imi");
        File statespaceFile = new File("pta-statespace.states");
        File resultFile = new File("pta.res");

        // Configured once and reused for all locations; only the depth limit and the mode are
        // changed per run.
        Imitator imitator = new Imitator().setMainFile(imitatorMainFile).merge().incl().outputResult();
   
        Testsuite testsuite = new Testsuite(copta, true);
        List<TestcaseMMD> testcases = new ArrayList<>();
        Map<CoPTALocation, Integer> minDelay = new HashMap<>();
        Map<CoPTALocation, Integer> maxDelay = new HashMap<>();
        for (CoPTASystem sys : copta) {
            for (CoPTALocation loc : sys.getLocations()) {
                // A fresh network is converted for every location, so the clock, parameters and
                // invariant edits below never leak into the next location's runs; the generator is
                // bound to this copy.
                PtaNetwork net = new CoPTAtoPTA().convert(copta);
                FileGenerator generator = new FileGenerator(net);
                // GOAL: Determine minimum and maximum time to reach the location
                
                // Goal Label for IMITATOR model (state description)
                String location = loc.getName();
                String system = sys.getName();
                String goal = ImitatorUtil.nameToImitator(system, location);
               
                logger.info("Generating testcases for {}.{}", system, location);
                // Gain access to locations
                Pta pta = net.getAutomaton(system);
                PtaLocation l = pta.getLocation(location);
                
                // Limit search depth to twice the number of locations
                imitator.depthLimit(2 * pta.getLocations().size());

                // Add artificial clock chi bounded by pi_max and pi_min to the invariant
                AndPCC inv = new AndPCC();
                // Kept so the location can be restored after each pinned file is written.
                ParametricClockConstraint oldInvariant = l.getInvariant();
                inv.add(oldInvariant);
                inv.add(new AtomarPCC(CHI, ClockOperator.GREATER_EQUAL, PI_MAX));
                inv.add(new AtomarPCC(CHI, ClockOperator.LESS_EQUAL, PI_MIN));
                l.setInvariant(inv);


                // Declare chi and pis as clocks and parameters
                net.addClock(CHI);
                net.addParameter(PI_MAX);
                net.addParameter(PI_MIN);
                // No time passes in the feature model's locations, so chi counts from the initial location
                for (Pta automaton : net) {
                    for (PtaLocation fm : automaton.getLocations()) {
                        if (net.isLocationFM(fm.getName())) {
                            fm.setInvariant(new AtomarPCC(CHI, ClockOperator.EQUAL, 0));
                        }
                    }
                }

                // -1 marks "no bound found"; max stays -1 unless a result with an upper bound is
                // read, which later selects the single-test-case constructor.
                int min = -1;
                int max = -1;

                // a) Maximum Delay
                generator.max(PI_MAX);
                generator.generateMainFile(system, location, imitatorMainFile);
                imitator.setMode("EFmax");
                // A null result is treated as a timeout, and the result file is then not read for
                // the maximum.
                if (imitator.run(5) != null) {
                    Range range = extractDelay(PI_MAX, resultFile);
                    // Only the upper end of the range counts as the maximum delay; for example, a
                    // range for pi_max with upper 12 gives max = 12.
                    if (range != null && range.hasUpperBound()) {
                        // Result is a range
                        max = range.upper;
                    }
                } else {
                    logger.warn("IMITATOR timed out");
                }
                //For Debugging
                PTAUtil.toNTA(net).writePrettyLayoutModelToFile("S.xml");
                // Delete files
                imitatorMainFile.delete();
                // Clearing the outputs here keeps the minimum run from seeing the maximum run's
                // result file.
                statespaceFile.delete();
                resultFile.delete();

                // a) Minimum Delay
                generator.min(PI_MIN);
                generator.generateMainFile(system, location, imitatorMainFile);
                imitator.setMode("EFmin");
                if (imitator.run(5) == null) {
                    logger.warn("IMITATOR timed out");
                }
                // The result file is read even after a timeout; if it cannot be opened,
                // extractDelay logs the IOException and works on an empty constraint list.
                Range range = extractDelay(PI_MIN, resultFile);
                // Without a minimum, min stays -1, and the fastest run pinned to it finds no test case.
                if (range != null) {
                    min = range.lower;
                }
                minDelay.put(loc, min);

                // b) Extract fastest constraint
                inv = new AndPCC();
                inv.add(oldInvariant);
                // Pins chi to exactly the minimal delay so the synthesised run reaches the
                // location as early as possible, e.g. min = 3 adds chi == 3.
                inv.add(new AtomarPCC(CHI, ClockOperator.EQUAL, min));
                l.setInvariant(inv);
                generator.unreachable();
                generator.generateMainFile(system, location, imitatorMainFile);
                // Restored immediately after the file is written, because only the generated file
                // needs the pinned invariant and the slowest step builds its own.
                l.setInvariant(oldInvariant); // Restore for fastest
                
                // Run synthesis
                Map<String, Range> ranges =
                        TestsuiteGenImitator.runEFsynthesis(imitatorMainFile, statespaceFile, location, system);
                Testcase fastest = TestsuiteGenImitator.extractTestcase(ranges, goal, statespaceFile, net);
                System.out.println(min + " Fastest Testcase: " + fastest);
                
                // c) Extract slowest constraint
                if (max > -1) {
                    // Only locations with a known upper bound enter maxDelay, whereas minDelay
                    // gets an entry for every location, including -1.
                    maxDelay.put(loc, max);
                    // Pinned to chi == max as the fastest run is to chi == min.
                    inv = new AndPCC();
                    inv.add(oldInvariant);
                    inv.add(new AtomarPCC(CHI, ClockOperator.EQUAL, max));
                    l.setInvariant(inv);
                    generator.generateMainFile(system, location, imitatorMainFile);
                    l.setInvariant(oldInvariant);
                    ranges = TestsuiteGenImitator.runEFsynthesis(imitatorMainFile, statespaceFile, location, system);
                    Testcase slowest = TestsuiteGenImitator.extractTestcase(ranges, goal, statespaceFile, net);
                    System.out.println(max + " Slowest Testcase: " + slowest);
                    testcases.add(new TestcaseMMD(fastest, min, slowest, max));
                } else {
                    testcases.add(new TestcaseMMD(fastest, min));
                }
                // Per-location cleanup so the next location starts without these files.
                imitatorMainFile.delete(); 
                statespaceFile.delete();
                resultFile.delete();
            }
        }
        System.out.println("MinDelay: " + minDelay);
        System.out.println("MaxDelay: " + maxDelay);
        System.out.println("Testcases: " + testcases);
        // Final cleanup covers the files left by the last location's runs.
        imitatorMainFile.delete();
        statespaceFile.delete();
        resultFile.delete();
        
        Map<String, String> cfg = new HashMap<>();
        cfg.put("model", "true");
        // One context with model generation enabled is shared by every encoder and solver below
        // and is closed only after the last model is read.
        Context ctx = new Context(cfg);
        List<BoolExpr> schemas = new ArrayList<>();
        // A fastest test case may be null and is then skipped, while the slowest one is optional;
        // each present one is added to the suite and its encoded schema is queued.
        for (TestcaseMMD mmd : testcases) {
            Testcase t = mmd.getFastest();
            if (t != null) {
                testsuite.add(t);
                BoolExpr expr = new Z3Encoder(ctx).enc(t.getFC(), t.getPC());
                System.out.println("Adding fast Schema " + expr);
                schemas.add(expr);
            }
            if (mmd.getSlowest().isPresent()) {
            t = mmd.getSlowest().get();
                testsuite.add(t);
                BoolExpr expr = new Z3Encoder(ctx).enc(t.getFC(), t.getPC());
                System.out.println("Adding slow Schema " + expr);
                schemas.add(expr);
            }
        }

        // Suche nach Schemaprodukten
        while (!schemas.isEmpty()) {
            // Greedy pass: schemas are tried in list order, and each one that is satisfiable
            // together with those already collected in phi is moved out of the list. With A and B
            // jointly satisfiable but A, B and C not, the first pass takes A and B and the next
            // pass takes C.
            Iterator<BoolExpr> iter = schemas.iterator();
            List<BoolExpr> phi = new ArrayList<>();
            while (iter.hasNext()) {
                BoolExpr next = iter.next();

                // A new solver per candidate checks phi plus the candidate from scratch, so a
                // rejected candidate leaves no assertion behind.
                BoolExpr[] arr = new BoolExpr[phi.size() + 1];
                phi.toArray(arr);
                arr[phi.size()] = next;
                Solver solver = ctx.mkSolver();
                solver.add(arr);

                if (solver.check() == Status.SATISFIABLE) {
                    phi.add(next);
                    iter.remove();
                }
            }
            // phi is solved once more only to obtain a model for the whole group.
            Solver solver = ctx.mkSolver();
            BoolExpr[] arr = phi.toArray(new BoolExpr[0]);
            solver.add(arr);
            solver.check();
            // x ist eine konkrete Belegungen
            Model model = solver.getModel();

            AndFC fc = new AndFC();
            AndPC pc = new AndPC();
            // Every feature of the model becomes either a positive or a negated literal, so the
            // product fixes all features.
            for (String feature : copta.getFeatures()) {
                boolean active = Z3Util.getFeature(ctx, model, feature);

                if (active) {
                    fc.add(new AtomarFC(feature));
                } else {
                    // Negation aufnehmen
                    fc.add(new NegatedFC(feature));
                }
            }
            for (String param : copta.getParameters()) {
                int value = Z3Util.getParam(ctx, model, param);
                // getParam yields -1 for values that are not integer numerals; any negative value,
                // including that sentinel, leaves the parameter unconstrained.
                if (value > -1) {
                    pc.add(new AtomarPC(param, ClockOperator.EQUAL, value));
                }
            }

            // The family is built only for printing; the test case below uses the same
            // constraints.
            Family product = new Family(fc, pc);
            
            Testcase newTC = new Testcase(fc, pc);
            testsuite.add(newTC);
            System.out.println(product);
            System.out.println("\n\n");
        }

        ctx.close();
        return testsuite;
    }

    /**
     * Reads the constraint block between the BEGIN CONSTRAINT and END CONSTRAINT lines of the
     * result file, trims each line and strips one leading '&'. For example, "  & pi_min >= 4"
     * becomes " pi_min >= 4". It returns the range computed for param, or null when param has
     * none. Any Throwable raised while processing, such as charAt on an empty line, is rethrown
     * unchanged through sneakyThrow.
     */
    private static Range extractDelay(String param, File resultFile) {
        // Collect all parameter constraints
        try {
            List<String> constraints = new ArrayList<>();
            try (BufferedReader rd = new BufferedReader(new FileReader(resultFile))) {
                String line = null;

                // Advance until begin of constraints
                while ( (line = rd.readLine()) != null) {
                    if (line.equals("BEGIN CONSTRAINT")) {
                        break;
                    }
                }

                // Read constraints till end of reached
                while ( (line = rd.readLine()) != null) {
                    if (line.equals("END CONSTRAINT")) {
                        break;
                    }
                    constraints.add(line);
                }

            } catch (IOException e) {
                logger.error("Failed to read M/MD result from IMITATOR", e);
            }
            // Remove & and whitespaces
            constraints = constraints.stream().map(String::trim)
                                     .map(c -> c.charAt(0) == '&' ? c.substring(1) : c)
                                     .collect(Collectors.toList());

            // Determine resulting parameter set as ranges
            Map<String, Range> ranges = ImitatorUtil.computeRanges(constraints);

            return ranges.getOrDefault(param, null);
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
