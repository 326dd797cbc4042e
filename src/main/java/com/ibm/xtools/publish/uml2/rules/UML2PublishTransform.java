/*
 * Builds the publish transform once, in the constructor, by way of intializeTransform. It first
 * registers rules by kind for each UML metaclass, then adds diagram rules unless automated testing
 * is running. In per-package web mode only, it then filters the content extractors of packages,
 * models and components. A single shared decorating rule instance serves most UML kinds. The
 * public string constants name the transform and the context properties that rules read, such as
 * the publisher context that the package and model rules look up.
 */
package com.ibm.xtools.publish.uml2.rules;

import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.xtools.publish.uml2.internal.l10n.Messages;
import com.ibm.xtools.publish.uml2.internal.traversal.ClassifierInheritanceExtractor;
import com.ibm.xtools.publish.uml2.internal.traversal.DiagramRule;
import com.ibm.xtools.publish.uml2.internal.traversal.OrderRule;
import com.ibm.xtools.publish.uml2.internal.traversal.ReferencingFeatureExtractor;
import com.ibm.xtools.publish.uml2.internal.traversal.UML2CallOperationActionRule;
import com.ibm.xtools.publish.uml2.internal.traversal.UML2CommentRule;
import com.ibm.xtools.publish.uml2.internal.traversal.UML2ConstraintRule;
import com.ibm.xtools.publish.uml2.internal.traversal.UML2OpaqueBehaviorRule;
import com.ibm.xtools.publish.uml2.internal.traversal.UML2ParameterRule;
import com.ibm.xtools.publish.uml2.internal.traversal.UML2ProfileRule;
import com.ibm.xtools.publish.uml2.internal.traversal.UML2PublishDecoratingRule;
import com.ibm.xtools.publish.uml2.internal.traversal.UML2TypedElemRule;
import com.ibm.xtools.transform.core.AbstractContentExtractor;
import com.ibm.xtools.transform.core.AbstractTransform;
import com.ibm.xtools.transform.core.Transform;
import com.ibm.xtools.uml.transform.core.IsElementKindCondition;
import com.ibm.xtools.uml.transform.core.UMLKindTransform;
import com.ibm.xtools.umlnotation.UmlnotationPackage;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.query.conditions.Condition;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.uml2.uml.UMLPackage;

public class UML2PublishTransform extends UMLKindTransform
{
	public static final String UML2_PUBLISH_TRANSFORM = "com.ibm.xtools.publish.uml2.PublishTransform"; //$NON-NLS-1$
	
	// Property whose value is an IPublisherContext for the UML2 publish operation
	public static final String PUBLISH_CONTEXT_PROP = "uml2.publish.property.publish_context";//$NON-NLS-1$
	
    // property for the PublishMode
    public static final String PUBLISH_MODE_PROP = "publish.mode.property";//$NON-NLS-1$
    
	/**
	 * Created once in the constructor and registered for every kind that gets the generic
	 * decorating rule, so those kinds all share this one instance.
	 */
	protected UML2PublishDecoratingRule m_decoratingRule = null;

	public UML2PublishTransform(String id, PublishMode publishMode)
	{
		super(id);
		// The shared rule must exist before intializeTransform runs, since addUML2Transforms
		// registers it for many kinds.
		m_decoratingRule = new UML2PublishDecoratingRule();
		setName(Messages.TRANSFORM_NAME);
		intializeTransform(publishMode);
	}

