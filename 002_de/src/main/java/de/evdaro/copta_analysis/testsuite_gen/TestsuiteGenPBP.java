/*
 * Generates one test case per location of a CoPTA model under a chosen configuration. setConfig
 * stores the configuration and derives a pruned copy of the model. For each location,
 * createTestsuite has generateTestcase convert a fresh copy to Uppaal, run it on a query built
 * from the location and read the trace back. It then pairs the trace's edges with the delays from
 * extractDelays to form timed actions. setConfig must run before createTestsuite, because both of
 * them read config and configuredCoPTA.
 */
package de.evdaro.copta_analysis.testsuite_gen;

import de.evdaro.copta_analysis.model.converter.CoPTAtoUppaal;
import de.evdaro.copta_analysis.model.copta.CoPTAFactory;
import de.evdaro.copta_analysis.model.copta.CoPTALocation;
import de.evdaro.copta_analysis.model.copta.CoPTAModel;
import de.evdaro.copta_analysis.model.copta.CoPTASystem;
import de.evdaro.copta_analysis.model.copta.CoPTATransition;
import de.evdaro.copta_analysis.uppaal.Uppaal;
import de.evdaro.copta_analysis.uppaal.UppaalResultHandler;
import de.evdaro.copta_analysis.uppaal.UppaalUtil;
import de.evdaro.copta_analysis.uppaal.trace.TraceEdge;
import de.evdaro.copta_analysis.uppaal.trace.TraceProcess;
import de.evdaro.copta_analysis.uppaal.trace.TraceResponse;
import de.evdaro.copta_analysis.uppaal.trace.UpTrace;
import de.evdaro.parser.fpcc.FPCC;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import de.tudarmstadt.es.juppaal.NTA;

public class TestsuiteGenPBP extends TestsuiteGen {
	Logger logger = LoggerFactory.getLogger(TestsuiteGenPBP.class);
	private CoPTAModel copta;
	private Configuration config;
	/**
	 * Copy of copta pruned for config by deriveCoptaFromConfig; it stays null until setConfig
	 * runs.
	 */
	private CoPTAModel configuredCoPTA;
	private CoPTAFactory factory = new CoPTAFactory();
		
	
	public TestsuiteGenPBP(CoPTAModel copta) {
		this.copta = copta;
	}
	/**
	 * Cloning leaves copta unchanged. A location whose invariant's feature constraint is false
	 * under config gets a TRUE invariant. Each outgoing transition whose guard's feature
	 * constraint is false is removed through the iterator, which allows removal while looping.
	 */
	private void deriveCoptaFromConfig() {
		configuredCoPTA = factory.clone(copta);
		configuredCoPTA.foreachLocation(loc -> {
			boolean inConfig = config.eval(loc.getLocationInvariant().getFeatureConstraint());
			if(!inConfig) loc.setLocationInvariant(FPCC.TRUE);
			for(Iterator<CoPTATransition> iter = loc.getOutTransitions().iterator(); iter.hasNext(); ) {
				inConfig = config.eval(iter.next().getTransitionGuard().getFeatureConstraint());
				if(!inConfig) iter.remove();
			}
		});
	}
	
	/**
	 * Walks the unpruned copta's systems and locations; a location without a trace is only logged,
	 * so the suite may hold fewer test cases than there are locations.
	 */
	public Testsuite createTestsuite(Map<String,Integer>parameterValuation) {
		Testsuite testsuite = new Testsuite();
		for(CoPTASystem system : copta.getSystems()) {
			for(CoPTALocation loc : system.getLocations()) {
				String upSystem=UppaalUtil.nameToUppaal(system);
				Optional<TraceResponse> tr = generateTestcase(loc,system,config,parameterValuation);
				if(tr.isPresent()) {
					TraceResponse traceResponse = tr.get();
										
					UpTrace upTrace = traceResponse.getTrace();
					List<TraceProcess> procs = upTrace.getSystem().getProcesses();
					// The process is matched by its Uppaal name; get() throws if the trace has no
					// process with that name.
					TraceProcess proc = procs.stream()
							.filter(p -> p.getName().equals(upSystem))
							.findAny()
							.get();
					
					Trace trace = new Trace();
					List<TraceEdge> edges = proc.getEdges();
					List<Integer> delays = extractDelays(upTrace, proc.getId());
					if(!edges.isEmpty()) {
						// Each edge needs exactly one delay; an empty delay list after a solver
						// failure also ends up here, and the location is then skipped.
						if (edges.size()!=delays.size()) {
							logger.error("Something went terribly wrong in testcase generation for location: {} {}",system.getName(),loc.getName());
							continue;
						}					
						for (int i = 0; i < edges.size(); i++) {
							int delay = delays.get(i);
							TraceEdge edge = edges.get(i);						
							TraceElement traceElement = new TraceElement(UppaalUtil.actionFromUppaal(edge.getSync()), delay);
							trace.add(traceElement);
						}
					}
					else trace.add(new TraceElement("",0));
					
					testsuite.add(new Testcase(trace,loc));
				}
				else {
					logger.warn("Could not generate testcase for location: {} {}",system.getName(),loc.getName());
				}
			}
		}
		return testsuite;
	}
	
	/**
	 * Each call converts a fresh clone of configuredCoPTA. The model, query and trace files have
	 * fixed names in the working directory, so parallel calls would overwrite each other.
	 * traceFile must be the name given to saveTrace followed by "-1.xml" (the trace of the first formula).
	 */
	public Optional<TraceResponse> generateTestcase(CoPTALocation location, CoPTASystem system, Configuration config, Map<String,Integer>parameterValuation) {
		CoPTAModel ta = factory.clone(configuredCoPTA);
		CoPTAtoUppaal coptaToUppaal = new CoPTAtoUppaal(true);
		NTA taUppaal = coptaToUppaal.convert(ta,config,parameterValuation);
		String dummyClock = coptaToUppaal.getDummyClock();
		String loc = system.getName() + "-" + location.getName();
		File uppaalInput = new File("uppaal_ta.xml");
		File queryFile = new File("uppaal_query.q");
		File traceFile = new File(loc+"-1.xml");
		
		Uppaal.createQueryFile(queryFile, UppaalUtil.nameToUppaal(system, location));
		taUppaal.writePrettyLayoutModelToFile(uppaalInput.toString());
		List<String> uppaalOutput = new Uppaal().printTrace(0)
												.symbolicTraces()
												.setModelFile(uppaalInput)
												.setQueryFile(queryFile)
												.saveTrace(loc)
												.run(60);
		
		Optional<TraceResponse> trace = UppaalResultHandler.getTrace(uppaalOutput,traceFile);
		if(trace.isPresent()) {
			trace.get().setDummyClock(dummyClock);				
		}				
		return trace;
	}
	
	public Configuration getConfig() {
		return config;
	}
	public void setConfig(Configuration config) {
		this.config = config;
		deriveCoptaFromConfig();
	}	
}
