/*
 * Builds the configuration constraint model on top of the plain feature-model build. construct
 * first runs the parent's construction over the feature model, then walks the configuration tree
 * through the same group transformation. While walking, it turns attributes whose names match
 * constraintPattern into guard or condition constraints. Finally it makes each same-named model
 * feature require its configuration feature and hangs the configuration root under the
 * feature-model root. The attribute path runs from transformFeature through the scope-building
 * constructConstraint to the relop dispatcher and then to one of the at-most or at-least builder
 * calls. The builder field is the same instance the parent holds, so mappings and constraints from
 * both passes land in one model.
 */
package de.evdaro.variability.maki.dice.solver.builder;

import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.featuremodel.MFeatureAttribute;
import de.evdaro.variability.featuremodel.MFeatureGroup;
import de.evdaro.variability.featuremodel.MFeatureModel;
import de.evdaro.variability.maki.dice.core.BuilderException;
import de.evdaro.variability.maki.dice.core.PlainEFMFeatureModelWrapper;
import de.evdaro.variability.maki.dice.core.UnknownStatementException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.EList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Class implementing the creation of a boolean logic configuration constraint
 * model for a feature model according to a variability configuration model.
 * The features of the configuration model are mapped to the features of the
 * feature model with the same name, and the configuration tree is hooked into
 * the feature model.
 * 
 * Attributes of configuration features named
 * es:type:feature:attribute:scope:relop define guards or conditions on model
 * features. The relation is one of lt, le, eq, gt, ge; the scope is either
 * self (the referenced node only) or sum (the referenced node and all of its
 * descendants). The attribute's description holds the numeric degree.
 * 
 */
public class PlainEFMConfigModelDirector extends PlainEFMModelDirector
{
    /** 
     * logger 
     */
    private static Logger logger = LoggerFactory.getLogger(PlainEFMConfigModelDirector.class);

    /**
     * configWrapper
     */
    private PlainEFMFeatureModelWrapper configWrapper;

    /**
     * builder
     */
    private IPlainEFMConfigModelBuilder builder;

    /**
     * The name must match in full: "es:", then five colon-separated word groups for type,
     * model-feature name, attribute suffix, scope and relop, as in "es:guard:Engine:cost:sum:le".
     * Because each group is \w*, an empty group still matches; an empty scope or relop then only
     * reaches the logging default branches.
     */
    private Pattern constraintPattern = Pattern.compile("^es:(\\w*):(\\w*):(\\w*):(\\w*):(\\w*)$");

    /**
     * PlainEFMConfigModelDirector
     * 
     * @param featureModel 
     * @param configModel 
     * @param builder 
     */
    public PlainEFMConfigModelDirector(
            PlainEFMFeatureModelWrapper featureModel, 
            PlainEFMFeatureModelWrapper configModel,
            IPlainEFMConfigModelBuilder builder) 
    {
        // The parent constructor hands the feature-model wrapper to the builder, so lookups made
        // during both passes resolve against the feature model, not the configuration model.
        super(featureModel, builder);

        this.configWrapper = configModel;
        // This is kept under its configuration-builder type so that getAttribute and the guard and
        // condition calls are reachable; it is the same object passed to super.
        this.builder = builder;
    }

    /* (non-Javadoc)
     * @see de.evdaro.variability.maki.dice.solver.builder.PlainEFMModelDirector#construct()
     */
    @Override
    public void construct() 
    {
        // This runs outside the try below, so a BuilderException from the feature-model pass
        // propagates without the extra log line. Because transformFeature is overridden, the
        // parent's recursion also runs this class's version, so matching attributes on
        // feature-model features are turned into constraints too.
        super.construct();
        try
        {
            logger.info("construct (config-)features {}", configWrapper.getModel().getId());		

            // The config root is mapped here because transformGroup only maps group members, never
            // the node it starts from. Unlike the parent's root, it gets no buildRootFeature call;
            // it becomes required through hookIn instead.
            builder.addMapping(configWrapper.getModel().getRoot());
            // The config root serves as rootFeature, so optional, alternative and or constraints
            // inside the config tree are built relative to it.
            transformFeature(configWrapper.getModel().getRoot(), configWrapper.getModel().getRoot());

            // This must follow the config-tree transformation, so every config feature already has
            // a mapping when it is tied to its model counterpart.
            mapConfigFeatures(configWrapper, getFeatureModelWrapper());
            hookIn(configWrapper.getModel(), getFeatureModel());
        }
        catch(BuilderException | UnknownStatementException e)
        {
            logger.error("build process stopped: {}" , e.getMessage(), e);
            // construct declares no checked exceptions, so both failures leave as the unchecked
            // BuilderException, and the whole build stops.
            throw new BuilderException(e.getMessage(), e);					
        }	
    }

