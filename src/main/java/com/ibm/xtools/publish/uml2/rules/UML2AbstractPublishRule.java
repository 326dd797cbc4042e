package com.ibm.xtools.publish.uml2.rules;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishDetailLevel;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.internal.PublishDebugOptions;
import com.ibm.ccl.erf.core.internal.utils.PublishTimming;
import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.icu.text.Collator;
import com.ibm.xtools.publish.uml2.internal.UML2PublishDebugOptions;
import com.ibm.xtools.publish.uml2.internal.UML2PublishPlugin;
import com.ibm.xtools.publish.uml2.internal.l10n.Messages;
import com.ibm.xtools.publish.uml2.internal.traversal.IconExtractorHelper;
import com.ibm.xtools.publish.uml2.internal.traversal.UML2CommentRule;
import com.ibm.xtools.publish.uml2.utils.UML2PublishUtils;
import com.ibm.xtools.transform.core.AbstractRule;
import com.ibm.xtools.transform.core.ITransformContext;
import com.ibm.xtools.uml.core.internal.l10n.UMLCoreResourceManager;
import com.ibm.xtools.uml.core.internal.util.UMLElementUtil;
import com.ibm.xtools.uml.msl.internal.util.ICanonicalPropertyNameProvider;
import com.ibm.xtools.uml.msl.internal.util.ICustomPropertyLabelProvider;
import com.ibm.xtools.uml.msl.internal.util.IUMLCollectionProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.gmf.runtime.common.core.util.Trace;
import org.eclipse.gmf.runtime.common.ui.services.properties.PropertiesServiceAdapterFactory;
import org.eclipse.gmf.runtime.emf.core.util.EMFCoreUtil;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityGroup;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.BehaviorExecutionSpecification;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.CollaborationUse;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Event;
import org.eclipse.uml2.uml.ExecutionOccurrenceSpecification;
import org.eclipse.uml2.uml.ExtensionPoint;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionConstraint;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.LiteralSpecification;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.OpaqueAction;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Pin;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Realization;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.StructuredActivityNode;
import org.eclipse.uml2.uml.TemplateParameterSubstitution;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.ValueSpecification;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * UML2AbstractPublishRule is the base class for most publish rules. It implements some useful
 * functionality common to all rules.
 */
