/*
 * Shared names, prefixes, tool commands and numeric check codes, plus one helper that prefixes
 * feature names.
 */
package de.evdaro.copta_analysis.testsuite_gen.helper;

public class Constants {
	
	//General
    public static String TOOLNAME = "ReTiVer";
    /**
     * Most fields here are public static but not final, so any code can reassign them, and later
     * readers then see the new value.
     */
    public static String UPPAALFILEPREFIX = "UpModel_";
    public static String UPPAALPROCESSPREFIX = "proc_";
    public static String UPPAALTEMPLATEPREFIX = "Up_Template";
    public static String UPPAALTRACEPREFIX = "Trace";
    public static String UPPAALCHANNELPREFIX = "_";
    public static String UPPAALFEATUREREFIX = "_";
    public static String UPPAALIDPRREFIX = "id";
	public static String PARAMETERPREFIX = "param_";
    public static String FEATUREPARAMETERPREFIX = "feature_";
	public static String CLOCKPREFIX = "clk_";
	public static String IMITATORSYNCPREFIX = "sync_";
	public static String IMITATORLOCATIONPREFIX = "l_";
	public static int MAXEXECUTIONTIME = 300000; 
	public static int LIMITFORDEPTHFINDING = 40; //Maximum trans. size for a path
	public static String STATECASEFEATUREIDENTIFIER = "<VARIABILITY";
	public static String STATECASETIMEIDENTIFIER = "<TIME";
	/**
	 * Each start marker pairs with STRINGEXTRACTORIDENTIFIEREND to enclose an annotation's quoted
	 * value.
	 */
	public static String STRINGEXTRACTORFEATUREIDENTIFIER = "<VARIABILITY annotation=\"";
	public static String STRINGEXTRACTORIDENTIFIEREND = "\"/>";
	public static String STRINGEXTRACTORTIMEIDENTIFIER = "<TIME annotation=\"";
	public static String STATECASEEVENTIDENTIFIER = "Event #";
	public static String PROJECTNAMEPREFIX = "Project_";
	public static String DEFAULTMODELNAME = "RetiverModel";
	
	//Tool locations
	public static String COMMANDIMITATOR = "./imitator";
	/**
	 * verifyta commands per operating system; only the macOS entry lacks the ./ prefix, so it is
	 * looked up on the search path.
	 */
	public static String COMMANDVERIFYTALINUX = "./verifyta";
	public static String COMMANDVERIFYTAMACOS = "verifyta";
	public static String COMMANDVERIFYTAWIN = "./verifyta";
	/**
	 * The options string contains its own double quotes.
	 */
	public static String VERIFYTAOPTIONS = "\"-t 0 -y\"";
	
    //Algorithm names
    public static String PBP = "Product by Product";
    /**
     * Display names of the analysis algorithms.
     */
    public static String FB = "Family-based";
    public static String PTA = "Parametric constraints";
    public static String TA = "Only Timed Automaton";
    public static String SP = "Full Statespace";
    
	//Feature Model pre-checker
	public static int FMPRECONSTRAINTCOUNT =  0;
	
	//Colors
    public static final String ANSI_RESET = "\u001B[0m";
    /**
     * Final ANSI escape codes that colour terminal output; ANSI_RESET ends the colouring.
     */
    public static final String ANSI_RED = "\u001B[31m";
    public static final String ANSI_GREEN = "\u001B[32m";
    public static final String ANSI_YELLOW = "\u001B[33m";
	
	//Currently active parameter
	private static String CurrentParameterName = ""; 
	
	
	/**
	 * Reads FEATUREPARAMETERPREFIX at call time, so "A" gives "feature_A" unless the prefix has
	 * been reassigned.
	 */
	public static String getFeatureParameterName(String featureName) {
		return Constants.FEATUREPARAMETERPREFIX + featureName;
	}
	
	//Constants for Executor
	public static final int checkEfmBounds = 1;
	/**
	 * Executor check codes start at 1, unlike the 0-based FTA and FCM indices below.
	 */
	public static final int checkEfmScope = 2;

	//Constants for FTA Checks
	public static final int checkFtaNrParams = 6;
	/**
	 * FTA check indices run from 0 to 5, one less than checkFtaNrParams, so they can index an
	 * array of that size.
	 */
	public static final int checkFtaLocReach = 0;
	public static final int checkFtaGrdRed = 1;
	public static final int checkFtaGrdExe = 2;
	public static final int checkFtaDeadlock = 3;
	public static final int checkFtaFeatCstr = 4;
	public static final int checkFtaWellformed = 5;

	//Constants for FCM Checks
	public static final int checkFCMNrParams = 4; 
	/**
	 * FCM check indices run from 0 to 3, matching checkFCMNrParams = 4.
	 */
	public static final int checkFCMGrdExe = 0;
	public static final int checkFCMFeatCCompl = 1;
	public static final int checkFCMLocReach = 2;
	public static final int checkFCMAttr = 3;
}