    /**
     * Map config feature to model feature
     * 
     * @param configWrapper
     * @param modelWrapper
     * @throws UnknownStatementException
     */
    protected void mapConfigFeatures(
            PlainEFMFeatureModelWrapper configWrapper, 
            PlainEFMFeatureModelWrapper modelWrapper) 
    throws UnknownStatementException
    {
        logger.info("map config-features to model-features");
        for(MFeature configFeature : configWrapper.getFeatures())
        {
            // Matching is by name only; a config feature without a same-named model feature is
            // skipped silently.
            MFeature modelFeature = modelWrapper.getFeatureByName(configFeature.getName());
            if(modelFeature == null) continue;  // no mapping

            List<MFeature> require = new ArrayList<MFeature>();
            require.add(configFeature);
            // The model feature is the parent and the config feature its single mandatory child,
            // so selecting the model feature forces the config feature.
            builder.buildMandatoryChildren(modelFeature, require);
        }
    }

    /**
     * hook config-tree into feature model
     * 
     * @param configModel
     * @param featureModel
     * @throws UnknownStatementException
     */
    protected void hookIn(
            MFeatureModel configModel, 
            MFeatureModel featureModel) throws UnknownStatementException 
    {
        logger.info("hook config-tree into feature model");
		
        List<MFeature> children = new ArrayList<MFeature>();
        children.add(configModel.getRoot() );
	
        MFeature root = featureModel.getRoot();
        // The config root becomes a mandatory child of the feature-model root, so every valid
        // configuration includes the config tree.
        builder.buildMandatoryChildren(root, children);					
    }

