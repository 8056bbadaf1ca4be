/*
 * Defines the gene data type: static initialization registers the class as a branch and as hidden,
 * builds the keyword searches it offers, and stores its small and large icons as class resources.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalAction;
import ca.talralix.kdom.BiologicalConcept;
import ca.talralix.kdom.BiologicalConstants;
import ca.talralix.kdom.BiologicalContainer;
import ca.talralix.kdom.BiologicalData;
import ca.talralix.kdom.BiologicalDuplicateException;

public class Gene extends ROOT
	{
	public Gene()
		{
		}

	public Gene(Object accession) throws BiologicalDuplicateException
		{
		super(accession);
		}

	public String identity()
		{
		return "Gene";
		}

	/**
	 * Returns the one static array built in the class initializer, shared by every instance, so
	 * changing an element changes it for all genes.
	 */
	public BiologicalAction[] getActions()
		{
		return __ACTIONS;
		}

	public BiologicalConcept[] getConcepts()
		{
		return new BiologicalConcept[]{ DataConstants.CONCEPT_GENE };
		}

	private static BiologicalAction[] __ACTIONS;

	static
		{
		BiologicalData.registerDataAsBranch(Gene.class);
		BiologicalContainer.registerHidden(Gene.class);

		__ACTIONS = new BiologicalAction[]{KeywordSearchAction.createAction(FIELD_ACCESSION),
				KeywordSearchAction.createAction(FIELD_ANNOTATION)};

		BiologicalData.putResource(Gene.class, "RESOURCE_ICON16",
				BiologicalConstants.safeLoadImage("icons/datasource/dna16.gif", 16, 16));
		BiologicalData.putResource(Gene.class, "RESOURCE_ICON32",
				BiologicalConstants.safeLoadImage("icons/datasource/dna32.gif", 32, 32));
		}
	}
