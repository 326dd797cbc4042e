package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPBracketedElement;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPNamedNode;
import com.ibm.xtools.cpp2.model.CPPRawExpression;
import com.ibm.xtools.cpp2.model.CPPUserExpression;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.common.utils.StringConstants;
import com.ibm.xtools.modelcompiler.core.storage.impl.RTResourceSet;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPScannerUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeManager;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModifierExtention;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * Miscellaneous Utilities class for generation
 */
public class CPPGenUtils {

    public static final String RT_ACTOR = "RTActor"; //$NON-NLS-1$
    public static final String ACTOR_SUFFIX = "_Actor"; //$NON-NLS-1$

    public static final String PROTOCOL_BASE = "Base"; //$NON-NLS-1$
    public static final String PROTOCOL_CONJUGATE = "Conjugate"; //$NON-NLS-1$


    public static class OwnedMembers {
        public final List<NamedElement> types = new ArrayList<>();
        public final List<NamedElement> attributes = new ArrayList<>();
        public final List<NamedElement> operations = new ArrayList<>();

        /** Stream the types, attributes, and operations, in that order. */
        public Stream<NamedElement> translationOrder() {
            return Stream.concat(types.stream(),
                    Stream.concat(attributes.stream(), operations.stream()));
        }

    }

    /**
     * Get the "owned" members (i.e., those directly owned) of this namespace, in the order they
     * appear in the model. The elements are partitioned in to buckets by category: types,
     * attributes, and operations.
     */
    public static OwnedMembers getOwnedMembers(Namespace namespace) {
        OwnedMembers result = new OwnedMembers();
        namespace.getOwnedMembers().forEach(n -> {
            // if it's an Operation, save
            if(n instanceof Operation) {
                result.operations.add(n);
            }
            // if it's an attribute, save
            else if(RTUtils.isAttribute(n)) {
                result.attributes.add(n);
            }
            // other elements, save
            else {
                result.types.add(n);
            }
        });

        return result;
    }


    /**
     * Get the capsule name for the specified element
     * @param eObject
     * @return the generated capsule name
     */
    public static String getCapsuleName(EObject eObject) {
        if(eObject instanceof NamedElement) {
            return RTUtils.getTrimmedName(eObject).concat(ACTOR_SUFFIX);
        } else
            return RT_ACTOR;
    }


    /**
     * Set a node's name to the trimmed name of the element
     */
    public static void setName(CPPNamedNode node, EObject element) {
        node.setName(RTUtils.getTrimmedName(element));
    }


    /**
     * Add the header/body preface/ending based on settings
     * 
     * @param element
     * @param locations
     */
    public static void addPrefaceAndEnding(CPPBracketedElement element, Locations locations, CppPropertyAccessor accessor) {
        String text = null;
        if(locations.isInHeader()) {
            text = accessor.getHeaderPreface();
            if((text != null) && (text.length() != 0)) {
                element.setHeaderPreface(text);
            }

            text = accessor.getHeaderEnding();
            if((text != null) && (text.length() != 0)) {
                element.setHeaderEnding(text);
            }
        }
        if(locations.isInBody()) {
            text = accessor.getImplementationPreface();
            if((text != null) && (text.length() != 0)) {
                element.setBodyPreface(text);
            }

            text = accessor.getImplementationEnding();
            if((text != null) && (text.length() != 0)) {
                element.setBodyEnding(text);
            }
        }
    }


    /**
     * Set the default value of a variable/field and, depending on the initializer kind, mark it
     * to be constructed with the value or defined in the header.
     */
    public static void setDefaultValue(CppPropertyAccessor accessor, CPPVariable variable, CPPExpression initializer) {
        if(initializer != null) {
            variable.setInitialValue(initializer);
            fixUserExpression(initializer);

            if(CppModifierExtention.isConstExpr(variable) && variable.getOwnerType() != null) {
                // declare the const initializer in the header
                variable.setDefinitionInHeader(true);
            } else {
                switch(accessor.getInitializerKind()) {
                    case Constructor:
                        variable.setConstructInstance(true);
                        break;
                    case Constant:
                        if(variable.isStatic() && (variable.getOwnerType() != null) && CPPTypeManager.isConst(variable.getType())) {
                            variable.setDefinitionInHeader(true);
                        }
                        break;
                }
            }
        }
    }