    /* (non-Javadoc)
     * @see de.evdaro.variability.maki.dice.solver.builder.PlainEFMModelDirector#transformFeature(de.evdaro.variability.featuremodel.MFeature, de.evdaro.variability.featuremodel.MFeature)
     */
    @Override
    protected void transformFeature(MFeature feature, MFeature rootFeature)
    {	
        EList<MFeatureGroup> groups = feature.getFeatureGroups();
        // Unlike the parent, this does not skip groups without members; every group reaches
        // transformGroup.
        for(MFeatureGroup group : groups)
        {
            transformGroup(feature, group, rootFeature);
        }
		
        // add guards and conditions (attributes matching es:type:feature:attribute:scope:relop)
        if (!feature.getAttributes().isEmpty()) {
            logger.info("construct guards and conditions");
            // for all attributes 
            for (MFeatureAttribute property : feature.getAttributes()) {
                Matcher constraintMatcher = constraintPattern.matcher(property.getName());
                if (constraintMatcher.matches()) {
                    logger.debug("add attribute constraint {} with value {}", property.getName(), property.getDescription().getText());
                    String constraintType = constraintMatcher.group(1);
                    String modelFeatureName = constraintMatcher.group(2);
                    // Only the third group gets the "es:attribute:" prefix, so "...:cost:..."
                    // looks up the model attribute "es:attribute:cost".
                    String attributeName = "es:attribute:" + constraintMatcher.group(3);
                    String scope = constraintMatcher.group(4);
                    String relop = constraintMatcher.group(5);
                    // The description text must be a decimal integer; a non-numeric text throws
                    // NumberFormatException, which is not caught here and aborts the build.
                    Integer degree = new Integer(property.getDescription().getText());
                    // The referenced feature is looked up in the feature model, not the
                    // configuration model.
                    MFeature modelFeature = super.getFeatureModelWrapper().getFeatureByName(modelFeatureName);
                    if (modelFeature == null) {
                        // Like a statement the builder cannot translate, only this attribute's
                        // constraint is dropped.
                        logger.error("feature {} is not in the feature model", modelFeatureName);
                        continue;
                    }
                    try {
                        constructConstraint(feature, constraintType, modelFeature, attributeName, scope, relop, degree);
                    }
                    catch(UnknownStatementException e)
                    {
                        // Only this attribute's constraint is lost; the loop continues with the
                        // remaining attributes.
                        logger.error(e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Construct a constraint.
     * 
     * @param configFeature
     * @param constraintType
     * @param modelFeature
     * @param attributeName
     * @param scope
     * @param relop
     * @param degree
     * @throws UnknownStatementException
     */
    private void constructConstraint(MFeature configFeature, String constraintType, MFeature modelFeature,
            String attributeName, String scope, String relop, Integer degree) throws UnknownStatementException {

        // Input lists ready for call
        ArrayList<ArrayList<MFeature>> modelFeaturesList = new ArrayList<ArrayList<MFeature>>();
        // The builder takes lists of lists; each known scope adds exactly one entry to each outer
        // list, with its degree at the same index.
        ArrayList<ArrayList<Integer>> attributeValuesList = new ArrayList<ArrayList<Integer>>();
        ArrayList<Integer> degrees = new ArrayList<Integer>();

        // Lists to be added to the other lists
        ArrayList<MFeature> modelFeatures = new ArrayList<MFeature>();
        ArrayList<Integer> attributeValues = new ArrayList<Integer>();

        // Handle scope
        switch (scope) {
        case "self":
            // "selected" is not a stored attribute. Each feature gets a weight of 1, so the degree
            // is compared with whether the feature is selected.
            if (attributeName.equals("es:attribute:selected")) {
                modelFeatures.add(modelFeature);
                attributeValues.add(1);
                // build constraint
                modelFeaturesList.add(modelFeatures);
                attributeValuesList.add(attributeValues);
                degrees.add(degree);
                break;
            }
            // If the model feature lacks the attribute, the outer lists stay empty, but the relop
            // dispatch below still runs with them.
            MFeatureAttribute attribute = builder.getAttribute(modelFeature, attributeName);
            if (attribute != null) {
                modelFeatures.add(modelFeature);
                attributeValues.add(new Integer(attribute.getDescription().getText()));

                // build constraint
                modelFeaturesList.add(modelFeatures);
                attributeValuesList.add(attributeValues);
                degrees.add(degree);
            }
            break;
        case "sum":
            // first add self
            if (attributeName.equals("es:attribute:selected")) {
                modelFeatures.add(modelFeature);
                attributeValues.add(1);
                // get descendants
                List<MFeature> children = getDescendants(modelFeature);
                for (MFeature child : children) {
                    modelFeatures.add(child);
                    attributeValues.add(1);
                }
            }
            else {
                // Features lacking the attribute, including the referenced feature itself,
                // contribute nothing to the sum.
                MFeatureAttribute ownAttribute = builder.getAttribute(modelFeature, attributeName);
                if (ownAttribute != null) {
                    modelFeatures.add(modelFeature);
                    attributeValues.add(new Integer(ownAttribute.getDescription().getText()));
                }
                // retrieve descendants with attribute and read their values to lists
                List<MFeature> children = getDescendants(modelFeature);
                for (MFeature child : children) {
                    MFeatureAttribute childAttribute = builder.getAttribute(child, attributeName);
                    if (childAttribute != null) {
                        modelFeatures.add(child);
                        attributeValues.add(new Integer(childAttribute.getDescription().getText()));
                    }
                }
            }
            // build constraint
            modelFeaturesList.add(modelFeatures);
            attributeValuesList.add(attributeValues);
            degrees.add(degree);
            break;
        default:
            // The outer lists stay empty, yet control still falls through to the relop dispatch.
            logger.error("scope not known");
        }
        // Scope is built, now relop
        constructConstraint(configFeature, constraintType, modelFeaturesList, attributeValuesList, relop, degrees);
    }

    private void constructConstraint(MFeature configFeature, String constraintType, ArrayList<ArrayList<MFeature>> modelFeaturesList, ArrayList<ArrayList<Integer>> attributeValuesList,
            String relop, ArrayList<Integer> degrees) throws UnknownStatementException {
        // An unknown relop is only logged and produces no constraint.
        switch (relop) {
        case "lt":
            constructConstraintLT(configFeature, constraintType, modelFeaturesList, attributeValuesList, degrees);
            break;
        case "le":
            constructConstraintLE(configFeature, constraintType, modelFeaturesList, attributeValuesList, degrees);
            break;
        case "eq":
            constructConstraintEQ(configFeature, constraintType, modelFeaturesList, attributeValuesList, degrees);
            break;
        case "gt":
            constructConstraintGT(configFeature, constraintType, modelFeaturesList, attributeValuesList, degrees);
            break;
        case "ge":
            constructConstraintGE(configFeature, constraintType, modelFeaturesList, attributeValuesList, degrees);
            break;
        default:
            logger.error("Constraint relop not known.");
        }
    }

    private void constructConstraintLT(MFeature configFeature, String constraintType, ArrayList<ArrayList<MFeature>> modelFeaturesList, ArrayList<ArrayList<Integer>> attributeValuesList,
            ArrayList<Integer> degrees) throws UnknownStatementException {
        // For all degrees, lower by 1 into a new list
        ArrayList<Integer> loweredDegrees = new ArrayList<Integer>();
        for (Integer degree : degrees) {
            // Degrees are integers, so "less than" becomes "at most one less"; lt 3 becomes at
            // most 2.
            loweredDegrees.add(degree - 1);
        }
        // Now build constraint, depending on type
        switch (constraintType) {
        case "guard":
            builder.buildAtMostGuards(configFeature, modelFeaturesList, attributeValuesList, loweredDegrees);
            break;
        case "condition":
            builder.buildAtMostConditions(configFeature, modelFeaturesList, attributeValuesList, loweredDegrees);
            break;
        // An unknown type is only logged, and the lowered degrees are discarded.
        default:
            logger.error("Constraint type not known.");
        }
    }

    private void constructConstraintLE(MFeature configFeature, String constraintType, ArrayList<ArrayList<MFeature>> modelFeaturesList, ArrayList<ArrayList<Integer>> attributeValuesList,
            ArrayList<Integer> degrees) throws UnknownStatementException {
        // Now build constraint, depending on type
        switch (constraintType) {
        case "guard":
            builder.buildAtMostGuards(configFeature, modelFeaturesList, attributeValuesList, degrees);
            break;
        case "condition":
            builder.buildAtMostConditions(configFeature, modelFeaturesList, attributeValuesList, degrees);
            break;
        default:
            logger.error("Constraint type not known.");
        }
    }

    private void constructConstraintEQ(MFeature configFeature, String constraintType, ArrayList<ArrayList<MFeature>> modelFeaturesList, ArrayList<ArrayList<Integer>> attributeValuesList,
            ArrayList<Integer> degrees) throws UnknownStatementException {
        // Now build constraint, depending on type
        switch (constraintType) {
        case "guard":
            // Equality is built as both an at-most and an at-least constraint with the same
            // degree; eq 2 means at most 2 and at least 2.
            builder.buildAtMostGuards(configFeature, modelFeaturesList, attributeValuesList, degrees);
            builder.buildAtLeastGuards(configFeature, modelFeaturesList, attributeValuesList, degrees);
            break;
        case "condition":
            builder.buildAtMostConditions(configFeature, modelFeaturesList, attributeValuesList, degrees);
            builder.buildAtLeastConditions(configFeature, modelFeaturesList, attributeValuesList, degrees);
            break;
        default:
            logger.error("Constraint type not known.");
        }
    }

    private void constructConstraintGT(MFeature configFeature, String constraintType, ArrayList<ArrayList<MFeature>> modelFeaturesList, ArrayList<ArrayList<Integer>> attributeValuesList,
            ArrayList<Integer> degrees) throws UnknownStatementException {
        // For all degrees, increase by 1 into a new list
        ArrayList<Integer> heightenedDegrees = new ArrayList<Integer>();
        for (Integer degree : degrees) {
            // "Greater than" becomes "at least one more"; gt 3 becomes at least 4.
            heightenedDegrees.add(degree + 1);
        }
        // Now build constraint, depending on type
        switch (constraintType) {
        case "guard":
            builder.buildAtLeastGuards(configFeature, modelFeaturesList, attributeValuesList, heightenedDegrees);
            break;
        case "condition":
            builder.buildAtLeastConditions(configFeature, modelFeaturesList, attributeValuesList, heightenedDegrees);
            break;
        default:
            logger.error("Constraint type not known.");
        }
    }

    private void constructConstraintGE(MFeature configFeature, String constraintType, ArrayList<ArrayList<MFeature>> modelFeaturesList, ArrayList<ArrayList<Integer>> attributeValuesList,
            ArrayList<Integer> degrees) throws UnknownStatementException {
        // Now build constraint, depending on type
        switch (constraintType) {
        case "guard":
            // "ge" uses the degree unchanged, mirroring "le".
            builder.buildAtLeastGuards(configFeature, modelFeaturesList, attributeValuesList, degrees);
            break;
        case "condition":
            builder.buildAtLeastConditions(configFeature, modelFeaturesList, attributeValuesList, degrees);
            break;
        default:
            logger.error("Constraint type not known.");
        }
    }

    /**
     * Retrieves all descendants of a model feature
     * 
     * @param feature
     * @return a list of all descendants
     */
    private List<MFeature> getDescendants(MFeature feature) {
        // This is a depth-first pre-order: each member is followed by its whole subtree. The
        // starting feature itself is never included, and the recursion depth equals the subtree
        // height.
        List<MFeature> descendants = new ArrayList<MFeature>();
        // Retrieve groups
        EList<MFeatureGroup> groups = feature.getFeatureGroups();
        // Get members of each group
        for (MFeatureGroup group : groups) {
            EList<MFeature> members = group.getFeatures();
            // For each member, add themselves and their descendants
            for (MFeature member : members) {
                descendants.add(member);
                descendants.addAll(getDescendants(member));
            }
        }
        return descendants;
    }
}
