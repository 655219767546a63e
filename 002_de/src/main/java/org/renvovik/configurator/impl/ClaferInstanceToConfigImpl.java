package org.renvovik.configurator.impl;

import java.util.ArrayList;

import org.renvovik.config.Config;
import org.renvovik.config.ConfigFactory;
import org.renvovik.config.EnumAttrInst;
import org.renvovik.config.Instance;
import org.renvovik.config.IntAttrInst;
import org.renvovik.configurator.api.ClaferInstanceToConfig;
import org.renvovik.fm.Attribute;
import org.renvovik.fm.EnumVal;
import org.renvovik.fm.FM;
import org.renvovik.fm.Feature;
import org.renvovik.fm.FmFactory;
import org.clafer.instance.InstanceClafer;
import org.clafer.instance.InstanceModel;

/**
 * Main Converter from instance of generated Clafers to a Config
 *
 */

public class ClaferInstanceToConfigImpl implements ClaferInstanceToConfig {

    private ConfigFactory factory = ConfigFactory.eINSTANCE;
    private FmFactory fmfactory = FmFactory.eINSTANCE;
    private int nrOfInstance;

    @Override
    public Config createFMInstance(InstanceModel clfInst, FM fm, int actNoOfInst) {
        // Stored for this call only; every created instance and attribute name ends in "_" plus
        // this number, which keeps names distinct across configs.
        nrOfInstance = actNoOfInst;
        InstanceClafer[] TopClafers = clfInst.getTopClafers();

        // Create Instance for root
        Instance root = factory.createInstance();

        // Check if there exists a root
        ArrayList<InstanceClafer> rootClafer = selectClafers(TopClafers, "f_");
        // Exactly one top-level clafer with the prefix "f_" is accepted as the root; zero
        // or several abort the whole conversion.
        if (rootClafer.size() == 0) {
            throw new IllegalStateException("Clafer to FMInstance " + "error: No Root-Feature found. Aborting...");
        }
        if (rootClafer.size() > 1) {
            throw new IllegalStateException("Clafer to FMInstance " + "error: More than one Root-Feature found. " + "Aborting...");
        }
        // Set Instance root
        String nameRoot = getName(rootClafer.get(0), "f_");
        // Example: root clafer type "c0_f_Car" with actNoOfInst 2 gives name "Car_2".
        root.setName(nameRoot + "_" + nrOfInstance);
        // Set type for Instance root
        root.setType(fm.getRoot());

        // Add attributes of root to config if existing
        if (fm.getRoot().getAttributes().size() > 0) {
            // The root clafer's own "a_" children become attribute instances of root.
            addAttributes(rootClafer.get(0), fm.getRoot(), root);
        }
        // Recursive call for children of root if existing
        if (fm.getRoot().getChildren().size() > 0) {
            createFMInstRec(rootClafer.get(0), fm.getRoot(), root);
        }
        // Create the configuration which holds root and the corresponding FM
        Config fmConfig = factory.createConfig();
        // Setup references
        fmConfig.setFm(fm);
        // The config references the given fm and the built instance tree; neither is copied.
        fmConfig.setRoot(root);
        return fmConfig;
    }

    // Recursive build-methode for configs
    private void createFMInstRec(InstanceClafer instanceClafer, Feature subRootFM, Instance parent) {
        // Select clafers representing a child
        for (InstanceClafer child : selectClafers(instanceClafer.getChildren(), "f_")) {
            // Clafer representing child found
            Instance childInst = factory.createInstance();
            // Set child's parent
            childInst.setParent(parent);
            // Set name
            String nameSubRoot = getName(child, "f_");
            childInst.setName(nameSubRoot + "_" + nrOfInstance);
            // Check for valid type
            Feature childFeature = null;
            // No break, so if several features share the name, the last one wins.
            for (Feature subRootChildren : subRootFM.getChildren()) {
                if (subRootChildren.getName().equals(nameSubRoot)) {
                    // Valid type of child found
                    childFeature = subRootChildren;
                }
            }
            if (childFeature == null) {
                throw new IllegalStateException("Clafer to FMInstance " + "error: No valid feature "
                        + "type existing. Aborting...");
            }

            // Set feature-type of child
            childInst.setType(childFeature);

            // Add Attributes of child if existing
            if (childFeature.getAttributes().size() > 0) {
                addAttributes(child, childFeature, childInst);
            }

            // Recursive call for children of current feature
            if (subRootFM.getChildren().size() > 0) {
                // Recursion stops once a clafer has no "f_" children, because the loop above then
                // runs zero times.
                createFMInstRec(child, childFeature, childInst);
            }
        }
    }