    /**
     * @return the text in {@code expr} if {@code expr} is a {@code CPPUserExpression} or
     *         {@code CPPRawExpression}, else {@code null}.
     */
    public static String getUserExprValue(CPPExpression expr) {
        if(expr instanceof CPPUserExpression) {
            return ((CPPUserExpression) expr).getText();
        } else if(expr instanceof CPPRawExpression) {
            return ((CPPRawExpression) expr).getText();
        }
        return null;
    }


    /**
     * Sets the text of {@code expr} to {@code value} if {@code expr} is a
     * {@code CPPUserExpression} or {@code CPPRawExpression}, else does nothing.
     */
    public static void setUserExprValue(CPPExpression expr, String value) {
        if(expr instanceof CPPUserExpression) {
            ((CPPUserExpression) expr).setText(value);
        } else if(expr instanceof CPPRawExpression) {
            ((CPPRawExpression) expr).setText(value);
        }
    }


    /**
     * Modify the user provided initializer: if it starts with a comment or preprocessor
     * directive, surround it with line separators (no trailing one if it already ends with a
     * newline).
     */
    public static void fixUserExpression(CPPExpression initializer) {
        String text = getUserExprValue(initializer);

        if((text == null) || (text.length() == 0)) {
            return;
        }

        // check if the expression starts with a comment or directive
        // and whether it ends with a newline
        char[] leadingAndTrailingChars = getLeadingAndTrailingChars(text);
        boolean addPrefix = false;
        boolean addSuffix = false;

        if((leadingAndTrailingChars != null) && (leadingAndTrailingChars.length == 2)) {
            switch(leadingAndTrailingChars[0]) {
                case '/':
                case '#':
                    addPrefix = true;
                    addSuffix = true;
                    break;
                default:
                    //no action
            }

            switch(leadingAndTrailingChars[1]) {
                case '\n':
                    addSuffix = false;
                    break;
                default:
                    //no action
            }
        }

        // add the extra chars, if necessary
        if(addPrefix || addSuffix) {
            StringBuilder sb = new StringBuilder(text.length() + (2 * StringConstants.lineSeparator.length()));

            if(addPrefix) {
                sb.append(StringConstants.lineSeparator);
            }
            sb.append(text);
            if(addSuffix) {
                sb.append(StringConstants.lineSeparator);
            }
            setUserExprValue(initializer, sb.toString());
        }
    }


    /**
     * Returns the first and last significant characters of the text: the first/last
     * non-whitespace character, or the line break met before it. Returns null if there is none.
     */
    static char[] getLeadingAndTrailingChars(String text) {
        if((text == null) || (text.length() == 0)) {
            return null;
        }

        char start = '\0';
        char end = '\0';

        int i = 0;
        int len = text.length();
        char curr = '\0';

        for(i = 0; i < len; i++) {
            curr = text.charAt(i);
            if(Character.isWhitespace(curr)) {
                if(curr == '\r') {
                    if(i + 1 < len) {
                        if(text.charAt(i + 1) == '\n') {
                            start = '\r';
                            break;
                        }
                    }
                } else if(curr == '\n') {
                    start = '\n';
                    break;
                }

                continue;
            } else {
                start = curr;
                break;

            }
        }

        if(i >= len) {
            return null;
        }

        for(i = len - 1; i >= 0; i--) {
            curr = text.charAt(i);
            if(Character.isWhitespace(curr)) {
                if(curr == '\n') {
                    end = '\n';
                    break;
                }

                continue;
            } else {
                end = curr;
                break;
            }
        }

        if(i < 0) {
            return null;
        }

        if((start == '\0') || (end == '\0')) {
            return null;
        }

        return new char[]{start, end};
    }


