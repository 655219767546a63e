/*
 * Directs an IPlainEFMModelBuilder over one feature model in a fixed order. It maps and builds the
 * root, recursively visits each group, and finally adds the model's language constraints. For each
 * group it first maps the members, then emits one constraint chosen by the group's kind, and only
 * then descends into the members. The constructor must run first, because it gives the wrapper to
 * the builder. Any UnknownStatementException ends the build as a BuilderException.
 */
package de.evdaro.variability.maki.dice.solver.builder;

import de.evdaro.variability.featuremodel.MAlternativeFeatureGroup;
import de.evdaro.variability.featuremodel.MAndFeatureGroup;
import de.evdaro.variability.featuremodel.MEVariabilityType;
import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.featuremodel.MFeatureGroup;
import de.evdaro.variability.featuremodel.MFeatureModel;
import de.evdaro.variability.featuremodel.MOrFeatureGroup;
import de.evdaro.variability.maki.dice.core.BuilderException;
import de.evdaro.variability.maki.dice.core.PlainEFMFeatureModelWrapper;
import de.evdaro.variability.maki.dice.core.UnknownStatementException;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class directing a model builder through a feature model to create its
 * constraint model: root feature, group constraints and language constraints.
 */
public class PlainEFMModelDirector 
{
    /** logger */
    private static Logger logger = LoggerFactory.getLogger(PlainEFMModelDirector.class);

    /**
     * builder
     */
    private IPlainEFMModelBuilder builder;

    /**
     * wrapper
     */
    private PlainEFMFeatureModelWrapper wrapper;

    /**
     * rootFeature
     */
    private MFeature 	rootFeature;

    /**
     * PlainEFMModelDirector
     * 
     * @param featureModel 
     * @param builder
     */
    public PlainEFMModelDirector(
            PlainEFMFeatureModelWrapper featureModel,
            IPlainEFMModelBuilder builder) 
    {
        super();
        this.builder = builder;
        this.wrapper = featureModel;
        // The builder receives the wrapper before any build call, so lookups it makes during
        // construct see this model.
        this.builder.setFeatureModelWrapper(this.wrapper);
    }
	
    /**
     * construct
     */
    public void construct() 
    {
        logger.debug("construct model {}" , wrapper.getModel().getId());

        // The root is stored and passed down unchanged, so every group constraint refers to the
        // same root.
        rootFeature = wrapper.getModel().getRoot();
		
        try
        {
            // The order matters: the root is mapped and built before any group, and language
            // constraints come last, once every feature has a mapping.
            constructRootFeature(rootFeature);         
            transformFeature(rootFeature, rootFeature);            
            constructConstraints();
        } 
        catch (BuilderException e) 
        {
            logger.error("Cannot build constraint model for SAT4J",e);
            // A BuilderException from a group or an unknown group kind is logged and rethrown
            // unchanged.
            throw e;
        } 
        catch (UnknownStatementException e) 
        {
            logger.error("Cannot build constraint model for SAT4J",e);
            throw new BuilderException(e.getMessage(), e);
        }
    }
	
    /**
     * constructConstraints
     * 
     * @throws UnknownStatementException 
     */
    protected void constructConstraints() throws UnknownStatementException
    {
        // The wrapper itself is passed along, so the builder can resolve feature names used in the
        // constraints.
        builder.buildConstraints(wrapper.getLanguageConstraints(), wrapper);
    }
	
    /**
     * constructRootFeature
     * 
     * @param root 
     * @throws UnknownStatementException 
     */
    protected void constructRootFeature(MFeature root) throws UnknownStatementException 
    {
        // The mapping is added before buildRootFeature, which may depend on it.
        builder.addMapping(root);
        builder.buildRootFeature(root);
    }
	
    /**
     * transformFeature
     * 
     * @param feature 
     * @param rootFeature 
     */
    protected void transformFeature(MFeature feature, MFeature rootFeature) 
    {
        EList<MFeatureGroup> groups = feature.getFeatureGroups();
        for(MFeatureGroup group : groups)
        {
            // Groups without members produce no constraint and no recursion.
            if (group.getFeatures().isEmpty())
                continue;
			
            transformGroup(feature, group, rootFeature);			
        }							
    }
	