public abstract class UML2AbstractPublishRule
	extends AbstractRule
{

    /** Value associated with key "com.ibm.xtools.publish.xml_helper" */
    public static final String XML_HELPER = "com.ibm.xtools.publish.xml_helper";

    /** Value associated with key "com.ibm.xtools.publish.document_node" */
    public static final String DOCUMENT_NODE = "com.ibm.xtools.publish.document_node";

    // Default XML attributes
    protected static final String ANCHOR_ATTR = "anchor";
    protected static final String URL_ATTR = "publish:url";
    protected static final String NOHREF = "publish:nohref";
    protected static final String LINK_ID = "#";
    protected static final String NODE_ID = "#";

    // helps get the icon bits for an element
    private IconExtractorHelper iconHelper = new IconExtractorHelper();

    static PublishTimming baseTimmingHelper = null;

    /**
     * Base rule creates an XML element node named after the meta class of the given
     * element and fills in its property nodes.
     */
    protected Node createElementNode(Document doc, EObject source, XMLHelper helper, ITransformContext context)
    {
        String xmlTag = UML2PublishUtils.getXMLTag(source, helper);
        Assert.isNotNull(xmlTag);

        Node node = doc.createElement(xmlTag);
        Assert.isNotNull(node);

        // Look for property table and call a sub routine to fill in the node if needed.
        createPropertyNodes(doc, source, node, context);

        Trace.trace(
            UML2PublishPlugin.getInstance(),
            UML2PublishDebugOptions.INTERMEDIATE_XML,
            "Created XML node with tag '" + xmlTag + "' for element '" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                (source == null ? "null" : EMFCoreUtil.getName(source)) + "'"); //$NON-NLS-1$ //$NON-NLS-2$

        return node;
    }

    private void traceRuleExecution(ITransformContext context, String postFix)
    {

        Object source = context.getSource();
        Assert.isTrue(source instanceof EObject);
        String elementName = EMFCoreUtil.getName((EObject) source);
        Trace.trace(
            UML2PublishPlugin.getInstance(),
            UML2PublishDebugOptions.ELEMENT_TRAVERSAL,
            this.toString()
                .concat(
                    (new StringBuilder("   ").append(elementName)).append(postFix).toString())); //$NON-NLS-1$ //$NON-NLS-2$

    }

    /**
     * Create the target XML node
     */
    protected Object createTarget(ITransformContext ruleContext)
    {

        // Get the XML document, which we just about must have at this point
        Object docObj = ruleContext.getPropertyValue(DOCUMENT_NODE);
        Assert.isTrue(docObj instanceof Document);
        Document doc = (Document) docObj;

        // Get the root EObject we're transforming to an XML node
        Object source = ruleContext.getSource();
        Assert.isTrue(source instanceof EObject);

        // Get the EMF XMI Helper with which we can check special cases
        Object helper = ruleContext.getPropertyValue(XML_HELPER);
        Assert.isTrue(helper instanceof XMLHelper);

        Node elemNode = createElementNode(doc, (EObject) source, (XMLHelper) helper, ruleContext);

        if (elemNode != null)
        {

            // This target element exists; add it to the parent target
            Object objTarget = ruleContext.getTargetContainer();
            Assert.isTrue(objTarget instanceof Node);
            Node targetNode = (Node) objTarget;
            targetNode.appendChild(elemNode);

            // Add attributes if needed
            addAttributes((Element) elemNode, ruleContext);
        }

        return elemNode;
    }

    /* (non-Javadoc)
     * @see com.ibm.xtools.transform.core.AbstractRule#updateTarget(com.ibm.xtools.transform.core.ITransformContext, java.lang.Object)
     */
    @Override
    protected void updateTarget(ITransformContext context, Object target) throws Exception
    {

        super.updateTarget(context, target);

        if (target != null)
        {
            // Add attributes if needed
            addAttributes((Element) target, context);
        }
    }

    /** 
     * Looks up the target already created for the same source object, keyed by the
     * source element's id.
     */
    protected Object findTarget(ITransformContext context)
    {

        Object result = null;

        // Get the root EObject we're transforming to an XML node
        Object source = context.getSource();
        Assert.isTrue(source instanceof EObject);

        EObject srcObj = (EObject) source;
        String srcID = MSLResourceUtils.getEObjectID(srcObj);
        result = context.getPropertyValue(srcID);

        return result;
    }

    /** 
     * Records the target under the source element's id so that findTarget can find it.
     */
    protected void mapTarget(ITransformContext context, Object target)
    {
        super.mapTarget(context, target);

        // Get the root EObject we're transforming to an XML node
        Object source = context.getSource();
        Assert.isTrue(source instanceof EObject);

        EObject srcObj = (EObject) source;
        String srcID = MSLResourceUtils.getEObjectID(srcObj);
        context.setPropertyValue(srcID, target);
    }

    /**
     * Appends a deep copy of an already existing XML node to the target container node.
     */
    protected Object cloneElement(Node node, ITransformContext ruleContext)
    {
        Node result = null;

        Object container = ruleContext.getTargetContainer();

        result = node.cloneNode(true);
        ((Node) container).appendChild(result);

        return result;
    }

    /** 
     * Execute the rule. If the publish detail level excludes the element, nothing is done
     * and a null target is returned.
     */
    public Object execute(ITransformContext context)
        throws Exception
    {
        if (Trace.shouldTrace(UML2PublishPlugin.getInstance(),
            UML2PublishDebugOptions.ELEMENT_TRAVERSAL))
        {
            traceRuleExecution(context, new String("  execute")); //$NON-NLS-1$
        }

        // Validate target detail level.
        if (!validateDetail(context))
        {
            return null;
        }

        Object target = null;
        // Transform the given element into a result
        target = super.execute(context);

        // Trace rule execution
        if (Trace.shouldTrace(UML2PublishPlugin.getInstance(),
            UML2PublishDebugOptions.ELEMENT_TRAVERSAL))
        {
            traceRuleExecution(context, new String("  postExecute")); //$NON-NLS-1$
        }

        // if target is not None, then call postExecute():
        if (target != null)
        {
            // Make note of the element processed
            postExecute(context);
        }
        return target;
    }

    // Map of detail level : set of class names (and IPropertySource for property tables)
    // that are skipped at that level.
    protected static Map detailLevelMap = new HashMap();
    static
    { // populate detailLevelMap on the fly.
        Set minimumDetailLevelSet = new HashSet();
        minimumDetailLevelSet.add(UMLPackage.eINSTANCE.getProperty().getInstanceClassName());
        minimumDetailLevelSet.add(UMLPackage.eINSTANCE.getOperation().getInstanceClassName());
        minimumDetailLevelSet.add(IPropertySource.class.getName());
        detailLevelMap.put(PublishDetailLevel.MINIMUM, minimumDetailLevelSet);
    }

    /** 
     * Returns false if the publish detail level excludes the class of the source element.
     */
    private boolean validateDetail(ITransformContext context)
    {
        Object source = context.getSource();
        Assert.isTrue(source instanceof EObject);
        EClass eClass = ((EObject) source).eClass();
        String className = eClass.getInstanceClassName();

        return validateDetail(context, className);
    }

    /** 
     * Returns false if the publish detail level lists the given class name as skipped.
     */
    private boolean validateDetail(ITransformContext context, String className)
    {

        Object publisherContextObj = context.getPropertyValue("uml2.publish.property.publish_context"); //$NON-NLS-1$
        Assert.isTrue(publisherContextObj instanceof IPublisherContext);
        IPublisherContext publisherContext = (IPublisherContext) publisherContextObj;
        // Does the element appear on the given test...
        Object detailObj = publisherContext.getPropertyValue("DETAIL_LEVEL"); //$NON-NLS-1$
        //if detail level is not set, then just return true
        if (detailObj == null)
        {
            return true;
        }
        Assert.isTrue(detailObj instanceof PublishDetailLevel);
        PublishDetailLevel detailLevel = (PublishDetailLevel) detailObj;
        Object skipSet = detailLevelMap.get(detailLevel);
        if (skipSet == null)
        {
            return true;
        }
        if (((Set) skipSet).contains(className))
        {
            return false;
        }
        return true;
    }

    /**
     * This is the entry point for rules to indicate whether or not a given element (when executed
     * with the given context) has been fully broken down (till all the elements or properties are 
     * expanded) so that the same element does not need to be processed again.
     */
    public boolean isSourceConsumed(ITransformContext context)
    {
        return false;
    }

    /**
     * This is the entry point for rules to decide whether or not they can accept a given element and 
     * context. During dojo navigation, elements not shown in navigation are rejected; otherwise
     * returns true.
     */
    public boolean canAccept(ITransformContext context)
    {
        EObject source = (EObject) context.getSource();
        IPublisherContext pubContext =
            (IPublisherContext) context.getPropertyValue("uml2.publish.property.publish_context"); //$NON-NLS-1$
        Boolean dojoInProgress = (Boolean) pubContext.getPropertyValue("DojoNavigation"); //$NON-NLS-1$
        if (dojoInProgress != null && dojoInProgress.booleanValue() == true)
        {
            return filterDojoNavigationElements(source);
        }
        return true;
    }

    /**
     * Module subclases defined their own attributes if desired.
     */
    protected abstract void addAttributes(Element target, ITransformContext context);

    /** 
     * Called after a target was created; records the processed element in the elements
     * document used for navigation.
     * 
     * context - the transformtion context to offer up to the rule
     */
    protected void postExecute(ITransformContext context)
    {

        // Trace special root elements
        EObject source = (EObject) context.getSource();
        if (!filterNavigationElements(source))
            return;

        IPublisherContext pubContext =
            (IPublisherContext) context.getPropertyValue("uml2.publish.property.publish_context"); //$NON-NLS-1$
        Document elementsDoc = (Document) pubContext.getPropertyValue("ELEMENTS_XML"); //$NON-NLS-1$

        if (elementsDoc != null)
        {
            Element newElem =
                elementsDoc.createElementNS("http://www.ibm.com/Rational/XTools/Publish", "publish:element"); //$NON-NLS-1$ //$NON-NLS-2$
            String name = EMFCoreUtil.getName(source);
            name = UML2PublishUtils.createDisplayableName(name);
            newElem.setAttribute("name", name); //$NON-NLS-1$
            String qualifiedName = EMFCoreUtil.getQualifiedName(source, true);
            qualifiedName = UML2PublishUtils.createDisplayableName(qualifiedName);
            //This also puts the full name of the element.
            newElem.setAttributeNS(
                        "http://www.ibm.com/Rational/XTools/Publish", //$NON-NLS-1$
                        "publish:qualifiedname", processText(qualifiedName)); //$NON-NLS-1$
            newElem.setAttributeNS(
                "http://www.omg.org/XMI", //$NON-NLS-1$
                "xmi:id", //$NON-NLS-1$
                MSLResourceUtils.getEObjectID(source));
            setIconsAttribute(newElem, context, source);

            // Fetch the QName from the helper
            Object helper = context.getPropertyValue(XML_HELPER);
            Assert.isNotNull(helper);
            Assert.isTrue(helper instanceof XMLHelper);
            XMLHelper xmlHelper = (XMLHelper) helper;
            String xsiType = xmlHelper.getQName(source.eClass());
            if (xsiType.equals("umlnotation:UMLDiagram")) { //$NON-NLS-1$
                xsiType = "notation:Diagram"; //$NON-NLS-1$
            }
            newElem.setAttributeNS(
                "http://www.w3.org/2001/XMLSchema-instance", "xsi:type", xsiType); //$NON-NLS-1$  //$NON-NLS-2$
            elementsDoc.getDocumentElement().appendChild(newElem);
        }
    }

    private boolean filterNavigationElements(EObject source)
    {
        boolean result = true;
        if (source instanceof NamedElement)
        {
            // Leave out nested classifiers and elements that are not navigation entries
            NamedElement ne = (NamedElement) source;
            if (ne instanceof Classifier && ne.getOwner() instanceof Classifier)
            {
                result = false;
            }
            else if (ne instanceof Pin)
            {
                result = false;
            }
            else if (source instanceof ValueSpecification)
            {
                result = false;
            }
            else if (source instanceof Event)
            {
                result = false;
            }
            else if (source instanceof CollaborationUse)
            {
                result = false;
            }
            else if (source instanceof InteractionFragment)
            {
                result = false;
            }
            else if (source instanceof Constraint)
            {
                result = false;
            }
            else if (source instanceof Action)
            {
                result = false;
            }
            else if (source instanceof ExtensionPoint)
            {
                result = false;
            }
            else if (source instanceof Realization)
            {
                result = false;
            }
            else if (source instanceof EnumerationLiteral)
            {
                result = false;
            }
            else if (source instanceof ActivityGroup)
            {
                result = false;
            }
        }
        else
        {
            result = false;
        }
        return result;
    }

    private boolean filterDojoNavigationElements(EObject source)
    {
        boolean result = true;
        if (source instanceof NamedElement)
        {
            NamedElement ne = (NamedElement) source;
            if (ne instanceof InteractionOperand)
            {
                result = false;
            }
            else if (source instanceof InteractionUse) //diag children
            {
                result = false;
            }
            else if (source instanceof InteractionConstraint)
            {
                result = false;
            }
            else if (source instanceof ExecutionOccurrenceSpecification)
            {
                result = false;
            }
            else if (source instanceof MessageOccurrenceSpecification)
            {
                result = false;
            }
            else if (source instanceof Constraint)
            {
                result = false;
            }
            else if (source instanceof OpaqueExpression && source.eContainer() instanceof Constraint)
            {
                result = false;
            }
            else if (source instanceof Parameter)
            {
                result = false;
            }
            else if (source instanceof LiteralSpecification)
            {
                result = source.eContainer() instanceof Slot ? true : false;
            }
            else if (source instanceof Property && source.eContainer() instanceof Property)
            {
                result = false;
            }
            else if (source.eContainer() instanceof Property
                && source.eContainer().eContainer() instanceof Property)
            {
                result = false;
            }
            else if (source instanceof ValueSpecification
                && (source.eContainer() instanceof ActivityEdge || source.eContainer() instanceof Event))
            {
                result = false;
            }
        }
        else if (!(source instanceof Slot))
        {
            result = false;
        }
        return result;
    }

    /** 
     * method is to filter property values which are empty strings
     */
    private IPropertyDescriptor[] filterEmptyValuedProperties(
        IPropertySource propertySource, IPropertyDescriptor[] properties)
    {

        ArrayList buffer = new ArrayList();

        for (int i = 0; i < properties.length; i++)
        {
            IPropertyDescriptor descriptor = properties[i];
            Object valueObj = propertySource.getPropertyValue(descriptor.getId());
            if (valueObj != null)
            {
                if ((valueObj instanceof String == false)
                    || (((String) valueObj).equals("") == false)) //$NON-NLS-1$
                {
                    buffer.add(descriptor);
                }
            }

        }
        properties = new IPropertyDescriptor[buffer.size()];
        buffer.toArray(properties);
        buffer.clear();
        buffer = null;
        return properties;
    }

    /** 
     * Generates the properties defined in the Eclipse Property Sheets for
     * each element.
     */
    protected Node createPropertyNodes(
        Document document, EObject object, Node node, ITransformContext context)
    {

        boolean isWebPub = false;
        Object val = context.getPropertyValue("publish.mode.property"); //$NON-NLS-1$
        if ((val != null) && (val instanceof PublishMode))
            isWebPub =
                ((val == PublishMode.WEB) || (val == PublishMode.WEB_TEST)
                    || (val == PublishMode.WEB_PERPACKAGE) || (val == PublishMode.WEB_PERPACKAGE_TEST));

        // check if required detail level says that we should write properties.
        if (!validateDetail(context, IPropertySource.class.getName()))
        {
            return null;
        }

        IPublisherContext pubContext =
            (IPublisherContext) context.getPropertyValue("uml2.publish.property.publish_context"); //$NON-NLS-1$

        // During dojo navigation no property table is written
        Boolean dojoInProgress = (Boolean) pubContext.getPropertyValue("DojoNavigation"); //$NON-NLS-1$
        if (dojoInProgress != null && dojoInProgress.booleanValue() == true)
        {
            return null;
        }

        final PropertiesServiceAdapterFactory propertiesProvider =
            new PropertiesServiceAdapterFactory();
        IPropertySource propertySource = propertiesProvider.getPropertySource(object);
        if (propertySource == null)
            return null;
        IPropertyDescriptor[] propDescriptors = propertySource.getPropertyDescriptors();
        if (propDescriptors == null || propDescriptors.length == 0)
            return null;

        // check to see whether the REMOVE_EMPTY_PROPERTIES is set if it is then do
        // not add empty items to the property list
        Object bRemoveEmptyProps =
            pubContext.getPropertyValue("REMOVE_EMPTY_PROPERTIES"); //$NON-NLS-1$
        if (bRemoveEmptyProps != null && ((Boolean) bRemoveEmptyProps).booleanValue())
        {
            propDescriptors = filterEmptyValuedProperties(propertySource, propDescriptors);
        }

        Arrays.sort(propDescriptors, myPropDescriptorComparator);

        Node propertyTableNode =
            document.createElementNS("http://www.ibm.com/Rational/XTools/Publish", "publish:properties"); //$NON-NLS-1$ //$NON-NLS-2$
        // Template Parameter Substitutions get an extra property for their actual
        if (object instanceof TemplateParameterSubstitution)
        {
            List actuals = Collections.singletonList(((TemplateParameterSubstitution) object).getActual());
            int actualsSize = actuals.size();
            if (actualsSize > 0)
            {
                try
                {
                    String typeFQ = ((NamedElement) actuals.get(0)).getClass().getName();
                    int period = typeFQ.lastIndexOf("."); //$NON-NLS-1$
                    String type = ""; //$NON-NLS-1$
                    if (period > 0)
                    {
                        String typeImpl = typeFQ.substring(period + 1);
                        type = typeImpl;
                        // strip the "Impl" suffix of the implementation class name
                        if (typeImpl.indexOf("Impl") > 0) { //$NON-NLS-1$
                            type = typeImpl.substring(0, typeImpl.indexOf("Impl")); //$NON-NLS-1$
                        }
                    }

                    Node curPropertyNode = document.createElementNS("http://www.ibm.com/Rational/XTools/Publish", "publish:property"); //$NON-NLS-1$ //$NON-NLS-2$
                    ((Element) curPropertyNode).setAttribute("name", Messages.ACTUAL_NAME); //$NON-NLS-1$
                    ((Element) curPropertyNode).setAttributeNS("http://www.ibm.com/Rational/XTools/Publish", "publish:category", Messages.ACTUAL_CATEGORY); //$NON-NLS-1$ //$NON-NLS-2$
                    if (isWebPub) {
                        ((Element) curPropertyNode).setAttribute("canonicalName", "Actual"); //$NON-NLS-1$ //$NON-NLS-2$
                    } else {
                        ((Element) curPropertyNode).setAttributeNS("http://www.ibm.com/Rational/XTools/Publish", "publish:description", Messages.ACTUAL_DESCRIPTION); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    String value = type + " "; //$NON-NLS-1$
                    if (actualsSize != 1)
                    {
                        // if - more than one actual,
                        // insert comma separated list of actuals
                        for (int i = 0; i < actualsSize; i++)
                        { // insert comma separated list of actuals
                            value += ((NamedElement) actuals.get(i)).getName() + ","; //$NON-NLS-1$
                        }
                        ((Element) curPropertyNode).setAttributeNS("http://www.ibm.com/Rational/XTools/Publish", "publish:value", value.substring(0, value.lastIndexOf(","))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    }
                    else
                    {
                        // only one actual
                        value+= ((NamedElement) actuals.get(0)).getName();
                        ((Element) curPropertyNode).setAttributeNS("http://www.ibm.com/Rational/XTools/Publish", "publish:value", value); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    propertyTableNode.appendChild(curPropertyNode);
                }
                catch (Exception e){ // catching any exception to proceed with other
                    // properties
                    Trace.catching(
                            UML2PublishPlugin.getInstance(),
                            PublishDebugOptions.EXCEPTIONS_CATCHING,
                            UML2AbstractPublishRule.class,
                            e.getMessage(),
                            e);
                    UML2PublishPlugin.logException(Messages.PROPERTIES_CREATION_FAILURE, null, 3, e);
                }
            }
        }
        ArrayList roots = (ArrayList) context.getPropertyValue("ROOTS"); //$NON-NLS-1$
        for (int index = 0; index < propDescriptors.length; index++)
        {
            IPropertyDescriptor curDescriptor = propDescriptors[index];
            if (curDescriptor == null || curDescriptor instanceof IUMLCollectionProperty)
            { // do not print collection properties.
                continue;
            }
            String value = ""; //$NON-NLS-1$
            Object valueObj = propertySource.getPropertyValue(curDescriptor.getId());

            {
                ILabelProvider labelProvider = curDescriptor.getLabelProvider();
                if (labelProvider != null)
                {
                    if (labelProvider instanceof ICustomPropertyLabelProvider)
                    {
                        ICustomPropertyLabelProvider provider =
                            (ICustomPropertyLabelProvider) labelProvider;
                        value = provider.getCustomText();
                    }
                    else
                    {
                        value = labelProvider.getText(valueObj);
                    }
                }
                else if (valueObj instanceof String)
                {
                    value = (String) valueObj;
                }

                // Apply bidi text processing to the value
                if (value != "") //$NON-NLS-1$
                {
                    value = processText(value);
                }
            }

            Node curPropertyNode = document.createElementNS("http://www.ibm.com/Rational/XTools/Publish", "publish:property"); //$NON-NLS-1$ //$NON-NLS-2$

            String displayName = curDescriptor.getDisplayName();
            ((Element) curPropertyNode).setAttribute("name", displayName); //$NON-NLS-1$
            ((Element) curPropertyNode).setAttributeNS("http://www.ibm.com/Rational/XTools/Publish", "publish:category", curDescriptor.getCategory()); //$NON-NLS-1$ //$NON-NLS-2$
            if (isWebPub) {
                // Use the canonical name if the property provides one, otherwise the
                // feature name, otherwise the display name
                String canonicalName = displayName;

                Object propId = curDescriptor.getId();
                
                if (propId instanceof ICanonicalPropertyNameProvider) {
                    canonicalName = ((ICanonicalPropertyNameProvider)propId).getCanonicalName();
                }
                else if (propId instanceof EStructuralFeature) {
                    canonicalName = ((EStructuralFeature)propId).getName();
                }
               ((Element) curPropertyNode).setAttribute("canonicalName", canonicalName); //$NON-NLS-1$
            } else {
               ((Element) curPropertyNode).setAttributeNS("http://www.ibm.com/Rational/XTools/Publish", "publish:description", curDescriptor.getDescription()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            ((Element) curPropertyNode).setAttributeNS("http://www.ibm.com/Rational/XTools/Publish", "publish:value", value); //$NON-NLS-1$ //$NON-NLS-2$
            if (valueObj instanceof EObject) {
                EObject referencedEObject = (EObject) valueObj;
                // if referenced element is not a proxy then process
                if (!referencedEObject.eIsProxy()) {
                    // check whether the referenced element is in the selection closure.
                    boolean inSelectionClosure = isElementInSelectionClosure(referencedEObject, roots);
                    if (inSelectionClosure) {
                        String guid = processModelElement(context, curPropertyNode, referencedEObject);
                        // get the URL
                        String url =((Element) curPropertyNode).getAttribute(URL_ATTR);
                        // if no url then set the NOHREF attr so that rendering
                        // of link is not done
                        if(url.length() == 0){
                            if(guid != null){
                                ((Element) curPropertyNode).setAttributeNS("http://www.omg.org/XMI", //$NON-NLS-1$
                                    "xmi:id", guid); //$NON-NLS-1$
                            }
                            else{
                                ((Element) curPropertyNode).setAttributeNS("http://www.ibm.com/Rational/XTools/Publish", //$NON-NLS-1$
                                    NOHREF, "true"); //$NON-NLS-1$
                            }
                        }
                    }
                }
            }

            propertyTableNode.appendChild(curPropertyNode);
            if (Trace
                .shouldTrace(
                    UML2PublishPlugin.getInstance(), UML2PublishDebugOptions.ELEMENT_TRAVERSAL))
            {
                StringBuffer traceMessage = new StringBuffer();
                traceMessage.append("Properties name: '"); //$NON-NLS-1$
                traceMessage.append(displayName);
                traceMessage.append("', category: '"); //$NON-NLS-1$
                traceMessage.append(curDescriptor.getCategory());
                traceMessage.append("', description: '"); //$NON-NLS-1$
                traceMessage.append(curDescriptor.getDescription());
                traceMessage.append("', value: '"); //$NON-NLS-1$
                traceMessage.append(value);

                Trace.trace(
                    UML2PublishPlugin.getInstance(),
                    UML2PublishDebugOptions.ELEMENT_TRAVERSAL, traceMessage.toString());
            }
        }
        node.appendChild(propertyTableNode);
        return propertyTableNode;
    }

    /**
     * Applies bidi text processing; null text yields an empty string.
     */
    protected String processText(String text)
    {
        String result = ""; //$NON-NLS-1$
        if (text != null)
        {
            String cdataDelimiter =
                TextProcessor.getDefaultDelimiters()
                    .replace(".", "") //$NON-NLS-1$ //$NON-NLS-2$
                    + UMLCoreResourceManager.StereotypeParser_openGuillemet
                    + UMLCoreResourceManager.StereotypeParser_closeGuillemet;
            result = TextProcessor.process(text, cdataDelimiter);
        }
        return result;
    }

    private PropertyDescriptorComparator myPropDescriptorComparator =
        new PropertyDescriptorComparator();

    //
    // Comparator for IPropertyDescriptor objects
    //
    private final class PropertyDescriptorComparator
        implements Comparator
    {
        private final Collator collator = Collator.getInstance();

        public int compare(Object o1, Object o2)
        {
            if ((o1 == null) && (o2 == null))
                return 0;
            else if (o1 == null)
                return -1;
            else if (o2 == null)
                return 1;
            IPropertyDescriptor descriptor1 = (IPropertyDescriptor) o1;
            IPropertyDescriptor descriptor2 = (IPropertyDescriptor) o2;
            return collator.compare(descriptor1.getDisplayName(), descriptor2.getDisplayName());
        }
    }

    protected void setIconsAttribute(Element target, ITransformContext context, Object source)
    {
        Object publisherContext = context.getPropertyValue("uml2.publish.property.publish_context"); //$NON-NLS-1$
        IPublisherContext pubContext = (IPublisherContext) publisherContext;
        Object useIconsVal = pubContext.getPropertyValue("USING_ICONS"); //$NON-NLS-1$
        boolean useIcons = useIconsVal == null ? false : ((Boolean) useIconsVal).booleanValue();
        if (!useIcons)
        {
            return;
        }
        Object display = context.getPropertyValue("DISPLAY"); //$NON-NLS-1$
        String fileName = iconHelper.extractIconToFile(display, (EObject) source, context);
        if (fileName != null)
        {
            target.setAttributeNS("http://www.ibm.com/Rational/XTools/Publish", "publish:icon", //$NON-NLS-1$ //$NON-NLS-2$
                fileName);
        }
    }

    protected boolean isElementInSelectionClosure(EObject element, ArrayList roots)
    {
        if (roots == null || roots.size() == 0)
        {
            return false;
        }

        EObject current = element;
        while (current != null)
        {
            if (roots.contains(current))
            {
                return true;
            }
            current = current.eContainer();
        }
        return false;
    }
    
    public static String processModelElement(ITransformContext context, Node subnode, EObject element) {
        String guid = null;
        if (element instanceof Comment) {

            Comment comment = (Comment) element;

            // A comment with the URL or Link stereotype becomes a URL link (if links are
            // created) and gets no guid.
            Object stereotypeVal = null;
            if ((stereotypeVal = comment.getAppliedStereotype("Default::URL")) != null || //$NON-NLS-1$
                (stereotypeVal == null && (stereotypeVal = comment.getAppliedStereotype("Default::Link")) != null)) //$NON-NLS-1$
              {
                  IPublisherContext pubContext = (IPublisherContext) context.getPropertyValue("uml2.publish.property.publish_context"); //$NON-NLS-1$
                  Boolean createLinks = (Boolean) pubContext.getPropertyValue("CREATE_LINKS"); //$NON-NLS-1$
                  if (createLinks != null && createLinks.booleanValue() ) {
                      UML2CommentRule.createURL((Element)subnode, comment, context);
                  }
                  // no need to go further here
                  return null;
              }
            
            EList eList = comment.getAnnotatedElements();
            // Comments have annotatedElements. In this context, we use the
            // first element in the list as a link.
            if (eList.size() > 0) {

                EObject obj = (EObject) eList.get(0);
                guid = MSLResourceUtils.getEObjectID(obj);
                
                // anchorValue == null indicates to not set an attribute yet
                String anchorValue = LINK_ID
                + "commentsTable"; // default value //$NON-NLS-1$
                
                // the anchor for a documentation comment points to the documentation section
                if (comment.getAppliedStereotype("Default::Documentation") != null) { //$NON-NLS-1$
                    anchorValue = LINK_ID + "documentationSection"; //$NON-NLS-1$
                } else if ((stereotypeVal = comment.getAppliedStereotype("Default::URL")) != null || //$NON-NLS-1$
                        (stereotypeVal == null && (stereotypeVal = comment.getAppliedStereotype("Default::Link")) != null)) { //$NON-NLS-1$
                    anchorValue = null;
                }
                
                if(anchorValue != null){
                    ((Element) subnode).setAttribute(ANCHOR_ATTR, anchorValue);
                }
            }
            // Without annotated elements, link to the container
            else {
                guid =  MSLResourceUtils.getEObjectID(element.eContainer());
            }
        }

        else if (element instanceof Constraint) {
            Constraint constraint = (Constraint) element;
            EList eList = constraint.getConstrainedElements();

            // Link to the constraint tables of the first constrained element
            if (eList.size() > 0) {

                EObject obj = (EObject) eList.get(0);
                if (obj instanceof Operation) {
                    Operation operation = (Operation) obj;
                    guid = MSLResourceUtils.getEObjectID(operation.getOwner());
                    String operationGuid = MSLResourceUtils
                        .getEObjectID(operation);
                    String anchorValue = LINK_ID
                        + "operationConstraintsTable" //$NON-NLS-1$
                        + operationGuid;
                    ((Element) subnode).setAttribute(ANCHOR_ATTR, anchorValue);
                } else if (obj instanceof Property) {
                    Property property = (Property) obj;
                    guid = MSLResourceUtils.getEObjectID(property.getOwner());
                    String propertyGuid = MSLResourceUtils
                        .getEObjectID(property);
                    String anchorValue = LINK_ID
                        + "attributeConstraintsTable" //$NON-NLS-1$
                        + propertyGuid;
                    ((Element) subnode).setAttribute(ANCHOR_ATTR, anchorValue);
                } else {
                    guid = MSLResourceUtils.getEObjectID(obj);
                    String anchorValue = LINK_ID
                    + "constraintsTable"; //$NON-NLS-1$
                    ((Element) subnode).setAttribute(ANCHOR_ATTR, anchorValue);
                }
            }
            // Without constrained elements, link to the container
            else {
                guid =  MSLResourceUtils.getEObjectID(element.eContainer());
            }
        }
        // Activity groups other than structured nodes and partitions link to their top activity
        else if (element instanceof ActivityGroup) { // ActivityPartition, InterruptibleActivityRegion, StructuredActivityNode
            if (element instanceof StructuredActivityNode
                || element instanceof ActivityPartition) {
                guid = null;
            } else {
                ActivityGroup group = (ActivityGroup) element;
                Activity activity = MSLResourceUtils.getTopActivity(group);
                guid = MSLResourceUtils.getEObjectID(activity);
            }
        }
        else if (element instanceof Action) {
            Action action = (Action) element;
            org.eclipse.uml2.uml.Element owner = null;
            if (action instanceof OpaqueAction){
                owner = action.getOwner();
            }
            else {
                owner = action.getActivity();
            }
            if (owner != null) {
                guid = MSLResourceUtils.getEObjectID(owner);
                String elementGuid = MSLResourceUtils.getEObjectID(element);
                String anchor = NODE_ID + elementGuid;
                ((Element) subnode).setAttribute(ANCHOR_ATTR, anchor);
            }
        }
        else if (element instanceof Feature) { // Operation, Reception, Property
            Feature feature = (Feature) element;
            Classifier classifier = null;
            EList classifiers = feature.getFeaturingClassifiers();
            // Take the 1st featuring classifier if possible.
            if (classifiers.size() > 0) {
                classifier = (Classifier) classifiers.get(0);
            }
            // Otherwise get owner of feature.
            else {
                EObject container = feature.eContainer();
                if (container instanceof Classifier) {
                    classifier = (Classifier) container;
                }
            }
            // At least 1 classifier must exist.
            if (classifier != null) {
                guid = MSLResourceUtils.getEObjectID(classifier);
                ((Element) subnode).setAttribute(ANCHOR_ATTR, NODE_ID + MSLResourceUtils.getEObjectID(element));
            }
        } 
        else if (element instanceof Pin) { // InputPin, OutputPin
            // Pins link to themselves
            guid = MSLResourceUtils.getEObjectID(element);
            return guid;
        }
        else if (element instanceof Lifeline
                || element instanceof BehaviorExecutionSpecification
                || element instanceof ActivityNode
                || element instanceof Action)
        {
            // link to the container, anchored at the element
            String elementGuid = MSLResourceUtils.getEObjectID(element);
            String anchor = NODE_ID + elementGuid;
            ((Element) subnode).setAttribute(ANCHOR_ATTR, anchor);
            EObject container = element.eContainer();
            guid = MSLResourceUtils.getEObjectID(container);
        }
        // an interaction use links to the interaction it refers to
        else if(element instanceof InteractionUse) {
            InteractionUse ie = (InteractionUse)element;
            Interaction ia = ie.getRefersTo();
            if( ia != null )    {
                guid = MSLResourceUtils.getEObjectID(ia);
            }
            return guid;
        }
        else if(element instanceof OpaqueExpression
                || element instanceof LiteralSpecification
                || element instanceof ValueSpecification){
            // these elements get no link
            return null;
        }
        // Set information about whether or not this is a model link.
        boolean bIsModelLink = false;
        if (element instanceof Model || UMLElementUtil.isRootPackage(element)) {
            bIsModelLink = true;
        }
        ((Element) subnode).setAttributeNS("http://www.ibm.com/Rational/XTools/Publish", //$NON-NLS-1$
                "publish:ismodellink", Boolean.toString(bIsModelLink)); //$NON-NLS-1$
        // if we don't have one yet, use the current element
        if (guid == null) {
            guid = MSLResourceUtils.getEObjectID(element);
        }
        return guid;
    }
}