	/**
	 * Order matters here: the filter step looks up the package, model and component transforms,
	 * which addUML2Transforms must already have created.
	 */
	protected void intializeTransform(PublishMode publishMode)
	{
		addUML2Transforms();
		
		// notation transforms are skipped during automated testing
		if (!publishMode.isAutomatedTestingInProgress())
		{
			addNotationElemTransforms();
		}
		
		// Modes are compared by ordinal rather than by reference.
		if (publishMode.getOrdinal() != PublishMode.WEB_PERPACKAGE.getOrdinal())
		{
			// only need to do the following for WEB_PERPACKAGE transformations
			return;
		}
		
		// Keep plain packages out of the content extractors of packages,
		// models and components
		Condition isNotPackageCondition = new Condition()
		{
			// Returns false for non-EObjects and for objects whose eClass is exactly Package.
			// Model, Component and other Package subclasses have a different eClass, so they still
			// pass.
			public boolean isSatisfied(Object object)
			{
				if (object instanceof EObject) {
					if (((EObject)object).eClass() == UMLPackage.eINSTANCE.getPackage()) {
						return false;
					}
					return true;
				}
				return false;
			}
		}; 
		
		// Only elements that are AbstractContentExtractors receive the filter. For example, a
		// package holding a plain Package and a Class now extracts only the Class.
		Transform transform = findTransformByKind(UMLPackage.eINSTANCE.getPackage());
		Collection elements = transform.getElements();
		Iterator iter = elements.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof AbstractContentExtractor) {
				AbstractContentExtractor packageExtractor = (AbstractContentExtractor)obj;
				packageExtractor.setFilterCondition(isNotPackageCondition);
			}
		}

		// Same filtering for models, so a model's plain sub-packages are not extracted here.
		transform = findTransformByKind(UMLPackage.eINSTANCE.getModel());
		elements = transform.getElements();
		iter = elements.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof AbstractContentExtractor) {
				AbstractContentExtractor packageExtractor = (AbstractContentExtractor)obj;
				packageExtractor.setFilterCondition(isNotPackageCondition);
			}
		}
		
		// Same filtering for components, which can also own packages.
		transform = findTransformByKind(UMLPackage.eINSTANCE.getComponent());
		elements = transform.getElements();
		iter = elements.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof AbstractContentExtractor) {
				AbstractContentExtractor packageExtractor = (AbstractContentExtractor)obj;
				packageExtractor.setFilterCondition(isNotPackageCondition);
			}
		}
	}

	protected void addUML2Transforms()
	{
		// Walks every classifier of the UML metamodel. Non-EClass classifiers such as data types
		// get no rule.
		List classifiers = ((EPackage)UMLPackage.eINSTANCE).getEClassifiers();
		Iterator iter = classifiers.iterator();
		while (iter.hasNext())
		{
			EClassifier classifier = (EClassifier)iter.next();
			if (!(classifier instanceof EClass))
			{
				continue;
			}
			
			EClass eClass = (EClass)classifier;
			
			if (eClass == UMLPackage.eINSTANCE.getProfileApplication()) {
				// we don't need profile application rules
				continue;
			}
			
			// The chain is tested top to bottom and the first match wins. Model and Package each
			// get an OrderRule registered after their main rule.
			if (eClass == UMLPackage.eINSTANCE.getModel()) {
				addByKind(eClass, new UML2ModelRule());
				addByKind(eClass, new OrderRule());
			} else if (eClass == UMLPackage.eINSTANCE.getProfile()) {
				addByKind(eClass, new UML2ProfileRule());
			} else if (eClass == UMLPackage.eINSTANCE.getPackage()) {
				addByKind(eClass, new UML2PackageRule());
				addByKind(eClass, new OrderRule());
			} else if (eClass == UMLPackage.eINSTANCE.getComment()) {
				addByKind(eClass, new UML2CommentRule());
			} else if (eClass == UMLPackage.eINSTANCE.getParameter()) {
				addByKind(eClass, new UML2ParameterRule());
			} else if (eClass == UMLPackage.eINSTANCE.getConstraint()) {
				addByKind(eClass, new UML2ConstraintRule());
			} else if ((eClass == UMLPackage.eINSTANCE.getProperty()) || (eClass == UMLPackage.eINSTANCE.getParameter())) {
				addByKind(eClass, new UML2TypedElemRule());
			} else if (eClass == UMLPackage.eINSTANCE.getCallOperationAction()) {
				addByKind(eClass, new UML2CallOperationActionRule());
			} else if (eClass == UMLPackage.eINSTANCE.getOpaqueBehavior()) {
				addByKind(eClass, new UML2OpaqueBehaviorRule());
			} else if ((eClass == UMLPackage.eINSTANCE.getOperation()) || (eClass == UMLPackage.eINSTANCE.getReception())){
				addByKind(eClass, m_decoratingRule);
				addByKind(eClass, new ReferencingFeatureExtractor(XMLVocabulary.RAISED_EXCEPTION_TAG, XMLVocabulary.RAISED_EXCEPTION_TAG));
			} else {
				// Any remaining Classifier kind, such as Class or Interface, also gets an
				// inheritance extractor. Every other kind gets only the shared rule.
				if (UMLPackage.eINSTANCE.getClassifier().isSuperTypeOf(eClass) || (eClass == UMLPackage.eINSTANCE.getClassifier())) {
					addByKind(eClass, m_decoratingRule);
					addByKind(eClass, new ClassifierInheritanceExtractor());
				} else {
					addByKind(eClass, m_decoratingRule);
				}
			}		
		}
	}
	
	/**
	 * Registers a DiagramRule for plain notation diagrams and for UML diagrams. Each handler is
	 * given an accept condition built from its own diagram kind.
	 */
	private void addNotationElemTransforms() 
	{
		// For notation diagrams
		EClass eClass = NotationPackage.eINSTANCE.getDiagram();
		AbstractTransform ruleHandler = addByKind(eClass, new DiagramRule());
		ruleHandler.setAcceptCondition(new IsElementKindCondition(eClass));

		// For UML Diagrams
		eClass = UmlnotationPackage.eINSTANCE.getUMLDiagram();
		ruleHandler = addByKind(eClass, new DiagramRule());
		ruleHandler.setAcceptCondition(new IsElementKindCondition(eClass));
	}
}