    // Adds attributes from instanceClafer to parent
    private void addAttributes(InstanceClafer instanceClafer, Feature subRootFM, Instance parent) {
        // Select clafers representing attribute of subRootFM
        for (InstanceClafer attr : selectClafers(instanceClafer.getChildren(), "a_")) {
            // Check for valid type
            String nameSubRoot = getName(attr, "a_");
            Attribute type = null;
            // As with features, the last attribute with a matching name wins.
            for (Attribute subRootAttr : subRootFM.getAttributes()) {
                // Compare names without the two-character domain suffix
                if (subRootAttr.getName().equals(nameSubRoot.substring(0, nameSubRoot.length() - 2))) {
                    // Valid attribute of child found
                    type = subRootAttr;
                }
            }
            if (type == null) {
                throw new IllegalStateException("Clafer to FMInstance " + "error: No valid attribute "
                        + "type existing. Aborting...");
            }
            // Type of attribute is Integer
            if (nameSubRoot.endsWith("_i")) {
                IntAttrInst attrInst = factory.createIntAttrInst();

                attrInst.setParent(parent);
                // Example: "speed_i" with instance 3 gives "speed_3"; the last two characters are
                // always dropped.
                attrInst.setName(nameSubRoot.substring(0, nameSubRoot.length() - 2) + "_" + nrOfInstance);
                // Set Attrributetype
                attrInst.setType(type);
                // The attribute clafer's value comes from its reference; anything other than
                // Integer aborts.
                Object attrValue = attr.getRef();
                if (attrValue instanceof Integer) {
                    attrInst.setVal((Integer) (attrValue));
                } else {
                    throw new IllegalStateException("Clafer to FMInstance " + "error: Value of Integer" + "-Attribute is not an Integer. "
                            + "Aborting...");
                }

            } else if (nameSubRoot.endsWith("_e")) {
                EnumAttrInst attrInst = factory.createEnumAttrInst();

                attrInst.setParent(parent);
                attrInst.setName(nameSubRoot.substring(0, nameSubRoot.length() - 2) + "_" + nrOfInstance);

                // Set Attrributetype
                attrInst.setType(type);
                // Set value
                EnumVal enumValue = fmfactory.createEnumVal();
                // The enum value's name is the reference's string form with newlines removed. A
                // new EnumVal is created for each attribute rather than looked up in the model.
                enumValue.setName(attr.getRef().toString().replaceAll("\n", ""));
                attrInst.setVal(enumValue);

            } else {
                throw new IllegalStateException("Clafer to CFMInstance " + "error: Invalid attribute domain." + " Aborting...");
            }
        }
    }

    // Returns all clafers representing subclafers of given praefix
    private ArrayList<InstanceClafer> selectClafers(InstanceClafer[] allClafers, String praefix) {
        ArrayList<InstanceClafer> selectedClafers = new ArrayList<InstanceClafer>();
        for (InstanceClafer child : allClafers) {
            // Select clafers representing values
            String fullClfType = child.getType().getName();
            // The prefix follows the compiler's "c<number>_", e.g. "c3_a_speed_i".
            if (fullClfType.startsWith(praefix, fullClfType.indexOf('_') + 1)) {
                selectedClafers.add(child);
            }
        }
        return selectedClafers;
    }

    // Returns name of given clafer without praefix
    private String getName(InstanceClafer clafer, String praefix) {
        String fullClfType = clafer.getType().getName();
        // Cuts everything up to and including the two-character prefix. Example: "c0_f_Engine"
        // with "f_" gives "Engine". Callers pass only clafers picked by selectClafers with the
        // same prefix, so the prefix is always present.
        CharSequence e = fullClfType.subSequence(0, fullClfType.indexOf(praefix) + 2);
        return fullClfType.replace(e, "");
    }
}