    /**
     * Set the visibility of a declaration.
     */
    public static void setVisibility(CPPDeclaration member, NamedElement element) {
        CPPVisibility cppVis = CPPVisibility.PRIVATE;
        VisibilityKind umlVis = element.getVisibility();
        if(umlVis != null) {
            switch(umlVis) {
                case PUBLIC_LITERAL:
                    cppVis = CPPVisibility.PUBLIC;
                    break;
                case PROTECTED_LITERAL:
                    cppVis = CPPVisibility.PROTECTED;
                    break;
                case PRIVATE_LITERAL:
                case PACKAGE_LITERAL:
                    cppVis = CPPVisibility.PRIVATE;
                    break;
            }
        }
        member.setVisibility(cppVis);
    }


    /**
     * @param element
     * @return true if the element has a valid C++ identifier for a name.
     */
    public static boolean hasLegalName(NamedElement element) {
        String name = RTUtils.getTrimmedName(element);
        return CPPScannerUtil.isValidIdentifier(name);
    }


    /**
     * Returns the containing NamedElement or null if there's none.
     * 
     * @param element
     */
    public static NamedElement getNearestNamedOwner(Element element) {

        Element owner = element;
        do {
            owner = owner.getOwner();
        } while((owner != null) && !(owner instanceof NamedElement));

        return (NamedElement) owner;
    }


    /**
     * A top level element is an element without a named owner or whose nearest named owner is a
     * package (protocols inside a protocol container being handled specially)
     * 
     * @param element
     * @return true if it's a top level element
     */
    public final static boolean isTopLevelElement(NamedElement element) {
        return topLevelElement(element) == element;
    }


    /**
     * @param element the initial element.
     * @return The top level element for this element: the outermost named owner that has no named
     *         owner or whose nearest named owner is a package. Inside a protocol container, this is
     *         the protocol collaboration (or the container if there is none).
     */
    public final static NamedElement topLevelElement(Element element) {
        while(true) {
            Element owner = getNearestNamedOwner(element);
            if(owner == null) {
                break;
            } else {
                if(!(owner instanceof org.eclipse.uml2.uml.Package)) {
                    element = owner;
                } else {
                    // an element of a protocol container is represented by the protocol
                    if(!RTUtils.isProtocol(element) && RTUtils.isProtocolContainer(owner)) {
                        Collaboration protocol = RTUtils.getProtocolCollaboration((org.eclipse.uml2.uml.Package) owner);
                        element = (protocol != null) ? protocol : owner;
                    }
                    return (NamedElement) element;
                }
            }
        }
        return (NamedElement) element;
    }


    /**
     * Returns the body of the documentation comment as a String or an empty string if it hasn't
     * been set
     * 
     * @param element
     */
    static public String getDocumentation(Element element) {
        if(element == null){
            return ""; //$NON-NLS-1$
        } 
        
        EList<Comment> comments = element.getOwnedComments();
        Comment comment = null;
        RTResourceSet rs = RTResourceSet.getRTResouceSet(element);
        if(rs == null){
            return ""; //$NON-NLS-1$
        } 
        Stereotype documentationStereotype = null;
        for(Iterator<Comment> i = comments.iterator(); i.hasNext();) {
            Comment c = i.next();
            if(c.getBody() != null && c.getBody().length() > 0) {
                if(documentationStereotype == null) {
                    documentationStereotype = rs.getDocumentationStereotype(c);
                }

                if(documentationStereotype != null && c.isStereotypeApplied(documentationStereotype)) {
                    comment = c;
                    break;
                }
            }
        }

        if(comment != null && comment.getBody() != null) {
            return comment.getBody();
        } else {
            return ""; //$NON-NLS-1$
        }
    }


    /**
     * check if there exist template formals that will be output with generated code
     * 
     * @param classifier
     * 
     * @return true if there exist template formals
     */
    public static boolean checkTemplateFormalsForClassifierAndOwners(Classifier classifier) {
        while(true) {
            TemplateSignature signature = classifier.getOwnedTemplateSignature();
            if(signature != null && !signature.getOwnedParameters().isEmpty()) {
                return true;
            }

            // check the owner
            Element owner = classifier.getOwner();
            if(owner instanceof Classifier) {
                classifier = (Classifier) owner;
            } else {
                return false;
            }
        }
    }


    /**
     * Get the body from the opaque behavior looking for languages C++, otherwise no body is
     * returned
     * 
     * @param behavior
     */
    public static String getBody(Behavior behavior, String defaultBody) {
        if(behavior instanceof OpaqueBehavior) {
            OpaqueBehavior opaque = (OpaqueBehavior) behavior;
            return getBody(opaque.getLanguages(), opaque.getBodies(), defaultBody);
        }
        return null;
    }


