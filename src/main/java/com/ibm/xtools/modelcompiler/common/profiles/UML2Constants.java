package com.ibm.xtools.modelcompiler.common.profiles;

/**
 * Constants reflecting UML2 Meta Model and UML2 Standard Profile elements.
 * 
 */

public final class UML2Constants {

	// UML standard EAnnotation sources.
	public static final String UML_EANNOTATION_SOURCE = "http://www.eclipse.org/uml2/2.0.0/UML"; //$NON-NLS-1$
	public static final String UML_COMPATIBILITY_EANNOTATION_SOURCE = "http://www.eclipse.org/uml2/2.0.0/UML/compatibility"; //$NON-NLS-1$

	// UML meta model.
	public static final String URI_UML_METAMODEL = "pathmap://UML_METAMODELS/UML.metamodel.uml"; //$NON-NLS-1$
	public static final String ID_UML_METAMODEL = "UMLMetamodel"; //$NON-NLS-1$

	// Primitive types.
	public static final String URI_UML_PRIMITIVE_TYPES = "pathmap://UML_LIBRARIES/UMLPrimitiveTypes.library.uml"; //$NON-NLS-1$
	public static final String ID_UML_PRIMITIVE_TYPES = "UML2TypeLibrary"; //$NON-NLS-1$

	public static final String URI_JAVA_PRIMITIVE_TYPES = "pathmap://UML_LIBRARIES/JavaPrimitiveTypes.library.uml"; //$NON-NLS-1$
	public static final String ID_JAVA_PRIMITIVE_TYPES = "JavaTypeLibrary"; //$NON-NLS-1$

	public static final String URI_ECORE_PRIMITIVE_TYPES = "pathmap://UML_LIBRARIES/EcorePrimitiveTypes.library.uml"; //$NON-NLS-1$
	public static final String ID_ECORE_PRIMITIVE_TYPES = "EcoreTypeLibrary"; //$NON-NLS-1$

	public static final String URI_PROFILE_BASE = "pathmap://UML2_MSL_PROFILES/ProfileBase.epx"; //$NON-NLS-1$
	public static final String ID_PROFILE_BASE = "ProfileBaseProfile"; //$NON-NLS-1$

	// Profiles.
	public static final String URI_DEFAULT_PROFILE = "profiles/Default.epx"; //$NON-NLS-1$
	public static final String ID_DEFAULT_PROFILE = "DefaultProfile"; //$NON-NLS-1$

	public static final String ID_DEPLOYMENT_PROFILE = "DeploymentProfile"; //$NON-NLS-1$

	public static final String MINICOMPUTER_OLD_STEREOTYPE_RELATIVE_NAME = "Mini-computer"; //$NON-NLS-1$

	public static final String MINICOMPUTER_NEW_STEREOTYPE_RELATIVE_NAME = "Minicomputer"; //$NON-NLS-1$

	public static final String ID_LANGUAGE_PROFILE = "LanguageProfile"; //$NON-NLS-1$
	// Pathmap variables.
	public static final String UML2_LIBRARIES_VAR = "UML_LIBRARIES"; //$NON-NLS-1$

	public static final String UML2_METAMODELS_VAR = "UML_METAMODELS"; //$NON-NLS-1$

	public static final String UML2_PROFILES_VAR = "UML_PROFILES"; //$NON-NLS-1$

	// Profile names.
	public static final String STANDARD_PROFILE = "Standard"; //$NON-NLS-1$
	public static final String LANGUAGE_PROFILE = "Language"; //$NON-NLS-1$
	public static final String UML2_MIGRATION_PROFILE = "UML2"; //$NON-NLS-1$

	// Standard profile stereotypes.
	public static final String ID_STANDARD = "UML2StandardProfile"; //$NON-NLS-1$

	public static final String STANDARD_PROFILE_QUALIFIER = "Standard::"; //$NON-NLS-1$

