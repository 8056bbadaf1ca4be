/*
 * Defines pathways that carry an image: a hidden Object-typed image field, registration as a
 * branch, and a nested hierarchy link whose accessors put the ImagePathway end first. The link's
 * hidden, required shape field is set up in its own static block.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalData;
import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;
import ca.talralix.kdom.BiologicalLinkDefinition;
import ca.talralix.kdom.BiologicalPropertyValue;
import ca.talralix.kdom.HierarchyLink;

public class ImagePathway extends Pathway
	{
	public ImagePathway(Object primary_value) throws BiologicalDuplicateException
		{
		super(primary_value);
		}

	public ImagePathway()
		{
		}

	public String identity()
		{
		return "Pathways with Images";
		}

	public final static BiologicalField FIELD_IMAGE;

	/**
	 * The constructors only forward to the matching HierarchyLink overloads. The nested class is
	 * initialized separately from ImagePathway, so FIELD_SHAPE is configured when this class is
	 * first used.
	 */
	public static class ImagePathwayRegionLink extends HierarchyLink
		{
		public ImagePathwayRegionLink(BiologicalLinkDefinition def, BiologicalData initiator,
			BiologicalData target) throws BiologicalDuplicateException
			{
			super(def, initiator, target);
			}

		public ImagePathwayRegionLink(BiologicalLinkDefinition def, BiologicalData initiator,
			BiologicalData target, BiologicalPropertyValue[] required)
			throws BiologicalDuplicateException
			{
			super(def, initiator, target, required);
			}

		public ImagePathwayRegionLink(BiologicalLinkDefinition def, BiologicalData initiator,
			BiologicalData target, BiologicalPropertyValue[] required, boolean suppress_checks)
			throws BiologicalDuplicateException
			{
			super(def, initiator, target, required, suppress_checks);
			}

		public final static BiologicalField FIELD_SHAPE = BiologicalField.createField("Shape",
				String.class, false);

		// The image pathway is always reported as the initiator, whichever way the link was made.
		public BiologicalData getInitiator()
			{
			if (super.getInitiator() instanceof ImagePathway)
				{
				return super.getInitiator();
				}
			else
				{
				return super.getTarget();
				}
			}

		/**
		 * Mirrors getInitiator, and only the stored initiator is tested. For a link made with some
		 * entry as initiator and an ImagePathway as target, getInitiator returns the pathway and
		 * this returns the entry.
		 */
		public BiologicalData getTarget()
			{
			if (super.getInitiator() instanceof ImagePathway)
				{
				return super.getTarget();
				}
			else
				{
				return super.getInitiator();
				}
			}

		static
			{
			FIELD_SHAPE.hide();
			FIELD_SHAPE.setRequired(true);
			}
		}

	static
		{
		registerDataAsBranch(ImagePathway.class);

		// Typed Object, so any image representation fits, and hidden right after creation.
		FIELD_IMAGE = BiologicalField.createField("Image", Object.class, "An image of the pathway.",
				false);
		FIELD_IMAGE.hide();
		}
	}