    /**
     * Get the body from the constraint looking for languages C++ otherwise no body is returned
     * 
     * @param constraint
     */
    public static String getBody(Constraint constraint) {
        return getBody(constraint, null);
    }


    /**
     * Get the body from the constraint expression looking for languages C++, otherwise no body is
     * returned
     * 
     * @param constraint
     */
    public static String getBody(Constraint constraint, String defaultBody) {
        if(constraint != null) {
            ValueSpecification value = constraint.getSpecification();
            if(value instanceof OpaqueExpression) {
                OpaqueExpression opaque = (OpaqueExpression) value;
                return getBody(opaque.getLanguages(), opaque.getBodies(), defaultBody);
            }
        }
        return null;
    }


    /**
     * Get the body: a single body is returned unless it's labeled analysis, in which case return
     * null to generate no code; among several bodies the first one for C++, C or an empty language
     * is returned, otherwise null
     * 
     * @param languages in
     * @param bodies in
     */
    private static String getBody(List<String> languages, List<String> bodies, String defaultBody) {
        if(bodies.size() == 1) {
            if(languages.size() == 1) {
                String language = languages.get(0);
                if(language.equalsIgnoreCase("Analysis")) { //$NON-NLS-1$
                    return null;
                }
            }
            return bodies.get(0);
        } else if((bodies.size() > 1) && (bodies.size() == languages.size())) {
            for(int i = 0; i < languages.size(); i++) {
                String lang = languages.get(i).trim();
                if(lang.equalsIgnoreCase("C++") || //$NON-NLS-1$
                        lang.equalsIgnoreCase("C") || (lang.length() == 0)) { //$NON-NLS-1$
                    return bodies.get(i);
                }
            }
        }

        return null;
    }


    /**
     * Get the body from the operation looking for opaque behavior and languages C++. Otherwise no
     * body is returned
     * 
     * @param operation
     */
    public static String getBody(Operation operation) {
        return getBody(operation, null);
    }


    /**
     * Get the body from the operation looking for opaque behavior and languages C++ or C. Otherwise
     * no body is returned
     * 
     * @param operation
     */
    public static String getBody(Operation operation, String defaultBody) {
        // the first opaque behavior method of the operation, or none
        Behavior behavior = operation.getMethod(null, false, UMLPackage.Literals.OPAQUE_BEHAVIOR);
        return getBody(behavior, defaultBody);
    }


    /**
     * Walk up the chain of redefined states
     * 
     * @param state to process
     * @return the original state
     */
    static public State originalState(State state) {
        State redefined = state;
        while(redefined != null) {
            redefined = state.getRedefinedState();
            if(redefined != null) {
                state = redefined;
            }
        }
        return state;
    }


    /**
     * Get the containing state
     * 
     * @param state
     * @return containing state
     */
    static public State containingState(State state) {
        Region region = state.getContainer();
        if(region == null) {
            return null;
        }
        return region.getState();
    }


    /**
     * Return true if state is nested (at any level) within container or if container is null
     * 
     * @param state
     * @param container
     * @return true if state is nested within the container
     */
    static public boolean isWithin(State state, State container) {
        if(container == null) {
            return true;
        }
        if(state != null) {
            container = originalState(container);
            do {
                state = originalState(state);
                if(state == container) {
                    return true;
                }
                state = containingState(state);
            } while(state != null);
        }
        return false;
    }


    /**
     * Find the least common ancestor of two states
     * 
     * @param first
     * @param second
     * @return least common ancestor
     */
    static public State leastCommonAncestor(State first, State second) {
        if(first == second) {
            return second;
        }
        if(second == null) {
            return second;
        }
        second = originalState(second);

        Set<State> ancestors = new HashSet<>();
        while(first != null) {
            first = originalState(first);
            if(first == second) {
                return second;
            }
            ancestors.add(first);
            first = containingState(first);
        }
        do {
            second = originalState(containingState(second));
        } while((second != null) && !ancestors.contains(second));
        return second;
    }
}