	public static final String STEREOTYPE_METACLASS = STANDARD_PROFILE_QUALIFIER
			+ "Metaclass"; //$NON-NLS-1$

	// URL profile stereotypes.
	public static final String DOCUMENTATION_STEREOTYPE = "Default::Documentation"; //$NON-NLS-1$

	public static final String URL_STEREOTYPE_RELATIVE_NAME = "URL"; //$NON-NLS-1$
	public static final String URL_STEREOTYPE = "Default::" + URL_STEREOTYPE_RELATIVE_NAME; //$NON-NLS-1$

	public static final String URL_LINK_STEREOTYPE_RELATIVE_NAME = "Link"; //$NON-NLS-1$
	public static final String URL_LINK_STEREOTYPE = "Default::" + URL_LINK_STEREOTYPE_RELATIVE_NAME; //$NON-NLS-1$
	public static final String URL_DISPLAY_NAME_PROPERTY = "displayName"; //$NON-NLS-1$
	public static final String URL_ICON_PROPERTY = "icon"; //$NON-NLS-1$
	public static final String URL_TYPE_PROPERTY = "type"; //$NON-NLS-1$
	public static final String URL_LINK_TYPE_PROPERTY = "type"; //$NON-NLS-1$

	// Interaction Overview profile stereotypes.
	public static final String INTERACTION_OVERVIEW_STEREOTYPE = "Default::InteractionOverview"; //$NON-NLS-1$

	// Meta Constraint profile stereotypes.
	public static final String METACONSTRAINT_STEREOTYPE = "Default::MetaConstraint"; //$NON-NLS-1$

	// Default Language profile stereotypes.
	/**
	 * Former qualified name of the default language stereotype.
	 */
	public static final String DEFAULT_LANGUAGE_STEREOTYPE_OLD = "Language::DefaultLanguage"; //$NON-NLS-1$

	public static final String DEFAULT_LANGUAGE_STEREOTYPE = "Default::DefaultLanguage"; //$NON-NLS-1$

	// Timing Diagram profile stereotypes.
	public static final String TIMING_INTERACTION_STEREOTYPE = "Default::TimingInteraction"; //$NON-NLS-1$

	public static final String TIMING_DIAGRAM_ORDER = "TimingDiagramOrder"; //$NON-NLS-1$

	public static final String TIMING_DIAGRAM_ORDER_PROPERTY = "timingDiagramOrder"; //$NON-NLS-1$

	public static final String DIAGRAM_ID_PROPERTY = "diagramId"; //$NON-NLS-1$

	public static final String TIMING_STATE_PROPERTY = "timingStates"; //$NON-NLS-1$

	public static final String TIMING_STATE = "TimingState"; //$NON-NLS-1$

	public static final String STATE_INVARIANT_PROPERTY = "stateInvariant"; //$NON-NLS-1$

	public static final String OCCURRENCE_SPECIFICATION_PROPERTY = "occurrenceSpecification"; //$NON-NLS-1$

	// constants for diagrams created using UML model marking profile
	public static final String MARKING_IMPORT_STEREOTYPE_NAME = "MarkingImport"; //$NON-NLS-1$
	public static final String MARKING_MODEL_STEREOTYPE_NAME = "MarkingModel"; //$NON-NLS-1$
	public static final String MARKING_IMPORT_STEREOTYPE_QUALIFIED_NAME = "Default::MarkingImport"; //$NON-NLS-1$
	public static final String MARKING_MODEL_STEREOTYPE_QUALIFIED_NAME = "Default::MarkingModel"; //$NON-NLS-1$

	// Default Language profile properties.
	public static final String DEFAULT_LANGUAGE__LANGUAGE_PROPERTY = "defaultLanguage"; //$NON-NLS-1$

	// ProfileBase profile stereotypes.
	public static final String PROFILECONSTRAINT_STEREOTYPE = "ProfileBase::ProfileConstraint"; //$NON-NLS-1$

