package org.renvovik.configurator.impl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.renvovik.config.Config;
import org.renvovik.configurator.api.CfmToClafer;
import org.renvovik.configurator.api.ClaferInstanceToConfig;
import org.renvovik.configurator.api.Configurator;
import org.renvovik.fm.FM;
import org.clafer.ast.AstModel;
import org.clafer.compiler.ClaferCompiler;
import org.clafer.compiler.ClaferSolver;
import org.clafer.instance.InstanceModel;
import org.clafer.scope.Scope;

/**
 * Main Converter from Cfm to Clafer model and return Cfm model to Config
 *
 */

public class ConfiguratorImpl implements Configurator {

    CfmToClafer cfmtoclaferConverter = new CfmToClaferImpl();

    @Override
    public ArrayList<Config> generateInstance(FM fm, int maxNoOfInstances) {

        // Generate Clafers from FM
        String claferString = cfmtoclaferConverter.claferizeFM(fm);

        // Transfer generated Clafers to FMConfig
        return generateConfigs(fm, maxNoOfInstances, claferString);
    }

    @Override
    public ArrayList<Config> generateConfigs(FM fm, int maxNoOfInstances, String claferString) {

        // Write cfr to temporary cfr-file
        // Temporary file will be deleted on exit
        String fileName = "";
        try {
            // Each call writes a new temp file; deleteOnExit removes it only when the JVM ends,
            // not after this method.
            File tempFile = File.createTempFile("Configurator", ".cfr");
            tempFile.deleteOnExit();
            // The absolute path is needed because returnModel reads the model by file name.
            fileName = tempFile.getAbsolutePath();
        } catch (IOException e1) {
            throw new IllegalStateException("Configurator Error: " + "Creation of temporary cfr-File failed. Aborting...");
        }
        // Try-with-resources closes and flushes the writer before the file is parsed below.
        try (final FileWriter fw = new FileWriter(fileName)) {
            fw.write(claferString);
        } catch (IOException e) {
            throw new IllegalStateException("Configurator Error: " + "Couldn't write to temporary " + "cfr-File. Aborting...");
        }

        // Create model from cfr-file
        AstModel claferModel = cfmtoclaferConverter.returnModel(fileName);

        // Create solver with given clafer-model -> specify scope
        ClaferSolver solver = ClaferCompiler.compile(claferModel, Scope.defaultScope(10000).intLow(-1024).intHigh(1024));

        // Save instances in arraylist
        ArrayList<Config> Configs = new ArrayList<>();

        // The solver above allows up to 10000 instances per clafer and integers in [-1024, 1024],
        // so attribute values outside that range are never found.
        int actNoOfInst = 0;
        // while more solutions exist and the maximum number
        // of instances is not reached yet
        while (solver.find() && actNoOfInst < maxNoOfInstances) {
            // find() is evaluated before the count check, so one more solve runs once the limit is
            // reached. A limit of zero or less yields an empty list.
            InstanceModel clfInstance = solver.instance();

            // A fresh converter per solution, since the converter keeps the instance number in a
            // field.
            ClaferInstanceToConfig clfToFMconverter = new ClaferInstanceToConfigImpl();
            // Numbering starts at 0, so the first config's names end in "_0".
            Config actConfig = clfToFMconverter.createFMInstance(clfInstance, fm, actNoOfInst);
            // Add converted actual instance to arraylist actConfig
            Configs.add(actConfig);

            // Increase counting of actual instance to ensure uniqueness of
            // name of instances
            actNoOfInst++;
        }
        return Configs;
    }
}
