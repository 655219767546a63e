package de.evdaro.copta_analysis.mutation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.evdaro.copta_analysis.model.copta.CoPTAModel;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.IOUtils;

import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.NTA;

public class XMLLoader{

	/**
	 *
	 *XMLLoader opens a file selection dialog which limits the file to ending in xml/json
	 *and creates a uppaal Automata if the selected file is xml
	 *Additionally it creates xml files if the file has to be serialized from json to xml 
	 *
	 */
	
	private String path;
	private HashMap<Automaton,String> mutant_files = new HashMap<Automaton,String>(); //xml files in given folder
	private boolean path_set = false;
	
	public XMLLoader() {
		
		final JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File("../"));
		// The first argument is the filter description; every later argument is taken as an
		// accepted extension.
		FileNameExtensionFilter filter = new FileNameExtensionFilter("xml files (*.xml)", "xml","json files (*.json)","json");
		chooser.setFileFilter(filter);
		
		// Blocks until the dialog closes. On cancel, path stays null and path_set stays false, so
		// createModel returns null.
		int returnVal = chooser.showOpenDialog(null);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			   System.out.println("You chose to open this file: " +
				chooser.getSelectedFile().getName());
			   path = chooser.getSelectedFile().getAbsolutePath();
			   this.path_set = true;
		 } 
	}
	
	/**
	 * Creates a list of Uppaal automata reading the xml files in given folder
	 * @param folder location to read for xml files
	 */
	public XMLLoader(File folder) {
		// Folder must be an existing directory, since listFiles returns null otherwise. Every
		// plain file is parsed, and only the first automaton of each NTA is kept.
		for (final File fileEntry : folder.listFiles()) {
	        if (!fileEntry.isDirectory()) {
	        	 Automaton auto = new NTA(fileEntry.getPath()).getAutomata().get(0);
	    		 mutant_files.put(auto,fileEntry.getName());
	         }
	     }
		
	}
	
	/**
	 * Returns the live map, so changes made by callers show up here.
	 */
	public HashMap<Automaton,String> getMutantModels(){
		return mutant_files;
	}
	
	public Automaton createModel() {
		
		if (path_set) {
		// The file's extension tells xml from json.
		if (path.endsWith(".xml")) {
			return new NTA(path).getAutomata().get(0);
		} else if(path.endsWith(".json")) {
			
			GsonBuilder builder = new GsonBuilder();
			builder.serializeNulls();
			Gson gson  = builder.create();
				
				
				try {
					XMLCreator creator = new XMLCreator();
					CoPTAModel jsonModel = gson.fromJson(IOUtils.toString(new FileInputStream(path)), CoPTAModel.class);
					// mutantsToXML expects names mapped to model/value maps; this single model is
					// filed under "JSON" with a null value.
					HashMap<String,HashMap<CoPTAModel, Object>> mutants = new HashMap<String, HashMap<CoPTAModel,Object>>();
					HashMap<CoPTAModel, Object> jsonMutants = new HashMap<CoPTAModel, Object>();
					jsonMutants.put(jsonModel, null);
					mutants.put("JSON", jsonMutants);
					creator.mutantsToXML(mutants);
				
				} catch (Exception e) {
					// Any failure, such as an unreadable file or malformed JSON, is printed and
					// yields null.
					e.printStackTrace();
					return null;
				}
		}
			}
			// Callers must handle null. It is returned when no file was chosen, when the path
			// matches neither extension, and after the json branch.
			return null;
					
		}

	
	
	public String getPath() {
		return path;
	}
}