    /**
     * transformGroup
     * 
     * @param parent 
     * @param group 
     * @param rootFeature 
     */
    @SuppressWarnings("rawtypes")
    protected void transformGroup(MFeature parent, MFeatureGroup group, MFeature rootFeature) 
    {
        try 
        {
            // The group's constraint is built before its members are visited, so constraints are
            // emitted top-down.
            createGroupConstraint(parent, group, rootFeature);
            
            EList<MFeature> childFeatures = group.getFeatures();
            for (MFeature feature : childFeatures) 
                transformFeature(feature, rootFeature);
        } 
        catch (UnknownStatementException e) 
        {
            logger.error("Group constraint could not be added - group constraint discarded");
            // One failing group aborts the whole construction; no other group is skipped in its
            // place.
            throw new BuilderException(e.getMessage(), e);
        }
    }
	
    /**
     * createGroupConstraint - decide which constraint shall be added
     * 
     * @param parent 
     * @param group 
     * @param rootFeature 
     * @throws UnknownStatementException 
     */
    @SuppressWarnings("rawtypes")
    protected void createGroupConstraint(MFeature parent, MFeatureGroup group, MFeature rootFeature) 
    throws UnknownStatementException 
    {
        // add mappings
        addGroupMapping(group);

        // Members are mapped before the constraint is built. In an and-group, members are split by
        // variability type, and members with any other type are left out of both lists. A group of
        // one mandatory and two optional members yields one optional call with two features and
        // one mandatory call with one.
        if (group instanceof MAndFeatureGroup) 
        {
            // for each feature in group check the variability type
            logger.debug("create group constraint for and feature group with optional and mandatory features");
            List<MFeature> mandatoryFeatures = new LinkedList<MFeature>();
            List<MFeature> optionalFeatures = new LinkedList<MFeature>();
            for (MFeature feature : group.getFeatures()) 
            {
                if (feature.getVariabilityType().equals(MEVariabilityType.MANDATORY)) 
                {
                    mandatoryFeatures.add(feature);
                }
                else if (feature.getVariabilityType().equals(MEVariabilityType.OPTIONAL)) 
                {
                    optionalFeatures.add(feature);
                }
            }
            // process optional constraints
            if (!optionalFeatures.isEmpty())
                builder.buildOptionalChildren(parent, optionalFeatures, rootFeature);
				
            // process mandatory constraints
            if (!mandatoryFeatures.isEmpty())
                builder.buildMandatoryChildren(parent, mandatoryFeatures);
		}   
		else if (group instanceof MAlternativeFeatureGroup) 
		{    
            logger.debug("create group constraint for alternative feature group");
            // All members are passed together, so the builder sees the group as a whole.
            builder.buildAlternativeChildren(parent, group.getFeatures(), rootFeature);   
        }
        else if (group instanceof MOrFeatureGroup)
        {
            logger.debug("create group constraint for or feature group");
            builder.buildOrChildren(parent, group.getFeatures(), rootFeature);
        }
        else 
        {
            // BuilderException is unchecked, so it passes through transformGroup's catch and
            // reaches construct.
            throw new BuilderException("Unkown combination of feature cardinalities for feature " + parent.getName());
        }	
    }
	
    /**
     * addGroupMapping
     * 
     * @param group 
     */
    @SuppressWarnings("rawtypes")
    protected void addGroupMapping(MFeatureGroup group) 
    {
        // Each member gets a mapping before any constraint on the group refers to it.
        for (MFeature f : group.getFeatures())
            builder.addMapping(f);
    }

    /**
     * getFeatureModel
     */
    protected MFeatureModel getFeatureModel() 
    {
        return wrapper.getModel();
    }

    /**
     * getFeatureModelWrapper
     */
    protected PlainEFMFeatureModelWrapper getFeatureModelWrapper() 
    {
        return wrapper;
    }

    /**
     * getBuilder
     */
    IPlainEFMModelBuilder getBuilder()
    {
        return builder;
    }
}