	// Eclipse UML2 extension annotation source and details.
	public static final String EXTENSIONS_ANNOTATION = "uml2.extensions"; //$NON-NLS-1$
	public static final String EXTENSIONS_ANNOTATION_CATEGORY_NAME_DETAIL = "categoryName"; //$NON-NLS-1$
	public static final String EXTENSIONS_ANNOTATION_IMAGE_COLOR_OVERRIDE_ALLOWED_DETAIL = "imageColorOverrideAllowed"; //$NON-NLS-1$
	public static final String EXTENSIONS_ANNOTATION_ASPECT_RATIO_MAINTAINED_DETAIL = "aspectRatioMaintained"; //$NON-NLS-1$
	public static final String EXTENSIONS_ANNOTATION_ATTACH_POINT_OUTLINED_DETAIL = "attachPointOutlined"; //$NON-NLS-1$
	public static final String EXTENSIONS_ANNOTATION_SUPPRESSED_DETAIL = "suppressed"; //$NON-NLS-1$
	public static final String EXTENSIONS_ANNOTATION_UIREADONLY_DETAIL = "uiReadOnly"; //$NON-NLS-1$
	public static final String EXTENSIONS_ANNOTATION_PROPERTIESUIREADONLY_DETAIL = "propertiesUIReadOnly"; //$NON-NLS-1$
	public static final String EXTENSIONS_ANNOTATION_ADDED_IN_VERSION = "addedInVersion"; //$NON-NLS-1$

	// Display name annotation source and details.
	public static final String DISPLAY_NAME_ANNOTATION = "uml2.displayName"; //$NON-NLS-1$
	public static final String DISPLAY_NAME_ANNOTATION_DISPLAY_NAME_DETAIL = "displayName"; //$NON-NLS-1$

	// Eclipse UML2 top-level diagram source
	public static final String OWNED_DIAGRAMS_ANNOTATION = "uml2.diagrams"; //$NON-NLS-1$
	public static final String OWNED_PROFILE_DIAGRAMS_ANNOTATION = "uml2.profile.diagrams"; //$NON-NLS-1$
	public static final String MAIN_DIAGRAM_ANNOTATION = "uml2.diagrams"; //$NON-NLS-1$
	public static final String OWNED_TOPIC_QUERIES_ANNOTATION = "uml2.topicqueries"; //$NON-NLS-1$

	public static final String SHAPE_IMAGE_ANNOTATION = "uml2.shapeImage"; //$NON-NLS-1$
	public static final String EXPLORER_IMAGE_ANNOTATION = "uml2.explorerImage"; //$NON-NLS-1$
	public static final String OWNED_SHORTCUTS_ANNOTATION = "uml2.ownedShortcuts"; //$NON-NLS-1$

	// MSL Aliases annotation source and details.
	public static final String ELEMENT_ALIAS_ANNOTATION = "uml2.alias"; //$NON-NLS-1$

	// MSL Version annotation source and details.
	public static final String VERSIONS_ANNOTATION = "uml2.versions"; //$NON-NLS-1$

	// Fragments annotation source and details.
	public static final String FRAGMENTS_ANNOTATION = "com.ibm.xtools.uml.msl.fragments"; //$NON-NLS-1$
	public static final String FRAGMENT_CONTAINER_ANNOTATION = "com.ibm.xtools.uml.msl.fragmentContainer"; //$NON-NLS-1$

	// Names and ids of notation elements.
	public static final int STEREOTYPE_APPLIED = 5080;
	public static final int STEREOTYPE_UNAPPLIED = 5081;

	public static final String ID_PART_STRUCTURE_COMPARTMENT = "PartStructureCompartment"; //$NON-NLS-1$
	public static final String ID_STRUCTURE_COMPARTMENT = "StructureCompartment"; //$NON-NLS-1$

	public static final String ID_INTERFACE_REQUIRED = "InterfaceRequired"; //$NON-NLS-1$
	public static final String ID_INTERFACE_PROVIDED = "InterfaceProvided"; //$NON-NLS-1$
}
